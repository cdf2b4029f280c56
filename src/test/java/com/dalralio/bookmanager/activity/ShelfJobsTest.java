package com.dalralio.bookmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.BooksDBProviderTest;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.category.CategoryManager;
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

/** The shelf's jobs from the main screen with one book on a storage: open it, and the More screen. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {
	// MountManager takes every writable folder under /storage for a mount (SDK >= 17): the test makes its own there
	private final boolean madeStorage = !new File("/storage").exists();
	private final File mount = new File("/storage/mainscreen-" + System.nanoTime());
	private final File book = new File(mount, "Books/first.pdf");
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;

	@Before
	public void putABookOnTheShelf() throws Exception {
		assertTrue(book.getParentFile().mkdirs());
		Files.write(book.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
		BooksDBProviderTest.shelve(book);
		ReflectionHelpers.setStaticField(CategoryManager.class, "instance", null); // a new process: none yet
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	@After
	public void stop() throws Exception {
		endProcess(mount, madeStorage);
	}

	/** What a test's process leaves: no shelf model, no categories, no reader, no storage it made. */
	static void endProcess(File mount, boolean madeStorage) throws Exception {
		BookDownloadManager.reset();
		ReflectionHelpers.setStaticField(CategoryManager.class, "instance", null);
		AppSettings2.isReaderOpen = false;
		Files.walk(mount.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		if (madeStorage) {
			new File("/storage").delete();
		}
	}

	static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
	}

	static View find(View v, int id, ArrayList<View> out) {
		if (v.getId() == id) out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), id, out);
		}
		return out.isEmpty() ? null : out.get(0);
	}

	private View bookView() {
		ShelfView shelf = (ShelfView) activity.viewList.getTab(0);
		View item = find(shelf.getShelfBooksListView(), R.id.item_layoutoffser, new ArrayList<View>());
		assertNotNull("the book is on the shelf", item);
		return item;
	}

	@Test
	public void clickingABookOpensItInTheReader() {
		bookView().performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.dalralio.PdfReader", intent.getAction());
		assertEquals(book.getPath(), intent.getStringExtra("abspath"));
		assertTrue(intent.getStringExtra("_id").startsWith(BooksDBProvider.currentTableUri.toString()));
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
	}

	private int booksFoundBy(String keyword) throws InterruptedException {
		((android.widget.EditText) activity.findViewById(R.id.search_content_edittext)).setText(keyword);
		activity.findViewById(R.id.search_control).performClick();
		settle();
		ShelfView shelf = (ShelfView) activity.viewList.getTab(0);
		return find(shelf.getShelfBooksListView(), R.id.item_layoutoffser, new ArrayList<View>()) == null ? 0 : 1;
	}

	@Test
	public void theSearchBarFiltersTheShelf() throws Exception {
		activity.findViewById(R.id.topview_search_layout).performClick();
		assertEquals(0, booksFoundBy("zzz"));
		assertEquals(1, booksFoundBy("fir"));
	}

	@Test
	public void theMoreScreenSavesTheDefaultStorageAndShowsAbout() {
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.findViewById(R.id.item04_layout).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();

		more.findViewById(R.id.item_layout).performClick();
		View mine = null;
		for (Object o : more.radioItems) {
			if (((StoreOption) o).value.equals(mount.getPath())) mine = ((StoreOption) o).radioButton;
		}
		mine.performClick();
		assertEquals(mount.getPath(), app.getSharedPreferences("customer", 0).getString("autostore", null));
		assertEquals(mount.getPath(), ((TextView) more.findViewById(R.id.store_path_tip)).getText().toString());

		// opened again, the dialog checks the saved choice
		more.findViewById(R.id.item_layout).performClick();
		for (Object o : more.radioItems) {
			StoreOption option = (StoreOption) o;
			if (option.value.equals(mount.getPath())) assertTrue(option.radioButton.isChecked());
		}

		more.findViewById(R.id.about_item).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertTrue(((TextView) about.findViewById(R.id.version_name_full)).getText().length() > 0);
		about.findViewById(R.id.cancel).performClick();
		assertTrue(!about.isShowing());
	}
}
