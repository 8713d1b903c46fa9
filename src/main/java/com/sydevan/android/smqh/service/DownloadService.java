/*
 * Runs background magazine downloads as an Android Service, passing each lifecycle callback to a
 * DownloadServiceController. That controller is created in onCreate, which Android always calls
 * before onStartCommand, onBind or onDestroy. Because of this order, the later callbacks can use
 * mController without a null check.
 */
package com.sydevan.android.smqh.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载组件。
 * <p/>
 * 该组件用于执行后台下载工作。后台下载工作需要一个启动的过程。
 * 下载本身参阅{@link com.sydevan.android.async.BaseDownloadTask}。
 * @see com.sydevan.android.async.BaseDownloadTask
 */
public class DownloadService extends Service {

	public static final String START = "DownloadService.START";
	public static final String PROGRESS = "DownloadService.PROGRESS";
	public static final String SUCCESS = "DownloadService.SUCCESS";
	public static final String FAILED = "DownloadService.FAILED";
	
	private DownloadServiceController mController = null;
	
	@Override
	public void onCreate() {
		// The controller needs this Service to reach the content provider, string resources and
		// notifications, and to stop itself.
		mController = new DownloadServiceController(this);
		mController.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return mController.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mController.onBind(intent);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return mController.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		mController.onDestroy();
	}

}
