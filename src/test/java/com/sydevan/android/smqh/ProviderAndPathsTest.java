/*
 * Checks three rules of the provider and the file paths under Robolectric. A bookmark row inserted
 * through ProviderUtils can be updated, read back and deleted by the id taken from its row URI. An
 * update aimed at the notice list URI, rather than at one row, must throw
 * IllegalArgumentException. A magazine id that climbs out of its folder with ".." must be refused
 * by MagazineUtils.getPDFFile.
 */
package com.sydevan.android.smqh;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sydevan.MagazineUtils;
import com.sydevan.android.smqh.provider.AlumReaderProvider;
import com.sydevan.android.smqh.provider.DaoHelper;
import com.sydevan.android.smqh.provider.ProviderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderAndPathsTest {

	@Test
	public void rowsAreReadUpdatedAndDeletedByTheirId() {
		ContentValues values = new ContentValues();
		values.put("uri", "file:///a.pdf");
		// The page number goes in as text, yet the read-back below compares it as an int through
		// getIntegerFromCursor.
		values.put("pagenum", "4");
		Uri row = ProviderUtils.insert(RuntimeEnvironment.getApplication(), AlumReaderProvider.BOOKMARK_URI, values);
		// The insert returns the new row's URI, and its last path segment is the row id that the
		// id-based calls below take.
		long id = Long.parseLong(row.getLastPathSegment());

		values.put("pagenum", "5");
		assertEquals(1, ProviderUtils.update(RuntimeEnvironment.getApplication(), AlumReaderProvider.BOOKMARK_URI, id, values));
		Cursor c = ProviderUtils.querySingle(RuntimeEnvironment.getApplication(), AlumReaderProvider.BOOKMARK_URI, id);
		c.moveToFirst();
		assertEquals(5, DaoHelper.getIntegerFromCursor(c, "pagenum"));
		c.close();
		assertEquals(1, ProviderUtils.delete(RuntimeEnvironment.getApplication(), AlumReaderProvider.BOOKMARK_URI, id));
		// A second delete of the same id must affect no rows, which shows the first delete really
		// removed it.
		assertEquals(0, ProviderUtils.delete(RuntimeEnvironment.getApplication(), AlumReaderProvider.BOOKMARK_URI, id));
	}

	@Test(expected = IllegalArgumentException.class)
	public void listUrisTakeNoUpdate() {
		RuntimeEnvironment.getApplication().getContentResolver().update(AlumReaderProvider.NOTICE_URI, new ContentValues(), null, null);
	}

	@Test(expected = IllegalArgumentException.class)
	public void magazineFilesStayInsideTheirFolder() {
		MagazineUtils.getPDFFile(RuntimeEnvironment.getApplication(), "../../databases/smqh");
	}
}
