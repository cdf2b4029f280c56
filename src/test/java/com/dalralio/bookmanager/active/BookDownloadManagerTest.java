package com.dalralio.bookmanager.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ItemStatus;
import com.dalralio.downloadprovide.DownloadService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BookDownloadManagerTest {
	private static final byte[] BOOK = "%PDF-1.4 a small book".getBytes();
	// MountManager takes every writable folder under /storage for a mount (SDK >= 17): the test makes its own there
	private final boolean madeStorage = !new File("/storage").exists();
	private final File mount = new File("/storage/shelftest-" + System.nanoTime());
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private BookDownloadManager manager;

	@Before
	public void start() throws Exception {
		assertTrue(mount.mkdirs());
		app.getSharedPreferences("customer", 0).edit().putString("autostore", mount.getPath()).commit();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/books/a.pdf", exchange -> {
			exchange.sendResponseHeaders(200, BOOK.length);
			OutputStream out = exchange.getResponseBody();
			out.write(BOOK);
			out.close();
		});
		server.start();
		manager = BookDownloadManager.init(Robolectric.buildActivity(Activity.class).get(), new Handler(Looper.getMainLooper()), null);
	}

	@After
	public void stop() throws Exception {
		BookDownloadManager.reset();
		ReflectionHelpers.setStaticField(CategoryManager.class, "instance", null);
		server.stop(0);
		Files.walk(mount.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
		if (madeStorage) {
			new File("/storage").delete();
		}
	}

	private DownloadInfo info(String name) {
		DownloadInfo info = new DownloadInfo();
		info.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/books/" + name;
		info.fileName = name;
		info.brief = "a comment";
		return info;
	}

	/** Runs the DownloadService the download row started and lets the observers see the rows change. */
	private void runDownloads() throws Exception {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
		for (int i = 0; i < 50 && DownloadService.isRunning(); i++) {
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aStoreBookIsDownloadedOntoTheShelfWithItsComment() throws Exception {
		assertEquals(0, manager.prepareDownload(info("a.pdf")).getKind());
		BookItem item = (BookItem) manager.getDowningItems().get(0);
		runDownloads();
		File book = new File(mount, "Books/a.pdf");
		assertEquals(new String(BOOK), new String(Files.readAllBytes(book.toPath())));
		assertEquals("a comment", new String(Files.readAllBytes(new File(mount, "Books/a.cer").toPath())));
		assertEquals(0, manager.getDowningCount());
		assertEquals(ItemStatus.Normal, item.getState2());
		Cursor cursor = app.getContentResolver().query(item.getRowUri(), BooksDBProvider.bookmarkColumns, null, null, null);
		cursor.moveToFirst();
		assertEquals(book.getPath(), cursor.getString(1));
		cursor.close();
	}

	@Test
	public void aFailedDownloadStaysQueuedWithItsError() throws Exception {
		manager.prepareDownload(info("missing.pdf"));
		BookItem item = (BookItem) manager.getDowningItems().get(0);
		runDownloads();
		assertEquals(ItemStatus.Down, item.getState2());
		assertEquals(2050, item.getDownloadStatus());
		assertEquals(app.getString(com.dalralio.special.R.string.download_unkownerr), item.getErrorMessage());
		assertFalse(new File(mount, "Books/missing.pdf").exists());
	}

	@Test
	public void aBookAlreadyDownloadingAndASixthDownloadAreRefused() {
		assertEquals(0, manager.prepareDownload(info("a.pdf")).getKind());
		assertEquals(3, manager.prepareDownload(info("a.pdf")).getKind());
		for (int i = 1; i < 5; i++) {
			assertEquals(0, manager.prepareDownload(info("b" + i + ".pdf")).getKind());
		}
		assertEquals(2, manager.prepareDownload(info("c.pdf")).getKind());
	}

	@Test
	public void aRescanOfTheShelfKeepsEachPendingDownloadOnce() {
		manager.prepareDownload(info("a.pdf"));
		manager.scanStore(false);
		assertEquals(1, manager.getDowningCount());
	}

	@Test
	public void theShelfIsLoadedFromTheDatabaseRefreshedSearchedAndDeletedFrom() throws Exception {
		File books = new File(mount, "Books");
		for (String name : new String[] { "中文书.pdf", "english.pdf" }) {
			File file = new File(books, name);
			Files.write(file.toPath(), BOOK);
			ContentValues values = new ContentValues();
			values.put("_abspath", file.getPath());
			values.put("_lenth", file.length());
			// as FolderAdapter.saveCheckedToDatabase writes an imported book
			values.put("_hanyutopinyin", BookUtils.getPinyin(name.substring(0, name.length() - 4)));
			app.getContentResolver().insert(BooksDBProvider.currentTableUri, values);
		}
		// a row whose file is gone stays off the shelf
		ContentValues gone = new ContentValues();
		gone.put("_abspath", new File(books, "gone.pdf").getPath());
		app.getContentResolver().insert(BooksDBProvider.currentTableUri, gone);
		manager.scanStore(false);
		assertEquals(2, manager.listItems(new ActiveStateHolder()).size());
		// the refresh task drops a book whose file went away
		new File(books, "english.pdf").delete();
		manager.onScreenOn();
		for (int i = 0; i < 50 && manager.listItems(new ActiveStateHolder()).size() != 1; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, manager.listItems(new ActiveStateHolder()).size());

		manager.setSearchText("zhongwen");
		ArrayList found = manager.listItems(new ActiveStateHolder());
		assertEquals(1, found.size());
		BookItem item = (BookItem) found.get(0);
		assertEquals("中文书", item.getTitle());

		manager.deleteItem(item, true);
		ActiveStateHolder holder = new ActiveStateHolder();
		assertTrue(manager.listItems(holder).isEmpty());
		assertEquals(ActiveEvent.NoPdf, holder.getState());
		assertFalse(new File(books, "中文书.pdf").exists());
		Cursor cursor = app.getContentResolver().query(BooksDBProvider.currentTableUri, null, null, null, null);
		assertEquals(2, cursor.getCount());
		cursor.close();
	}
}
