/*
 * Serves a SQLite database through an Android ContentProvider with three tables: the book table
 * currentTable, bookmarks and downloads. A static UriMatcher turns each URI into a code, and each
 * of query, insert, update and delete switches on that code to pick the table and build the where
 * clause. For download rows, calls from another process that is not root are limited to rows whose
 * uid or otheruid equals the caller's uid, and only listed columns and values pass. onCreate must
 * run first because it opens the shared database, and on first start it copies stored marks into
 * the bookmarks table. Inserting downloads, and some download updates, start DownloadService.
 */
package com.dalralio.bookmanager;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.dalralio.downloadprovide.DownloadConfig;
import com.dalralio.downloadprovide.DownloadService;
import com.dalralio.downloadprovide.FileNames;
import com.dalralio.pdfreader.ReaderUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;

public class BooksDBProvider extends ContentProvider {
	/**
	 * Matched as code 6; insert, query and delete support it, while getType rejects it.
	 */
	public static final Uri bookmarksUri = Uri
			.parse("content://com.dalralio.special.bookmanager.BooksDBProvider/bookmarks");
	/*smartreader book table*/
	public static final Uri currentTableUri = Uri
			.parse("content://com.dalralio.special.bookmanager.BooksDBProvider/currentTable");

	public static final Uri downloadUri = Uri
			.parse("content://com.dalralio.special.bookmanager.BooksDBProvider/download");
	/**
	 * Book table column names in order. Index 8 here is _mark1 and index 19 is _mark6page, the
	 * span onCreate reads by position.
	 */
	public static final String[] bookmarkColumns = {
		"_id",
		"_abspath",
		"_customize",
		"_lenth",
		"_timestamp",
		"_oldrecord",
		"_opencount",
		"_lasttime",
		"_mark1",
		"_mark2",
		"_mark3",
		"_mark4",
		"_mark5",
		"_mark6",
		"_mark1page",
		"_mark2page",
		"_mark3page",
		"_mark4page",
		"_mark5page",
		"_mark6page",
		"_downdburi",
		"_hanyutopinyin",
		"_mailsharepage",
		"_croprate",
		"_cer",
		"_extra",
	};
	
	/**
	 * Used as the projection when a caller from another process asks for downloads with none, and
	 * as the source of allowedDownloadColumns.
	 */
	public static final String[] downloadColumns = {
        "_id",
        "entity",
        "_data",
        "mimetype",
        "visibility",
        "destination",
        "control",
        "status",
        "lastmod",
        "notificationpackage",
        "notificationclass",
        "total_bytes",
        "current_bytes",
        "title",
        "description",
        "hint",
        "uri",
	};
	
	/**
	 * Opened once in onCreate and shared by every method.
	 */
	private SQLiteDatabase database;
	static final String logTag = BooksDBProvider.class.getSimpleName();
	/**
	 * Codes: 1 currentTable, 2 currentTable/<number>, 3 download, 4 download/<number>, 5
	 * currentTable/updatesort, 6 bookmarks. The # wildcard only matches digits, so updatesort
	 * never collides with code 2.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.dalralio.special.bookmanager.BooksDBProvider", "currentTable", 1);
		uriMatcher.addURI("com.dalralio.special.bookmanager.BooksDBProvider", "bookmarks", 6);
		uriMatcher.addURI("com.dalralio.special.bookmanager.BooksDBProvider", "currentTable/#", 2);
		uriMatcher.addURI("com.dalralio.special.bookmanager.BooksDBProvider", "download", 3);
		uriMatcher.addURI("com.dalralio.special.bookmanager.BooksDBProvider", "download/#", 4);
		uriMatcher.addURI("com.dalralio.special.bookmanager.BooksDBProvider", "currentTable/updatesort", 5);
    }

	/**
	 * Set form of downloadColumns, so query can check each requested column by membership.
	 */
	private static HashSet<String> allowedDownloadColumns;
    static {
        allowedDownloadColumns = new HashSet<String>();
        for (int i = 0; i < downloadColumns.length; i++) {
        	allowedDownloadColumns.add(downloadColumns[i]);
        }
    }
   	
   	
	/**
	 * Deletes from the table chosen by the URI code and notifies observers of the given URI. An
	 * unmatched URI throws before any delete or notification.
	 */
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase mDB = this.database;
		int affectedLines = 0;
		switch (uriMatcher.match(uri)) {
		case 6:
			affectedLines = mDB.delete("bookmarks", selection, selectionArgs);
			break;
		case 1:
			affectedLines = mDB.delete("currentTable", selection, selectionArgs);
			break;
		case 2: {
			String pathSegment = uri.getPathSegments().get(1);
			// The id segment comes first and the caller's selection is wrapped in parentheses. For
			// example, currentTable/5 with "x=1" becomes "_id=5 AND (x=1)".
			affectedLines = mDB.delete("currentTable",
					"_id" + "=" + pathSegment
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
					selectionArgs);
			} break;
		case 3: {
            String myWhere =
                (selection != null) ? ("( " + selection + " )") : "";
            // Calls from this process or from uid 0 see all rows. Others are limited to their own
            // downloads: with uid 10050 and selection "status=200" the clause becomes "(
            // status=200 ) AND ( uid=10050 OR otheruid=10050 )".
            if (Binder.getCallingPid() != Process.myPid() && Binder.getCallingUid() != 0) {
                myWhere += ((myWhere.length() > 0 ? " AND " : "") + "( uid=" + Binder.getCallingUid() + " OR otheruid="
                        + Binder.getCallingUid() + " )");
            }
            affectedLines = mDB.delete("downloads", myWhere, selectionArgs);
            break;
        }
        case 4: {
            // Parsing to long means only a number is placed into the SQL text.
            long rowId = Long.parseLong(uri.getPathSegments().get(1));
            String myWhere =
                ((selection != null) ? ("( " + selection + " ) AND ") : "") + " ( " + "_id" + " = " + rowId + " ) ";
            if (Binder.getCallingPid() != Process.myPid() && Binder.getCallingUid() != 0) {
                myWhere += (" AND " + "( uid=" + Binder.getCallingUid() + " OR otheruid="
                        + Binder.getCallingUid() + " )");
            }
            affectedLines = mDB.delete("downloads", myWhere, selectionArgs);
            break;
        }
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return affectedLines;
	}

