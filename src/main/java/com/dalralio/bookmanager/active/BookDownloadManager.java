package com.dalralio.bookmanager.active;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ItemStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The shelf's model: the books of every mounted storage (MountManager), loaded from BooksDBProvider's
 * currentTable, their listing by category, folder and search text, and the download queue. Work runs on
 * backgroundQueue; listeners hear about every change as an ActiveEvent.
 */
public class BookDownloadManager {
	public static final String TAG = BookDownloadManager.class.getSimpleName();
	/** Books downloading at once; more are refused with kind 2. */
	static final int MAX_DOWNING = 5;
	/** The 4-character suffix of a book file still downloading. */
	static final String DOWNING_SUFFIX = ".dow";

	private static BookDownloadManager instance = null;
	public static Context context;
	public static Handler observerHandler;

	public MountManager storeDisks;
	public TaskQueue backgroundQueue;
	ArrayList<String> cachedFiles = new ArrayList<String>();
	ArrayList<String> cachedPaths = new ArrayList<String>();

	private final ArrayList<ActiveListener> listeners = new ArrayList<ActiveListener>();
	private final ArrayList<ContentObserver> observers = new ArrayList<ContentObserver>();
	private final ArrayList<BookItem> downingItems = new ArrayList<BookItem>();
	private String searchText = "";
	private Object userData;
	private BookItem currentItem;

	private BookDownloadManager(Context ctx, Handler uiHandler) {
		context = ctx.getApplicationContext();
		observerHandler = uiHandler;
		storeDisks = MountManager.getInstance();
		backgroundQueue = new TaskQueue();
	}

	public static BookDownloadManager init(Activity activity, Handler uiHandler, Handler workHandler) {
		if (instance == null) {
			instance = new BookDownloadManager(activity, uiHandler);
		}
		return instance;
	}

	public static BookDownloadManager getInstance() {
		return instance;
	}

	public static void reset() {
		if (instance != null) {
			instance.unregisterObservers(null);
		}
		instance = null;
		MountManager.clearInstance();
	}

	// ---- listeners ----

	public final void addListener(ActiveListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
		listener.onEventChanged(backgroundQueue);
	}

	public final void registerObserver(ActiveListener listener) {
		addListener(listener);
	}

	/** Drops the given listener, or with null every listener and every download observer. */
	public final void unregisterObservers(ActiveListener listener) {
		if (listener != null) {
			synchronized (listeners) {
				listeners.remove(listener);
			}
			return;
		}
		synchronized (listeners) {
			listeners.clear();
		}
		synchronized (observers) {
			for (ContentObserver observer : observers) {
				context.getContentResolver().unregisterContentObserver(observer);
			}
			observers.clear();
		}
	}

	public final void notifyListeners(ActiveEvent event) {
		ArrayList<ActiveListener> copy;
		synchronized (listeners) {
			copy = new ArrayList<ActiveListener>(listeners);
		}
		Logger.debug(TAG, "notify " + event + " to " + copy.size());
		for (ActiveListener listener : copy) {
			listener.onStateChanged(event);
		}
	}

	public final void notifyEvent(ActiveEvent event) {
		notifyListeners(event);
	}

	public final void trackEvent(ActiveEvent event) {
		notifyListeners(event);
	}

	// ---- loading the shelf ----

	/** Reads the shelf from currentTable on the background queue. */
	public final void loadShelf() {
		backgroundQueue.enqueue(new DoScanStoreTask(this), RepeatPolicy.ClearSelfSame);
	}

	public final void scanStore(boolean force) {
		notifyListeners(ActiveEvent.MountScaning);
		scanStore2(force);
		notifyListeners(ActiveEvent.MountScanOver);
	}

