package de.vw.exam.client.license.helper;

import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmLicense;

import de.vw.exam.client.license.manager.ProductInfo;

/**
 * Returns a license for a product, reusing a previous one while it stays valid. The handle manager
 * provides the sources to query.
 */
public interface ILicenseChecker {

	/**
	 * Checks if there is a license available from the current license source and
	 * returns it.
	 * 
	 * @param product
	 *            is the {@link ProductInfo} of the product.
	 * @param existingLicense
	 *            is a previously checked-out license, or null.
	 * 
	 * @return The checked-out license.
	 */
	RlmLicense checkForLicense(ProductInfo product, RlmLicense existingLicense)
			throws RlmException;

	/**
	 * Getter for {@link IHandleManager}
	 * 
	 * @return {@link IHandleManager} to the RLM license server
	 */
	IHandleManager getHandleManager();
}
