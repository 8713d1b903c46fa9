/*
 * Content provider for the magazine, bookmark and notice tables under one authority. A static
 * UriMatcher maps each table path, plus a "/#" single-row path, to an integer code. Each CRUD
 * method switches on that code and delegates to the table's ProviderHandler, passing the one
 * DaoHelper built in onCreate. Single-row operations parse the URI's last segment as the row id.
 * Inserts accept only table paths, updates accept only single-row paths, and any unmatched URI
 * throws IllegalArgumentException.
 */
package com.sydevan.android.smqh.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.sydevan.android.constants.Version;
import com.sydevan.android.smqh.provider.impl.BookmarkProvider;
import com.sydevan.android.smqh.provider.impl.MagazineProvider;
import com.sydevan.android.smqh.provider.impl.NoticeProvider;

public class AlumReaderProvider extends ContentProvider {

	// Provider相关Const
	public static final String PROVIDER_SCHEME = "content://";
	/**
	 * ContentResolver routes a URI here only when this authority equals the one the provider is
	 * declared with, so the two must change together.
	 */
	public static final String PROVIDER_AUTHORITY = "com.sydevan.android.smqh.provider.database";

	// 杂志表相关Const
	public static final String MAGAZINE = "magazine";
	public static final int MAGAZINE_CODE = 1;
	public static final String MAGAZINE_SINGLE = MAGAZINE + "/#";
	public static final int MAGAZINE_SINGLE_CODE = 2;

	public static final ProviderHandler MAGAZINE_SERVICE = new MagazineProvider();
	public static final Uri MAGAZINE_URI = Uri.parse(PROVIDER_SCHEME + PROVIDER_AUTHORITY + "/" + MAGAZINE);

	// 书签表相关Const
	public static final String BOOKMARK = "bookmark";
	public static final int BOOKMARK_CODE = 3;
	public static final String BOOKMARK_SINGLE = BOOKMARK + "/#";
	public static final int BOOKMARK_SINGLE_CODE = 4;

	public static final ProviderHandler BOOKMARK_SERVICE = new BookmarkProvider();
	public static final Uri BOOKMARK_URI = Uri.parse(PROVIDER_SCHEME + PROVIDER_AUTHORITY + "/" + BOOKMARK);

	// 通知表相关Const
	public static final String NOTICE = "notice";
	public static final int NOTICE_CODE = 5;
	public static final String NOTICE_SINGLE = NOTICE + "/#";
	public static final int NOTICE_SINGLE_CODE = 6;

	public static final ProviderHandler NOTICE_SERVICE = new NoticeProvider();
	public static final Uri NOTICE_URI = Uri.parse(PROVIDER_SCHEME + PROVIDER_AUTHORITY + "/" + NOTICE);

	/**
	 * match returns NO_MATCH (-1) for any URI not added below, which falls into each method's
	 * default branch.
	 */
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		URI_MATCHER.addURI(PROVIDER_AUTHORITY, MAGAZINE, MAGAZINE_CODE);
		URI_MATCHER.addURI(PROVIDER_AUTHORITY, MAGAZINE_SINGLE, MAGAZINE_SINGLE_CODE);

		URI_MATCHER.addURI(PROVIDER_AUTHORITY, BOOKMARK, BOOKMARK_CODE);
		URI_MATCHER.addURI(PROVIDER_AUTHORITY, BOOKMARK_SINGLE, BOOKMARK_SINGLE_CODE);

