/*
 * Stand-in for the document viewer framework, which no registry serves (see README, stubs/).
 * Only the members that the app's viewer parts call, written from those callers.
 */
package org.melrodex.core.hwa;

import android.view.View;

public interface IHardwareAcceleration {

	void setMode(View view, boolean accelerated);

	final class Factory {

		private static final IHardwareAcceleration INSTANCE = new IHardwareAcceleration() {
			@Override
			public void setMode(final View view, final boolean accelerated) {
				view.setLayerType(accelerated ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
			}
		};

		private Factory() {
		}

		public static IHardwareAcceleration getInstance() {
			return INSTANCE;
		}
	}
}
