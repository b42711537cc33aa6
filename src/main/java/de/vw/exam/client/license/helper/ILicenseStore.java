package de.vw.exam.client.license.helper;

import com.reprisesoftware.rlm.RlmLicense;

import de.vw.exam.client.license.manager.ProductInfo;

/**
 * Keeps one checked-out license per product. In LicenseStore, the removal methods also check the
 * license in, so it must not be used afterwards.
 */
public interface ILicenseStore {

	/**
	 * Returns the license which has been checked out for a defined product.
	 * 
	 * @param product
	 *            is the product.
	 * @return The checked-out license for product.
	 */
	RlmLicense getLicense(ProductInfo product);

	/**
	 * Stores a checked-out license for a defined product.
	 * 
	 * @param product
	 *            is the product.
	 * @param license
	 *            is the checked-out license.
	 */
	void storeLicense(ProductInfo product, RlmLicense license);

	/**
	 * Removes a checked-out license for a defined product.
	 * 
	 * @param product
	 *            is the product.
	 */
	void removeLicense(ProductInfo product);

	/**
	 * Removes all checked-out licenses for all products.
	 */
	void removeAllLicenses();

}
