/*
 * Decides whether a product needs a license by asking exclusion objects that plugins contribute
 * through an Eclipse extension point. The constructor loads the contributions once, and
 * needsLicense then asks each of them by product name. A single exclusion that answers false is
 * enough to waive the license.
 */
package de.vw.exam.client.license.helper;

import de.vw.exam.client.license.manager.ILicenseExclusion;
import de.vw.exam.client.license.manager.ProductInfo;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.log.Logger;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class LicenseExclusionChecker implements ILicenseExclusionChecker {

	private static final Logger LOGGER = Log
			.logger(LicenseExclusionChecker.class);

	private static final String LICENSE_INFO_EXT_POINT = "de.vw.exam.license.exclude";
	private static final String CLASS_ATTRIBUTE = "class";

	private Set<ILicenseExclusion> exclusions = new HashSet<ILicenseExclusion>();

	public LicenseExclusionChecker() {
		collectLicenseExclusions();
	}

	@Override
	public boolean needsLicense(ProductInfo productInfo) {
		// With no exclusions loaded, the loop is skipped and every product needs a license.
		for (ILicenseExclusion exclusion : exclusions) {
			if (!exclusion.needsLicense(productInfo.getName())) {
				return false;
			}
		}
		return true;
	}

	private void collectLicenseExclusions() {
		final IExtensionPoint extensionPoint = Platform.getExtensionRegistry()
				.getExtensionPoint(LICENSE_INFO_EXT_POINT);
		// A missing extension point is logged and leaves the set empty.
		if (extensionPoint == null) {
			LOGGER.error("Extension point '" + LICENSE_INFO_EXT_POINT
					+ "' not available.");
			return;
		}

		for (IConfigurationElement configurationElement : extensionPoint
				.getConfigurationElements()) {
			try {
				Object obj = configurationElement
						.createExecutableExtension(CLASS_ATTRIBUTE);
				// Contributions that fail to instantiate are logged and skipped, and objects of
				// other types are ignored without logging.
				if (obj instanceof ILicenseExclusion) {
					this.exclusions.add((ILicenseExclusion) obj);
				}
			} catch (Exception e) {
				LOGGER.error(e);
			}
		}
	}
}
