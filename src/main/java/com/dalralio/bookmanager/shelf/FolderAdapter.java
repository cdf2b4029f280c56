/*
 * Builds and shows the contents of one storage folder as a list whose rows each hold several item
 * cells, and lets the user check files and import them into the book table. Directory reads in
 * setCurrentDirectory and navigateUp fill folderItems and fileItems and then post messages to
 * callbackHandler. Its handleMessage rebuilds items, pads it with empty placeholders in sortItems
 * so it splits into whole rows, and refreshes the list. getCount, getItem and getView then slice
 * items into rows of itemsPerRow cells, so setLayout must have set the row width before real data
 * arrives. Numeric messages to uiHandler tell the host screen about select mode, check-all state,
 * scan progress and import results, while a scan feeds found items one at a time through addItem.
 */
package com.dalralio.bookmanager.shelf;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.ImportTask;
import com.dalralio.bookmanager.Listener;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.activity.MainActivity;
import com.dalralio.bookmanager.active.AbstractActiveListener;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveStateHolder;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.MountManager;
import com.dalralio.bookmanager.active.RepeatPolicy;
import com.dalralio.bookmanager.active.StringPool;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookmanager.preview.IconFactory;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.bookmanager.preview.ObjectBindView;
import com.dalralio.bookmanager.view.BaseDialog;
import com.dalralio.bookmanager.view.MarqueeTextView;
import com.dalralio.special.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the Handler.Callback of its own callbackHandler, so every list rebuild posted by this
 * class runs in handleMessage on that handler's thread, in the order the messages were sent.
 */
public class FolderAdapter extends BaseListAdapter implements Handler.Callback {

    static final String TAG = FolderAdapter.class.getSimpleName();

    Handler uiHandler = null;

    /**
     * Shows thousands grouping and always two decimals; no integer digit is forced, so 0.5 formats
     * as .50.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("###,###.00");

    /**
     * Folder being shown; it becomes null in the no-storage empty state, which isRootFolder treats
     * as the root.
     */
    StorageInfo currentFolder;

    private LayoutInflater inflater;

    private ListView listView;

    private ViewGroup emptyView;

    /**
     * Flat list behind the adapter, filled in handleMessage from folders, other files and a posted
     * PDF list, then sorted and padded with placeholders by sortItems; getItem reads it in slices
     * of itemsPerRow per row.
     */
    ArrayList items;

    /**
     * Kept apart from items, together with fileItems, so each data change can rebuild items from
     * them without rereading the disk.
     */
    ArrayList folderItems;

    ArrayList fileItems;

    Context context;
    /**
     * Bound to this adapter as its callback; uiHandler belongs to the host and only receives
     * status codes.
     */
    Handler callbackHandler;

    BookDownloadManager activeManager;

    private AbstractActiveListener activeListener;

    private Listener listener = null;
    /**
     * Created on the first showBookMenu call and reused afterwards.
     */
    BaseDialog dialog;

    /**
     * Queue for the reload task; a reload is only enqueued while this is not null.
     */
    TaskQueue scanTask;

    // cleared while a reload task is queued, set again by enableEnqueue()
    boolean canEnqueue = true;

    /**
     * False until the first item of a scan arrives in handleMessage case 5, which then clears
     * items once so scan results replace the folder listing; startScan resets it.
     */
    private boolean dataLoaded = false;

    /**
     * Reload task enqueued with RepeatPolicy.ClearSelfSame; the one instance is reused for every
     * enqueue.
     */
    final Task selfSameListener = new LoadBooksTask(this);

    private View.OnClickListener itemClickListener = new OpenItemClickListener(this);

