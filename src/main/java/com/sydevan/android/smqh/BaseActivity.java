/*
 * Base activity that listens for the shutdown broadcast from onCreate to onDestroy, and shows
 * dialog fragments by tag without stacking copies. The receiver is registered in onCreate and
 * unregistered in onDestroy, so subclasses must call through to both supers.
 */
package com.sydevan.android.smqh;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sydevan.android.controller.ShutdownBroadcastReceiver;
import com.sydevan.android.fragment.NetworkErrorDialog;

public abstract class BaseActivity extends Activity {
	
	public static final String FRAGMENT_TAG = "fragment";
	public static final String DIALOG_TAG = "dialog";
	public static final String NETWORK_ERROR = "NETWORK_ERROR";
	
	private final ShutdownBroadcastReceiver shutdownController = new ShutdownBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// need to register this listener to the broadcaster.
		registerReceiver(shutdownController, new IntentFilter(ShutdownBroadcastReceiver.SHUTDOWN));
	}
	
	@Override
	protected void onDestroy() {
		// avoid memory leaking problem
		unregisterReceiver(shutdownController);
		super.onDestroy();
	}

	/**
	 * Reuses a fragment already registered under the tag, builds one from dialogClass only when
	 * none is found, and shows it only if it is not yet added, so two network errors in a row
	 * leave one dialog. The cast assumes any fragment under that tag is a DialogFragment.
	 */
	public synchronized <T extends DialogFragment> void showDialog(String tag, Class<T> dialogClass, Bundle args) {
		
		FragmentManager fm = getFragmentManager();
		DialogFragment fragment = (DialogFragment)fm.findFragmentByTag(tag);
		
		if (fragment == null) {
			fragment = (DialogFragment)Fragment.instantiate(this, dialogClass.getName(), args);
		}
		
		if (!fragment.isAdded()) {
			fragment.show(fm,  tag);
		}
	}
	
	public void showNetworkErrorDialog() {
		
		// Passing null args builds the dialog with no arguments.
		showDialog(NETWORK_ERROR, NetworkErrorDialog.class, null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
