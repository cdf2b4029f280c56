package com.dalralio.bookmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static com.dalralio.bookmanager.activity.ShelfJobsTest.find;
import static com.dalralio.bookmanager.activity.ShelfJobsTest.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.bookmanager.shelf.BookViewHolder;
import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.special.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Managing books from the main screen, two books on a storage: select and delete, move to a category, the per-book menu. */
@RunWith(RobolectricTestRunner.class)
public class ManageBooksTest {
	private final boolean madeStorage = !new File("/storage").exists();
	private final File mount = new File("/storage/manage-" + System.nanoTime());
	private final File first = new File(mount, "Books/first.pdf");
	private final File second = new File(mount, "Books/second.pdf");
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;
	private ShelfView shelf;

	@Before
	public void putTwoBooksOnTheShelf() throws Exception {
		assumeTrue(first.getParentFile().mkdirs());
		for (File book : new File[] {first, second}) {
			Files.write(book.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
			ContentValues values = new ContentValues();
			values.put("_abspath", book.getPath());
			values.put("_lenth", book.length());
			app.getContentResolver().insert(BooksDBProvider.currentTableUri, values);
		}
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CategoryManager.getInstance(activity).addCategory("Novels");
		shelf = (ShelfView) activity.viewList.getTab(0);
		settle();
	}

	@After
	public void stop() throws Exception {
		BookDownloadManager.reset();
		ReflectionHelpers.setStaticField(CategoryManager.class, "instance", null);
		AppSettings2.isReaderOpen = false;
		Files.walk(mount.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		if (madeStorage) {
			new File("/storage").delete();
		}
	}


	/** The shelf item holding the book named title. */
	private View bookView(String title) {
		ArrayList<View> items = new ArrayList<View>();
		find(shelf.getShelfBooksListView(), R.id.item_layoutoffser, items);
		for (View item : items) {
			Object holder = item.getTag();
			if (holder instanceof BookViewHolder && ((BookViewHolder) holder).item != null
					&& ((BookViewHolder) holder).item.getFilePath().endsWith("/" + title + ".pdf")) return item;
		}
		throw new AssertionError("no book " + title + " among " + items.size());
	}

	private ArrayList<String> rows(String column) {
		ArrayList<String> out = new ArrayList<String>();
		Cursor c = app.getContentResolver().query(BooksDBProvider.currentTableUri, null, null, null, "_abspath");
		while (c.moveToNext()) out.add(c.getString(c.getColumnIndex(column)));
		c.close();
		return out;
	}

	private void openManageMenu() {
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.findViewById(R.id.item01_layout).performClick();
	}

	@Test
	public void deletingTheSelectedBookKeepsTheOther() throws Exception {
		openManageMenu();
		activity.findViewById(R.id.bookmanager_menu_item02).performClick();
		bookView("first").performClick();
		activity.findViewById(R.id.bookmanager_menu_item02).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.btn_positive).performClick();
		Thread.sleep(300);
		settle();
		ArrayList<String> left = rows("_abspath");
		assertEquals(1, left.size());
		assertEquals(second.getPath(), left.get(0));
		assertTrue(first.exists());
	}

	@Test
	public void aSelectedBookMovesToTheCategoryClicked() throws Exception {
		openManageMenu();
		activity.findViewById(R.id.bookmanager_menu_item01).performClick();
		bookView("second").performClick();
		ArrayList visible = CategoryManager.getInstance(activity).getVisibleCategories();
		for (int i = 0; i < visible.size(); i++) {
			if ("Novels".equals(((Category) visible.get(i)).getName())) shelf.getClassificationListView().performItemClick(null, i, i);
		}
		settle();
		ArrayList<String> categories = rows("_customize");
		assertFalse("Novels".equals(categories.get(0)));
		assertEquals("Novels", categories.get(1));
	}

	private Dialog bookMenu(String title, int entry) throws InterruptedException {
		bookView(title).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
		settle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void theBookMenuShowsInfoRenamesAndRemoves() throws Exception {
		Dialog info = bookMenu("first", R.id.book_info);
		assertEquals(first.getParent(), ((TextView) info.findViewById(R.id.file_path)).getText().toString());
		info.dismiss();

		Dialog rename = bookMenu("first", R.id.book_rename);
		((EditText) rename.findViewById(R.id.addcategorytext)).setText("second");
		rename.findViewById(R.id.btn_positive).performClick();
		settle();
		assertTrue("a name that exists is refused", first.exists());
		rename = bookMenu("first", R.id.book_rename);
		((EditText) rename.findViewById(R.id.addcategorytext)).setText("renamed");
		rename.findViewById(R.id.btn_positive).performClick();
		settle();
		assertTrue(new File(mount, "Books/renamed.pdf").exists());
		assertFalse(first.exists());

		bookMenu("second", R.id.book_remove).findViewById(R.id.btn_positive).performClick();
		Thread.sleep(300);
		settle();
		assertEquals(1, rows("_abspath").size());
		assertTrue(second.exists());
	}
}
