package de.vw.exam.client.license.helper;

import de.vw.exam.client.license.manager.ProductInfo;

/**
 * Decides whether a product may run without checking out a license.
 */
public interface ILicenseExclusionChecker {

	/**
	 * Checks if the product needs a license.
	 * 
	 * @param productInfo
	 *            is the {@link ProductInfo} of the product.
	 * @return true if product needs a license, false otherwise.
	 */
	boolean needsLicense(ProductInfo productInfo);

}
