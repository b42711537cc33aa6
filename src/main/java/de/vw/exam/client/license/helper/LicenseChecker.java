package de.vw.exam.client.license.helper;

import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmHandle;
import com.reprisesoftware.rlm.RlmLicense;

import de.vw.exam.client.license.manager.LicensingException;
import de.vw.exam.client.license.manager.ProductInfo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.log.Logger;

/**
 * Tries the locked folder handle first, then each floating server in configured order. The first
 * usable license wins.
 */
public class LicenseChecker implements ILicenseChecker {

	private static Logger logger = Log.logger(LicenseChecker.class);

	private IHandleManager handleManager;

	public LicenseChecker(IHandleManager handleManager) {
		this.handleManager = handleManager;
	}

	@Override
	public RlmLicense checkForLicense(ProductInfo product,
			final RlmLicense existingLicense) throws RlmException {
		// return existing license if it's still valid
		if ((existingLicense != null) && isValid(existingLicense)) {
			return existingLicense;
		}

		// try to checkout a new license
		return checkoutLicense(product);
	}

	@Override
	public IHandleManager getHandleManager() {
		return handleManager;
	}

	private boolean isValid(RlmLicense license) {
		if (license == null) {
			return false;
		}
		try {
			// check license status / license health attribute
			if ((license.status() == 0)
					&& (license.getAttrHealth() == 0)) {
				return true;
			} else {
				// checkin if license is not OK
				license.checkin();
			}
		} catch (RlmException e) {
			// A failure here is only logged, and false leads to a fresh checkout.
			Log.logger(getClass()).error(e, e.getMessage());
		}
		return false;
	}

	private RlmLicense checkoutLicense(ProductInfo product)
			throws RlmException {
		RlmLicense license = null;

		// first, try to check out a locked license (if applicable)
		try {
			// An unset or missing folder gives a null handle and a null license, so the floating
			// servers are tried next.
			license = checkoutLicense(product,
					handleManager.getLockedHandle());
			if ((license != null) && (license.status() == 0)) {
				Log.logger(getClass()).info(
						"Checked out locked license for '" + product.toString()
								+ "'");
			} else if (license != null) {
				// like a floating license: release a refused one and proceed
				license.checkin();
				license = null;
				Log.logger(getClass()).info(
						"Could not obtain locked license for '"
								+ product.toString() + "'");
			}
		} catch (RlmException e) {
			// Logged only, so a failure on the locked source never prevents trying the servers.
			logger.info(e, "No node locked license available for '"
					+ product.toString() + "'. ", e.getMessage());
		}

		/*
		 * if no license has been found so far, try to check out a floating
		 * license
		 */
		if (license == null && handleManager.getFloatingHandles() != null) {
			// Stops at the first server that returns a license with status 0.
			for (int i = 0; i < handleManager.getFloatingHandles().size(); i++) {
				license = checkoutFloatingLicense(product, i);

				if (license != null) {
					break;
				}
			}
		}

		/*
		 * if no license has been found so far, throw an exception which will be
		 * displayed as an error message to the user
		 */
		if (license == null) {
			// Thrown only when neither source produced a license; the message is shown to the
			// user.
			throw new LicensingException("Could not find an available license for '"
					+ product.toString()
					+ "' in the specified local directory or on any of the registered license servers. "
					+ "Please make sure you've set the correct connection settings in the EXAM Preferences");
		}

		return license;
	}

	private RlmLicense checkoutFloatingLicense(ProductInfo product,
			int licenseServerIndex) throws RlmException {
		// The same index is used for both lists, so they must be aligned.
		final RlmHandle handle = handleManager.getFloatingHandles().get(
				licenseServerIndex);
		final String licenseServerName = handleManager.getLicenseServerNames()
				.get(licenseServerIndex);

		try {
			RlmLicense license = checkoutLicense(product, handle);

			if ((license != null) && (license.status() == 0)) {
				Log.logger(getClass()).info(
						"Checked out floating license for '"
								+ product.toString() + "' from '"
								+ licenseServerName + "'");
				return license;
			} else if ((license != null)
					&& (license.status() != 0)) {
				// if we can't get a token, release the license and proceed
				license.checkin();
				Log.logger(getClass()).info(
						"Could not obtain license from the licensing server '"
								+ licenseServerName
								+ "'. "
								+ "Please make sure that you "
								+ "have a suitable number of licenses available.");
			}
		} catch (RlmException e) {
			Log.logger(getClass()).info(
					e,
					"No floating license for '" + product.toString()
							+ "' available on the "
							+ "licensing server '" + licenseServerName + "'. ",
					e.getMessage());
		}

		return null;
	}

	private static RlmLicense checkoutLicense(ProductInfo product,
			final RlmHandle handle) throws RlmException {
		// A null handle means the source is not configured; it returns null rather than throwing.
		if (handle == null) {
			return null;
		}
		// Requests a count of 1 for the product's name and version string.
		return new RlmLicense(handle, product.getName(),
				product.getVersionString(), 1);
	}

}
