/*
 * Builds file locations for downloaded magazine PDFs in the app's files directory and for cached
 * page images in its cache directory, rejecting any path that resolves outside its base folder.
 * getPDFFile feeds getPDFUri, which the record-based openPDF passes to the general openPDF;
 * removePDF reuses the same lookup. The PDF viewer is always started explicitly with a name and
 * page number extra.
 */
package com.sydevan;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.sydevan.android.constants.HttpService;
import com.sydevan.android.constants.LogTag;
import com.sydevan.android.domain.BookMarkDTO;
import com.sydevan.android.domain.PMgzinfoDTO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.melrodex.pdfdroid.PdfViewerActivity;

public class MagazineUtils {

	public static File getPDFFile(Context context, String rawId) {
		File fileDir = context.getFilesDir();
		String filesDirPath = fileDir.getAbsolutePath();
		String path = String.format(HttpService.PDF_SAVE_PATH_FORMART, filesDirPath, rawId);
		// The formatted path must resolve beneath filesDir/AlumReader, so PDF_SAVE_PATH_FORMART
		// has to place files there; a rawId such as "../x" that escapes that folder makes this
		// throw IllegalArgumentException.
		return requireInside(new File(filesDirPath, "AlumReader"), new File(path));
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the prefix test. Appending the
	 * separator stops a sibling such as "AlumReader2" from matching and also rejects the base
	 * folder itself. An I/O failure during canonicalisation is rethrown as
	 * IllegalArgumentException, so callers see one exception type.
	 */
	private static File requireInside(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			if (!filePath.startsWith(basePath + File.separator)) {
				throw new IllegalArgumentException("Path is outside of " + basePath + ": " + file.getPath());
			}
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return file;
	}

	public static Uri getPDFUri(Context context, String rawId) {
		File file = getPDFFile(context, rawId);
		return Uri.fromFile(file);
	}

	public static void openPDF(Context context, PMgzinfoDTO pMgzinfo) {
		String rawId = pMgzinfo.getRawId();
		String name = pMgzinfo.getPrintName();

		Uri uri = getPDFUri(context, rawId);
		// -1 is sent as the page when opening from a magazine record, unlike a bookmark, which
		// supplies its stored page.
		openPDF(context, uri, name, -1);
	}

	public static void openPDF(Context context, BookMarkDTO bookmark) {
		// The bookmark's stored URI is used as-is, so it skips the folder check that getPDFUri
		// applies.
		Uri uri = Uri.parse(bookmark.getUri());
		String name = bookmark.getName();
		int pagenum = bookmark.getPagenum();

		openPDF(context, uri, name, pagenum);
	}

	public static void openPDF(Context context, Uri uri, String name, int pagenum) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("name", name);
		intent.putExtra("pagenum", pagenum);

		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets a non-Activity context, such as the application context, start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Log.d(LogTag.CONTROLLER, "********* OPEN FILE **********");
		Log.d(LogTag.CONTROLLER, uri.toString());

		intent.setDataAndType(uri, "application/pdf");
		intent.setClass(context, PdfViewerActivity.class);
		context.startActivity(intent);
	}

	public static void removePDF(Context context, String rawId) {
		File pdfFile = getPDFFile(context, rawId);
		FileUtils.deleteQuietly(pdfFile);
	}

	public static void removePDF(Context context) {
		File fileDir = context.getFilesDir();
		// Deletes the whole files directory, not only the PDFs in it.
		FileUtils.deleteQuietly(fileDir);
	}

	public static File getCachedImages(Context context, String rawId, String page, String extention) {
		File cacheDir = context.getCacheDir();
		String path = String.format(HttpService.IMAGE_SAVE_PATH_FORMART, cacheDir.getAbsolutePath(), rawId, page, extention);
		return requireInside(cacheDir, new File(path));
	}

	public static Drawable createDrawableFromFile(File source) {
		InputStream imageIs = null;
		try {
			imageIs = FileUtils.openInputStream(source);
			// The drawable is fully decoded before the finally block closes the stream; null is
			// returned if the file cannot be opened.
			return Drawable.createFromStream(imageIs, "src");
		} catch (IOException e) {
			Log.e(LogTag.TASK, e.getMessage(), e);
		} finally {
			IOUtils.closeQuietly(imageIs);
		}
		return null;
	}

}
