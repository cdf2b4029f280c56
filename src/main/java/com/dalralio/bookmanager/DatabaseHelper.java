package com.dalralio.bookmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Opens smartqreader.db: the shelf's currentTable (BooksDBProvider.bookmarkColumns) and the downloads table. */
final class DatabaseHelper extends SQLiteOpenHelper {

	DatabaseHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder sql = new StringBuilder("create table if not exists currentTable (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (int i = 1; i < BooksDBProvider.bookmarkColumns.length; i++) {
			String column = BooksDBProvider.bookmarkColumns[i];
			String type = "TEXT";
			if (column.equals("_lenth") || column.equals("_timestamp") || column.equals("_oldrecord")
					|| column.equals("_opencount") || column.equals("_lasttime")) {
				type = "INTEGER";
			}
			sql.append(", ").append(column).append(' ').append(type);
		}
		db.execSQL(sql.append(")").toString());
		db.execSQL("create table if not exists downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, entity TEXT,"
				+ " no_integrity BOOLEAN, hint TEXT, _data TEXT, mimetype TEXT, destination INTEGER, visibility INTEGER,"
				+ " control INTEGER, status INTEGER, numfailed INTEGER, lastmod BIGINT, notificationpackage TEXT,"
				+ " notificationclass TEXT, notificationextras TEXT, cookiedata TEXT, useragent TEXT, referer TEXT,"
				+ " total_bytes INTEGER, current_bytes INTEGER, etag TEXT, uid INTEGER, otheruid INTEGER, title TEXT,"
				+ " description TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
