/*
 * Checks MainActivity's exit flow, its network error dialog and its feedback mail. The exit test
 * starts two activities and expects confirming exit on one to finish both, which relies on a
 * shutdown receiver in each activity. A custom shadow makes each receiver see the activity that
 * registered it, and start() records that pairing after reading the private shutdownController
 * field.
 */
package com.sydevan.android.smqh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowRegisteredReceiver.class)
public class MainActivityTest extends BackendTestSupport {

	/**
	 * Android hands a registered receiver the context it was registered through, here the activity;
	 * Robolectric hands it the sender's, and its activities share one base context. The test tells
	 * it which activity registered each shutdown receiver.
	 */
	@Implements(BroadcastReceiver.class)
	public static class ShadowRegisteredReceiver extends ShadowBroadcastReceiver {
		/**
		 * Static, so it outlives a single test; forgetReceivers clears it before each one.
		 */
		static final Map<BroadcastReceiver, Context> REGISTERED_THROUGH = new HashMap<BroadcastReceiver, Context>();

		@RealObject
		private BroadcastReceiver realReceiver;

		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			Context registeredThrough = REGISTERED_THROUGH.get(realReceiver);
			// Receivers not in the map fall back to the context the sender used.
			super.onReceive(registeredThrough != null ? registeredThrough : context, intent, abort);
		}
	}

	@Before
	public void forgetReceivers() {
		ShadowRegisteredReceiver.REGISTERED_THROUGH.clear();
	}

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Maps this activity's shutdown receiver to the activity itself, so a shutdown broadcast
		// finishes this activity rather than whichever one the shared base context points to.
		ShadowRegisteredReceiver.REGISTERED_THROUGH.put((BroadcastReceiver) ReflectionHelpers.getField(activity, "shutdownController"), activity);
		return activity;
	}

	private static void click(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		// Idles so work posted by the click, such as a broadcast, runs before the next assertion.
		idle();
	}

	@Test
	public void backOnShelfConfirmsExitAndShutdownFinishesEveryActivity() {
		MainActivity activity = start();
		// A second activity, to show that shutdown reaches every activity and not only the one
		// that asked.
		MainActivity other = start();

		activity.onBackPressed();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.message_exit_confirm), shadowOf(confirm).getMessage().toString());
		// Cancelling keeps the activity open.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		click(DialogInterface.BUTTON_POSITIVE);
		// Confirming finishes both activities, the other one through its own shutdown receiver.
		assertTrue(activity.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void networkErrorDialogShowsOnceAndItsButtonsAct() {
		MainActivity activity = start();

		activity.showNetworkErrorDialog();
		idle();
		activity.showNetworkErrorDialog();
		idle();
		// A second call while the dialog is showing adds no new dialog.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		click(DialogInterface.BUTTON_POSITIVE);
		// The positive button opens the wireless settings screen.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		// Once the first dialog has closed, a new call shows it again, and its negative button
		// finishes the activity.
		activity.showNetworkErrorDialog();
		idle();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void feedbackSendsMailToFeedbackAddress() {
		MainActivity activity = start();

		activity.showOtherFeedback();

		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The recipient is a one-item array holding the feedback address resource.
		assertArrayEquals(new String[] { activity.getString(R.string.constants_feedback_email) }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(activity.getString(R.string.message_feedback), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.constants_email_type), send.getType());
	}
}
