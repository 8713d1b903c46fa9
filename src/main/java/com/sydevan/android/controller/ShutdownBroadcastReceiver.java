/*
 * Finishes the receiving Activity when its broadcast arrives.
 */
package com.sydevan.android.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 退出程序前需要关闭所有的Activity。
 */
public class ShutdownBroadcastReceiver extends BroadcastReceiver {

  public static final String SHUTDOWN = "shutdown";

  /**
   * The context must be an Activity, or the cast throws ClassCastException.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    ((Activity) context).finish();
  }
}
