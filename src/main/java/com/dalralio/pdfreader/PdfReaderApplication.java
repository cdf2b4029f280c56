/*
 * Application object that holds process-wide reader state: the current book and whether its file
 * path could be resolved, the main-thread handler, the device screen mode and a static application
 * context. onCreate sets the context, creates the listener list and media scanner wrapper, and
 * picks single or dual screen mode from the device model. Activities register ActionCallback
 * listeners, which notifyListeners calls in order. release clears those listeners, the lazily
 * built callback hub and several singleton caches.
 */
package com.dalralio.pdfreader;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.pdfreader.util.ActionCallback;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.pdfreader.util.CallbackHub;
import com.dalralio.pdfreader.util.DefaultCallbackHub;
import com.dalralio.pdfreader.weibo.WeiboShareHelper;

import java.util.Iterator;
import java.util.Vector;

public class PdfReaderApplication extends Application {

    private PdfDocumentController primaryCallback = null;
    
    private Thread workerThread = null;

    /**
     * Static, so code without a reference to the application can post to it once setMainHandler
     * has been called.
     */
    private static Handler mainHandler;

    public static int MODE_SINGLE = 1;
    public static int MODE_DUAL = 2;

    /**
     * Set in onCreate from the device model; it is single screen until then.
     */
    public static int deviceMode = MODE_SINGLE;

    private boolean ready;

    private CallbackHub bookLoader;

    private Vector listeners;

    private MediaScannerWrapper service = null;

    private PdfPageView secondaryCallback = null;

    private static BookItem currentBook;

    /**
     * True when the last non-null book passed to setCurrentBook resolved to no path;
     * closeCurrentBook then resets that book's preview.
     */
    private static boolean checkFailed;

    private static int unsetValue = -1;

    public static void setMainHandler(Handler handler) {
        mainHandler = handler;
    }

    public static void setCurrentBook(BookItem bookItem) {
        currentBook = bookItem;

        String bookPath = null;

        // A null book only clears currentBook and leaves checkFailed as it was for the previous
        // book.
        if (bookItem != null) {
            // Completed books resolve to the book file path and others to the picture path, both
            // built from the encoded title.
            if (bookItem.isCompleted()) {

                String fileName = ActiveCodec.encode(bookItem.getTitle());
                bookItem.getFileSize();
                bookPath = BookDownloadManager.resolveBookPath(fileName);

            } else {
                String fileName = ActiveCodec.encode(bookItem.getTitle());
                bookItem.getFileSize();
                bookPath = BookDownloadManager.resolvePicturePath(fileName);
            }

            if (bookPath == null) {
                checkFailed = true;
            } else {
                checkFailed = false;
            }
        }

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Returns true only if a book was open; a second call returns false because currentBook is now
     * null.
     */
    public static boolean closeCurrentBook() {

        boolean flag = false;

        if (currentBook != null) {

            if (checkFailed) {
                currentBook.resetPreview();
            }

            currentBook = null;// 此处为关闭时候置空
            flag = true;
        }

        return flag;
    }

    /**
     * Built lazily with the first controller passed in; later controllers are ignored until
     * release drops the hub.
     */
    public final CallbackHub getBookLoader(PdfDocumentController controller) {
        if (bookLoader == null)
            bookLoader = new DefaultCallbackHub(controller);
        return bookLoader;
    }

    public final MediaScannerWrapper getService() {
        return service;
    }

    public final void setCallbacks(PdfDocumentController controller, PdfPageView pageView) {
        
        this.primaryCallback = controller;
        
        this.secondaryCallback = pageView;
    }

    public final void addListener(ActionCallback actionCallback) {
        this.listeners.add(actionCallback);
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Callbacks run on the calling thread in the order they were added.
     */
    public final void notifyListeners() {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext())
            ((ActionCallback) iterator.next()).onAction();
    }

    public final void removeListener(ActionCallback actioncallback) {
        this.listeners.remove(actioncallback);
    }

    /*
     * 清理缓存
     */
    public final void release() {
        // The hub's listeners are cleared before the reference is dropped, and a later
        // getBookLoader builds a new hub.
        if (bookLoader != null) {
            bookLoader.clearListeners();
            bookLoader = null;
        }
        listeners.clear();

        BookmarkManager.release();

        WeiboShareHelper.release();

        TextSelectAction.getInstanse().clearSelectAction();

        AppSettings.getSettingInstanse().clear();
    }

    public final boolean isReady() {
        return this.ready;
    }

    public void onCreate() {
        super.onCreate();

        // From here on getAppContext returns this application; before onCreate the static field is
        // still null.
        appContext = this;
        // The listener list exists only from this point, so addListener, notifyListeners,
        // removeListener and release need onCreate to have run first.
        this.listeners = new Vector();

        // The model check decides the mode, and dual-screen support in AppSettings2 is switched to
        // match it.
        if (AppSettings2.isSingleScreenModel(Build.MODEL)) {
            deviceMode = MODE_SINGLE;
        } else {
            deviceMode = MODE_DUAL;
        }

        //强制手机单屏
        if (deviceMode == MODE_SINGLE) {
            AppSettings2.dualScreenEnabled = false;
        } else {
            AppSettings2.dualScreenEnabled = true;
        }

        service = new MediaScannerWrapper(this);
    }
    
    private static Context appContext;
}
