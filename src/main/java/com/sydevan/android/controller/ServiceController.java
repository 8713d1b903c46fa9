/*
 * Mirrors an Android Service's lifecycle callbacks: create, start command, bind, unbind and
 * destroy.
 */
package com.sydevan.android.controller;

import android.content.Intent;
import android.os.IBinder;

public interface ServiceController {

  boolean onUnbind(Intent intent);

  void onCreate();

  /**
   * @see android.app.Service#onStartCommand(Intent, int, int)
   */
  int onStartCommand(Intent intent, int flags, int startId);

  void onDestroy();

  IBinder onBind(Intent intent);

}