		URI_MATCHER.addURI(PROVIDER_AUTHORITY, NOTICE, NOTICE_CODE);
		URI_MATCHER.addURI(PROVIDER_AUTHORITY, NOTICE_SINGLE, NOTICE_SINGLE_CODE);
	}

	private DaoHelper dao = null;

	@Override
	public boolean onCreate() {
		// Creating the helper does not open the database; SQLiteOpenHelper opens it on first use.
		// The check is always true because a constructor never returns null.
		dao = new DaoHelper(getContext(), Version.DATABASE_NAME, Version.DATABASE_VERSION);
		return dao != null;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri result = null;
		// Only table URIs insert; a row URI such as …/notice/3 reaches default and throws.
		switch (URI_MATCHER.match(uri)) {
		case MAGAZINE_CODE:
			result = insertTemplate(uri, values, MAGAZINE_SERVICE);
			break;
		case BOOKMARK_CODE:
			result = insertTemplate(uri, values, BOOKMARK_SERVICE);
			break;
		case NOTICE_CODE:
			result = insertTemplate(uri, values, NOTICE_SERVICE);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI:" + uri);
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		switch (URI_MATCHER.match(uri)) {
		case MAGAZINE_CODE:
			// List queries pass selection, arguments and sort order through, while projection is
			// dropped for every URI.
			result = queryListTemplate(MAGAZINE_SERVICE, selection, selectionArgs, sortOrder);
			break;
		case MAGAZINE_SINGLE_CODE:
			// Single-row queries use only the id in the URI and ignore selection, sort order and
			// projection.
			result = querySingleTemplate(uri, MAGAZINE_SERVICE);
			break;
		case BOOKMARK_CODE:
			result = queryListTemplate(BOOKMARK_SERVICE, selection, selectionArgs, sortOrder);
			break;
		case BOOKMARK_SINGLE_CODE:
			result = querySingleTemplate(uri, BOOKMARK_SERVICE);
			break;
		case NOTICE_CODE:
			result = queryListTemplate(NOTICE_SERVICE, selection, selectionArgs, sortOrder);
			break;
		case NOTICE_SINGLE_CODE:
			result = querySingleTemplate(uri, NOTICE_SERVICE);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI:" + uri);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int result = 0;
		// Updates need a row URI; the caller's selection and arguments are ignored, so a
		// table-wide update is not possible here.
		switch (URI_MATCHER.match(uri)) {
		case MAGAZINE_SINGLE_CODE:
			result = updateTemplate(uri, values, MAGAZINE_SERVICE);
			break;
		case BOOKMARK_SINGLE_CODE:
			result = updateTemplate(uri, values, BOOKMARK_SERVICE);
			break;
		case NOTICE_SINGLE_CODE:
			result = updateTemplate(uri, values, NOTICE_SERVICE);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI:" + uri);
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		// Deletes accept both forms: a table URI deletes by selection, and a row URI deletes by
		// id.
		switch (URI_MATCHER.match(uri)) {
		case MAGAZINE_CODE:
			result = deleteTemplate(MAGAZINE_SERVICE, selection, selectionArgs);
			break;
		case MAGAZINE_SINGLE_CODE:
			result = deleteTemplate(uri, MAGAZINE_SERVICE);
			break;
		case BOOKMARK_CODE:
			result = deleteTemplate(BOOKMARK_SERVICE, selection, selectionArgs);
			break;
		case BOOKMARK_SINGLE_CODE:
			result = deleteTemplate(uri, BOOKMARK_SERVICE);
			break;
		case NOTICE_CODE:
			result = deleteTemplate(NOTICE_SERVICE, selection, selectionArgs);
			break;
		case NOTICE_SINGLE_CODE:
			result = deleteTemplate(uri, NOTICE_SERVICE);
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI:" + uri);
		}
		return result;
	}

	private Uri insertTemplate(Uri uri, ContentValues values, ProviderHandler handler) {
		long id = handler.insert(dao, values);
		return (id != -1) ? ContentUris.withAppendedId(uri, id) : null;
	}

	private Cursor queryListTemplate(ProviderHandler handler, String selection, String[] selectionArgs, String sortOrder) {
		return handler.queryList(dao, selection, selectionArgs, sortOrder);
	}

	private Cursor querySingleTemplate(Uri uri, ProviderHandler handler) {
		// The matcher has already ensured the segment is digits, but a number beyond the long
		// range still throws NumberFormatException.
		long id = Long.valueOf(uri.getLastPathSegment());
		return handler.querySingle(dao, id);
	}

	private int updateTemplate(Uri uri, ContentValues values, ProviderHandler handler) {
		long id = Long.valueOf(uri.getLastPathSegment());
		return handler.update(dao, values, id);
	}

	private int deleteTemplate(Uri uri, ProviderHandler handler) {
		long id = Long.valueOf(uri.getLastPathSegment());
		return handler.delete(dao, id);
	}

	private int deleteTemplate(ProviderHandler handler, String selection, String[] selectionArgs) {
		return handler.delete(dao, selection, selectionArgs);
	}
}
