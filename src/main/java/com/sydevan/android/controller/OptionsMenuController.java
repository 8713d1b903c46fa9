package com.sydevan.android.controller;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * The callbacks use the Fragment forms: an inflater is passed in, and onPrepareOptionsMenu returns
 * void rather than boolean.
 */
public interface OptionsMenuController {
  /**
   * Runs the system's onCreateOptionsMenu
   */
  void createOptionsMenu();

  /**
   * Creates options menu via a menu inflater
   */
  void onCreateOptionsMenu(Menu menu, MenuInflater inflater);

  /**
   * Callled when a menu item is selected from the option menu
   */
  boolean onOptionsItemSelected(MenuItem item);

  /**
   * Called when the options menu is shown. Components may refresh and disable/hide as appropriate
   * 
   * @param menu Menu
   */
  void onPrepareOptionsMenu(Menu menu);

  /**
   * Activity退出前或完成操作之后需要调用的方法。
   */
  void finish();

}
