/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core.settings;

public final class SettingsManager {

	private static final AppSettings APP_SETTINGS = new AppSettings();

	private SettingsManager() {
	}

	public static AppSettings getAppSettings() {
		return APP_SETTINGS;
	}

	public static final class AppSettings {

		/** Part of the view height, in percent, that one scroll key moves. */
		public int getScrollHeight() {
			return 80;
		}
	}
}
