/*
 * Implements ILicenseExclusion so that every product indicator except the example's free one needs
 * a license; ExampleStartup asks for that free product through the same constant.
 */
package de.vw.exam.client.license.example;

import de.vw.exam.client.license.manager.ILicenseExclusion;

/**
 * Exempts the example's free product from licensing.
 */
public class ExampleExclusion implements ILicenseExclusion
{
    static final String FREE_PRODUCT = "de.vw.exam.client.license.example.free";

    @Override
    public boolean needsLicense(String productIndicator)
    {
        // Equals is called on the constant, so a null indicator counts as needing a license.
        return !FREE_PRODUCT.equals(productIndicator);
    }
}
