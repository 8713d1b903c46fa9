/*
 * Shows a blocking alert that there is no internet connection and offers two ways out. OK opens
 * the system wireless settings, and Cancel broadcasts the ShutdownBroadcastReceiver.SHUTDOWN
 * action. The listeners are inner classes so they can reach the hosting activity through
 * getActivity() when the user clicks.
 */
package com.sydevan.android.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sydevan.AndroidTools;
import com.sydevan.android.controller.ShutdownBroadcastReceiver;
import com.sydevan.android.smqh.R;

/**
 * 显示网络无法访问的信息
 */
public class NetworkErrorDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(R.string.message_no_internet);
        // Back and outside touches cannot dismiss it, so the user must pick one of the two
        // buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.action_ok, new OnPositiveButtonClickListener());
        builder.setNegativeButton(R.string.action_cancel, new OnNegativeButtonClickListener());
        return builder.create();
    }

    private class OnPositiveButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AndroidTools.startWirelessSettings(getActivity());
        }
    }

    private class OnNegativeButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The intent carries only the action, and the receivers registered for SHUTDOWN decide
            // what to close.
            getActivity().sendBroadcast(new Intent(ShutdownBroadcastReceiver.SHUTDOWN));
        }
    }
}
