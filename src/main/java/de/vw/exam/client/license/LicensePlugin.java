package de.vw.exam.client.license;

import de.vw.exam.client.license.manager.ExamLicenseManager;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Eclipse plugin enabling the connection to the RLM license server.
 * 
 */
public class LicensePlugin extends AbstractUIPlugin {

	/** Singleton instance */
	private static LicensePlugin plugin;

	/**
	 * Starts the plugin.
	 * 
	 * @param context
	 *            is the context of the plugin
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The instance is published before the license manager is created, because HandleManager
		// reads its settings through getDefault().
		plugin = this;
		
		// make sure to use only one license manager
		ExamLicenseManager.getInstance();
		
		// install shutdown hook to clean up license handles 
		Runtime.getRuntime().addShutdownHook(new Thread() {
			// This runs at JVM exit even if stop() is never called, so handles are still closed.
			@Override
			public void run() {
				ExamLicenseManager.getInstance().clear();
			}
		});
	}
	
	/**
	 * Stops the plugin.
	 * 
	 * @param context
	 *            is the context of the plugin
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// After stop, getDefault() returns null, and HandleManager calls on it would fail.
		plugin = null;
		super.stop(context);
	}

	public static LicensePlugin getDefault() {
		return plugin;
	}

}
