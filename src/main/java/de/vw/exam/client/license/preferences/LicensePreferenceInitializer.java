package de.vw.exam.client.license.preferences;

import de.vw.exam.client.license.LicensePlugin;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class LicensePreferenceInitializer extends AbstractPreferenceInitializer
{
    public void initializeDefaultPreferences()
    {
        IPreferenceStore store = LicensePlugin.getDefault().getPreferenceStore();

        // The default list is a single server on localhost, port 5053, stored in the serialized
        // form that the list editor parses.
        LicenseServerInfo defaultServer = new LicenseServerInfo("localhost", 5053);

        store.setDefault(LicensePreferenceConstants.LICENSE_SERVERS, defaultServer.serialize());

        // No license folder by default.
        store.setDefault(LicensePreferenceConstants.LICENSE_FOLDER, "");
    }
}
