/*
 * Static shortcuts over ContentResolver, used in place of calling it directly. Row-level variants
 * build URIs with ContentUris.withAppendedId. Write methods call notifyChange only when the
 * provider reports a change, so observers such as SimpleContentObserverSupport reload only then.
 * Every query passes a null projection, so all columns are returned.
 */
package com.sydevan.android.smqh.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ProviderUtils {

	public static final Cursor querySingle(Context context, Uri baseUri, long id) {
		Uri url = ContentUris.withAppendedId(baseUri, id);
		// Against AlumReaderProvider this goes through the single-row path, so only the id in the
		// URI selects the row.
		return context.getContentResolver().query(url, null, null, null, null);
	}

	public static Cursor query(Context context, Uri uri, String selection, String[] selectionArgs) {
		return context.getContentResolver().query(uri, null, selection, selectionArgs, null);
	}

	public static Cursor query(Context context, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
		return context.getContentResolver().query(uri, null, selection, selectionArgs, sortOrder);
	}

	public static final Cursor queryAll(Context context, Uri uri) {
		return context.getContentResolver().query(uri, null, null, null, null);
	}

	public static final Cursor queryAll(Context context, Uri uri, String sortOrder) {
		return context.getContentResolver().query(uri, null, null, null, sortOrder);
	}

	public static final Uri insert(Context context, Uri url, ContentValues values) {
		ContentResolver contentResolver = context.getContentResolver();
		Uri result = contentResolver.insert(url, values);
		// A null URI means the provider reported a failed insert, so no observer is notified.
		if (result != null) {
			contentResolver.notifyChange(url, null);
		}
		return result;
	}

	public static final int update(Context context, Uri baseUri, long id, ContentValues values) {
		Uri url = ContentUris.withAppendedId(baseUri, id);
		ContentResolver contentResolver = context.getContentResolver();
		int result = contentResolver.update(url, values, null, null);
		if (result > 0) {
			// Both the table URI and the row URI are notified, so observers of either one hear
			// about the change.
			contentResolver.notifyChange(baseUri, null);
			contentResolver.notifyChange(url, null);
		}
		return result;
	}

	public static final int delete(Context context, Uri baseUri, long id) {
		Uri url = ContentUris.withAppendedId(baseUri, id);
		ContentResolver contentResolver = context.getContentResolver();
		int result = contentResolver.delete(url, null, null);
		if (result > 0) {
			contentResolver.notifyChange(baseUri, null);
			contentResolver.notifyChange(url, null);
		}
		return result;
	}

	public static int delete(Context context, Uri url) {
		// With a null selection, every row the URI matches is removed; on a table URI that is the
		// whole table.
		return delete(context, url, null, null);
	}

	public static int delete(Context context, Uri url, String selection, String[] selectionArgs) {
		ContentResolver contentResolver = context.getContentResolver();
		int result = contentResolver.delete(url, selection, selectionArgs);
		// Only the given URI is notified, so after a delete through a table URI, observers of
		// single row URIs hear of it only if they were registered to include descendants.
		if (result > 0) {
			contentResolver.notifyChange(url, null);
		}
		return result;
	}
}
