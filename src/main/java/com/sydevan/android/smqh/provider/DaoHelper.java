/*
 * SQLite helper that creates the magazine, bookmark and notice tables from SQL stored as string
 * resources. It also offers static helpers that read a named column from a Cursor or copy it into
 * ContentValues under the same name. Each upgrade* method rebuilds one table in memory-copy, drop,
 * recreate, reinsert order, using the table's COLUMNS to read the old rows. onCreate and the
 * upgrade methods share the SQL strings loaded once in the constructor.
 */
package com.sydevan.android.smqh.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sydevan.android.smqh.R;
import com.sydevan.android.smqh.provider.impl.BookmarkProvider;
import com.sydevan.android.smqh.provider.impl.MagazineProvider;
import com.sydevan.android.smqh.provider.impl.NoticeProvider;

import java.util.ArrayList;
import java.util.List;

public class DaoHelper extends SQLiteOpenHelper {

	private final String createMagazineDBSQL;
	private final String createBookmarkDBSQL;
	private final String createNoticeDBSQL;
	private final String dropMagazineDBSQL;
	private final String dropBookmarkDBSQL;
	private final String dropNoticeDBSQL;

	/**
	 * 从Cursor中获取String数据
	 * 
	 * @param c
	 *            - Cursor
	 * @param columnName
	 *            - 字段名
	 */
	public static final String getStringFromCursor(Cursor c, String columnName) {
		// The column must be in the cursor's projection; getColumnIndex gives -1 for an absent
		// name.
		int columnIndex = c.getColumnIndex(columnName);
		return c.getString(columnIndex);
	}

	/**
	 * 从Cursor中复制String数据
	 * 
	 * @param c
	 *            - Cursor
	 * @param v
	 *            - ContentValues
	 * @param columnName
	 *            - 字段名
	 */
	public static final void copyStringFromCursor(Cursor c, ContentValues v, String columnName) {
		// The value keeps its column name as the key, so copied rows can be inserted straight back
		// into a table with that column.
		String value = getStringFromCursor(c, columnName);
		v.put(columnName, value);
	}

	/**
	 * 从Cursor中获取数值数据
	 * 
	 * @param c
	 *            - Cursor
	 * @param columnName
	 *            - 字段名
	 */
	public static final long getLongFromCursor(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndex(columnName);
		return c.getLong(columnIndex);
	}

	/**
	 * 从Cursor中复制数值数据
	 * 
	 * @param c
	 *            - Cursor
	 * @param v
	 *            - ContentValues
	 * @param columnName
	 *            - 字段名
	 */
	public static final void copyLongFromCursor(Cursor c, ContentValues v, String columnName) {
		// Boxing to Long makes ContentValues store an integer-typed value rather than text.
		Long value = getLongFromCursor(c, columnName);
		v.put(columnName, value);
	}

	/**
	 * 从Cursor中获取数值数据
	 * 
	 * @param c
	 *            - Cursor
	 * @param columnName
	 *            - 字段名
	 */
	public static int getIntegerFromCursor(Cursor c, String columnName) {
		int columnIndex = c.getColumnIndex(columnName);
		return c.getInt(columnIndex);
	}

	/**
	 * 从Cursor中复制数值数据
	 * 
	 * @param c
	 *            - Cursor
	 * @param v
	 *            - ContentValues
	 * @param columnName
	 *            - 字段名
	 */
	public static final void copyIntegerFromCursor(Cursor c, ContentValues v, String columnName) {
		Integer value = getIntegerFromCursor(c, columnName);
		v.put(columnName, value);
	}

