/*
 * Downloads a remote URI into a local file on a background thread, sending byte counts to a
 * ProgressController and judging success by comparing the bytes written with the length the server
 * declared. startTime is stamped on the UI thread before the work begins, and a reason is recorded
 * when free space is too low.
 */
package com.sydevan.android.async;

import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import com.sydevan.ProgressController;
import com.sydevan.android.constants.LogTag;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class BaseDownloadTask extends AsyncTask<Object, Long, Long> {
	private final ProgressController<Long> mController;

	private long startTime = 0;
	private String reason = null;
	/**
	 * Stays -1 until the connection reports a length; onPostExecute compares it with the bytes
	 * copied.
	 */
	private int contentLength = -1;

	public BaseDownloadTask(ProgressController<Long> controller) {
		this.mController = controller;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		startTime = System.currentTimeMillis();
	}

	@Override
	protected Long doInBackground(Object... params) {
		// Params must be a URI followed by a File; these casts sit outside the try, so other types
		// end the task with an exception.
		URI remoteUrl = (URI) params[0];
		File localFile = (File) params[1];

		InputStream input = null;
		OutputStream output = null;

		long loaded = 0;

		try {
			URL url = remoteUrl.toURL();
			URLConnection conn = url.openConnection();
			conn.connect();

			contentLength = conn.getContentLength();

			// A declared size above the free space on /data records a reason and writes nothing,
			// so the result of 0 is reported as a failure; an unknown length of -1 is also
			// skipped.
			if (contentLength > getSystemAvailableSize()) {
				setReason("存储空间不足，请清理存储空间后重新下载。");
			} else if (contentLength > 0) {
				input = conn.getInputStream();
				output = FileUtils.openOutputStream(localFile);

				loaded = copyStream(input, output, contentLength);
			}
		} catch (MalformedURLException e) {
			Log.e(LogTag.TASK, e.getMessage(), e);
		} catch (IOException e) {
			Log.e(LogTag.TASK, e.getMessage(), e);
		} catch (Exception e) {
			Log.e(LogTag.TASK, e.getMessage(), e);
		} finally {
			// loaded is only set once copyStream returns, so a failure in the middle of the copy
			// leaves the result at 0.
			IOUtils.closeQuietly(output);
			IOUtils.closeQuietly(input);
		}

		return loaded;
	}

	private long getAvailableSize(String path) {
		StatFs fileStats = new StatFs(path);
		fileStats.restat(path);
		// Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000, beyond the int range.
		return (long) fileStats.getAvailableBlocks() * fileStats.getBlockSize();
	}

	public long getSystemAvailableSize() {
		return getAvailableSize("/data");

	}

	protected long copyStream(InputStream input, OutputStream output, long total) throws IOException {
		byte[] buffer = new byte[4096];

		long loaded = 0;
		int n = 0;
		// Cancellation is checked after each read, so a cancelled copy stops early and returns
		// fewer bytes than total.
		while (-1 != (n = input.read(buffer)) && !isCancelled()) {
			output.write(buffer, 0, n);

			loaded += n;

			// The controller receives values[0] as bytes copied so far and values[1] as the
			// expected total.
			publishProgress(loaded, total);
		}

		return loaded;
	}

	@Override
	public void onProgressUpdate(Long... values) {
		super.onProgressUpdate(values);
		mController.onProgressUpdate(this, values);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mController.onProgressCancelled(this);
	}

	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		// Success needs every declared byte written: 500,000 declared and 499,000 copied calls
		// onProgressFailed.
		if (contentLength == result.longValue()) {
			mController.onProgressSuccess(this);
		} else {
			mController.onProgressFailed(this);
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

}
