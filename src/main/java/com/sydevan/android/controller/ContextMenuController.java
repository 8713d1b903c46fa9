/*
 * Context-menu steps for a screen: register the view, build the menu, handle the chosen item, and
 * clean up in finish.
 */
package com.sydevan.android.controller;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;

public interface ContextMenuController {
  void registerContextMenu();

  void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

  boolean onContextItemSelected(MenuItem item);

  /**
   * Activity退出前或完成操作之后需要调用的方法。
   */
  void finish();
}
