/*
 * Gives the magazine table to ProviderSupport, and queries on it return the COLUMNS below.
 */
package com.sydevan.android.smqh.provider.impl;

import com.sydevan.android.smqh.provider.ProviderHandler;

/**
 * 杂志节点类提供器。
 */
public class MagazineProvider extends ProviderSupport implements ProviderHandler {

	/**
	 * status holds the DownloadStatus value that the download controller filters on and rewrites.
	 */
	public static final String[] COLUMNS = {
		"_id",
		"rawId", "pName", "mName", "printName", "publishDate", "status"
	};
	
	@Override
	protected String getTable() {
		return "magazine";
	}

	@Override
	protected String[] getProjection() {
		return COLUMNS;
	}

}
