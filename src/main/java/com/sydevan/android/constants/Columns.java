/*
 * Column and key names kept as string constants, so every place that reads or writes a field
 * spells it the same way.
 */
package com.sydevan.android.constants;

import android.provider.BaseColumns;

/**
 * Extending BaseColumns brings in _ID and _COUNT alongside these names.
 */
public interface Columns extends BaseColumns {
  String RAW_ID = "rawId";
  String STATUS = "status";
  String M_CODE = "mCode";
  String P_CODE = "pCode";
  String C_CD = "cCd";
  String M_NAME = "mName";
  String P_NAME = "pName";
  String C_NAME = "cName";

  String TOTAL = "total";
  String PAGENUM = "pagenum";
  String ADD_DATE = "addDate";
  String PRINT_NAME = "printName";
  String CHECKSUM = "checksum";
  String PUBLISH_DATE = "publishDate";
  String LAST_LOGON = "lastLogon";

  String URI = "uri";
  String TYPE = "type";
  String CONTENT = "content";
  String LOADED = "loaded";

  String ACCESS_KEY = "accessKey";
  String USER_CD = "userCd";
  /**
   * ID is the plain "id" key, separate from the inherited _ID, whose value is "_id".
   */
  String ID = "id";
  String NAME = "name";
  String NICKNAME = "nickname";

  String PASSWORD = "password";
  String COMMENTS = "comments";
  String TITLE = "title";
  String EMAIL = "email";
  String SEARCH_QUERY = "searchQuery";
  String READ = "read";
  String AUTO_LOGIN = "autoLogin";
}
