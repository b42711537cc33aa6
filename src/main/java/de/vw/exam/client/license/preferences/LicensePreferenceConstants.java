package de.vw.exam.client.license.preferences;

/**
 * Constant definitions for plug-in preferences
 */
public class LicensePreferenceConstants
{
    /** The ID to store the properties for folder(s) with license files for floating licensing. */
    public static final String LICENSE_FOLDER = "licenseFolder";

    /** The ID to store the properties for the license server(s). */
    public static final String LICENSE_SERVERS = "licenseServers";


    /**
     * Constants only, never instantiated. The key values equal those in ExamLicenseManager, so
     * both name the same preferences.
     */
    private LicensePreferenceConstants()
    {

    }
}
