/*
 * Download states as integers: not started (1), downloading (2), complete (3).
 */
package com.sydevan.android.constants;

public interface DownloadStatus {
  int DOWNLOAD_NOT_YET = 1;
  int DOWNLOADING = 2;
  int DOWNLOAD_COMPLETE = 3;
}
