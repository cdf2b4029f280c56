package com.dalralio.downloadprovide;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the pending rows of the download table (status 190, control not 1 = paused) over HTTP into the
 * file named by their hint column, keeping _data, total_bytes, current_bytes and status up to date.
 */
public class DownloadService extends Service {
	private static final String TAG = DownloadService.class.getSimpleName();
	private static volatile boolean running = false;
	private Thread worker;

	public static boolean isRunning() {
		return running;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (this) {
			if (worker == null || !worker.isAlive()) {
				running = true;
				worker = new Thread(new Runnable() {
					@Override
					public void run() {
						downloadPending();
					}
				}, "DownloadService");
				worker.start();
			}
		}
		return START_NOT_STICKY;
	}

	final void downloadPending() {
		ContentResolver resolver = getContentResolver();
		try {
			while (true) {
				Cursor cursor = resolver.query(BooksDBProvider.downloadUri, new String[] { "_id", "uri", "hint",
						"cookiedata", "useragent" }, "status=" + DownloadStatus.PENDING + " AND (control IS NULL OR control<>1)",
						null, "_id");
				if (cursor == null) {
					return;
				}
				if (!cursor.moveToFirst()) {
					cursor.close();
					return;
				}
				Uri row = ContentUris.withAppendedId(BooksDBProvider.downloadUri, cursor.getLong(0));
				String url = cursor.getString(1);
				String path = cursor.getString(2);
				String cookie = cursor.getString(3);
				String agent = cursor.getString(4);
				cursor.close();
				download(resolver, row, url, path, cookie, agent);
			}
		} finally {
			running = false;
		}
	}

	private void download(ContentResolver resolver, Uri row, String url, String path, String cookie, String agent) {
		ContentValues values = new ContentValues();
		values.put("status", DownloadStatus.RUNNING);
		values.put("_data", path);
		resolver.update(row, values, null, null);
		int status;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (!TextUtils.isEmpty(cookie)) {
				connection.setRequestProperty("Cookie", cookie);
			}
			if (!TextUtils.isEmpty(agent)) {
				connection.setRequestProperty("User-Agent", agent);
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				status = code >= 400 && code < 600 ? code : DownloadStatus.HTTP_ERROR;
			} else {
				status = save(resolver, row, connection, path);
			}
		} catch (IOException e) {
			Logger.error(TAG, "download " + url + ": " + e);
			status = DownloadStatus.HTTP_ERROR;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		values = new ContentValues();
		values.put("status", status);
		values.put("lastmod", System.currentTimeMillis());
		resolver.update(row, values, null, null);
	}

	private int save(ContentResolver resolver, Uri row, HttpURLConnection connection, String path) throws IOException {
		long total = connection.getContentLength();
		ContentValues values = new ContentValues();
		values.put("total_bytes", total);
		values.put("current_bytes", 0L);
		resolver.update(row, values, null, null);
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		InputStream in = connection.getInputStream();
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			in.close();
			return DownloadStatus.FILE_ERROR;
		}
		long current = 0;
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				try {
					out.write(buffer, 0, n);
				} catch (IOException e) {
					return DownloadStatus.FILE_ERROR;
				}
				current += n;
				if (paused(resolver, row)) {
					return DownloadStatus.PENDING; // stopped from the shelf: waits until it is run again
				}
			}
		} finally {
			out.close();
			in.close();
		}
		values = new ContentValues();
		values.put("total_bytes", total < 0 ? current : total);
		values.put("current_bytes", current);
		resolver.update(row, values, null, null);
		return DownloadStatus.SUCCESS;
	}

	private static boolean paused(ContentResolver resolver, Uri row) {
		Cursor cursor = resolver.query(row, new String[] { "control" }, null, null, null);
		if (cursor == null) {
			return false;
		}
		boolean paused = cursor.moveToFirst() && cursor.getInt(0) == 1;
		cursor.close();
		return paused;
	}

	@Override
	public void onDestroy() {
		running = false;
		super.onDestroy();
	}
}
