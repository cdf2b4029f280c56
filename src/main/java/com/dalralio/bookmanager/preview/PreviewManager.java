/*
 * Connects views to their item icons. bindItem records a view-to-item pair and schedules a load.
 * On this object's Handler, the request starts PreviewLoadThread once and asks it for a pass. The
 * finished pass returns as message 2; items with fresh icons are set on their views and removed
 * from the map, and passes repeat while entries remain. A separate book-to-position map drives
 * download progress refreshes.
 */
package com.dalralio.bookmanager.preview;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.view.BookDownloadView;
import com.dalralio.bookmanager.view.ShelfBooksListView;
import com.dalralio.special.R;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PreviewManager implements Handler.Callback {
    static final String TAG = PreviewManager.class.getSimpleName();
    private static final int MESSAGE_REQUEST_LOADING = 1;
    private static final int MESSAGE_STOP_THREAD = 2;
    private static PreviewManager instance = null;
    private PreviewLoadThread loadThread;
    /**
     * Book to the position given to putProgress, read back by refreshProgress to find the book's
     * download view.
     */
    private ConcurrentHashMap progressMap = new ConcurrentHashMap();
    /**
     * View to item. Rebinding a view replaces its entry, so only the latest item's icon is applied
     * to that view.
     */
    ConcurrentHashMap viewMap = new ConcurrentHashMap();
    /**
     * Captured when the manager is built, so IconFactory.initInstance must run before the first
     * getInstance here.
     */
    IconFactory iconFactory = IconFactory.getInstance();
    /**
     * Handler(Callback) binds to the Looper of the thread that first calls getInstance, so
     * handleMessage runs there and that thread needs a Looper.
     */
    Handler handler = new Handler(this);
    private boolean scheduled = false;
    private boolean stopped = false;

    private PreviewManager() {
    }

    public static PreviewManager getInstance() {
        if (instance == null) {
            instance = new PreviewManager();
        }
        return instance;
    }

    private void scheduleLoad() {
        // The flag folds repeated binds into one request: binding 20 views before the message is
        // handled posts it only once.
        if (!stopped && !scheduled) {
            Logger.debug();
            scheduled = true;
            handler.sendEmptyMessage(MESSAGE_REQUEST_LOADING);
        }
    }

    public final void putProgress(BookItem obj, int postion) {
        this.progressMap.put(obj, postion);
        String message = "loadProgress postion=" + postion + "|obj=" + obj + "|path=" + obj.getFilePath()
                + "|size=" + progressMap.size();
        Logger.debug();
    }

    public final void bindItem(PreviewItem item, ObjectBindView imageView) {
        viewMap.put(imageView, item);
        scheduleLoad();
    }

    public final void refreshProgress(ShelfBooksListView shelfListView, BookItem book) {
        if (shelfListView == null || book == null) {
            return;
        }
        Integer progress = (Integer) progressMap.get(book);
        if (progress != null) {
            // The stored position is passed to findDownloadView, while the bar shows
            // book.getProgress().
            View view = shelfListView.findDownloadView(book, progress);
            if (view != null) {
                BookDownloadView dv = view.findViewById(R.id.book_download);
                if (dv != null) {
                    dv.setProgress(book.getProgress());
                    TextView tv = dv.findViewById(R.id.download_progress);
                    String message = "loadProgress " + book.getFilePath() + "|tx=" + tv.getText();
                    Logger.debug();
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case MESSAGE_REQUEST_LOADING:
                // Cleared first, so binds arriving during the pass can schedule the next one.
                scheduled = false;
                if (!stopped) {
                    if (loadThread == null) {
                        loadThread = new PreviewLoadThread(this);
                        loadThread.start();
                    }
                    loadThread.requestLoad();
                }
                return true;

            case MESSAGE_STOP_THREAD:
                if (!stopped) {
                    ConcurrentLinkedQueue<PreviewItem> loadUpQueue = (ConcurrentLinkedQueue<PreviewItem>) msg.obj;
                    Logger.debug();
                    // Items with a drawable and a status other than 3 (fresh ones are 2) are
                    // shown. Every view bound to such an item gets its drawable and loses its
                    // entry. ConcurrentHashMap allows removal while its key set is iterated.
                    for (PreviewItem item : loadUpQueue) {
                        if (!item.isLoaded()) {
                            for (Iterator it2 = ((AbstractMap) viewMap).keySet().iterator(); it2.hasNext();) {
                                ObjectBindView photoImageView = (ObjectBindView) it2.next();
                                if (((PreviewItem) viewMap.get(photoImageView)).equals(item)) {
                                    Logger.debug();
                                    viewMap.remove(photoImageView);
                                    photoImageView.setImageDrawable(item.getDrawable());
                                }
                            }
                        }
                    }

                    // Entries remain for items whose icon is still missing and for binds made
                    // during the pass, so any entry triggers another pass.
                    if (!viewMap.isEmpty()) {
                        scheduleLoad();
                    }
                }
                return true;
        }
        return false;
    }
}
