package com.dalralio.bookmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalralio.bookmanager.activity.ShelfJobsTest.find;
import static com.dalralio.bookmanager.activity.ShelfJobsTest.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.BooksDBProviderTest;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.bookmanager.shelf.BookViewHolder;
import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.bookmanager.view.viewflow.ViewFlow;
import com.dalralio.special.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.time.Duration;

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
		assertTrue(first.getParentFile().mkdirs());
		for (File book : new File[] {first, second}) {
			Files.write(book.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
			BooksDBProviderTest.shelve(book);
		}
		ReflectionHelpers.setStaticField(CategoryManager.class, "instance", null); // a new process: none yet
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CategoryManager.getInstance(activity).addCategory("Novels");
		shelf = (ShelfView) activity.viewList.getTab(0);
		settle();
	}

	@After
	public void stop() throws Exception {
		ShelfJobsTest.endProcess(mount, madeStorage);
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

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** Long-presses the book's cover, drags it so its top left lands on (x, y) on screen, lets go; the animation runs out. */
	private void drag(String title, int x, int y) throws InterruptedException {
		int[] at = new int[2];
		((BookViewHolder) bookView(title).getTag()).coverView.getLocationOnScreen(at);
		touch(MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		touch(MotionEvent.ACTION_MOVE, (at[0] + x) / 2, (at[1] + y) / 2);
		touch(MotionEvent.ACTION_MOVE, x + 7, y + 7);
		touch(MotionEvent.ACTION_UP, x + 7, y + 7);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		settle();
	}

	/** The paths of the books the shelf shows, in its order. */
	private ArrayList<String> shelfBooks() {
		ArrayList<View> items = new ArrayList<View>();
		ArrayList<String> shown = new ArrayList<String>();
		find(shelf.getShelfBooksListView(), R.id.item_layoutoffser, items);
		for (View item : items) {
			Object holder = item.getTag();
			if (holder != null && item.isShown() && ((BookViewHolder) holder).item != null) shown.add(((BookViewHolder) holder).item.getFilePath());
		}
		return shown;
	}

	/** The visible category list's row named name, or -1. */
	private int categoryRow(String name) {
		ArrayList visible = CategoryManager.getInstance(activity).getVisibleCategories();
		for (int i = 0; i < visible.size(); i++) {
			if (name.equals(((Category) visible.get(i)).getName())) return i;
		}
		return -1;
	}

	@Test
	public void aBookDraggedOntoACategoryIsFiledThereButNotOneLetGoElsewhere() throws Exception {
		// a new user first leaves the guide, then opens the category list beside the books
		ViewFlow guide = activity.findViewById(R.id.viewflow);
		guide.setSelection(2);
		guide.getSelectedView().findViewById(R.id.btn_start).performClick();
		activity.findViewById(R.id.classfication_layout).performClick();
		settle();
		int[] at = new int[2];
		((BookViewHolder) bookView("second").getTag()).coverView.getLocationOnScreen(at);
		ArrayList<String> before = shelfBooks();
		// let go over the books, away from every category: nothing moves
		drag("second", at[0] + 20, at[1] + 20);
		assertEquals("[null, null]", rows("_customize").toString());
		assertEquals(2, before.size());
		assertEquals(before, shelfBooks());

		Rect novels = new Rect();
		shelf.getClassificationListView().getChildAt(categoryRow("Novels")).getGlobalVisibleRect(novels);
		drag("first", novels.centerX(), novels.centerY());
		assertEquals("[Novels, null]", rows("_customize").toString());
		assertEquals("[" + second + "]", shelfBooks().toString());

		// the next start reads it back: the category holds that book alone
		BookDownloadManager.reset();
		ReflectionHelpers.setStaticField(CategoryManager.class, "instance", null);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shelf = (ShelfView) activity.viewList.getTab(0);
		settle();
		int row = categoryRow("Novels");
		shelf.getClassificationListView().performItemClick(null, row, row);
		settle();
		assertEquals("[" + first + "]", shelfBooks().toString());
	}
}
