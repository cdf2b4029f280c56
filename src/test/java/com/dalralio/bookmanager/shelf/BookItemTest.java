package com.dalralio.bookmanager.shelf;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.BooksDBProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookItemTest {

	@Test
	public void resettingACategoryClearsItOnEveryBookThroughTheProvider() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		for (String category : new String[] { "novels", "novels", "poems" }) {
			ContentValues values = new ContentValues();
			values.put("_abspath", "/b/" + System.nanoTime() + ".pdf");
			values.put("_customize", category);
			resolver.insert(BooksDBProvider.currentTableUri, values);
		}
		BookItem.resetCustomizeSort("novels");
		Cursor cursor = resolver.query(BooksDBProvider.currentTableUri, null, "_customize=?", new String[] { "" }, null);
		assertEquals(2, cursor.getCount());
		cursor.close();
	}

	@Test
	public void sortingByNamePutsLowercaseBeforeUppercaseBeforeChinese() {
		ArrayList<BookItem> items = new ArrayList<BookItem>();
		for (String title : new String[] { "中文", "Beta", "alpha", "Alpha" }) {
			BookItem item = BookItem.createByType(com.dalralio.bookmanager.preview.ItemType.Pdf);
			item.setFile(new File("/b/" + title + ".pdf"));
			items.add(item);
		}
		BookItem.sortType = 5;
		BookItem.sortDirection = 0;
		Collections.sort(items);
		ArrayList<String> titles = new ArrayList<String>();
		for (BookItem item : items) {
			titles.add(item.getTitle());
		}
		assertEquals("[alpha, Alpha, Beta, 中文]", titles.toString());
		assertEquals("zhongwen", items.get(3).getPinyin());
	}

	@Test
	public void otherFilesFollowTheBooksWhicheverComesFirst() {
		BookItem book = BookItem.createByType(com.dalralio.bookmanager.preview.ItemType.Pdf);
		book.setFile(new File("/b/zeta.pdf"));
		BookItem other = BookItem.createByType(com.dalralio.bookmanager.preview.ItemType.OtherFile);
		other.setInfoWithPinyin("/b/alpha.txt", "alpha.txt", 0L);
		ArrayList<BookItem> items = new ArrayList<BookItem>(Arrays.asList(other, book));
		BookItem.sortType = 5;
		BookItem.sortDirection = 0;
		Collections.sort(items);
		assertEquals(Arrays.asList(book, other), items);
	}
}
