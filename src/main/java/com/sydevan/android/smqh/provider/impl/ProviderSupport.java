/*
 * Carries out the ProviderHandler insert, query, update and delete operations on SQLite, while
 * each subclass only names its table and column list through getTable and getProjection. Every
 * call opens the database from the given DaoHelper, writable for changes and readable for queries,
 * runs one statement and logs the table and the result. The id-based methods bind the id into a
 * "_id = ?" clause and pass it to the general query or delete, so selection by key shares one
 * path.
 */
package com.sydevan.android.smqh.provider.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sydevan.android.constants.LogTag;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderHandler;

public abstract class ProviderSupport implements ProviderHandler {

	@Override
	public long insert(DaoHelper dao, ContentValues values) {
		/* 打开数据库并执行写操作 */
		SQLiteDatabase db = dao.getWritableDatabase();
		
		Log.d(LogTag.PROVIDER, "database open:" + db.toString());
		
		Log.d(LogTag.PROVIDER, "insert into " + getTable());
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and the
		// caller gets that value unchanged.
		long newId = db.insert(getTable(), "", values);
		Log.d(LogTag.PROVIDER, "insert result:" + newId);
		
		return newId;
	}

	@Override
	public Cursor querySingle(DaoHelper dao, long id) {
		String[] whereArgs = {String.valueOf(id)};
		// For id 42 this queries with where "_id = ?" and arguments {"42"}, in no particular
		// order.
		return queryList(dao, "_id = ?", whereArgs, "");
	}

	@Override
	public Cursor queryList(DaoHelper dao, String where, String[] whereArgs, String orderBy) {
		SQLiteDatabase db = dao.getReadableDatabase();

		Log.d(LogTag.PROVIDER, "database open:" + db.toString());
		
		Log.d(LogTag.PROVIDER, "select from:" + getTable());
		// The cursor stays open when it is returned, so the caller must close it.
		Cursor c = db.query(getTable(), getProjection(), 
				where, whereArgs, "", "", orderBy);
		
		Log.d(LogTag.PROVIDER, "select result:" + c.getCount());
		return c;
	}

	@Override
	public int update(DaoHelper dao, ContentValues values, long id) {
		SQLiteDatabase db = dao.getWritableDatabase();

		Log.d(LogTag.PROVIDER, "database open:" + db.toString());
		
		String[] whereArgs = {String.valueOf(id)};
		
		Log.d(LogTag.PROVIDER, "update from:" + getTable());
		// The result is the number of rows changed, which is 0 when no row has this _id.
		int rowCount = db.update(getTable(), values, "_id = ?", whereArgs);
		Log.d(LogTag.PROVIDER, "update result:" + rowCount);
		
		return rowCount;
	}

	@Override
	public int delete(DaoHelper dao, long id) {
		String[] whereArgs = {String.valueOf(id)};
		return delete(dao, "_id = ?",whereArgs);
	}

	@Override
	public int delete(DaoHelper dao, String where, String[] whereArgs) {
		SQLiteDatabase db = dao.getWritableDatabase();

		Log.d(LogTag.PROVIDER, "database open:" + db.toString());
		
		Log.d(LogTag.PROVIDER, "delete from:" + getTable());
		int rowCount = db.delete(getTable(), where, whereArgs);
		
		Log.d(LogTag.PROVIDER, "delete result:" + rowCount);
		
		return rowCount;
	}

	protected abstract String getTable();
	protected abstract String[] getProjection();
	
}