    private View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);

    private OnPathSelectedListener callback;

    /**
     * Set when addItem receives an item that is not hidden, cleared by startScan and when
     * navigateUp leaves select mode in a plain folder.
     */
    private boolean hasUnimported;

    /**
     * True once a scan has reported an item; getView then shows checkboxes instead of the open
     * arrow and menu.
     */
    boolean selectMode;

    /**
     * Last check-all state chosen by toggleCheckAll; starts at nostatus.
     */
    private CheckState checkStatus = CheckState.nostatus;

    /**
     * Posts a data change empty message whose arg1 picks how handleMessage trims the lists: 0 for
     * no storage, 1 for no PDF, 2 for no search match. An unmatched type still sends the message,
     * with no note text and arg1 left at 0 by Message.obtain.
     */
    private void showEmptyView(ActiveEvent type) {
        Message msg = Message.obtain();
        // handled as "data change empty" in handleMessage
        msg.what = 3;
        if (ActiveEvent.NoStoreDisk == type) {
            msg.obj = context.getString(R.string.bookdown_dealing_nofindstore);

            msg.arg1 = 0;
        } else if (ActiveEvent.NoPdf == type) {
            msg.obj = context.getString(R.string.ditectory_no_file);
            msg.arg1 = 1;
        } else if (ActiveEvent.NoPdfSearchTxt == type) {
            msg.obj = context.getString(R.string.record_no_filter_name_founds);
            msg.arg1 = 2;
        } else {
            String logText = "not for upEmptyDateView type" + type;
            Logger.ASSERT();
        }
        String logText = "upEmptyDateView " + type;
        Logger.ASSERT_DEBUG();
        callbackHandler.sendMessage(msg);
    }

    /**
     * Writes the hint text shown by the shared empty view.
     */
    private void setEmptyNote(String note) {
        ((TextView) emptyView.findViewById(R.id.shelfbookslistempty_note)).setText(note);
    }

    /**
     * Cells per list row and rows per screen, both -1 until the first setLayout call;
     * handleMessage case 1 replaces them later.
     */
    private int itemsPerRow = -1;

    private int rowCount = -1;

    /**
     * Stored by the first setLayout call only and returned by getLayoutInfo.
     */
    private int marginLeft = -1;

    private int marginTop = -1;

    /**
     * Sort type and direction copied into BookItem's static sort fields by sortItems; 5 is also
     * the fixed type used by sortAndRefresh.
     */
    private int sortKey = 5;

    private int sortOrder = -1;

    /**
     * Reads a directory into folderItems and fileItems and posts its PDF-type list to
     * callbackHandler; items itself is rebuilt only later in handleMessage. An empty path does
     * nothing, and a path that is not an existing directory is only logged, leaving the current
     * state as it was.
     */
    final void setCurrentDirectory(String path) {
        String logText = "setCurrentDirectory path=" + path;
        Logger.ASSERT_DEBUG();
        if (!TextUtils.isEmpty(path)) {
            File parent = new File(path);
            if (parent.exists() && parent.isDirectory()) {
                // Storage roots get a root StorageInfo with only a base path; other folders get a
                // path and a name.
                if (activeManager.isRootFolder(path)) {
                    currentFolder = new StorageInfo(this, true);
                    currentFolder.setBasePath(path);
                } else {
                    currentFolder = new StorageInfo(this, false);
                    StringPool.intern(new File(path).getName());
                    currentFolder.setPathAndName(path);
                }

                // The listener hears the new path at once and again when the data change message
                // is handled.
                callback.onPathSelected(currentFolder.path);

                // Cleared before refilling so entries from the previous folder are never merged
                // in.
                folderItems.clear();
                fileItems.clear();
                // The listing depends on currentFolder.isMounted: otherwise a plain folder lists
                // its subfolders and other files, while in this state the store disk paths are
                // listed as folders.
                if (!currentFolder.isMounted) {
                    uiHandler.sendEmptyMessage(2);

                    File[] folder = parent.listFiles(new DirectoryFilter(this, (byte) 0));
                    if (folder != null && folder.length > 0) {
                        for (int i = 0; i < folder.length; i++) {
                            BookItem folderObject = BookItem.createByType(ItemType.Folder);

                            String filepath = folder[i].getAbsolutePath();
                            // Subfolders whose list() returns null are skipped; for the others the
                            // child count is passed to setInfoWithPinyin.
                            if (folder[i].list() != null) {
                                long childNum = folder[i].list().length;

                                folderObject.setInfoWithPinyin(filepath,
                                        StringPool.intern(new File(filepath).getName()), childNum);
                                folderItems.add(folderObject);
                            }
                        }
                    }

                    // Files matched by TxtEpubFileFilter become other-file entries carrying their
                    // byte length.
                    File[] otherfile = parent.listFiles(new TxtEpubFileFilter(this, (byte) 0));
                    if (otherfile != null && otherfile.length > 0) {
                        for (int i = 0; i < otherfile.length; i++) {
                            BookItem fileObject = BookItem.createByType(ItemType.OtherFile);

                            String filepath = otherfile[i].getAbsolutePath();

                            fileObject.setInfoWithPinyin(filepath,
                                    StringPool.intern(new File(filepath).getName()), otherfile[i].length());

                            fileItems.add(fileObject);
                        }
                    }
                } else {
                    // The store disks become folder entries; when none is found, the holder's
                    // state picks the empty note instead.
                    uiHandler.sendEmptyMessage(3);
                    ActiveStateHolder holder = new ActiveStateHolder();
                    ArrayList list = activeManager.getStoreDiskPaths(holder);
                    int num = list.size();
                    if (0 == num)
                        showEmptyView(holder.getState());
                    else {
                        BookItem folderObject = null;
                        for (int j = 0; j < num; j++) {
                            folderObject = BookItem.createByType(ItemType.Folder);
                            String localpath = (String) list.get(j);
                            String[] names = new File(localpath).list();
                            // A disk that can't be listed still appears, with a count of 0.
                            long storenum = names == null ? 0 : names.length;
                            folderObject.setInfoWithPinyin(localpath,
                                    StringPool.intern(new File(localpath).getName()), storenum);
                            folderItems.add(folderObject);
                        }
                    }
                }

                // PDF-type files are listed in both branches, so a root path also contributes its
                // own matching files.
                File[] files = parent.listFiles(new PdfSxdFileFilter(this, (byte) 0));

                ActiveStateHolder holder2 = new ActiveStateHolder();

                // Only the first arm below adds files, but both send the message, so the handler
                // always receives a list, possibly empty.
                Message msg = Message.obtain();
                // handled as "data change full" in handleMessage
                msg.what = 2;
                // Fills holder2 with the state that chooses the empty note when no PDF item
                // results.
                activeManager.listItemsInFolder(path, holder2);
                ArrayList<BookItem> coverObjectListPdf = new ArrayList<BookItem>();
                // coverObjectListPdf is still empty here, so this test only checks that at least
                // one matching file was found.
                if (files != null && files.length > coverObjectListPdf.size()) {
                    BookDownloadManager.addFiles(files, coverObjectListPdf);

                    // The empty message is posted before the data change message, so handleMessage
                    // first sets the note and trims the lists, then rebuilds items from
                    // folderItems and fileItems with the empty PDF list.
                    if (coverObjectListPdf.isEmpty()) {
                        showEmptyView(holder2.getState());
                    }
                    msg.obj = coverObjectListPdf;
                    callbackHandler.sendMessage(msg);

                } else {
                    if (coverObjectListPdf.isEmpty()) {
                        showEmptyView(holder2.getState());
                    }
                    msg.obj = coverObjectListPdf;
                    callbackHandler.sendMessage(msg);
                }

            } else {
                logText = "Err setCurrentDirectory path=" + path;
                Logger.ASSERT();
            }
        }
    }

    /**
     * Sorts items and pads or trims empty placeholder cells so the list splits into whole rows of
     * itemsPerRow. With fewer items than one screen (itemsPerRow times rowCount) it fills the
     * screen; with more it completes the last row, reusing placeholders already present before
     * adding or removing any. Example with 3 per row and 4 rows (screen 12): 7 items get 5
     * placeholders; 14 real items plus 2 placeholders leave a last-row gap of 1, so 1 placeholder
     * is removed and 15 items make 5 rows.
     */
    private void sortItems() {
        int after = 0;
        int mLayerElemNum = itemsPerRow;

        if (-1 != mLayerElemNum) {
            int mLayersNum = rowCount;
        }
        Logger.ASSERT();
        String logText = "sort() before size = " + items.size() + "|mLayerElemNum=" + mLayerElemNum + "|mLayersNum"
                + rowCount;
        Logger.ASSERT_DEBUG();
        // An empty list gets one Empty-state item so getCount still reports one row; a list
        // holding only that item is left as is.
        if (0 == items.size()) {
            BookItem coverObject = BookItem.createByState(ItemStatus.Empty);
            items.add(coverObject);
        } else if (1 == items.size() && ItemStatus.Empty == ((BookItem) items.get(0)).getState2()) {

        } else {
            if (1 != items.size()) {
                // The shared static BookItem sort fields are set from this adapter's settings just
                // before sorting by BookItem's natural order.
                BookItem.sortDirection = sortOrder;
                BookItem.sortType = sortKey;
                Collections.sort(items);
            }
            // Cells on one screen; the padding arithmetic below aims at this count or at a whole
            // number of rows.
            int sum = mLayerElemNum * rowCount;
            int itemSum = items.size();
            int sum2 = 0;
            int bookNum = 0;
            if (itemSum < sum) {
                sum2 = sum - itemSum;
            } else if (itemSum > sum) {

                // realnum counts placeholders already in the list, so they are reused before new
                // ones are made.
                int realnum = 0;

                for (int i = 0; i < itemSum; i++) {
                    if (((BookItem) items.get(i)).isPdfEmpty()) {
                        realnum++;
                    }
                }

                // More real items than one screen: pad only to complete the last row, e.g. 14 real
                // items with 3 per row leave 14 % 3 = 2, so 1 cell is missing.
                if ((itemSum - realnum) > sum) {
                    int yu = ((itemSum - realnum) % mLayerElemNum);

                    int yunum = 0;

                    if (0 != yu) {
                        yunum = mLayerElemNum - yu;
                    }

                    // bookNum is how many surplus placeholders to drop; otherwise sum2 is how many
                    // more to add.
                    if (yunum < realnum) {
                        bookNum = (realnum - yunum);
                    } else {
                        sum2 = yunum - realnum;
                    }
                } else {
                    // Real items fit on one screen but placeholders pushed the list past it, so
                    // aim back at exactly one screen, e.g. screen 12 with 10 real items and 5
                    // placeholders needs 2, so 3 are dropped.
                    int yushu = sum - (itemSum - realnum);

                    if (yushu < realnum) {
                        bookNum = realnum - yushu;
                    } else {
                        sum2 = yushu - realnum;
                    }
                }
            }

            // A negative sum2 is the number of placeholders to remove.
            sum2 = sum2 - bookNum;
            if (sum2 > 0) {
                for (int i = 0; i < sum2; i++) {
                    BookItem coverObject = BookItem.createEmpty();
                    items.add(coverObject);
                }
            } else {
                // Removes placeholders from the front; after-- undoes the index step because
                // remove shifts the next item into the current slot, and the loop stops when
                // enough are gone or the list ends.
                while ((0 != sum2) && (after < items.size())) {
                    if (((BookItem) items.get(after)).isPdfEmpty()) {
                        items.remove(after);
                        after--;
                        sum2++;
                    }
                    after++;
                }

            }
            logText = "sort() after size = " + items.size();
            Logger.ASSERT_DEBUG();
        }
    }

    /**
     * Re-pads items for the current layout and redraws; used after a layout change.
     */
    private void refreshItems() {
        Logger.ASSERT_DEBUG();
        sortItems();
        refreshList();
    }

    /**
     * Starts with one placeholder so the list shows a single row before any folder is read, and
     * registers a LoadBooksCallback with the shared BookDownloadManager; nothing in this class
     * removes it.
     */
    public FolderAdapter(Context context, final ListView listView, Handler handler) {
        super();

        this.context = context;
        // With no Looper given, the handler uses the Looper of the thread running this
        // constructor.
        this.callbackHandler = new Handler(this);

        this.uiHandler = handler;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One empty view is inflated here and reused by getView for every empty state.
        emptyView = (ViewGroup) inflater.inflate(R.layout.folderbookslistempty, null);

        this.listView = listView;

        items = new ArrayList();
        items.add(BookItem.createEmpty());

        folderItems = new ArrayList();
        fileItems = new ArrayList();

        activeManager = BookDownloadManager.getInstance();

        activeListener = new LoadBooksCallback(this);
        activeManager.addListener(activeListener);
    }

    /**
     * Only PDF items in the Normal or Down state are passed to the manager; other types and states
     * are ignored.
     */
    static void checkPdfItem(BookItem item, boolean checked) {
        if (ItemType.Pdf == item.getType()) {
            if (ItemStatus.Normal == item.getState2()) {
                BookDownloadManager.getInstance().setItemChecked(item, checked);
            } else if (ItemStatus.Down == item.getState2()) {
                BookDownloadManager.getInstance().setItemChecked(item, checked);
            }
        }
    }

    /**
     * Builds the dialog once, then on each call relabels its buttons and attaches a fresh
     * ItemMenuClickListener2 for this item, so a reused dialog acts on the last item shown. The
     * shelf button text depends on whether the item is hidden.
     */
    static void showBookMenu(FolderAdapter adapter, BookItem item) {
        if (adapter.dialog == null) {
            adapter.dialog = new BaseDialog(adapter.context);
            adapter.dialog.setTitle(R.string.bm_menu_item01);
            adapter.dialog.setCustomLayout(R.layout.book_manager_dialog_folder_content);
        }
        Button shelfButton = (Button) adapter.dialog.findViewById(R.id.book_info);
        if (item.isHidden()) {
            shelfButton.setText(R.string.removefromshelf);
        } else {
            shelfButton.setText(R.string.addtoshelf);
        }
        Button removeButton = (Button) adapter.dialog.findViewById(R.id.book_remove);
        removeButton.setText(R.string.delbook);
        Button renameButton = (Button) adapter.dialog.findViewById(R.id.book_rename);
        renameButton.setText(R.string.rename);
        Button infoButton = (Button) adapter.dialog.findViewById(R.id.book_info_folder);
        ItemMenuClickListener2 menuListener = new ItemMenuClickListener2(adapter, item);
        shelfButton.setOnClickListener(menuListener);
        removeButton.setOnClickListener(menuListener);
        renameButton.setOnClickListener(menuListener);
        infoButton.setOnClickListener(menuListener);
        adapter.dialog.show();
    }

    static void notifyEmptyView(FolderAdapter adapter, ActiveEvent type) {
        adapter.showEmptyView(type);
    }

    /**
     * No storage shows the empty view; a folder mount or removal queues a reload, and a removal
     * during select mode first leaves that mode; ReDrawItem only redraws. canEnqueue lets just one
     * reload wait in the queue until enableEnqueue resets the guard.
     */
    static void onActiveEvent(FolderAdapter adapter, ActiveEvent event) {
        if (ActiveEvent.NoStoreDisk == event) {
            adapter.showEmptyView(event);
        } else if (ActiveEvent.FolderMounted == event || ActiveEvent.FolderRemove == event) {
            if (ActiveEvent.FolderRemove == event && adapter.selectMode) {
                adapter.selectMode = false;
                adapter.uiHandler.sendEmptyMessage(0);
            }
            if (adapter.scanTask != null && adapter.canEnqueue) {
                adapter.canEnqueue = false;
                adapter.scanTask.enqueue(adapter.selfSameListener, RepeatPolicy.ClearSelfSame);
            }
        } else if (ActiveEvent.ReDrawItem == event) {
            adapter.refreshList();
        }
    }

    /**
     * Reopens reload enqueuing; always returns true.
     */
    static boolean enableEnqueue(FolderAdapter adapter) {
        adapter.canEnqueue = true;
        return true;
    }

    /**
     * Reports check-all (code 4) only when every item is pinned, else code 5; placeholders count
     * too, and an empty list reports check-all.
     */
    static void updateCheckAllState(FolderAdapter adapter) {
        CheckState state = CheckState.checkall;
        for (BookItem item : (ArrayList<BookItem>) adapter.items) {
            if (!item.isPinned()) {
                state = CheckState.notcheckall;
                break;
            }
        }
        if (state == CheckState.notcheckall) {
            adapter.uiHandler.sendEmptyMessage(5);
        } else if (state == CheckState.checkall) {
            adapter.uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * The first call, while either dimension is still -1, stores all six values and queues a load.
     * Later calls ignore the margins; if the dimensions or sort settings changed, the sort
     * settings apply at once and the new dimensions reach itemsPerRow and rowCount only when
     * handleMessage case 1 runs, which also re-pads and redraws.
     */
    public final void setLayout(int clientWidth, int clientHeight, int sizePadding, int topPadding, int sortKey,
            int order) {
        if (-1 == itemsPerRow || -1 == rowCount) {
            this.itemsPerRow = clientWidth;
            this.rowCount = clientHeight;
            this.marginLeft = sizePadding;
            this.marginTop = topPadding;
            this.sortKey = sortKey;
            this.sortOrder = order;
            if (null != scanTask)
                scanTask.enqueue(selfSameListener, RepeatPolicy.ClearSelfSame);
        } else {
            if (itemsPerRow != clientWidth || rowCount != clientHeight || this.sortKey != sortKey
                    || sortOrder != order) {
                this.sortKey = sortKey;
                sortOrder = order;
                Message msg = Message.obtain();
                // handled as "layout changed" in handleMessage
                msg.what = 1;
                msg.arg1 = clientWidth;
                msg.arg2 = clientHeight;
                callbackHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Called for each item found by a scan: it switches to select mode and posts the item so it is
     * appended on the handler thread, where case 5 also reports progress.
     */
    public final void addItem(BookItem item) {
        selectMode = true;

        if (!item.isHidden()) {
            hasUnimported = true;
        }

        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = item;
        callbackHandler.sendMessage(msg);
    }

    public final void setCallback(OnPathSelectedListener callback) {
        this.callback = callback;
    }

    /**
     * Redraws after an import, shows a tip when the network check flag is off, and sends code 6 to
     * the host when the result is 1.
     */
    public final void onImportFinished(String result) {
        refreshList();

        if (!BookUtils.isNetworkCheckEnabled) {
            Toast toast = Toast.makeText(context, R.string.import_action_cancel_tip, Toast.LENGTH_SHORT);
            toast.show();
        }
        if ("1".equals(result)) {
            uiHandler.sendEmptyMessage(6);
        }
    }

    public final boolean isSelectMode() {
        return selectMode;
    }

    public final boolean hasUnimportedItems() {
        return hasUnimported;
    }

    /**
     * Returned as sortKey then sortOrder, in a new array on each call.
     */
    public final int[] getSortState() {
        return new int[] {
                sortKey, sortOrder
        };
    }

    /**
     * Order is items per row, row count, left margin, top margin.
     */
    public final int[] getLayoutInfo() {
        return new int[] {
                itemsPerRow, rowCount, marginLeft, marginTop
        };
    }

    /**
     * Returns true when the back step was handled here. For a plain folder that still exists,
     * select mode is left by reloading the same folder, otherwise the parent is loaded. If the
     * folder has vanished, the store disks are listed as the root instead. At the storage root
     * only leaving select mode counts as handled.
     */
    public final boolean navigateUp() {
        boolean handled = false;
        if (currentFolder != null) {
            if (!currentFolder.isMounted) {
                // A plain folder with an empty path is only logged and the step is not handled.
                if (TextUtils.isEmpty(currentFolder.path)) {
                    boolean emptyPath = TextUtils.isEmpty(currentFolder.path);
                    Logger.ASSERT();
                } else {
                    File current = new File(currentFolder.path);
                    if (current.exists() && current.isDirectory()) {
                        handled = true;
                        if (selectMode) {
                            selectMode = false;
                            hasUnimported = false;
                            setCurrentDirectory(currentFolder.path);
                            uiHandler.sendEmptyMessage(0);
                        } else {
                            String parent = current.getParent();
                            setCurrentDirectory(parent);
                        }
                    } else {

                        // The vanished folder is replaced by a root whose store disk entries are
                        // sent as the posted-list part of a data change message.
                        currentFolder = new StorageInfo(this, true);
                        ActiveStateHolder state = new ActiveStateHolder();
                        ArrayList list = activeManager.getStoreDiskPaths(state);
                        int num = list.size();
                        if (0 == num) {
                            showEmptyView(state.getState());
                            callback.onPathSelected(null);
                        } else {
                            BookItem folderObject = null;
                            ArrayList coverObject = new ArrayList();
                            for (int j = 0; j < num; j++) {
                                folderObject = BookItem.createByType(ItemType.Folder);
                                String localpath = (String) list.get(j);
                                String[] names = new File(localpath).list();
                                long storenum = names == null ? 0 : names.length;
                                folderObject.setInfoWithPinyin(localpath,
                                        StringPool.intern(new File(localpath).getName()), storenum);
                                coverObject.add(folderObject);
                            }
                            // The root's path becomes the parent of the last disk path in the
                            // list.
                            currentFolder.setPathAndName(new File(folderObject.getFilePath()).getParent());
                            Message msg = Message.obtain();
                            msg.what = 2;
                            msg.obj = coverObject;
                            callbackHandler.sendMessage(msg);
                            callback.onPathSelected(currentFolder.path);
                        }
                        handled = true;
                    }

                }

            } else {
                if (selectMode) {
                    selectMode = false;
                    setCurrentDirectory(currentFolder.path);
                    uiHandler.sendEmptyMessage(0);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Counts rows, not items: a single item is one row, otherwise items are divided by
     * itemsPerRow, e.g. 15 items with 3 per row give 5 rows. Integer division relies on sortItems
     * having padded items to whole rows, and itemsPerRow must already be set.
     */
    @Override
    public int getCount() {
        int count = items.size();
        if (1 != count)
            count = items.size() / itemsPerRow;
        String logText = "getCount()=" + items.size() + "|size=" + count;
        Logger.ASSERT_DEBUG();
        return count;
    }

    /**
     * Returns the items of one row, from index position times itemsPerRow and up to itemsPerRow
     * entries, e.g. row 2 with 3 per row covers indices 6 to 8. A position beyond the item count
     * is logged and replaced by 0.
     */
    @Override
    public Object getItem(int position) {
        if (position > (items.size()) - 1) {
            String logText = "ERR:why getItem position > all list size|position=0mCoverObjectList.size()"
                    + items.size();
            position = 0;
            Logger.ASSERT();
        }

        PendingItemList pendingItems = new PendingItemList(this);

        for (int i = 0; i < itemsPerRow && i + position * itemsPerRow < items.size(); i++) {
            BookItem item = (BookItem) items.get(i + position * itemsPerRow);
            pendingItems.items.add(item);
        }

        return pendingItems;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows the shared empty view when there are no items or only one placeholder; otherwise
     * builds or reuses a horizontal row with one cell per item in the row. A recycled view is
     * reused only when its ViewHolderPool2 has the same number of cells, since cells are added
     * only when a row is inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewGroup mainView = null;

        boolean isEmpty = false;

        boolean reuse = false;

        if (items.size() == 0)
            isEmpty = true;
        else if (items.size() == 1)
            isEmpty = ((BookItem) items.get(0)).isPdfEmpty();

        if (isEmpty) {
            mainView = emptyView;
        } else {
            PendingItemList pendingItems = (PendingItemList) getItem(position);

            ViewHolderPool2 pool = null;

            if (null != convertView) {
                Object tag = convertView.getTag();
                if (null != tag && tag instanceof ViewHolderPool2) {
                    pool = (ViewHolderPool2) tag;
                    if (pendingItems.items.size() == pool.items.size()) {
                        mainView = (LinearLayout) convertView;
                        reuse = true;
                    }
                }
            }

            if (!reuse) {
                mainView = (LinearLayout) inflater.inflate(R.layout.folderviewitem, null);
                mainView.setOnLongClickListener(new NoopLongClickListener(this));

                pool = new ViewHolderPool2(this, pendingItems.items.size());

                // Weight 1 in each cell shares the row width equally among its cells.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.weight = 1.0f;

                for (int i = 0; i < pool.items.size(); ++i) {
                    RelativeLayout itemview = (RelativeLayout) inflater.inflate(R.layout.bookitem_newfolder, null);
                    mainView.addView(itemview, i, lp);

                    ItemViewHolder holder = (ItemViewHolder) pool.items.get(i);
                    holder.container = itemview;

                    holder.bindView = (ObjectBindView) itemview.findViewById(R.id.item_folder_img);
                    holder.cover = (ImageView) itemview.findViewById(R.id.item_folder_intofolder);
                    holder.titleView = (MarqueeTextView) itemview.findViewById(R.id.item_folder_name);
                    holder.dateView = (TextView) itemview.findViewById(R.id.item_folder_type);
                    holder.sizeView = (TextView) itemview.findViewById(R.id.item_folder_size);
                    holder.menuView = itemview.findViewById(R.id.item_folder_img_lay);

                }

            }

            for (int i = 0; i < pool.items.size(); ++i) {
                ItemViewHolder holder = (ItemViewHolder) pool.items.get(i);

                BookItem item = (BookItem) pendingItems.items.get(i);

                ItemType type = item.getType();

                ItemStatus state = item.getState2();

                boolean setData = false;

                // Folder, Normal, Down and other-file cells are made visible and enabled; an Empty
                // PDF cell is INVISIBLE so it keeps its space in the row, and it is disabled.
                if (ItemType.Folder == type) {
                    setData = true;
                    holder.container.setEnabled(true);
                    holder.container.setVisibility(View.VISIBLE);
                    holder.cover.setVisibility(View.VISIBLE);
                } else if (ItemType.Pdf == type) {
                    holder.cover.setVisibility(View.INVISIBLE);
                    if (ItemStatus.Down == state) {
                        holder.container.setEnabled(true);
                        setData = true;
                        holder.container.setVisibility(View.VISIBLE);
                    } else if (ItemStatus.Normal == state) {
                        holder.container.setEnabled(true);
                        setData = true;
                        holder.container.setVisibility(View.VISIBLE);
                    } else if (ItemStatus.Empty == state) {
                        holder.container.setVisibility(View.INVISIBLE);
                        holder.container.setEnabled(false);
                    } else {
                        String logText = "what kind of type " + state;
                        Logger.ASSERT();
                        setData = true;
                    }
                } else if (ItemType.OtherFile == type) {
                    setData = true;
                    holder.container.setEnabled(true);
                    holder.container.setVisibility(View.VISIBLE);
                    holder.cover.setVisibility(View.INVISIBLE);
                } else {
                    setData = true;
                    String logText = "what kind of Type " + type;
                    Logger.ASSERT();
                }

                holder.titleView.setText(item.getTitle());

                File file = null;

                // Items without a path get no File, which skips the size and type texts below.
                if (!TextUtils.isEmpty(item.getFilePath())) {
                    file = new File(item.getFilePath());
                } else {
                    String logText = "coverObject.getAbspath()== " + item.getFilePath();
                    Logger.ASSERT_DEBUG();
                }

                View selectview = holder.container.findViewById(R.id.item_folder_intofolder_lay);
                final View checklayout = holder.container.findViewById(R.id.intelligen_check_view);
                View menuView = holder.menuView;
                // Select mode swaps the open arrow and menu for the check layout.
                if (selectMode) {
                    selectview.setVisibility(View.GONE);
                    checklayout.setVisibility(View.VISIBLE);
                    CheckBox checkbox = (CheckBox) checklayout.findViewById(R.id.intelligen_scan_checkbox);

                    // The listener for this item is attached before setChecked, so a change fired
                    // by setChecked reaches this item's listener rather than one from the cell's
                    // previous use.
                    checkbox.setOnCheckedChangeListener(new FavoriteCheckedListener(this, item));

                    TextView importedTip = (TextView) checklayout.findViewById(R.id.intelligen_imported_tip);

                    // Hidden items show the imported tip in place of a checkbox.
                    if (item.isHidden()) {
                        checkbox.setVisibility(View.GONE);
                        importedTip.setVisibility(View.VISIBLE);
                    } else {
                        checkbox.setVisibility(View.VISIBLE);
                        importedTip.setVisibility(View.GONE);
                    }

                    checkbox.setChecked(item.isPinned());

                    menuView.setVisibility(View.GONE);
                } else {
                    selectview.setVisibility(View.VISIBLE);
                    checklayout.setVisibility(View.GONE);
                    menuView.setVisibility(View.VISIBLE);
                }

                if (null != file) {
                    // Folders show the item's getCreatedTime value followed by the folder label,
                    // and the folder type text.
                    if (file.isDirectory()) {
                        holder.sizeView.setText(item.getCreatedTime() + " "
                                + context.getString(R.string.file_size_folder));

                        holder.dateView.setText(R.string.file_type_folder);
                    } else if (file.exists()) {
                        double size = 0;
                        // Normal items use the file size; other states use the getCreatedTime
                        // value as the number to scale.
                        if (ItemStatus.Normal == state) {
                            size = item.getFileSize();
                        } else {
                            size = item.getCreatedTime();
                        }
                        // i1 counts how many times the value stays at 1 or more after dividing by
                        // 1024, then the last division is undone. Example: 3,500,000 gives 3417.97
                        // and 3.34 before dropping below 1, so i1 is 3 and the text is 3.34 with
                        // the third size label; 500 gives i1 1 and 500.00. Values of 1024 cubed
                        // and above all use the fourth label.
                        int i1 = 1;
                        while ((size = (size / 1024.0)) >= 1) {
                            i1++;
                        }
                        size = size * 1024.0;
                        String sizeString = "";
                        if (i1 == 1)
                            sizeString = context.getString(R.string.file_size_file_1);
                        else if (i1 == 2)
                            sizeString = context.getString(R.string.file_size_file_2);
                        else if (i1 == 3)
                            sizeString = context.getString(R.string.file_size_file_3);
                        else
                            sizeString = context.getString(R.string.file_size_file_4);

                        holder.sizeView.setText(sizeFormat.format(size) + " " + sizeString);

                        // The type text is the part after the last dot, upper-cased; a name
                        // without a dot is shown whole.
                        holder.dateView.setText(file.getName().substring(file.getName().lastIndexOf(".") + 1)
                                .toUpperCase());

                    }

                }

                // Only cells with data get an icon and the click listeners; the holder is stored
                // as the container's tag before the shared listeners are attached.
                if (setData) {
                    holder.item = item;
                    ObjectBindView iv = holder.bindView;
                    boolean needLoadPic = false;
                    ItemType typeTmp = item.getType();
                    if (ItemType.Folder == typeTmp) {
                        needLoadPic = true;
                    } else if (ItemType.Pdf == typeTmp) {
                        ItemStatus stateTmp = item.getState2();
                        if (ItemStatus.Empty != stateTmp) {
                            needLoadPic = true;
                        }
                    } else if (ItemType.OtherFile == typeTmp) {
                        needLoadPic = true;
                    } else {
                        Logger.ASSERT();
                    }
                    if (needLoadPic) {

                        if (ItemType.Folder == typeTmp) {
                            iv.setImageDrawable(IconFactory.getInstance().getFolderCover());
                        } else if (ItemType.Pdf == typeTmp) {
                            iv.setImageDrawable(IconFactory.getInstance().getDefaultPdfIcon());
                        } else if (ItemType.OtherFile == typeTmp) {
                            iv.setImageDrawable(IconFactory.getInstance().getFileTypeIcon(item));
                        }
                    }

                    holder.container.setTag(holder);
                    holder.container.setOnClickListener(itemClickListener);
                    holder.container.setOnLongClickListener(itemLongClickListener);
                }

            }
            // The pool is stored on the row so a later getView call can reuse it.
            mainView.setTag(pool);

        }
        return mainView;
    }

    /**
     * Leaves select mode by reloading the current folder and sending code 0 to the host; outside
     * select mode it does nothing.
     */
    public final void exitSelectMode() {

        if (selectMode) {
            selectMode = false;
            setCurrentDirectory(currentFolder.path);
            uiHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Runs the list changes posted by this class. Every case returns true, so unknown codes are
     * also consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            // data change full: folders, other files, then the given list
            case 2: {
                Logger.ASSERT_DEBUG();
                ArrayList<?> coverObjectListPdf = (ArrayList<?>) msg.obj;
                String logText = "dataChange " + coverObjectListPdf.size();
                Logger.ASSERT_DEBUG();

                // items is rebuilt from scratch each time, folders first, then other files, then
                // the posted list, and sortItems then orders and pads it.
                items.clear();

                items.addAll(folderItems);

                items.addAll(fileItems);

                logText = "dataChange mCoverObjectListFile" + fileItems.size();
                Logger.ASSERT_DEBUG();

                items.addAll(coverObjectListPdf);

                sortItems();

                refreshList();

                // Scrolls back to the top after each data change.
                listView.setSelection(0);
                if (currentFolder != null)
                    callback.onPathSelected(currentFolder.path);
                else
                    callback.onPathSelected(null);

                break;
            }

            // layout changed
            case 1: {
                Logger.ASSERT_DEBUG();
                itemsPerRow = msg.arg1;

                rowCount = msg.arg2;
                refreshItems();
                break;
            }

            // single item added
            case 5: {
                if (!dataLoaded) {
                    dataLoaded = true;
                    items.clear();
                }
                BookItem obj = (BookItem) msg.obj;
                if (null != obj) {
                    items.add(obj);
                    refreshList();
                }

                if (null != listener) {
                    listener.updateProgress(items.size());
                }

                // The host gets the running item count as code 1, with the count in obj.
                Message progressMsg = Message.obtain();
                progressMsg.what = 1;
                progressMsg.obj = items.size();
                uiHandler.sendMessage(progressMsg);
                break;
            }

            // data change empty
            case 3: {
                String tip = (String) msg.obj;
                String logText = "Message_DataChangeEmpty " + tip;
                Logger.ASSERT_DEBUG();
                if (TextUtils.isEmpty(tip))
                    setEmptyNote("");
                else
                    setEmptyNote(tip);

                // After any of these trims, sortItems turns an emptied list into the single
                // Empty-state row before the redraw.
                int emptyType = msg.arg1;
                if (emptyType == 0) {
                    items.clear();
                    folderItems.clear();
                    fileItems.clear();
                    callback.onPathSelected(null);
                    currentFolder = null;
                } else if (1 == emptyType) {
                    items.clear();
                    items.addAll(folderItems);
                } else if (2 == emptyType) {
                    items.clear();
                } else {
                    logText = "emptyDate type=" + emptyType;
                    Logger.ASSERT();
                }
                sortItems();
                refreshList();

                break;
            }

            case 4:
                refreshList();

                break;

            default:
                break;
        }
        return true;
    }

    /**
     * A missing folder counts as the root.
     */
    public final boolean isRootFolder() {
        return currentFolder == null ? true : currentFolder.isMounted;
    }

    /**
     * Returns the display name, not the full path, and expects a folder to be set.
     */
    public final String getCurrentPath() {
        return currentFolder.displayName;
    }

    /**
     * Sorts with fixed type 5 and direction 0 without padding, and leaves sortKey and sortOrder
     * unchanged; used to show scan results.
     */
    public final void sortAndRefresh() {
        BookItem.sortDirection = 0;
        BookItem.sortType = 5;
        Collections.sort(items);
        refreshList();
    }

    public final void showSort() {
        uiHandler.sendEmptyMessage(7);
    }

    public final void showSearch() {
        ((MainActivity) context).toggleSearchView();
    }

    public final void showMenu() {
        uiHandler.sendEmptyMessage(8);
    }

    /**
     * BookUtils.isDebugMode serves as a static busy flag: it is checked first and set here, so
     * later calls do nothing until something clears it, which this class never does. The scan runs
     * only when a folder path is known, though the flag is set either way. Resetting dataLoaded
     * makes the first found item clear the folder listing.
     */
    public final void startScan() {
        if (!BookUtils.isDebugMode) {

            BookUtils.isDebugMode = true;
            hasUnimported = false;
            dataLoaded = false;

            if (currentFolder != null && currentFolder.path != null) {
                listener = new Listener(context, this);
                listener.execute(currentFolder.path);
            }
        }
    }

    /**
     * selectMode is set only by addItem in this class, so it being true means the scan reported at
     * least one item.
     */
    public final void showScanResult() {
        if (selectMode) {
            sortAndRefresh();
            uiHandler.sendEmptyMessage(0);
        } else {
            Toast toast = Toast.makeText(context, R.string.intelligent_scan_nopdf, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 1, 1);
            toast.show();
        }
    }

    /**
     * Does nothing unless some item is not hidden. Any unpinned item marks the state as not all
     * checked; the state then flips, from nostatus or notcheckall to checkall (code 4), or from
     * checkall to notcheckall (code 5). Every item, hidden or not, is then pinned or unpinned to
     * match. Example: with every item pinned after an earlier check-all, one call unpins them all.
     */
    public final void toggleCheckAll() {
        boolean hasPdf = false;
        for (BookItem item : (ArrayList<BookItem>) items) {
            if (!item.isHidden()) {
                hasPdf = true;
                break;
            }
        }

        if (hasPdf) {

            for (BookItem item : (ArrayList<BookItem>) items) {
                if (!item.isPinned()) {
                    checkStatus = CheckState.notcheckall;
                }
            }

            if ((checkStatus == CheckState.nostatus || checkStatus == CheckState.notcheckall)) {

                checkStatus = CheckState.checkall;
                uiHandler.sendEmptyMessage(4);
            } else if (checkStatus == CheckState.checkall) {
                checkStatus = CheckState.notcheckall;
                uiHandler.sendEmptyMessage(5);
            }

            if (checkStatus == CheckState.checkall) {
                for (BookItem item : (ArrayList<BookItem>) items) {
                    item.setPinned(true);
                }
            } else if (checkStatus == CheckState.notcheckall) {
                for (BookItem item : (ArrayList<BookItem>) items) {
                    item.setPinned(false);
                }
            }
            refreshList();
        }
    }

    /**
     * Starts an ImportTask with argument 2 only when some pinned item is not yet hidden; otherwise
     * shows the no-book tip.
     */
    public final void importSelected() {

        boolean success = false;

        for (BookItem item : (ArrayList<BookItem>) items) {
            if (item.isPinned() && !item.isHidden()) {
                success = true;
                break;
            }
        }

        if (success) {
            new ImportTask(context, this).execute("2");

        } else {
            Toast.makeText(context, R.string.no_book_import_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pins every item first, so the check below passes whenever any item is not hidden, and passes
     * argument 1 to ImportTask. With nothing importable, the host gets code 6 and a tip.
     */
    public final void importAll() {

        for (BookItem item : (ArrayList<BookItem>) items) {
            item.setPinned(true);
        }

        boolean success = false;

        for (BookItem item : (ArrayList<BookItem>) items) {
            if (item.isPinned() && !item.isHidden()) {
                success = true;
                break;
            }
        }

        if (success) {
            new ImportTask(context, this).execute("1");

        } else {

            uiHandler.sendEmptyMessage(6);

            Toast.makeText(context, R.string.no_book_import_tip, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs only while BookUtils.isNetworkCheckEnabled is true; the flag is checked per item but is
     * static, so when it is false the loop breaks on the first item and nothing is saved. For each
     * pinned, not yet hidden item whose file exists, a row of values is queued for one bulkInsert.
     * Items whose files are gone are dropped from items.
     */
    public final void saveCheckedToDatabase() {
        List<ContentValues> validated = new ArrayList<ContentValues>();
        List<BookItem> invalided = null;
        int checkedCount = 0;
        for (BookItem item : (ArrayList<BookItem>) items) {
            if (BookUtils.isNetworkCheckEnabled) {
                File file = new File(item.getFilePath());
                if (file.exists()) {
                    if (item.isPinned() && !item.isHidden()) {
                        // Marking the item hidden stops it being queued twice and makes select
                        // mode show the imported tip for it.
                        item.setHidden(true);

                        ContentValues values = new ContentValues();

                        // The row stores 0 in _oldrecord plus the item's path, modified time, size
                        // and pinyin.
                        values.put("_oldrecord", Integer.valueOf(0));

                        values.put("_abspath", item.getFilePath());

                        values.put("_timestamp", Long.valueOf(item.getModifiedTime()));

                        values.put("_lenth", Long.valueOf(item.getFileSize()));

                        values.put("_hanyutopinyin", item.getPinyin());

                        validated.add(values);
                        checkedCount++;
                    }
                } else if (!file.exists()) {
                    if (invalided == null) {
                        invalided = new ArrayList<BookItem>();
                        invalided.add(item);
                    } else {
                        invalided.add(item);
                    }
                }
            } else {
                break;
            }
        }

        if (invalided != null) {
            if (invalided.size() > 0) {
                items.removeAll(invalided);
            }
        }

        if (checkedCount > 0) {

            ContentValues[] valuestmp = validated.toArray(new ContentValues[validated.size()]);

            context.getContentResolver().bulkInsert(BooksDBProvider.currentTableUri, valuestmp);

            BookDownloadManager manager = BookDownloadManager.getInstance();
            // After the insert, if MountManager has mount keys, its cover objects are cleared and
            // the store is rescanned with scanStore2(false).
            MountManager manager2 = MountManager.getExistingInstance();
            ArrayList keys = manager2.getMountKeys();

            if (null != keys && keys.size() > 0) {
                manager2.clearCoverObjects();

                manager.scanStore2(false);

            }

        }
    }

}
