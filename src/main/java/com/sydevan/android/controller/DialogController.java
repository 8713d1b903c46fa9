/*
 * Builds a Dialog from a Context and an argument Bundle.
 */
package com.sydevan.android.controller;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public interface DialogController {

  public Dialog onCreateDialog(Context context, Bundle args);
}
