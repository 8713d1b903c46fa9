/*
 * Contract for one table's operations, so that AlumReaderProvider can route each URI to a handler
 * and pass the shared DaoHelper.
 */
package com.sydevan.android.smqh.provider;

import android.content.ContentValues;
import android.database.Cursor;

public interface ProviderHandler {

	/**
	 * For rows keyed by an _id column; WHERE_BY_ID expects the id as its single selection
	 * argument.
	 */
	public static final String WHERE_BY_ID = "_id = ?";
	public static final String SORT_BY_ID = "_id DESC";

	public Cursor queryList(DaoHelper dao, String selection, String[] selectionArgs, String sortOrder);

	public Cursor querySingle(DaoHelper dao, long id);

	public long insert(DaoHelper dao, ContentValues values);

	public int update(DaoHelper dao, ContentValues values, long id);

	public int delete(DaoHelper dao, long id);

	public int delete(DaoHelper dao, String selection, String[] selectionArgs);
}
