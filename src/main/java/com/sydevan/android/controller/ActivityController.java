package com.sydevan.android.controller;

/**
 * 定义要被Activity具备的基本功能的接口。
 */
public interface ActivityController<T> {
  /**
   * 通过这个方法刷新Activity中的View对象。
   * 
   * @param what 用来刷新View对象的数据
   */
  void fillData(T what);

  /**
   * Activity退出前或完成操作之后需要调用的方法。
   */
  void finish();

  /**
   * Activity开始运行之后，应调用内部方法执行所以加载App数据的操作。
   */
  void load();

  /**
   * 将Activity需要显示的views转成Java对象。Activity已经使用了setContentView方法之后才能调用。
   */
  void initView();

  /**
   * 设定keyPressed和btnPressed监听器
   */
  void configListener();
}
