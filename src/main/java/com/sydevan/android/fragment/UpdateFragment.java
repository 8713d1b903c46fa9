/*
 * Downloads an update APK and shows its progress in a dialog the user cannot dismiss, then hands
 * the file to the package installer. onStart reads the "uri" argument and runs BaseDownloadTask
 * into the public Downloads directory under APK_SAVE_NAME. The task reports back through the
 * ProgressController callbacks. Success opens the installer, and success, failure and cancellation
 * all call StartupActivity.startMain.
 */
package com.sydevan.android.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.sydevan.ProgressController;
import com.sydevan.android.async.BaseDownloadTask;
import com.sydevan.android.constants.HttpService;
import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.StartupActivity;

import java.io.File;
import java.net.URI;

public class UpdateFragment extends DialogFragment implements ProgressController<Long> {
    /**
     * At most one task per fragment instance; it is cancelled in onDestroy.
     */
    private BaseDownloadTask mRunningTask = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Set on the DialogFragment so back presses and outside touches cannot dismiss the dialog.
        setCancelable(false);
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(R.string.message_update_downloading);
        progressDialog.setMessage(getString(R.string.message_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Starts at 0 of 100 until the first progress update replaces max with the real total.
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        return progressDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after each stop, so without this guard each restart would begin a
        // second download.
        if (mRunningTask != null)
            return;

        // The arguments must hold "uri"; URI.create throws IllegalArgumentException on a malformed
        // string.
        URI uri = URI.create(getArguments().getString("uri"));

        File downloads = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);

        File local = new File(downloads, HttpService.APK_SAVE_NAME);
        mRunningTask = new BaseDownloadTask(this);
        mRunningTask.execute(uri, local);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRunningTask != null)
            mRunningTask.cancel(true);
    }

    @Override
    public void onProgressUpdate(AsyncTask<?, ?, ?> task, Long... values) {
        // values holds loaded then total: for example 512000 and 1024000 set max 1024000 and
        // progress 512000, so the bar shows 50%.
        Long loaded = values[0];
        Long total = values[1];
        ProgressDialog progressDialog = (ProgressDialog) getDialog();
        // The dialog may already be gone when an update arrives late, so the update is skipped.
        if (progressDialog == null)
            return;
        progressDialog.setMax(total.intValue());
        progressDialog.setProgress(loaded.intValue());
    }

    @Override
    public void onProgressFailed(AsyncTask<?, ?, ?> task) {
        if (isAdded())
            ((StartupActivity)getActivity()).startMain();
    }

    @Override
    public void onProgressSuccess(AsyncTask<?, ?, ?> task) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer is started in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        File downloads = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);

        // Rebuilt the same way as in onStart, so the installer opens exactly the file that was
        // written.
        File local = new File(downloads, HttpService.APK_SAVE_NAME);
        intent.setDataAndType(Uri.fromFile(local),
                "application/vnd.android.package-archive");

        startActivity(intent);

        // Callbacks can arrive after the fragment is detached, when getActivity() would be null,
        // so startMain is called only while the fragment is added.
        if (isAdded())
            ((StartupActivity)getActivity()).startMain();
    }

    @Override
    public void onProgressCancelled(AsyncTask<?, ?, ?> task) {
        if (isAdded())
            ((StartupActivity)getActivity()).startMain();
    }
}
