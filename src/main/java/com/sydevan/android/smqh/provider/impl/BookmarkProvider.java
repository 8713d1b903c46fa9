/*
 * Gives the bookmark table and its five columns to ProviderSupport, which runs the insert, query,
 * update and delete statements against it.
 */
package com.sydevan.android.smqh.provider.impl;

import com.sydevan.android.smqh.provider.ProviderHandler;

/**
 * 书签类提供器。
 */
public class BookmarkProvider extends ProviderSupport implements ProviderHandler {

	public static final String[] COLUMNS = {
		"_id",
		"uri", "name", "pagenum", "comments"
	};
	
	@Override
	protected String getTable() {
		return "bookmark";
	}

	@Override
	protected String[] getProjection() {
		return COLUMNS;
	}
}
