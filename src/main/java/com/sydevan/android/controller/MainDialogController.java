/*
 * Builds a cancelable confirmation dialog for deleting user info: OK sends a broadcast with the
 * action "deleteUserinfo", and Cancel cancels the dialog.
 */
package com.sydevan.android.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sydevan.android.smqh.R;

public class MainDialogController implements DialogController {

  @Override
  public Dialog onCreateDialog(final Context context, Bundle args) {
    String message = context.getString(R.string.message_usercenter_delete_userinfo_confirm);

    final AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
    // Lets the back key dismiss the dialog without pressing either button.
    builder.setCancelable(true);

    DialogInterface.OnClickListener onPositiveButtonClick = new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The intent carries only the action and no extras.
        context.sendBroadcast(new Intent("deleteUserinfo"));
      }
    };
    builder.setPositiveButton(R.string.action_ok, onPositiveButtonClick);

    DialogInterface.OnClickListener onNegativeButtonClick = new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // No cancel listener is set here, so cancelling only closes the dialog.
        dialog.cancel();
      }
    };
    builder.setNegativeButton(R.string.action_cancel, onNegativeButtonClick);

    return builder.create();
  }
}
