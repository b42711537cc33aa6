/*
 * Drives ExamLicenseManager inside OSGi with the RLM client refusing every request. The tests
 * check what the manager logs, which sources it asks and in which order, the refusal dialog, the
 * exclusion extension and the product strings. After each test, the server list and license folder
 * go back to their defaults and the manager is cleared, so the next test builds its handles
 * afresh.
 */
package de.vw.exam.client.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.vw.exam.client.license.manager.ExamLicenseManager;
import de.vw.exam.client.license.manager.ILicenseExclusion;
import de.vw.exam.client.license.manager.KnownProducts;
import de.vw.exam.client.license.manager.ProductInfo;
import de.vw.exam.client.license.preferences.LicensePreferenceConstants;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LicenseCheckTest extends OsgiTestBase
{
    /** Contributed by the tests' plugin.xml. */
    public static class FreeProductExclusion implements ILicenseExclusion
    {
        @Override
        public boolean needsLicense(String productIndicator)
        {
            // The constant is compared first, so a null indicator needs a license;
            // exemptedProductIsValidWithoutAskingForLicense relies on only "test.free" being
            // exempt.
            return !"test.free".equals(productIndicator);
        }
    }

    /**
     * Major 2 and minor 1, so it prints as "test.paid_v2.1", the name the locked-license log entry
     * expects.
     */
    private static final ProductInfo PAID = new ProductInfo("test.paid", 2, 1);

    private ExamLicenseManager manager;

    private IPreferenceStore store;


    @Before
    public void setUp()
    {
        manager = ExamLicenseManager.getInstance();
        store = LicensePlugin.getDefault().getPreferenceStore();
    }


    @After
    public void restoreDefaults()
    {
        store.setToDefault(LicensePreferenceConstants.LICENSE_SERVERS);
        store.setToDefault(LicensePreferenceConstants.LICENSE_FOLDER);
        // Clearing after resetting the preferences makes the next test read the defaults again.
        // Without it, handles built from one test's own servers would be kept, as
        // clearBuildsHandlesAgainFromCurrentPreferences shows.
        manager.clear();
    }


    @Test
    public void productNeedingLicenseIsRefusedByTheDefaultServerWithoutDialog()
    {
        // Passing false suppresses the dialog. The single expected entry shows that, with the
        // default empty folder, only 'localhost:5053' is asked.
        assertFalse(manager.hasValidLicense(PAID, false));
        assertLogged("Could not obtain license from the licensing server 'localhost:5053'");
    }


    @Test
    public void refusalOpensNoLicenseDialogNamingProductAndLogsWarning()
    {
        Display display = Display.getDefault();
        List<String> dialogTexts = new ArrayList<>();
        // Queued before the check: the dialog that hasValidLicense opens with true runs its own
        // event loop. That loop runs this runnable while the dialog is open, so it can record the
        // labels and close it, letting the check return. If no dialog opens, dialogTexts stays
        // empty and the assertion fails.
        display.asyncExec(() -> {
            for (Shell shell : display.getShells())
            {
                if ("No license".equals(shell.getText()))
                {
                    find(shell, Label.class).forEach(label -> dialogTexts.add(label.getText()));
                    shell.close();
                }
            }
        });

        // Built without a minor version, so the product prints as "test.paid_v3.x".
        assertFalse(manager.hasValidLicense(new ProductInfo("test.paid", 3), true));

        // The label text must match exactly, including the blank before the line breaks; the list
        // passed as the message shows what was found on failure.
        assertTrue(dialogTexts.toString(), dialogTexts.contains("No valid license for product 'test.paid_v3.x'. "
            + "\n\n See log view for more details."));
        // Two entries are expected: the server's refusal, then the warning naming the product.
        assertLogged("'localhost:5053'", "No valid license for product 'test.paid_v3.x'. Could not find an available license");
    }


    @Test
    public void licenseFolderThenEachServerIsAskedInOrder() throws Exception
    {
        // An empty temporary folder gives a folder source that holds no license. Clear follows, so
        // the next check builds its handles from both new preferences.
        store.setValue(LicensePreferenceConstants.LICENSE_FOLDER, Files.createTempDirectory("licenses").toString());
        store.setValue(LicensePreferenceConstants.LICENSE_SERVERS, "first:1\nsecond:2");
        manager.clear();

        assertFalse(manager.hasValidLicense(PAID, false));
        // The expected order is the folder first, then the servers in the order of the
        // newline-separated list.
        assertLogged("Could not obtain locked license for 'test.paid_v2.1'", "'first:1'", "'second:2'");
    }


    @Test
    public void exemptedProductIsValidWithoutAskingForLicense()
    {
        // An empty server list and no folder leave no source at all. The paid product then fails
        // without any log entry, while the exempted one passes without asking anything.
        store.setValue(LicensePreferenceConstants.LICENSE_SERVERS, "");
        manager.clear();

        assertTrue(manager.hasValidLicense(new ProductInfo("test.free", 1), true));
        assertFalse(manager.hasValidLicense(PAID, false));
        assertLogged();
    }


    @Test
    public void clearBuildsHandlesAgainFromCurrentPreferences()
    {
        // removeLicense before any checkout is expected to log nothing. The first check uses the
        // default server. Changing the preference alone still asks 'localhost:5053', and only
        // after clear is 'other:7' asked, which gives the three entries below.
        manager.removeLicense(PAID);
        assertFalse(manager.hasValidLicense(PAID, false));
        store.setValue(LicensePreferenceConstants.LICENSE_SERVERS, "other:7");
        assertFalse(manager.hasValidLicense(PAID, false));
        manager.clear();
        assertFalse(manager.hasValidLicense(PAID, false));

        assertLogged("'localhost:5053'", "'localhost:5053'", "'other:7'");
    }


    @Test
    public void productStringsShowMajorAndMinorOrX()
    {
        // Major and minor give "_v3.1"; a product made with a major only prints "_v3.x", but its
        // version string is just "3".
        assertEquals("de.vw.exam.client.versioning_v3.1", KnownProducts.VERSION_PRODUCT.toString());
        assertEquals("3.1", KnownProducts.VERSION_PRODUCT.getVersionString());
        assertEquals("p_v3.x", new ProductInfo("p", 3).toString());
        assertEquals("3", new ProductInfo("p", 3).getVersionString());
    }
}
