package de.vw.exam.client.license.manager;

/**
 * This class wraps product information and formats them for the underlying license system.
 */
public class ProductInfo
{
    /** The string holding name information like UUI for the underlying RLM license system. */
    private String name;

    /** The version of the product (major). */
    private Integer majorVersion;

    /** The version of the product (minor). */
    private Integer minorVersion;

    private static final String VERSION_TEMPLATE = "%d.%d";

    /** Constant format of the to-string-method. */
    private static final String TEMPLATE = "%s_v%s.%s";


    /**
     * Minor stays null, so toString shows "x" for it and getVersionString returns only the major,
     * e.g. ("p", 3) gives "p_v3.x" and "3".
     */
    public ProductInfo(String productName, int productMajorVersion)
    {
        this.name = productName;
        this.majorVersion = productMajorVersion;
        this.minorVersion = null;
    }


    public ProductInfo(String productName, int productMajorVersion, int productMinorVersion)
    {
        this(productName, productMajorVersion);
        this.minorVersion = productMinorVersion;
    }


    /**
     * Gets a identifying String (e.g. uuid) for this product for use in the underlying license
     * system.
     * 
     * @return 'productName' as string.
     */
    public String getName()
    {
        return this.name;
    }


    /**
     * A string representation of a {@code ProductInfo} instance.
     * If {@code minorVersion} is not set the minor part of the version string is a 'x'.
     * 
     */
    @Override
    public String toString()
    {
        // With a minor version, ("p", 3, 1) gives "p_v3.1". This text is what the license error
        // message shows.
        return String.format(TEMPLATE, this.name, this.majorVersion, this.minorVersion == null
            ? "x"
            : this.minorVersion);
    }


    /**
     * 
     * @return String representation of the version. If {@code minorVersion} is not set only the
     *         {@code majorVersion} string is returned. Otherwise the string of version is in X.Y-format, e.g.
     *         "1.3"
     */
    public String getVersionString()
    {
        // A null minor occurs only with the two-argument constructor.
        if (minorVersion == null)
        {
            return this.majorVersion.toString();
        }
        return String.format(VERSION_TEMPLATE, this.majorVersion, this.minorVersion);
    }

}