	/** Puts every currentTable row whose book is on a mounted storage onto the shelf. */
	public final void scanStore2(boolean force) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(BooksDBProvider.currentTableUri, BooksDBProvider.bookmarkColumns, null, null, null);
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(1);
				if (TextUtils.isEmpty(path)) {
					continue;
				}
				String downUri = cursor.getString(20);
				boolean downing = !TextUtils.isEmpty(downUri) && !new File(path).exists();
				if (downing && isDowning(path)) {
					continue;
				}
				if (!downing && !new File(path).isFile()) {
					continue;
				}
				BookItem item = BookItem.createByState(downing ? ItemStatus.Down : ItemStatus.Normal);
				Uri rowUri = Uri.withAppendedPath(BooksDBProvider.currentTableUri, String.valueOf(cursor.getLong(0)));
				item.load(rowUri, path, cursor.getString(2), cursor.getLong(4), cursor.getLong(3), cursor.getInt(6),
						cursor.getLong(7), cursor.getString(21));
				item.setHidden(true);
				if (downing) {
					item.initWithUri(Uri.parse(downUri), path, cursor.getLong(4));
					item.setRowUri(rowUri);
					item.setCommentText(cursor.getString(24));
					watchDownload(item);
				}
				storeDisks.addCoverObject(item);
			}
		} finally {
			cursor.close();
		}
		notifyListeners(ActiveEvent.NewFile);
	}

	/** Drops the books whose files are gone (on screen-on and resume). */
	public final void startRefreshTask() {
		backgroundQueue.enqueue(new CheckCoverTask(this), RepeatPolicy.NotRepeat);
	}

	public final void onScreenOn() {
		startRefreshTask();
	}

	/** The scan is over (the shelf already has its items): redraw the view that waited for it. */
	public final void refresh(View view) {
		if (view != null) {
			view.invalidate();
		}
	}

	/** The storage mounts changed: re-read them and the shelf. */
	public final void clearOther() {
		backgroundQueue.enqueue(new StoreDiskChangeTask(this), RepeatPolicy.ClearOther);
	}

	// ---- listing ----

	public final ArrayList listItems(ActiveStateHolder holder) {
		if (storeDisks.getMountKeys().isEmpty()) {
			holder.setState(ActiveEvent.NoStoreDisk);
			return new ArrayList();
		}
		// the shelf lists the category the category list has current (ShelfAdapter sets it, then sends ChangeCategory)
		Category category = CategoryManager.getInstance(context).getCurrentCategory();
		if (category != null && category.getType() == Category.USER_CATEGORY) {
			return storeDisks.findCoverObjectsByCategory(category.getName(), searchText, context, holder);
		}
		return storeDisks.findCoverObjects(searchText, context, holder, false);
	}

	public final ArrayList listItemsInFolder(String path, ActiveStateHolder holder) {
		return storeDisks.findCoverObjectsInDirectory(path, holder);
	}

	public final ArrayList getStoreDiskPaths(ActiveStateHolder holder) {
		ArrayList keys = storeDisks.getMountKeys();
		if (keys.isEmpty()) {
			holder.setState(ActiveEvent.NoStoreDisk);
		}
		return keys;
	}

	/** Whether path is the folder the storages are listed in (the parent of a mount), where the folder view lists them. */
	public final boolean isRootFolder(String path) {
		for (Object mount : storeDisks.getMountKeys()) {
			if (path.equals(new File((String) mount).getParent())) {
				return true;
			}
		}
		return false;
	}

	public final void setSearchText(String text) {
		searchText = text == null ? "" : text;
		notifyListeners(ActiveEvent.SearchTxt);
	}

	public final void setUserData(Object data) {
		userData = data;
	}

	public final Object getUserData() {
		return userData;
	}

	final void setCurrentItem(BookItem item) {
		currentItem = item;
	}

	public final BookItem getRecentItem() {
		return currentItem;
	}

	public final void setItemChecked(BookItem item, boolean checked) {
		item.setChecked(checked);
	}

	// ---- items ----

	public final void addObjectAndNotify(BookItem item, ActiveEvent event, boolean notify) {
		storeDisks.addCoverObject(item);
		if (notify) {
			notifyListeners(event);
		}
	}

	/** The reader opened this book: count the opening. */
	public final void clearSelfSameItem(BookItem item) {
		backgroundQueue.enqueue(new RecordOpenTask(this, item), RepeatPolicy.ClearSelfSame);
	}

	/** The reader opened this newly marked book: store its reading record. */
	public final void clearSameItemSafe(BookItem item) {
		backgroundQueue.enqueue(new ReadRecordUpdateTask(this, item), RepeatPolicy.ClearSelfSame);
	}

	public final void deleteItem(BookItem item, boolean deleteLocal) {
		removeItem(item, deleteLocal);
		notifyListeners(ActiveEvent.DeleteFile);
	}

	public final void deleteItems(ArrayList items, boolean deleteLocal) {
		for (Object item : items) {
			removeItem((BookItem) item, deleteLocal);
		}
		notifyListeners(ActiveEvent.DeleteFile);
	}

	private void removeItem(BookItem item, boolean deleteLocal) {
		storeDisks.removeCoverObject(item);
		ContentResolver resolver = context.getContentResolver();
		if (item.getRowUri() != null) {
			resolver.delete(item.getRowUri(), null, null);
		}
		if (ItemStatus.Down == item.getState2()) {
			synchronized (downingItems) {
				downingItems.remove(item);
			}
			if (item.getDataUri() != null) {
				resolver.delete(item.getDataUri(), null, null);
			}
		}
		if (deleteLocal) {
			String path = item.getFilePath();
			new File(path).delete();
			new File(path.substring(0, path.length() - 4) + ".cer").delete();
			new File(path + ".cmt").delete();
			deletePictures(item.getNameKey());
		}
	}

	// ---- downloads ----

	public final int getDowningCount() {
		synchronized (downingItems) {
			return downingItems.size();
		}
	}

	public final ArrayList getDowningItems() {
		synchronized (downingItems) {
			return new ArrayList<BookItem>(downingItems);
		}
	}

	/**
	 * Queues a store download: a currentTable row and a download row for the book (and one for its cover),
	 * watched until the file is complete. kind: 0 queued, 2 queue full, 3 already downloading, 4 no storage,
	 * 5 database error, 6 folder not made, 7 storage not writable.
	 */
	public final ItemInfo prepareDownload(DownloadInfo info) {
		ItemInfo result = new ItemInfo();
		result.setTitle(info.fileName);
		String dir = AppSettings2.getDownloadDir(context);
		if (dir == null || storeDisks.getMountKeys().isEmpty()) {
			result.setKind(4);
			return result;
		}
		File folder = new File(dir);
		if (!folder.isDirectory() && !folder.mkdirs()) {
			result.setKind(6);
			return result;
		}
		if (!folder.canWrite()) {
			result.setKind(7);
			return result;
		}
		String path = dir + info.fileName + DOWNING_SUFFIX;
		synchronized (downingItems) {
			if (isDowning(path)) {
				result.setKind(3);
				return result;
			}
			if (downingItems.size() >= MAX_DOWNING) {
				result.setKind(2);
				return result;
			}
		}
		ContentResolver resolver = context.getContentResolver();
		long now = System.currentTimeMillis();
		Uri downUri;
		Uri rowUri;
		try {
			ContentValues values = new ContentValues();
			values.put("uri", info.url);
			values.put("hint", path);
			values.put("destination", 0);
			values.put("title", info.fileName);
			values.put("description", info.brief);
			downUri = resolver.insert(BooksDBProvider.downloadUri, values);
			values = new ContentValues();
			values.put("_abspath", path);
			values.put("_timestamp", now);
			values.put("_lenth", info.length);
			values.put("_oldrecord", 0);
			values.put("_downdburi", downUri.toString());
			values.put("_cer", info.brief);
			rowUri = resolver.insert(BooksDBProvider.currentTableUri, values);
		} catch (RuntimeException e) {
			Logger.error(TAG, "prepareDownload " + e);
			result.setKind(5);
			return result;
		}
		BookItem item = BookItem.createByState(ItemStatus.Down);
		item.initWithUri(downUri, path, now);
		item.setRowUri(rowUri);
		item.setHidden(true);
		item.setCommentText(info.brief);
		if (!TextUtils.isEmpty(info.previewUrl)) {
			downloadCover(item, info.previewUrl);
		}
		watchDownload(item);
		storeDisks.addCoverObject(item);
		notifyListeners(ActiveEvent.NewDowing);
		result.setKind(0);
		result.setPath(path);
		return result;
	}

	private boolean isDowning(String path) {
		synchronized (downingItems) {
			for (BookItem item : downingItems) {
				if (path.equals(item.getFilePath())) {
					return true;
				}
			}
		}
		return false;
	}

	private void watchDownload(BookItem item) {
		item.updateDownloadStatus(1024); // waits in the queue until the service or a click on the shelf moves it on
		synchronized (downingItems) {
			downingItems.add(item);
		}
		PdfDownloadObserver observer = new PdfDownloadObserver(this, observerHandler, context, item);
		synchronized (observers) {
			observers.add(observer);
		}
		context.getContentResolver().registerContentObserver(item.getDataUri(), false, observer);
	}

	private void downloadCover(BookItem item, String previewUrl) {
		String coverDir = AppSettings2.getCoverDirectory(context);
		if (coverDir == null) {
			return;
		}
		new File(coverDir).mkdirs();
		item.setTempIconPath(item.getNameKey() + ".zip");
		ContentValues values = new ContentValues();
		values.put("uri", previewUrl);
		values.put("hint", coverDir + item.getNameKey() + ".zip");
		values.put("destination", 0);
		Uri uri = context.getContentResolver().insert(BooksDBProvider.downloadUri, values);
		DownloadCompleteObserver observer = new DownloadCompleteObserver(this, observerHandler, context, uri, item);
		synchronized (observers) {
			observers.add(observer);
		}
		context.getContentResolver().registerContentObserver(uri, false, observer);
	}

	public final void removeContentObserver(ContentObserver observer) {
		context.getContentResolver().unregisterContentObserver(observer);
		synchronized (observers) {
			observers.remove(observer);
		}
	}

	/** A download completed: the item is an ordinary book now. */
	public final void finishDowning(BookItem item) {
		synchronized (downingItems) {
			downingItems.remove(item);
		}
		notifyListeners(ActiveEvent.DowingComplete);
	}

	public final void sortDownloadQueue() {
		synchronized (downingItems) {
			Collections.sort(downingItems);
		}
		notifyListeners(ActiveEvent.DowingStatusChange);
	}

	/** Resumes a paused or waiting download (control 0). */
	public final void runDownload(BookItem item, boolean notify) {
		setDownloadControl(item, 0, null);
		item.updateDownloadStatus(512);
		if (notify) {
			notifyListeners(ActiveEvent.DowingStatusChange);
		}
	}

	/** Pauses a download (control 1). */
	public final void stopDownload(BookItem item) {
		setDownloadControl(item, 1, null);
		item.updateDownloadStatus(256);
		notifyListeners(ActiveEvent.DowingStatusChange);
	}

	/** Queues a failed download again; returns the rows changed, -1 when its storage is gone, -2 when its folder cannot be made. */
	public final int retryDownload(BookItem item) {
		File folder = new File(item.getFilePath()).getParentFile();
		if (!folder.getParentFile().exists()) {
			return -1;
		}
		if (!folder.exists() && !folder.mkdirs()) {
			return -2;
		}
		int rows = setDownloadControl(item, 0, Integer.valueOf(190));
		item.updateDownloadStatus(1024);
		notifyListeners(ActiveEvent.DowingStatusChange);
		return rows;
	}

	private int setDownloadControl(BookItem item, int control, Integer status) {
		if (item.getDataUri() == null) {
			return 0;
		}
		ContentValues values = new ContentValues();
		values.put("control", control);
		if (status != null) {
			values.put("status", status);
		}
		int rows = context.getContentResolver().update(item.getDataUri(), values, null, null);
		BookUtils.startDownloadServiceAsync(observerHandler, context);
		return rows;
	}

	// ---- files ----

	/** {name, extension} of a file path: the name without folder and extension. */
	public static String[] splitFileName(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot <= 0) {
			return new String[] { name, "" };
		}
		return new String[] { name.substring(0, dot), name.substring(dot + 1) };
	}

	/** The cover pictures of a book in the cover folder: nameKey.png and nameKey-<size>.png. */
	public static ArrayList<File> listDirectory(String nameKey, long size) {
		ArrayList<File> list = new ArrayList<File>();
		String coverDir = AppSettings2.getCoverDirectory(context);
		if (coverDir == null || nameKey == null) {
			return list;
		}
		File[] files = new File(coverDir).listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (name.endsWith(".png") && (name.equals(nameKey + ".png") || name.startsWith(nameKey + "-"))) {
					list.add(file);
				}
			}
		}
		return list;
	}

	public static void deletePictures(String nameKey) {
		for (File file : listDirectory(nameKey, 0)) {
			file.delete();
		}
	}

	/** The cover picture of a finished book, or null. */
	public static String resolveBookPath(String name) {
		ArrayList<File> list = listDirectory(name, 0);
		for (File file : list) {
			if (file.getName().startsWith(name + "-")) {
				return file.getAbsolutePath();
			}
		}
		return resolvePicturePath(name);
	}

	/** The downloaded preview picture of a book, or null. */
	public static String resolvePicturePath(String name) {
		String coverDir = AppSettings2.getCoverDirectory(context);
		if (coverDir == null) {
			return null;
		}
		File file = new File(coverDir + name + ".png");
		return file.exists() ? file.getAbsolutePath() : null;
	}

	/** Writes a book's comment next to it as its .cer file. */
	public static void saveCerFile(String path, String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(text.getBytes());
			out.close();
		} catch (Exception e) {
			Logger.error(TAG, "saveCerFile " + path + ": " + e);
		}
	}

	/** Stores a book's row in currentTable (inserted when it has none yet). */
	public static void saveToDatabase(BookItem item) {
		ContentValues values = new ContentValues();
		values.put("_abspath", item.getFilePath());
		values.put("_timestamp", item.getModifiedTime());
		values.put("_lenth", item.getFileSize());
		values.put("_oldrecord", 0);
		values.put("_lasttime", item.getLastOpenTime());
		ContentResolver resolver = context.getContentResolver();
		if (item.getRowUri() == null) {
			item.setRowUri(resolver.insert(BooksDBProvider.currentTableUri, values));
		} else {
			resolver.update(item.getRowUri(), values, null, null);
		}
	}

	/** Renames a shelf book (with its .cer, .cmt and covers) and its row. */
	public static boolean matchCer(BookItem item, String newName) {
		return item.renameWithPinyin(newName);
	}

	/** Renames the file of an imported book and its .cer, and points its row at the new path. */
	public static boolean hasCerForDoc(BookItem item, String newName) {
		String path = item.getFilePath();
		File file = new File(path);
		File renamed = new File(file.getParent() + File.separator + newName + "." + item.getExtension());
		if (!file.renameTo(renamed)) {
			return false;
		}
		File cer = new File(path.substring(0, path.length() - 4) + ".cer");
		if (cer.exists()) {
			cer.renameTo(new File(renamed.getParent() + File.separator + newName + ".cer"));
		}
		if (item.getRowUri() != null) {
			ContentValues values = new ContentValues();
			values.put("_abspath", renamed.getAbsolutePath());
			values.put("_hanyutopinyin", BookUtils.getPinyin(newName));
			context.getContentResolver().update(item.getRowUri(), values, null, null);
		}
		return true;
	}

	/** The PDF/SXD books among files, the shelf's own item where a file is already on the shelf. */
	public static void addFiles(File[] files, ArrayList<BookItem> out) {
		BookDownloadManager manager = instance;
		for (File file : files) {
			if (!file.isFile()) {
				continue;
			}
			BookItem item = manager != null ? manager.storeDisks.getCoverObjectByPath(file.getAbsolutePath()) : null;
			if (item == null) {
				item = BookItem.createByType(ItemType.Pdf);
				item.setFile(file);
				item.setFileSize(file.length());
				item.setModifiedTime(file.lastModified());
				item.setPinyin(BookUtils.getPinyin(item.getTitle()));
			}
			out.add(item);
		}
	}
}
