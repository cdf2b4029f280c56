package com.dalralio.bookmanager.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.active.ActiveStateHolder;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.special.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FolderScanTest {
	// MountManager takes every writable folder under /storage for a mount (SDK >= 17): the test makes its own there
	private final boolean madeStorage = !new File("/storage").exists();
	private final File mount = new File("/storage/shelftest-" + System.nanoTime());
	private final File folder = new File(mount, "Books/scan");
	private FolderAdapter adapter;

	@Before
	public void start() {
		assertTrue(new File(folder, "sub").mkdirs());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		BookDownloadManager.init(activity, new Handler(Looper.getMainLooper()), null);
		adapter = new FolderAdapter(activity, new ListView(activity), new Handler(Looper.getMainLooper()));
		adapter.setCallback(path -> { });
	}

	@After
	public void stop() throws Exception {
		BookDownloadManager.reset();
		Files.walk(mount.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		if (madeStorage) {
			new File("/storage").delete();
		}
	}

	private static void settle(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void scan() throws Exception {
		adapter.setCurrentDirectory(folder.getPath());
		adapter.startScan();
		// finishScan clears the scanning flag
		settle(() -> !BookUtils.isDebugMode);
	}

	@Test
	public void aScanFindsTheFolderBooksAndImportingPutsThemOnTheShelf() throws Exception {
		Files.write(new File(folder, "a.pdf").toPath(), "%PDF-1.4".getBytes());
		Files.write(new File(folder, "sub/b.sxd").toPath(), "sxd".getBytes());
		Files.write(new File(folder, "notes.txt").toPath(), "text".getBytes());
		scan();
		assertTrue(adapter.isSelectMode());
		assertTrue(adapter.hasUnimportedItems());

		adapter.importAll();
		HashSet<String> paths = new HashSet<String>();
		settle(() -> {
			Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(BooksDBProvider.currentTableUri,
					BooksDBProvider.bookmarkColumns, null, null, null);
			paths.clear();
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(1));
			}
			cursor.close();
			return paths.size() == 2;
		});
		assertTrue(paths.contains(new File(folder, "a.pdf").getPath()));
		assertTrue(paths.contains(new File(folder, "sub/b.sxd").getPath()));
		// and the shelf lists each of them once
		settle(() -> BookDownloadManager.getInstance().listItems(new ActiveStateHolder()).size() == 2);
		assertEquals(2, BookDownloadManager.getInstance().listItems(new ActiveStateHolder()).size());
	}

	@Test
	public void aFolderWithoutBooksIsReportedEmpty() throws Exception {
		Files.write(new File(folder, "notes.txt").toPath(), "text".getBytes());
		scan();
		assertFalse(adapter.isSelectMode());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.intelligent_scan_nopdf), ShadowToast.getTextOfLatestToast());
	}
}
