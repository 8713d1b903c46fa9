/*
 * Steps a fragment-backed screen provides: create its view, set key and button listeners, start
 * loaders for its data, and finish.
 */
package com.sydevan.android.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface FragmentController {
  /**
   * Activity退出前或完成操作之后需要调用的方法。具体做什么操作查看实现了该接口的子类的实现。
   */
  void finish();

  /**
   * 设定keyPressed和btnPressed监听器
   */
  void configListener();

  /**
   * 将需要显示的views转成Java对象。
   */
  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

  /**
   * 初始化Loader，以便载入App数据
   */
  void initLoader();
}
