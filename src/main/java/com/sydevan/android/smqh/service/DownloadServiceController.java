/*
 * Downloads magazine PDFs one at a time for DownloadService. Each start command reloads the queue
 * from magazine rows whose status is still not-yet or downloading, in _id order. It starts a
 * BaseDownloadTask for the head of the queue unless a task is already running. When the task
 * reports success or failure, the controller marks the row complete or deletes it, shows a
 * notification keyed by the magazine id, clears the running state and calls startDownload again.
 * The service stops itself when the reloaded queue is empty, so the chain of downloads ends once
 * the table has nothing left to fetch.
 */
package com.sydevan.android.smqh.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.sydevan.MagazineUtils;
import com.sydevan.ProgressController;
import com.sydevan.android.async.BaseDownloadTask;
import com.sydevan.android.constants.DownloadStatus;
import com.sydevan.android.constants.LogTag;
import com.sydevan.android.controller.ServiceController;
import com.sydevan.android.domain.PMgzinfoDTO;
import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;

import java.io.File;
import java.net.URI;
import java.util.LinkedList;

import org.melrodex.pdfdroid.PdfViewerActivity;
import org.springframework.web.util.UriTemplate;

/**
 * 下载组件控制器。
 * <p/>
 * 下载组件真正执行下载动作的地方。
 * 
 */
public class DownloadServiceController implements ServiceController, ProgressController<Long> {

	/**
	 * Kept only while the service lives, and set to null in onDestroy.
	 */
	private Service mService = null;
	/**
	 * The magazine being downloaded now. The result callbacks read it, and it is null whenever no
	 * task is running.
	 */
	private PMgzinfoDTO mDownloadInfo = null;
	/**
	 * While this is not null, startDownloadTask starts nothing new, so at most one download runs
	 * at a time.
	 */
	private BaseDownloadTask mRunningTask = null;
	
	/**
	 * Rebuilt from the database on every startDownload rather than added to, so it always shows
	 * the current table state.
	 */
	private LinkedList<PMgzinfoDTO> downloadQueue = null;
	
	/**
	 * 默认的构造函数。
	 * @param service 下载组件。
	 */
	public DownloadServiceController(Service service) {
		mService = service;
	}

	@Override
	public void onCreate() {
		downloadQueue = new LinkedList<PMgzinfoDTO>();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startDownload();
		// START_STICKY asks the system to restart the service after it is killed, and the reload
		// then finds the rows still marked as pending.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return false;
	}
	
	@Override
	public void onDestroy() {
		
		if (this.downloadQueue != null) {
			this.downloadQueue.clear();
			this.downloadQueue = null;
		}
		
		if (this.mRunningTask != null) {
			// Passing true lets the running task be interrupted, so the download stops together
			// with the service.
			this.mRunningTask.cancel(true);
			this.mRunningTask = null;
		}
		
		this.mService = null;
	}
	
	public void startDownload() {
		// The queue must be reloaded before the next task is chosen, so that rows finished or
		// deleted since the last run are not picked again.
		refreshDownloadQueue();
		startDownloadTask();
	}
	
	private void refreshDownloadQueue() {
		
		downloadQueue.clear();
		
		/* 读取状态为1或2（待下载）的杂志 */
		String[] whereArgs = {
				String.valueOf(DownloadStatus.DOWNLOAD_NOT_YET),
				String.valueOf(DownloadStatus.DOWNLOADING),
		};
		// Rows left as downloading by an earlier run are read in too, so an interrupted download
		// is started again.
		Cursor c = ProviderUtils.query(mService, AlumReaderProvider.MAGAZINE_URI, "status = ? OR status = ?", whereArgs, "_ID");
		
		if (c.moveToFirst()) {
			do {
				PMgzinfoDTO pMgzinfo = new PMgzinfoDTO();
				pMgzinfo.setId(DaoHelper.getLongFromCursor(c, "_id"));
				pMgzinfo.setRawId(DaoHelper.getStringFromCursor(c, "rawId"));
				pMgzinfo.setPrintName(DaoHelper.getStringFromCursor(c, "printName"));
				pMgzinfo.setStatus(DaoHelper.getIntegerFromCursor(c, "status"));
				downloadQueue.add(pMgzinfo);
				
			} while (c.moveToNext());
		}
		c.close();
	}

