/*
 * Dialog creation plus resume and pause callbacks, matching a dialog fragment's lifecycle.
 */
package com.sydevan.android.controller;

import android.app.Dialog;
import android.os.Bundle;

public interface DialogFragmentController {
  Dialog onCreateDialog(Bundle savedInstanceState);

  void onResume();

  void onPause();
}
