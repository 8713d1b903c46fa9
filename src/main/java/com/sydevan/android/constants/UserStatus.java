package com.sydevan.android.constants;

/**
 * 表示用户状态的常量接口。
 */
public interface UserStatus {
  /**
   * 用户登录（签到成功）
   */
  String ONLINE = "online";

  /**
   * 用户取消登录（取消签到）
   */
  String OFFLINE = "offline";

  /**
   * 用户状态存放在Intent Extra中的key
   */
  String EXTRA_KEY = "user.status";
}
