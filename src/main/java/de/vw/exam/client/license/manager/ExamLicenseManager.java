package de.vw.exam.client.license.manager;

import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmLicense;

import de.vw.exam.client.license.helper.HandleManager;
import de.vw.exam.client.license.helper.IHandleManager;
import de.vw.exam.client.license.helper.ILicenseChecker;
import de.vw.exam.client.license.helper.ILicenseExclusionChecker;
import de.vw.exam.client.license.helper.ILicenseStore;
import de.vw.exam.client.license.helper.LicenseChecker;
import de.vw.exam.client.license.helper.LicenseExclusionChecker;
import de.vw.exam.client.license.helper.LicenseStore;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.log.Logger;
import de.vw.exam.client.utilities.util.rcp.RCPTools;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * This class manages licenses for products.
 * If you try to access a product, you have to query if you have a valid license by calling:
 * 
 * <pre>
 * ProductInfo product = new ProductInfo("my_company.my_product", 3, 1);
 * if (ExamLicenseManager.getInstance().hasValidLicense(product, false))
 * {
 *     // e.g. activate some functionality, initialize stuff or display a button.
 * }
 * else
 * {
 *     // e.g. deactivate some functionality, show "licensing missing"-message, dispose some button
 * }
 * </pre>
 * 
 * Passing {@code true} as second argument shows an error dialog if no valid license exists.
 */
public class ExamLicenseManager
{
    private static Logger logger = Log.logger(ExamLicenseManager.class);

    private static final String ERROR_MESSAGE_TEMPLATE = "No valid license for product '%s'. ";

    /**
     * Created lazily by getInstance and wired there with a handle manager, checker, store and
     * exclusion checker.
     */
    private static ExamLicenseManager instance;
    
    /* license preference IDs */
    public static final String LICENSE_HOST = "licenseHost";
    public static final String LICENSE_PORT = "licensePort";
    public static final String LICENSE_FOLDER = "licenseFolder";
    public static final String LICENSE_SERVERS = "licenseServers";


    private ILicenseStore store;
    private ILicenseChecker licenseChecker;
    private ILicenseExclusionChecker exclusionChecker;


    /**
     * Gets the singleton instance of the license manager, creating it on first use.
     */
    public static ExamLicenseManager getInstance()
    {
        if (instance == null)
        {
            IHandleManager handleManager = new HandleManager();
            ILicenseChecker licenseChecker = new LicenseChecker(handleManager);
            ILicenseStore licenseStore = new LicenseStore();
            ILicenseExclusionChecker exclusionChecker = new LicenseExclusionChecker();

            instance = new ExamLicenseManager();
            instance.setLicenseChecker(licenseChecker);
            instance.setLicenseStore(licenseStore);
            instance.setLicenseExclusionChecker(exclusionChecker);
        }

        return instance;
    }


    /** Creates a new manager instance. Clients should use {@link #getInstance()}. */
    private ExamLicenseManager()
    {
    }


    /**
     * Gets a value indicating whether a valid license for a product exists.
     * 
     * @param product
     * @param errorFeedback
     *            indicates whether or not an error dialog pops up if no valid license exists.
     * @return true if there is a valid license for the product; otherwise, false.
     */
    public synchronized boolean hasValidLicense(ProductInfo product, boolean errorFeedback)
    {
        // Any Throwable from validation, not only RlmException, counts as "no valid license", so
        // this method never throws.
        try
        {
            validateLicense(product);
            return true;
        }
        catch (Throwable e)
        {
            // A failure is only logged when the dialog is requested, because logging happens
            // inside showErrorDialog.
            if (errorFeedback)
            {
                showErrorDialog(product, e);
            }

            return false;
        }
    }


    /** Removes all stored licenses and clears the license handles. */
    public void clear()
    {
        // Drops both the stored licenses and the checker's handles; the preference pages call this
        // whenever the server list or folder changes.
        store.removeAllLicenses();
        licenseChecker.getHandleManager().clear();
    }

    /**
     * Removes the stored license for 'productInfo'.
     * @param productInfo
     */
    public void removeLicense(ProductInfo productInfo)
    {
    	store.removeLicense(productInfo);
    }


    protected void setLicenseStore(ILicenseStore newStore)
    {
        // The old store is emptied before it is replaced; it is null only on the first wiring from
        // getInstance.
        if (store != null)
        {
            store.removeAllLicenses();
        }

        store = newStore;
    }


    protected void setLicenseChecker(ILicenseChecker checker)
    {
        // The old checker's handles are cleared before the checker is replaced; it is null only on
        // the first wiring.
        if (licenseChecker != null)
        {
            licenseChecker.getHandleManager().clear();
        }

        licenseChecker = checker;
    }


    protected void setLicenseExclusionChecker(ILicenseExclusionChecker checker)
    {
        exclusionChecker = checker;
    }


    private void validateLicense(ProductInfo product) throws RlmException
    {
        // check if the product needs any license at all:
        if (!exclusionChecker.needsLicense(product))
        {
            return;
        }

        // The stored license is passed to the checker, and whatever the checker returns is stored
        // under the product. An RlmException skips the store call and reaches hasValidLicense.
        RlmLicense license = store.getLicense(product);
        RlmLicense validLicense = licenseChecker.checkForLicense(product, license);
        store.storeLicense(product, validLicense);
    }


    private static void showErrorDialog(ProductInfo product, Throwable e)
    {
        String message = String.format(ERROR_MESSAGE_TEMPLATE, product.toString());

        // The exception is logged so the dialog can refer the user to the log view.
        logger.warn(e, message, e.getMessage());
        message += "\n\n See log view for more details.";

        // An information dialog on the active shell, with a single OK button at index 0 as the
        // default.
        MessageDialog dialog = new MessageDialog(RCPTools.getActiveShell(), "No license", null,
            message, MessageDialog.INFORMATION, 0, new String[] { "OK" });
        dialog.open();
    }
}
