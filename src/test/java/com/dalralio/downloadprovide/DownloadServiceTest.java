package com.dalralio.downloadprovide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dalralio.bookmanager.BooksDBProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	private static final byte[] BOOK = "%PDF-1.4 a small book".getBytes();
	private HttpServer server;

	@Before
	public void serve() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/books/a.pdf", exchange -> {
			exchange.sendResponseHeaders(200, BOOK.length);
			OutputStream out = exchange.getResponseBody();
			out.write(BOOK);
			out.close();
		});
		// a book sent in two halves; between them the shelf's stop sets the row's control to 1 (paused)
		server.createContext("/books/stopped.pdf", exchange -> {
			exchange.sendResponseHeaders(200, 16384);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[8192]);
			out.flush();
			ContentValues stop = new ContentValues();
			stop.put("control", 1);
			RuntimeEnvironment.getApplication().getContentResolver().update(BooksDBProvider.downloadUri, stop, null, null);
			out.write(new byte[8192]);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private Cursor runDownload(String url, File target) throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues values = new ContentValues();
		values.put("uri", url);
		values.put("hint", target.getAbsolutePath());
		values.put("destination", 0);
		Uri row = resolver.insert(BooksDBProvider.downloadUri, values);
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		for (int i = 0; i < 100 && DownloadService.isRunning(); i++) {
			Thread.sleep(50);
		}
		Cursor cursor = resolver.query(row, BooksDBProvider.downloadColumns, null, null, null);
		cursor.moveToFirst();
		return cursor;
	}

	@Test
	public void aPendingRowIsFetchedIntoItsFile() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Books/a.pdf.dow");
		Cursor cursor = runDownload(url("/books/a.pdf"), target);
		assertTrue(DownloadStatus.isSuccess(cursor.getInt(7)));
		assertEquals(target.getAbsolutePath(), cursor.getString(2));
		assertEquals(BOOK.length, cursor.getLong(11));
		assertEquals(BOOK.length, cursor.getLong(12));
		cursor.close();
		assertEquals(new String(BOOK), new String(Files.readAllBytes(target.toPath())));
	}

	@Test
	public void aDownloadStoppedWhileRunningWaitsAndRunsAgainWhenTheStopIsLifted() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Books/stopped.pdf.dow");
		Cursor cursor = runDownload(url("/books/stopped.pdf"), target);
		assertEquals(DownloadStatus.PENDING, cursor.getInt(7));
		cursor.close();
		ContentValues run = new ContentValues();
		run.put("control", 0);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		resolver.update(BooksDBProvider.downloadUri, run, null, null);
		server.removeContext("/books/stopped.pdf");
		server.createContext("/books/stopped.pdf", exchange -> {
			exchange.sendResponseHeaders(200, BOOK.length);
			exchange.getResponseBody().write(BOOK);
			exchange.close();
		});
		Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
		for (int i = 0; i < 100 && DownloadService.isRunning(); i++) {
			Thread.sleep(50);
		}
		assertEquals(new String(BOOK), new String(Files.readAllBytes(target.toPath())));
	}

	@Test
	public void aMissingFileOnTheServerFailsTheRow() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Books/none.pdf.dow");
		Cursor cursor = runDownload(url("/books/none.pdf"), target);
		assertEquals(404, cursor.getInt(7));
		assertTrue(DownloadStatus.isError(cursor.getInt(7)));
		cursor.close();
		assertFalse(target.exists());
	}

}
