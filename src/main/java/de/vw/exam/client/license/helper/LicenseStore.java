/*
 * Keeps checked-out licenses in a map keyed by the product's toString value, so ProductInfo
 * objects with equal strings share one entry.
 */
package de.vw.exam.client.license.helper;

import com.reprisesoftware.rlm.RlmLicense;

import de.vw.exam.client.license.manager.ExamLicenseManager;
import de.vw.exam.client.license.manager.ProductInfo;
import de.vw.exam.client.utilities.util.log.Log;

import java.util.HashMap;
import java.util.Map;

public class LicenseStore implements ILicenseStore {

	private Map<String, RlmLicense> licenses = new HashMap<String, RlmLicense>();

	@Override
	public RlmLicense getLicense(ProductInfo product) {
		return licenses.get(product.toString());
	}

	@Override
	public void storeLicense(ProductInfo product, RlmLicense license) {
		// Storing under an existing key replaces the old license without checking it in.
		licenses.put(product.toString(), license);
	}

	@Override
	public void removeLicense(ProductInfo product) {
		final RlmLicense license = licenses.remove(product.toString());
		// Removing a product that has no entry does nothing, because checkInLicense ignores null.
		checkInLicense(product.toString(), license);
	}

	@Override
	public void removeAllLicenses() {
		// Checks in every entry before the map is emptied.
		for (Map.Entry<String, RlmLicense> license : licenses.entrySet()) {
			checkInLicense(license.getKey(), license.getValue());
		}
		licenses.clear();
	}

	private static void checkInLicense(String product, RlmLicense license) {
		if (license != null) {
			license.checkin();
			Log.logger(ExamLicenseManager.class).info(
					"Returned license for '" + product + "'");
		}
	}

}
