package de.vw.exam.client.license.manager;

/**
 * Interface for license exclusions.
 */
public interface ILicenseExclusion
{
    /**
     * Indicates whether or not 'productIndicator' needs a license to be used.
     * The indicator syntax is product-dependent and can be anything meaningful for the underlying
     * derivation.
     * It can be e.g. unique IDs, fully qualified plug-in names, concat strings, etc. 
     * 
     * @param productIndicator product-dependent indicator syntax
     * @return true if license is needed; otherwise false
     */
    boolean needsLicense(String productIndicator);    
}
