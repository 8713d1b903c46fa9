/*
 * Application version parts, package name, and the database name and version.
 */
package com.sydevan.android.constants;

public interface Version {
  int APPLICATION = 1;
  int OS = 32;
  int FIXED = 0;

  String PACKAGE = "com.sydevan.android.tsinghua";
  String FULL = String.format("中国校友会电子会刊系统 %d.%d.%d.%d", APPLICATION, FIXED, OS, FIXED);
  String DATABASE_NAME = "smqh.db";
  int DATABASE_VERSION = 1;
}
