/*
 * Gives the notice table to ProviderSupport, and queries on it return these columns, which hold
 * both the _id key and a separate id column.
 */
package com.sydevan.android.smqh.provider.impl;

import com.sydevan.android.smqh.provider.ProviderHandler;

/**
 * 通知类提供器。
 */
public class NoticeProvider extends ProviderSupport implements ProviderHandler {

	public static final String[] COLUMNS = {
		"_id", "id",
		"title", "content", "type", "pName", "addDate", "read"
	};
	
	@Override
	protected String getTable() {
		return "notice";
	}

	@Override
	protected String[] getProjection() {
		return COLUMNS;
	}

}
