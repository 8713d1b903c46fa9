/*
 * Distinct integer ids for dialogs; a new id must not reuse any listed value.
 */
package com.sydevan.android.constants;

public interface DialogHandles {
  int DELETE_CONFIRM = 11;
  int SEARCH_PROGRESS = 13;
  int LOGIN = 7;
  int NETWORK_ERROR = 5;
  int LOADING_PROGRESS = 3;
  int DOWNLOAD_PROGRESS = 1;
  int FOCUS_PUBLISHER = 15;
}
