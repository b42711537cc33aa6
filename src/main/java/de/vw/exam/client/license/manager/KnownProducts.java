/*
 * Builds a shared ProductInfo whose name is fixed and whose major and minor version come from the
 * installed common core bundle at class initialization.
 */
package de.vw.exam.client.license.manager;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Version;

public class KnownProducts
{
    private KnownProducts()
    {
    }


    /**
     * Holds information (name and version) about the underlying product.
     */
    public static final ProductInfo VERSION_PRODUCT = getVersionProduct();


    private static ProductInfo getVersionProduct()
    {
        // Platform.getBundle returns null when that bundle is absent.
        Version version =
            Platform.getBundle("de.vw.exam.client.common.core").getVersion();
        return new ProductInfo("de.vw.exam.client.versioning", version.getMajor(), version.getMinor());
    }

}