	private void startDownloadTask() {
		
		// When the queue is empty, the service stops even if a task reference is still set,
		// because no pending row is left.
		if (downloadQueue.isEmpty()) {
			/* 没有需要下载的内容。下载结束。 */
			mService.stopSelf();
		}
		else {
			/* 已有下载任务在执行 */
			if (mRunningTask != null) {
				// A running task means this call only refreshed the queue, and the next item waits
				// for that task's callback.
				return;
			}
			
			/* 获取下一个下载任务 */
			mDownloadInfo = downloadQueue.remove();
			
			String rawId = mDownloadInfo.getRawId();
			String name = mDownloadInfo.getPrintName();
			
			UriTemplate uriTemplate = new UriTemplate("http://alum.download.example/android/m/{rawId}.pdf");
			// The rawId fills the template's single placeholder, so the requested file is named
			// after the rawId with a .pdf ending.
			URI uri = uriTemplate.expand(rawId);
			File targetFile = MagazineUtils.getPDFFile(mService, rawId);
			
			ContentValues values = new ContentValues();
			values.put("status", DownloadStatus.DOWNLOADING);
			// The status is set to downloading before the task starts, so a restart after a crash
			// still finds this row pending.
			ProviderUtils.update(mService, AlumReaderProvider.MAGAZINE_URI, mDownloadInfo.getId(), values);

			/* 执行下载 */
			mRunningTask = new BaseDownloadTask(this);
			// The task reports through this controller's onProgressSuccess or onProgressFailed,
			// and each of them continues the chain.
			mRunningTask.execute(uri, targetFile);
			
			/* 显示状态栏信息 */
			CharSequence tickerText = mService.getString(R.string.message_magazine_is_downloading, name);
	        long when = System.currentTimeMillis();
	        
	        Notification notification = new Notification(R.drawable.icon, tickerText, when);
	        notification.setLatestEventInfo(mService, name, tickerText, null);
	        
	        /* 显示 */
	        NotificationManager nm = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
	        // The magazine id is the notification id, so the later success or failure notice
	        // replaces this one.
	        nm.notify(mDownloadInfo.getId().intValue(), notification);
		}
	}
	
	@Override
	public void onProgressUpdate(AsyncTask<?,?,?> task, Long... value) {
		// Progress values are ignored, so the notification shows no percentage.
		return;
	}

	@Override
	public void onProgressFailed(AsyncTask<?,?,?> task) {
		
		/* 如果失败，则删除 */
		ProviderUtils.delete(mService, AlumReaderProvider.MAGAZINE_URI, mDownloadInfo.getId().longValue());
		
		/* 尝试直接删除PDF文件 */
		MagazineUtils.removePDF(mService, mDownloadInfo.getRawId());
		
		// The name is read here because mDownloadInfo is cleared at the end of this callback.
		String name = mDownloadInfo.getPrintName();
		
		/* 显示状态栏信息 */
		CharSequence tickerText = mService.getString(R.string.message_magazine_download_has_error, name);
        long when = System.currentTimeMillis();
        
        Notification notification = new Notification(R.drawable.icon, tickerText, when);
        // The failure reason from the download task becomes the notification text, and with no
        // intent attached the notice opens nothing when tapped.
        notification.setLatestEventInfo(mService, tickerText, ((BaseDownloadTask) task).getReason(), null);
        
        /* 显示 */
        NotificationManager nm = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(mDownloadInfo.getId().intValue(), notification);

		// Both fields are cleared before the restart so that the running-task check in
		// startDownloadTask lets the next item begin.
		mDownloadInfo = null;
		mRunningTask = null;
		
		// The failed row was deleted above, so the reload cannot pick the same magazine again and
		// loop.
		startDownload();
	}

	@Override
	public void onProgressSuccess(AsyncTask<?,?,?> task) {
		
		/* 成功，则更新数据库 */
		ContentValues values = new ContentValues();
		// DOWNLOAD_COMPLETE is outside the two statuses the queue query reads, so this magazine
		// leaves the queue for good.
		values.put("status", DownloadStatus.DOWNLOAD_COMPLETE);
		ProviderUtils.update(mService, AlumReaderProvider.MAGAZINE_URI, mDownloadInfo.getId(), values);
		
		String rawId = mDownloadInfo.getRawId();
		String name = mDownloadInfo.getPrintName();
		
		/* 显示状态栏信息 */
		CharSequence tickerText = mService.getString(R.string.message_magazine_download_was_success, name);
        Notification notification = new Notification(R.drawable.icon, tickerText, System.currentTimeMillis());
        
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
        notificationIntent.putExtra("name", name);
        notificationIntent.putExtra("pagenum", 0);
        notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        Log.d(LogTag.CONTROLLER, "********* OPEN FILE **********");
        
        Uri targetUri = MagazineUtils.getPDFUri(mService, rawId);
        
        notificationIntent.setDataAndType(targetUri, "application/pdf");
        // setClass routes the view intent to PdfViewerActivity, with the PDF uri, the name, and
        // page 0 as the start page.
        notificationIntent.setClass(mService, PdfViewerActivity.class);
        
        PendingIntent contentIntent = PendingIntent.getActivity(mService, 0, notificationIntent, 0);
        
        notification.setLatestEventInfo(mService, name, tickerText, contentIntent);
        
        /* 显示 */
        NotificationManager nm = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(mDownloadInfo.getId().intValue(), notification);
		
		mDownloadInfo = null;
		mRunningTask = null;
		
		// The chain goes on until a reload finds no pending rows, and then startDownloadTask stops
		// the service.
		startDownload();
	}

	@Override
	public void onProgressCancelled(AsyncTask<?,?,?> task) {
		// Cancellation needs no work here, because onDestroy clears the task reference itself
		// after it cancels the task.
		return;
	}

	public PMgzinfoDTO getDownloadInfo() {
		// Returns the magazine now being downloaded, or null when no download is running.
		return mDownloadInfo;
	}
}
