/*
 * Reads license sources from the plugin's preference store and caches RLM handles for them: one
 * floating handle per configured server, with a name list kept at the same indices, plus one
 * handle for a local license folder. Each getter builds its value on first use and then reuses it,
 * and clear closes the cached handles so that later calls rebuild them from the current
 * preferences.
 */
package de.vw.exam.client.license.helper;

import com.reprisesoftware.rlm.RlmException;
import com.reprisesoftware.rlm.RlmHandle;

import de.vw.exam.client.license.LicensePlugin;
import de.vw.exam.client.license.preferences.LicensePreferenceConstants;
import de.vw.exam.client.license.preferences.LicenseServerInfo;
import de.vw.exam.client.license.preferences.LicenseServerListEditor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

public class HandleManager implements IHandleManager {

	private List<RlmHandle> floatingHandleList = null;
	private List<String> licenseServerNameList = null;
	private RlmHandle lockedHandle = null;

	@Override
	public List<RlmHandle> getFloatingHandles() throws RlmException {
		// Both lists are created before the empty check, so with no servers configured the first
		// call returns null but later calls return the empty list.
		if (floatingHandleList == null) {
			floatingHandleList = new ArrayList<RlmHandle>();
			licenseServerNameList = new ArrayList<String>();
			IPreferenceStore store = LicensePlugin.getDefault()
					.getPreferenceStore();
			String licenseServerListString = store
					.getString(LicensePreferenceConstants.LICENSE_SERVERS);
			if (licenseServerListString.isEmpty()) {
				return null;
			}

			for (String licenseServerString : LicenseServerListEditor
					.deserializeListItems(licenseServerListString)) {
				// create handles for each configured license server
				final LicenseServerInfo licenseServer = LicenseServerInfo
						.deserialize(licenseServerString);
				// The handle spec joins host and port with '@', so host srv and port 5053 give
				// "srv@5053", while the name below uses ':' at the same index for log messages.
				floatingHandleList.add(new RlmHandle(licenseServer.getHost()
						+ "@" + licenseServer.getPort(), "", ""));
				licenseServerNameList.add(licenseServer.getHost() + ":"
						+ licenseServer.getPort());
			}
		}
		return floatingHandleList;
	}

	@Override
	public RlmHandle getLockedHandle() throws RlmException {
		if (lockedHandle == null) {
			IPreferenceStore store = LicensePlugin.getDefault()
					.getPreferenceStore();
			String folder = store.getString(LicensePreferenceConstants.LICENSE_FOLDER);
			if (folder == null || folder.isEmpty()) {
				return null;
			}
			File file = new File(folder);
			// A missing folder or a non-directory path leaves the field null, so the check runs
			// again on the next call.
			if (file.exists() && file.isDirectory()) {
				lockedHandle = new RlmHandle(folder, "", "");
			}
		}
		return lockedHandle;
	}

	@Override
	public List<String> getLicenseServerNames() throws RlmException {
		// The names are filled as a side effect of building the floating handles.
		if (licenseServerNameList == null) {
			getFloatingHandles();
		}
		return licenseServerNameList;
	}
	
	@Override
	public void clear() {
		if (floatingHandleList != null) {
			for (RlmHandle handle : floatingHandleList) {
				handle.close();
			}
			floatingHandleList = null;
		}
		if (lockedHandle != null) {
			lockedHandle.close();
			lockedHandle = null;
		}
	}
}
