package com.dalralio.bookmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.dalralio.pdfreader.ReaderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BooksDBProviderTest {

	private ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** the row the shelf keeps for a book file, as an import writes it */
	public static Uri shelve(java.io.File book) {
		ContentValues values = new ContentValues();
		values.put("_abspath", book.getPath());
		values.put("_lenth", book.length());
		return RuntimeEnvironment.getApplication().getContentResolver().insert(BooksDBProvider.currentTableUri, values);
	}

	private Uri addBook(String path, String category) {
		ContentValues values = new ContentValues();
		values.put("_abspath", path);
		values.put("_customize", category);
		values.put("_lenth", 10L);
		return resolver().insert(BooksDBProvider.currentTableUri, values);
	}

	@Test
	public void updatesortRenamesACategoryOnEveryBook() {
		addBook("/b/1.pdf", "old");
		addBook("/b/2.pdf", "old");
		addBook("/b/3.pdf", "other");
		ContentValues values = new ContentValues();
		values.put("_customize", "new");
		values.put("old_customize", "old");
		// the URI BookItem.updateCustomizeSort uses
		resolver().update(Uri.parse("content://com.dalralio.special.bookmanager.BooksDBProvider/currentTable/updatesort"),
				values, null, null);
		Cursor cursor = resolver().query(BooksDBProvider.currentTableUri, null, "_customize=?", new String[] { "new" }, null);
		assertEquals(2, cursor.getCount());
		cursor.close();
	}

	@Test
	public void aNewDownloadRowIsPendingWithOnlyTheAllowedColumns() {
		ContentValues values = new ContentValues();
		values.put("uri", "http://store.example/b.pdf");
		values.put("hint", "/b/b.pdf.dow");
		values.put("destination", 0);
		values.put("status", 200);
		values.put("total_bytes", 99L);
		Uri row = resolver().insert(BooksDBProvider.downloadUri, values);
		Cursor cursor = resolver().query(row, BooksDBProvider.downloadColumns, null, null, null);
		cursor.moveToFirst();
		assertEquals(190, cursor.getInt(7));
		assertEquals(1, cursor.getInt(4));
		assertEquals(0L, cursor.getLong(11));
		assertEquals("http://store.example/b.pdf", cursor.getString(16));
		cursor.close();
	}

	@Test
	public void theFirstStartCopiesTheLastMarksPagesIntoTheBookmarks() {
		ContentValues values = new ContentValues();
		values.put("_abspath", "/b/marked.pdf");
		values.put("_mark6page", "42");
		resolver().insert(BooksDBProvider.currentTableUri, values);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(ReaderUtil.needMarksKey, true).commit();
		Robolectric.setupContentProvider(BooksDBProvider.class);   // starts as on the first start after an update
		Cursor cursor = resolver().query(BooksDBProvider.bookmarksUri, null, "bookmarkskey=?", new String[] { "/b/marked.pdf" }, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
	}

	@Test
	public void unknownUrisAreRefused() {
		Uri bad = Uri.parse("content://com.dalralio.special.bookmanager.BooksDBProvider/nothing");
		assertNull(resolver().query(bad, null, null, null, null));
		try {
			resolver().delete(bad, null, null);
			fail();
		} catch (IllegalArgumentException expected) {
			assertNotNull(expected.getMessage());
		}
	}
}
