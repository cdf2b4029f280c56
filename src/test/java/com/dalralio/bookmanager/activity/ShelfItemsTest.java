package com.dalralio.bookmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.dalralio.bookmanager.activity.ShelfJobsTest.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.DownloadInfo;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.BookViewHolder;
import com.dalralio.bookmanager.shelf.ItemViewHolder;
import com.dalralio.special.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Shelf items that are not plain books: a download in progress, and files other apps open. */
@RunWith(RobolectricTestRunner.class)
public class ShelfItemsTest {
	private final boolean madeStorage = !new File("/storage").exists();
	private final File mount = new File("/storage/items-" + System.nanoTime());
	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		assertTrue(new File(mount, "Books").mkdirs());
		app.getSharedPreferences("customer", 0).edit().putString("autostore", mount.getPath()).commit();
		ReflectionHelpers.setStaticField(CategoryManager.class, "instance", null); // a new process: none yet
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
	}

	@After
	public void stop() throws Exception {
		ShelfJobsTest.endProcess(mount, madeStorage);
	}

	/** The view on screen whose shelf or folder item is the file at path (a download's path ends in a suffix). */
	private View itemView(View v, String path) {
		Object tag = v.getTag();
		BookItem item = tag instanceof BookViewHolder ? ((BookViewHolder) tag).item : tag instanceof ItemViewHolder ? ((ItemViewHolder) tag).item : null;
		if (item != null && item.getFilePath() != null && item.getFilePath().startsWith(path)) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = itemView(((ViewGroup) v).getChildAt(i), path);
			if (found != null) return found;
		}
		return null;
	}

	/** Clicks the item once it is on screen (folders are listed by a background task). */
	private void click(String path) throws InterruptedException {
		View v = null;
		for (int i = 0; i < 60 && v == null; i++) {
			settle();
			v = itemView(activity.getWindow().getDecorView(), path);
			// other runs' storages may push a folder row off the screen: the list's adapter builds every row
			android.widget.ListView folders = activity.findViewById(R.id.folder_books_list);
			for (int row = 0; v == null && folders != null && row < folders.getAdapter().getCount(); row++) {
				v = itemView(folders.getAdapter().getView(row, null, folders), path);
			}
		}
		assertTrue("on screen: " + path, v != null);
		v.performClick();
		settle();
	}

	private ContentValues downloadRow(Uri uri) {
		Cursor c = app.getContentResolver().query(uri, new String[] { "control", "status" }, null, null, null);
		ContentValues row = new ContentValues();
		if (c.moveToFirst()) {
			row.put("control", c.getInt(0));
			row.put("status", c.getInt(1));
		}
		c.close();
		return row;
	}

	@Test
	public void clickingADownloadRunsAndStopsItAndAFailedOneOffersRetry() throws Exception {
		DownloadInfo info = new DownloadInfo();
		info.url = "http://127.0.0.1:1/late.pdf";
		info.fileName = "late.pdf";
		assertEquals(0, BookDownloadManager.getInstance().prepareDownload(info).getKind());
		settle();
		BookItem item = (BookItem) BookDownloadManager.getInstance().getDowningItems().get(0);
		String path = new File(mount, "Books/late.pdf").getPath();

		click(path);
		assertEquals(512, item.getDownloadStatus());
		assertEquals(0, (int) downloadRow(item.getDataUri()).getAsInteger("control"));
		click(path);
		assertEquals(256, item.getDownloadStatus());
		assertEquals(1, (int) downloadRow(item.getDataUri()).getAsInteger("control"));

		// the download service reports a failure: a click offers to retry
		ContentValues failed = new ContentValues();
		failed.put("status", 495);
		app.getContentResolver().update(item.getDataUri(), failed, null, null);
		settle();
		click(path);
		AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(1024, item.getDownloadStatus());
		assertEquals(190, (int) downloadRow(item.getDataUri()).getAsInteger("status"));

		// removing it from the book menu cancels the download
		itemView(activity.getWindow().getDecorView(), path).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.book_remove).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Thread.sleep(300);
		settle();
		assertEquals(0, downloadRow(item.getDataUri()).size());
		assertEquals(0, BookDownloadManager.getInstance().getDowningCount());
	}

	@Test
	public void aTextBookInAFolderGoesToAnotherAppAndBackClimbsTheFolders() throws Exception {
		File text = new File(mount, "Books/notes.txt");
		Files.write(text.toPath(), "notes".getBytes());
		activity.findViewById(R.id.switcher_local_shelf).performClick();
		assertEquals("Shelf", ((TextView) activity.findViewById(R.id.switcher_word)).getText().toString());
		click(mount.getPath());
		click(text.getParent());
		click(text.getPath());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(text), intent.getData());
		assertEquals("text/plain", intent.getType());

		// back climbs to the storage, then to where the storages are listed
		TextView where = activity.findViewById(R.id.folder_filepath_textview);
		assertEquals(text.getParent(), where.getText().toString());
		activity.findViewById(R.id.folder_goback_imageview).performClick();
		settle();
		assertEquals(mount.getPath(), where.getText().toString());
		activity.findViewById(R.id.folder_goback_imageview).performClick();
		settle();
		assertEquals(mount.getParent(), where.getText().toString());
	}

	/** The names of the files the folder view lists, in its order. */
	private String listed() {
		android.widget.ListView folders = activity.findViewById(R.id.folder_books_list);
		StringBuilder names = new StringBuilder();
		for (int row = 0; row < folders.getAdapter().getCount(); row++) {
			View v = itemView(folders.getAdapter().getView(row, null, folders), mount.getPath());
			if (v != null) names.append(new File(((ItemViewHolder) v.getTag()).item.getFilePath()).getName()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void theFolderViewsButtonsSortItSearchAndShowTheMenu() throws Exception {
		File books = new File(mount, "Books");
		Files.write(new File(books, "a.pdf").toPath(), "%PDF-1.4".getBytes());
		Files.write(new File(books, "b.pdf").toPath(), "%PDF-1.4".getBytes());
		activity.findViewById(R.id.switcher_local_shelf).performClick();
		click(mount.getPath());
		click(books.getPath());
		assertEquals("a.pdf b.pdf", listed());

		activity.findViewById(R.id.folder_sort_imageview).performClick();
		settle();
		ViewGroup zToA = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.sort_item03_layout);
		assertEquals("Name, Z to A", ((TextView) zToA.getChildAt(0)).getText().toString());
		zToA.performClick();
		settle();
		assertEquals("b.pdf a.pdf", listed());

		activity.findViewById(R.id.folder_search_imageview).performClick();
		assertTrue(activity.findViewById(R.id.search_content_edittext).isShown());
		activity.findViewById(R.id.folder_menu_imageview).performClick();
		settle();
		assertTrue(activity.findViewById(R.id.item02_layout).isShown());
	}
}
