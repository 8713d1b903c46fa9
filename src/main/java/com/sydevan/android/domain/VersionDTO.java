/*
 * Mutable holder for the backend's version code and install URL base; both are stored as given,
 * with no checks.
 */
package com.sydevan.android.domain;

/**
 * 后台的当前版本。url + "smqh.apk" 是安装包的地址。
 */
public class VersionDTO {

	private int versionCode;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
