/*
 * Names, save-path formats and relative endpoint templates for the remote service; each template
 * is appended to BASE_HOST, and Spring's UriTemplate fills its braces.
 */
package com.sydevan.android.constants;

public interface HttpService {

  String APK_SAVE_NAME = "smqh.apk";
  /**
   * Takes two %s arguments; IMAGE_SAVE_PATH_FORMART below takes four.
   */
  String PDF_SAVE_PATH_FORMART = "%s/AlumReader/%s.pdf";
  String IMAGE_SAVE_PATH_FORMART = "%s/%s_%s.%s";

  String M_CODE = "001";
  String P_CODE = "P000000028";

  String EXT_PDF = "pdf";
  String EXT_JPG = "jpg";

  String TYPE_COVER = "cover";

  String BASE_HOST = "http://service.example/android";
  String ADV_BANNER_URI = "/adv/banner";
  String VERSION_URI = "/v";

  // mgz
  String MGZ_URI = "/m/{rawId}";
  String MGZS_URI = "/m";
  String CATE_MGZ_URI = "/c/{cCd}/m";
  String PUBL_MGZ_URI = "/p/{pCode}/m/{mCode}";
  String CATE_URI = "/c";
  String PUBL_URI = "/p";

  // pdf
  String MGZ_PDF_URI = "/m/{rawId}.pdf";

  // image
  String MGZ_IMAGE_URI = "/m/{rawId}/{page}.jpg";

  // user, notice
  String USER_URI = "/u";
  /**
   * Ends with "id=" and no value, so {pCode} is its only template variable.
   */
  String NOTICE_URI = "/notice/{pCode}?id=";

  // search
  String SEARCH_P_URI = "/s/p?q={searchQuery}";
  String SEARCH_M_URI = "/s/m?q={searchQuery}";
}