	/**
	 * Only codes 1 to 4 have a MIME type; bookmarks and updatesort URIs throw.
	 */
	public String getType(Uri uri) {
		String dateType;
		switch (uriMatcher.match(uri)) {
			case 1:
				dateType = "vnd.android.cursor.dir/currentTable";
				break;
			case 2:
				dateType = "vnd.android.cursor.item/currentTableItem";
				break;
            case 3:
                dateType = "vnd.android.cursor.dir/download";
                break;
            case 4:
                dateType = "vnd.android.cursor.item/download";
                break;
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return dateType; 
	}

	/**
	 * Returns the URI of the new row for books and downloads. For bookmarks it returns the given
	 * URI unchanged and sends no change notification.
	 */
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase mDB = this.database;
		long rowId = 0;
		switch (uriMatcher.match(uri)){
			case 6:
            	mDB.execSQL("insert into bookmarks (bookmarkskey, markvalue) values (?, ?)",
            			new Object[] { values.getAsString("bookpath"), values.getAsString("bookmarkskey") });
				break; 
			case 1:
            	rowId = mDB.insert("currentTable", "", values);
	            if (rowId==-1) {
	                throw new SQLException("Failed to insert row into " + uri);
	            }
	            // The returned and notified URI points at the new row, e.g. currentTable/12.
	            uri = ContentUris.withAppendedId(currentTableUri, rowId);
	            getContext().getContentResolver().notifyChange(uri, null);  			
				break;
            case 3:           	
            	// Builds a new value set from a fixed list of keys, so any other key the caller
            	// passes is dropped.
            	ContentValues filteredValues;
                filteredValues = new ContentValues();          
                copyString("uri", values, filteredValues);
                copyString("entity", values, filteredValues);
                Boolean isPublicApi = values.getAsBoolean("no_integrity");
                if (isPublicApi != null) {
                	filteredValues.put("no_integrity", isPublicApi);
                }               
                
                copyString("hint", values, filteredValues);
                copyString("mimetype", values, filteredValues);
                Integer dest = values.getAsInteger("destination");
                if (dest != null) {
                	filteredValues.put("destination", dest);
                }

                // copy some more columns as is
                Integer vis = values.getAsInteger("visibility");
                // When no visibility is given, downloads with no destination or destination 0 get
                // 1 and any other destination gets 2.
                if (vis == null) {
                    if (dest == null || dest == 0) {
                        filteredValues.put("visibility", 1);
                    } else {
                        filteredValues.put("visibility", 2);
                    }
                } else {
                	filteredValues.put("visibility", vis);
                }
                copyInteger("control", values, filteredValues);
                
                // Status and lastmod are always set by the provider, whatever the caller passed.
                filteredValues.put("status", 190);
                filteredValues.put("lastmod",
                        System.currentTimeMillis());
                String pckg = values.getAsString("notificationpackage");
                String clazz = values.getAsString("notificationclass");
                // The notification target is kept only if the caller is root or owns that package
                // by uid. An unknown package is ignored and the pair is left out.
                if (pckg != null && clazz != null) {
                    int uid = Binder.getCallingUid();
                    try {
                        if (uid == 0 || getContext().getPackageManager().getApplicationInfo(pckg, 0).uid == uid) {
                            filteredValues.put("notificationpackage", pckg);
                            filteredValues.put("notificationclass", clazz);
                        }
                    } catch (PackageManager.NameNotFoundException ex) {
                        /* ignored */
                    }
                }
                copyString("notificationextras", values, filteredValues);
                copyString("cookiedata", values, filteredValues);
                copyString("useragent", values, filteredValues);
                copyString("referer", values, filteredValues);
                copyInteger("otheruid", values, filteredValues);
                // Each row records the caller's uid; only a root caller may override it with a uid
                // from the values.
                filteredValues.put("uid", Binder.getCallingUid());
                if (Binder.getCallingUid() == 0) {
                    copyInteger("uid", values, filteredValues);
                }
                copyString("title", values, filteredValues);
                copyString("description", values, filteredValues);
                
                Context context = getContext();
                // The service is started once before the insert and again after it succeeds. A
                // failed insert throws after the first start.
                context.startService(new Intent(context, DownloadService.class));
                
                rowId = mDB.insert("downloads", null, filteredValues);	                
				if (rowId == -1) {
					throw new SQLException("Failed to insert row into " + uri);
				}
				context.startService(new Intent(context, DownloadService.class));
				uri = ContentUris.withAppendedId(downloadUri, rowId);	
					
	            getContext().getContentResolver().notifyChange(uri, null);	    
				break;
			default:
				// Codes 2, 4 and 5 land here too and are reported as insert failures.
				throw new SQLException("Failed to insert row into " + uri);
		}
		return uri;
	}

