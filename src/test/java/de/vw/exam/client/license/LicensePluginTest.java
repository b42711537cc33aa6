/*
 * Checks, inside the framework that OsgiTestBase sets up, that the plug-in's bundle is active and
 * that its default instance follows stop and start. It also checks that ExamLicenseManager stays a
 * single instance and that every bundle in the framework got past the INSTALLED state, that is,
 * resolved.
 */
package de.vw.exam.client.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import de.vw.exam.client.license.manager.ExamLicenseManager;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class LicensePluginTest extends OsgiTestBase
{
    @Test
    public void frameworkStartsAndStopsThePlugin() throws Exception
    {
        ExamLicenseManager manager = ExamLicenseManager.getInstance();
        Bundle bundle = FrameworkUtil.getBundle(LicensePlugin.class);

        assertEquals(Bundle.ACTIVE, bundle.getState());
        assertSame(bundle, LicensePlugin.getDefault().getBundle());
        assertSame(manager, ExamLicenseManager.getInstance());

        // getDefault is expected to be null while the bundle is stopped and non-null again after
        // the restart.
        bundle.stop();
        assertNull(LicensePlugin.getDefault());
        bundle.start();
        assertNotNull(LicensePlugin.getDefault());

        for (Bundle each : bundle.getBundleContext().getBundles())
        {
            // A bundle still INSTALLED did not resolve; its symbolic name becomes the failure
            // message.
            assertNotEquals(each.getSymbolicName(), Bundle.INSTALLED, each.getState());
        }
    }
}
