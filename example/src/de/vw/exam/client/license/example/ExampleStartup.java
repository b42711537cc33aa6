/*
 * Once Eclipse calls earlyStartup, queues three license checks on the UI thread and prints each
 * result to standard output. The checks are the known version product, a paid 2.0 product, and the
 * free product that ExampleExclusion exempts.
 */
package de.vw.exam.client.license.example;

import de.vw.exam.client.license.manager.ExamLicenseManager;
import de.vw.exam.client.license.manager.KnownProducts;
import de.vw.exam.client.license.manager.ProductInfo;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;

/**
 * Once the workbench is up, asks for the licenses of three products as a caller plug-in does.
 */
public class ExampleStartup implements IStartup
{
    @Override
    public void earlyStartup()
    {
        // Eclipse calls earlyStartup outside the UI thread, so asyncExec moves the checks onto the
        // display thread. The checks pass true, which in the tests opens a "No license" dialog on
        // refusal.
        PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
            check(KnownProducts.VERSION_PRODUCT);
            check(new ProductInfo("de.vw.exam.client.license.example.pro", 2, 0));
            check(new ProductInfo(ExampleExclusion.FREE_PRODUCT, 1));
        });
    }

    private static void check(ProductInfo product)
    {
        boolean valid = ExamLicenseManager.getInstance().hasValidLicense(product, true);
        System.out.println("License check: " + product + " -> " + valid);
    }
}