	/**
	 * Opens the database through DatabaseHelper, then runs the bookmark copy once. The preference
	 * defaults to true and is cleared after the copy, whatever its outcome.
	 */
	public boolean onCreate() {
		SmartLog.log();
		Context context = getContext();
		DatabaseHelper dbOpenHelper = new DatabaseHelper(context, "smartqreader.db");
		this.database = dbOpenHelper.getWritableDatabase();
		SQLiteDatabase mDB = this.database;
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
		if (shared.getBoolean(ReaderUtil.needMarksKey, true)) {
			// Created here if absent, so the copy has a target even when the helper did not create
			// it.
			mDB.execSQL("create table if not exists bookmarks (bookmarkskey TEXT, markvalue Timestamp)");
			ArrayList<BookmarkRecord> bookmarksList = new ArrayList();
			BookmarkRecord bookmarkrecord;
			Cursor cursor = mDB.rawQuery("select * from currentTable", null);
			try {
				// copy the six marks and their pages of every book into the bookmarks table
				while (cursor.moveToNext()) {
					// Reads the twelve columns at index 8 through 19, and each non-empty one
					// becomes a record keyed by the book path in column 1. For example, a book
					// with only _mark1 and _mark1page set yields two records.
					for (int i=0; i<12; i++) {
						String gString = cursor.getString(i+8);
						if ( gString != null && !"".equals(gString)) {
							bookmarkrecord = new BookmarkRecord(this);
							bookmarkrecord.path = cursor.getString(1);//PATH
							bookmarkrecord.value = gString;
							bookmarksList.add(bookmarkrecord);
						}
					}
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Inserts happen after the cursor loop ends. An exception stops the remaining inserts
			// but not the preference update below.
			try {
				for (int i=0; i<bookmarksList.size(); i++) {
					bookmarkrecord = bookmarksList.get(i);
					mDB.execSQL("insert into bookmarks (bookmarkskey, markvalue) values (?, ?)",
							new Object[] { bookmarkrecord.path, bookmarkrecord.value });
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			shared.edit().putBoolean(ReaderUtil.needMarksKey, false).commit();
		}
		if (this.database == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Looks up the _data path through query, so the same caller limits apply. Exactly one row is
	 * required, only mode "r" is accepted, and a successful open refreshes lastmod through update.
	 */
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		Cursor cursor = this.query(uri, new String[] { "_data" }, null,
				null, null);
		// A URI that query does not match returns null, which counts as zero rows and gives "No
		// entry".
		int count = (cursor != null) ? cursor.getCount() : 0;
		if (count != 1) {
			if (cursor != null) {
				cursor.close();
			}
			if (count == 0) {
				throw new FileNotFoundException("No entry for " + uri);
			} else {
				throw new FileNotFoundException("Multiple items at " + uri);
			}
		}
		cursor.moveToFirst();
		String path = cursor.getString(0);
		cursor.close();
		if (path == null) {
			throw new FileNotFoundException("No filename found.");
		}
		if (!FileNames.isValidFilename(path)) {
			throw new FileNotFoundException("Invalid filename.");
		}
		if (!"r".equals(mode)) {
			throw new FileNotFoundException("Bad mode for " + uri + ": " + mode);
		}
        ParcelFileDescriptor ret = ParcelFileDescriptor.open(new File(path),
                ParcelFileDescriptor.MODE_READ_ONLY);
        if (ret == null) {
            if (DownloadConfig.LOGV) {
                Log.v("DownloadManager", "couldn't open file");
            }
            throw new FileNotFoundException("couldn't open file");
        } else {
            ContentValues values = new ContentValues();
            values.put("lastmod", System.currentTimeMillis());
            update(uri, values, null, null);
        }
		return ret;	    
	}

	/**
	 * Returns null for unmatched codes and for updatesort instead of throwing.
	 */
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase mDB = this.database;
		Cursor cursor = null;
		// An empty sort order is passed as null so SQLite uses no ORDER BY.
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = null;
		}
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case 6:
			qb.setTables("bookmarks");
			cursor = mDB.query("bookmarks", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 1:
			qb.setTables("currentTable");
			cursor = mDB.query("currentTable", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 3: {
			qb.setTables("downloads");           
            // For foreign, non-root callers, the builder's where clause limits rows to the
            // caller's uid. A missing projection becomes the public column list, and any column
            // outside it throws.
            if (Binder.getCallingPid() != Process.myPid()
                    && Binder.getCallingUid() != 0 && Process.supportsProcesses()) {
                qb.appendWhere("( uid=" + Binder.getCallingUid() + " OR otheruid="
                    + Binder.getCallingUid() + " )");

                if (projection == null) {
                    projection = downloadColumns;
                } else {
                	for (int i = 0; i < projection.length; i++) {
                		if (!allowedDownloadColumns.contains(projection[i])) {
                			throw new IllegalArgumentException("column " + projection[i] +
                					" is not allowed in queries");
                		}
                	}
                }
            }
			// queried through the builder, so its where clause is applied
			cursor = qb.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			if (cursor != null) {
		    	// Download cursors are wrapped so they can cross processes.
		    	cursor = new ProviderCursor(this, cursor);
		    }
			if (cursor != null) {
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
			break;
		}
		case 2: {
			qb.setTables("currentTable");
			String pathSegment = uri.getPathSegments().get(1);
			// The builder ANDs this id clause with the caller's selection.
			qb.appendWhere("_id=" + pathSegment);
			cursor = qb.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		break;
		case 4: {
			qb.setTables("downloads");
			String rowId = uri.getPathSegments().get(1);
			qb.appendWhere("_id" + "=" + rowId);
			if (Binder.getCallingPid() != Process.myPid() && Binder.getCallingUid() != 0 && Process.supportsProcesses()) {
                // The two appended pieces join into "_id=4 AND ( uid=10050 OR otheruid=10050 )"
                // for row 4 and uid 10050.
                qb.appendWhere(" AND ");
                qb.appendWhere("( uid=" + Binder.getCallingUid() + " OR otheruid="
                        + Binder.getCallingUid() + " )");

                if (projection == null) {
                    projection = downloadColumns;
                } else {
                	for (int i = 0; i < projection.length; i++) {
                		if (!allowedDownloadColumns.contains(projection[i])) {
                			throw new IllegalArgumentException("column " + projection[i] +
                					" is not allowed in queries");
                		}
                	}
                }			
			}
			cursor = qb.query(mDB, projection, selection, selectionArgs, null, null, sortOrder);
			if (cursor != null) {
		    	cursor = new ProviderCursor(this, cursor);
		    }
			if (cursor != null) {
				cursor.setNotificationUri(getContext().getContentResolver(), uri);
			}
			break;
		}
		default:
			break;
		}
		return cursor;
	}
	
	/**
	 * Updates the table chosen by the URI code and notifies observers of the URI. DownloadService
	 * is started only when a foreign caller sets control.
	 */
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int affectedRows = 0;
        boolean needUpdate = false;
		switch (uriMatcher.match(uri)) {
	    case 2:
	        String bookManageValue = uri.getPathSegments().get(1);
	        affectedRows = this.database.update(
	                "currentTable",
	                values,
	                "_id"
	                        + "="
	                        + bookManageValue
	                        + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
	                selectionArgs);
	        break;
	    case 1:
	        affectedRows = this.database.update("currentTable", values, selection, selectionArgs);
	        break;
		// Moves a whole category: every book whose _customize equals old_customize gets the new
		// name. For example, "Novels" to "Fiction". execSQL returns no count, so the result stays
		// 0.
		case 5:
			String updateSortScript = "update currentTable set _customize = ?  where _customize = ?";
        	SQLiteDatabase mDB = this.database;
    		mDB.execSQL(updateSortScript,
    				new Object[] { values.getAsString("_customize"), values.getAsString("old_customize") });
			break;
        case 3: {
            ContentValues filteredValues;
            // Callers from another process may change only entity, visibility, control, title and
            // description. Calls from this process pass their values as given.
            if (Binder.getCallingPid() != Process.myPid()) {
                filteredValues = new ContentValues();
                copyString("entity", values, filteredValues);                
                copyInteger("visibility", values, filteredValues);
                Integer control = values.getAsInteger("control");
                if (control != null) {
                    filteredValues.put("control", control);
                    needUpdate = true;
                }
                copyInteger("control", values, filteredValues);                
                copyString("title", values, filteredValues);
                copyString("description", values, filteredValues);
            } else {
                filteredValues = values;
            }
            String myWhere =
                (selection != null) ? ("( " + selection + " )") : "";
            if (Binder.getCallingPid() != Process.myPid() && Binder.getCallingUid() != 0) {
                myWhere += ((myWhere.length() > 0 ? " AND " : "") + "( uid=" + Binder.getCallingUid() + " OR otheruid="
                        + Binder.getCallingUid() + " )");
            }
            affectedRows = this.database.update("downloads",
                    filteredValues, myWhere, selectionArgs);
            break;
        }
        case 4: {
            ContentValues filteredValues;
            if (Binder.getCallingPid() != Process.myPid()) {
                filteredValues = new ContentValues();
                copyString("entity", values, filteredValues);                
                copyInteger("visibility", values, filteredValues);
                Integer control = values.getAsInteger("control");
                if (control != null) {
                    filteredValues.put("control", control);
                    needUpdate = true;
                }
                copyInteger("control", values, filteredValues);                              
                copyString("title", values, filteredValues);
                copyString("description", values, filteredValues);
            } else {
                filteredValues = values;
            }
            String rowId = uri.getPathSegments().get(1);
            String myWhere =
                ((selection != null) ? ("( " + selection + " ) AND ") : "") + " ( " + "_id" + " = " + Long.parseLong(rowId) + " ) ";
            if (Binder.getCallingPid() != Process.myPid() && Binder.getCallingUid() != 0) {
                myWhere += (" AND " + "( uid=" + Binder.getCallingUid() + " OR otheruid="
                        + Binder.getCallingUid() + " )");
            }
            affectedRows = this.database.update("downloads",
                    filteredValues, myWhere, selectionArgs);
            break;
        }
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);   
        Context context = getContext();
		if (needUpdate) {
		    context.startService(new Intent(context, DownloadService.class));
		}
		return affectedRows;
	}

	/**
	 * Copies the key only when its value is present, so the target gets no null entry for it.
	 * copyString does the same for strings.
	 */
	private static final void copyInteger(String key, ContentValues from, ContentValues to) {
		Integer i = from.getAsInteger(key);
		if (i != null) {
			to.put(key, i);
		}
	}

	private static final void copyString(String key, ContentValues from, ContentValues to) {
		String s = from.getAsString(key);
		if (s != null) {
			to.put(key, s);
		}
	}

	/**
	 * Inserts every row into currentTable in one transaction. Any failed row throws, and the
	 * transaction ends without success, so no rows are kept. Observers are notified only on
	 * success, and the result is the input count, e.g. 0 for an empty array.
	 */
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int numValues = values.length;
		this.database.beginTransaction();
		try {
			for (int i = 0; i < numValues; i++) {
				long rowId = this.database.insertOrThrow(
						"currentTable", null, values[i]);
				if (rowId > 0) {
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
			}
			this.database.setTransactionSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
		} finally {
			this.database.endTransaction();
		}
		return numValues;
	}	
}
