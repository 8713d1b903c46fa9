/*
 * Base for classes that register and unregister broadcast receivers on behalf of one Activity,
 * which is fixed at construction and read through getActivity.
 */
package com.sydevan.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sydevan.android.constants.LogTag;

abstract public class AbsBroadcastController {

  private final Activity mActivity;

  public AbsBroadcastController(Activity activity) {
    mActivity = activity;
  }

  public Activity getActivity() {
    return mActivity;
  }

  /**
   * 注册广播
   */
  abstract public void register();

  abstract public void unregister();

  /**
   * The intent must not be null, because its action is read straight away.
   */
  protected void debugLogIntent(Intent intent) {
    Log.d(LogTag.BROADCAST, String.format(" action: %s", intent.getAction()));
    Log.d(LogTag.BROADCAST, String.format(" extras: %s", intent.getExtras()));
  }
}
