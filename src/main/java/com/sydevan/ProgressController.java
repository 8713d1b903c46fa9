/*
 * Callbacks a background task uses to report progress values and then whether it failed, was
 * cancelled or succeeded.
 */
package com.sydevan;

import android.os.AsyncTask;

public interface ProgressController<TV> {

	void onProgressUpdate(AsyncTask<?, ?, ?> task, TV... values);

	void onProgressFailed(AsyncTask<?, ?, ?> task);

	void onProgressCancelled(AsyncTask<?, ?, ?> task);

	void onProgressSuccess(AsyncTask<?, ?, ?> task);

}