	/**
	 * A null CursorFactory gives default cursors. All six SQL strings are read here, so later
	 * schema work needs no Context.
	 */
	public DaoHelper(Context context, String name, int version) {
		super(context, name, null, version);
		this.createMagazineDBSQL = context.getString(R.string.create_table_magazine);
		this.createBookmarkDBSQL = context.getString(R.string.create_table_bookmark);
		this.createNoticeDBSQL = context.getString(R.string.create_table_notice);
		this.dropMagazineDBSQL = context.getString(R.string.drop_table_magazine);
		this.dropBookmarkDBSQL = context.getString(R.string.drop_table_bookmark);
		this.dropNoticeDBSQL = context.getString(R.string.drop_table_notice);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls this only when the database file does not exist yet; the three
		// tables are created in this order.
		db.execSQL(createMagazineDBSQL);
		db.execSQL(createBookmarkDBSQL);
		db.execSQL(createNoticeDBSQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@SuppressWarnings("boxing")
	protected void upgradeMagazine(SQLiteDatabase db) {
		// 更新前
		Cursor c = getCursor(db, "magazine", MagazineProvider.COLUMNS);
		// Rows are copied into memory and the cursor is closed before the drop, because the table
		// and its rows disappear with it.
		List<ContentValues> dataList = copyMagazineData(c);
		c.close();

		// 更新中
		db.execSQL(dropMagazineDBSQL);
		// Recreating from the current resource SQL is what applies a changed schema to this table.
		db.execSQL(createMagazineDBSQL);

		// 更新后
		for (ContentValues values : dataList) {
			// Only the keys that copyMagazineData copied are written back; every other column
			// takes whatever the new schema supplies.
			db.insert("magazine", "", values);
		}
	}

	@SuppressWarnings("boxing")
	protected void upgradeBookmark(SQLiteDatabase db) {
		// 更新前
		Cursor c = getCursor(db, "bookmark", BookmarkProvider.COLUMNS);
		List<ContentValues> dataList = copyBookmarkData(c);
		c.close();

		// 更新中
		db.execSQL(dropBookmarkDBSQL);
		db.execSQL(createBookmarkDBSQL);

		// 更新后
		for (ContentValues values : dataList) {
			db.insert("bookmark", "", values);
		}
	}

	@SuppressWarnings("boxing")
	protected void upgradeNotice(SQLiteDatabase db) {
		// 更新前
		Cursor c = getCursor(db, "notice", NoticeProvider.COLUMNS);
		// copyNoticeData yields an empty list, so rebuilding the notice table leaves it with no
		// rows.
		List<ContentValues> dataList = copyNoticeData(c);
		c.close();

		// 更新中
		db.execSQL(dropNoticeDBSQL);
		db.execSQL(createNoticeDBSQL);

		// 更新后
		for (ContentValues values : dataList) {
			db.insert("notice", "", values);
		}
	}

	protected Cursor getCursor(SQLiteDatabase db, String tableName, String[] columns) {
		return db.query(tableName, columns, null, null, null, null, null);
	}

	private List<ContentValues> copyMagazineData(Cursor c) {
		List<ContentValues> dataList = new ArrayList<ContentValues>();
		// An empty cursor fails moveToFirst and gives an empty list, so the rebuild then reinserts
		// nothing.
		if (c.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();
				copyStringFromCursor(c, values, "rawId");
				copyStringFromCursor(c, values, "mName");
				copyStringFromCursor(c, values, "printName");
				copyStringFromCursor(c, values, "pName");
				copyStringFromCursor(c, values, "publishDate");
				copyIntegerFromCursor(c, values, "status");
				dataList.add(values);
			} while (c.moveToNext());
		}
		return dataList;
	}

	private List<ContentValues> copyBookmarkData(Cursor c) {
		List<ContentValues> dataList = new ArrayList<ContentValues>();
		if (c.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();
				copyStringFromCursor(c, values, "uri");
				copyStringFromCursor(c, values, "name");
				copyIntegerFromCursor(c, values, "pagenum");
				copyStringFromCursor(c, values, "comments");
				dataList.add(values);
			} while (c.moveToNext());
		}
		return dataList;
	}

	private List<ContentValues> copyNoticeData(Cursor c) {
		// The cursor is never read, so this always returns a new empty list.
		return new ArrayList<ContentValues>();
	}
}
