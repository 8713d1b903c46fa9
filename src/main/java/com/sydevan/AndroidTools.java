/*
 * Static helpers that wrap Android system services: checking connectivity, reading the phone's
 * line number, opening wireless settings, hiding the soft keyboard and popping a fragment back
 * stack. Each method looks up the service or manager it needs from the passed object on every
 * call, so nothing is held between calls and they can run in any order.
 */
package com.sydevan;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class AndroidTools {

	private AndroidTools() {
		// private constructor
	}

	public static final boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means no network at all, reported as false; a network that is
		// still connecting counts as connected.
		return info != null ? info.isConnectedOrConnecting() : false;
	}

	public static final String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	public static final void startWirelessSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	public static final void closeKeyboard(Activity context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View focusView = context.getCurrentFocus();
			// With no focused view there is no window token to hide the keyboard from, so nothing
			// is done.
			if (focusView != null) {
				imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	public static final void goBack(Fragment fragment) {
		FragmentManager manager = fragment.getFragmentManager();
		// The pop is queued by the FragmentManager rather than applied before this method returns.
		manager.popBackStack();
	}

}
