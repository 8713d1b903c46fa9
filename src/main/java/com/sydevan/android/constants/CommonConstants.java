/*
 * Shared literal strings, byte sizes, time spans in milliseconds and small numbers, kept as
 * interface constants so implementing classes can use them without qualification.
 */
package com.sydevan.android.constants;

public interface CommonConstants {
  public String BLANK = "";
  public String SLASH = "/";
  public String SHARP = "#";
  public String SPACE = " ";

  public String BYTE = "byte";
  public String KB = "KB";
  public String MB = "MB";
  public String GB = "GB";
  public int ONE_KB = 1024;
  public int ONE_MB = 1024 * 1024;
  /**
   * ONE_GB is 1,073,741,824, which still fits in an int.
   */
  public int ONE_GB = 1024 * 1024 * 1024;
  public int FIFTY_MB = 1024 * 1024 * 50;

  public long ONE_MILLI = 1;
  public long ONE_SECOND = 1000;
  public long ONE_MINUTE = 60 * 1000;
  public long ONE_HOUR = 60 * 60 * 1000;
  public long ONE_DAY = 60 * 60 * 24 * 1000;
  public long ONE_WEEK = 60 * 60 * 24 * 1000 * 7;
  /**
   * The 60L makes this a long product: 30 days is 2,592,000,000 ms, above the int maximum of
   * 2,147,483,647, so int arithmetic would overflow.
   */
  public long ONE_MONTH = 60L * 60 * 24 * 1000 * 30;
  public int TEN_THOUSAND = 10000;
  public int ONE_THOUSAND = 1000;
  public int ONE_HUNDRED = 100;
  public int THIRTY = 30;
  public int SIXTY = 60;
  public int TWELVE = 12;
  public int TWENTY_FOUR = 24;
  public int TEN = 10;

  public int NEGATIVE_ONE = -1;
  public int ZERO = 0;
  public int ONE = 1;
  public int TWO = 2;
  public int THREE = 3;
  public int FOUR = 4;
  public int FIVE = 5;
  public int SIX = 6;
  public int SEVEN = 7;
  public int EIGHT = 8;
  public int NINE = 9;
  public int FIFTY = 50;
}
