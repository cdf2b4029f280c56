/*
 * Backs the bookshelf screen: it turns a flat list of books into rows of a fixed width, draws each
 * row as covers or as list entries, and handles taps, long presses and dragging a book onto a
 * category or into the delete corner. Download, scan and net-disk events arrive in onActiveEvent,
 * which mostly turns them into numbered Handler messages. handleMessage then updates the items
 * list, pads it with placeholders in fillPlaceholders, orders it and refreshes the views. The
 * category list shown beside the shelf is filled by refreshCategories, and onCategoryChanged
 * either switches category or, in select mode, moves or uploads the checked books. Drag state
 * lives in fields set by startDrag and read by handleDragEvent, so startDrag must run before the
 * move and release events of that drag.
 */
package com.dalralio.bookmanager.shelf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BatchMoveTask;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.activity.MainActivity;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveItemBase;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.RepeatPolicy;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.bookmanager.netdisk.NetDiskManager;
import com.dalralio.bookmanager.netdisk.NetDiskTokenStore;
import com.dalralio.bookmanager.netdisk.UploadOptionDialog;
import com.dalralio.bookmanager.preview.IconFactory;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.bookmanager.preview.ObjectBindView;
import com.dalralio.bookmanager.preview.PreviewItem;
import com.dalralio.bookmanager.preview.PreviewManager;
import com.dalralio.bookmanager.view.BaseDialog;
import com.dalralio.bookmanager.view.BookDownloadView;
import com.dalralio.bookmanager.view.CategoryEncryptDialog;
import com.dalralio.bookmanager.view.CategoryView;
import com.dalralio.bookmanager.view.CreateCategoryDialog;
import com.dalralio.bookmanager.view.DeleteConfirmDialog;
import com.dalralio.bookmanager.view.ShelfBooksListView;
import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.special.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Implements Handler.Callback so that every message posted to the handler field built in the
 * constructor comes back into handleMessage on the thread that built the adapter.
 */
public class ShelfAdapter extends BaseListAdapter implements Handler.Callback {
    static final String TAG = ShelfAdapter.class.getSimpleName();
    
    /**
     * Receives onShow to reload the current category and onDismiss when the display mode changes;
     * it must be set through setCallbacks before any category selection or mode change reaches it.
     */
    private BookViewCallbacks callbacks;
    private int screenWidth;
    private int screenHeight;
    /**
     * Set during ACTION_MOVE while the dragged image sits in the bottom-right delete zone, and
     * read on ACTION_UP to decide whether to open the delete confirmation.
     */
    private boolean dragToRecycle;
    /**
     * Layout of the floating drag window; x and y are rewritten on each move and reused on release
     * as the origin of the drop hit test.
     */
    private WindowManager.LayoutParams dragParams;
    WindowManager windowManager;
    /**
     * A non-null value means a drag is in progress; handleDragEvent chooses its whole branch on
     * this and clears it once the drag windows are removed.
     */
    ImageView dragView;
    LinearLayout dragContainer;
    /**
     * Category row picked as the drop target in the last hit test; it is only assigned, never
     * cleared, by the code here.
     */
    private View hoverView;
    /**
     * Distance from the touch point to viewLocation, recorded on ACTION_DOWN, so that the drag
     * image keeps the same position relative to the finger while it moves.
     */
    int dragOffsetX;
    int dragOffsetY;
    float touchX;
    float touchY;
    
    private String lastFolderPath;
    /**
     * Task enqueued on taskQueue to reload the shelf contents; onActiveEvent picks the repeat
     * policy it is queued with.
     */
    final Task taskCallback;
    Handler handler;
    Context context;
    private LayoutInflater inflater;
    private ViewGroup emptyView;
    ShelfBooksListView booksList;
    private TextView titleView;
    /**
     * Flat, row-major list of BookItem objects, placeholders included; row r holds the entries
     * from r*layerElemNum up to but not including (r+1)*layerElemNum.
     */
    ArrayList items;
    private IconFactory iconFactory;
    private ActiveItemBase activeItem;
    BookDownloadManager downloadManager;
    NetDiskManager netDiskManager;
    CategoryManager categoryManager;
    ListView listView;
    ShelfView shelfView;
    /**
     * Network state from setConnected; net-disk actions show a "not connected" toast when it is
     * false, and download progress rendering depends on it.
     */
    boolean connected;
    /**
     * Books per row; together with layersNum it stays -1 until the first setSortType call, which
     * setSortType uses to tell the first call from later ones.
     */
    int layerElemNum;
    int layersNum;
    /**
     * Display mode: 1 draws cover rows with an image per book, 2 draws list rows with a footer, a
     * folder hint and dividers.
     */
    int mode;
    BaseDialog menuDialog;
    private boolean dirty;
    private Paint textPaint;
    /**
     * Screen position read on ACTION_DOWN to compute the drag offset; the adapter only allocates
     * this array.
     */
    int[] viewLocation;
    TaskQueue taskQueue;
    /**
     * Sort key and direction copied into BookItem's static fields before Collections.sort in
     * fillPlaceholders; both are -1 until setSortType stores them.
     */
    int sortType;
    int sortAscDesc;
    /**
     * When true, taps on categories move or upload the checked books instead of switching
     * category, and rows show check icons.
     */
    boolean selectMode;
    BookShelfAdapter bookShelfAdapter;
    /**
     * Every overlay container added by startDrag; on release all of them are removed from the
     * window manager and the list is cleared.
     */
    ArrayList dragViews;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener menuClickListener = new ItemMenuClickListener(this);
    private View.OnClickListener bookClickListener = new BookItemClickListener(this);
    private View.OnLongClickListener bookLongClickListener = new BookLongClickListener(this);
    boolean suspended;
	
    /**
     * Order matters here: listView must be taken from shelfView before the item click listener is
     * attached, and categoryManager must be reloaded before refreshCategories reads its visible
     * categories.
     */
    public ShelfAdapter(Context context, ShelfBooksListView booksList, TextView titleTextView, ShelfView shelfView) {
        layerElemNum = -1;
        layersNum = -1;
        mode = 1;
        dirty = false;
        textPaint = null;
        viewLocation = new int[2];
        sortType = -1;
        sortAscDesc = -1;
        bookShelfAdapter = null;
        dragViews = new ArrayList();
        itemClickListener = new ItemClickListener(this);
        taskCallback = new DateQuestTask(this);
        listView = null;
        selectMode = false;
        connected = false;
        this.shelfView = null;
        this.shelfView = shelfView;
        listView = shelfView.getClassificationListView();
        listView.setOnItemClickListener(itemClickListener);
        textPaint = new Paint();
        textPaint.setTextSize(20F);
        // Handler(Callback) binds to the looper of the constructing thread, so all posted messages
        // are handled there.
        handler = new Handler(this);
        Logger.debug();
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        // Shown instead of book rows whenever the list holds only the single empty placeholder;
        // getView returns this same instance each time.
        emptyView = (ViewGroup)inflater.inflate(R.layout.shelfbookslistempty, null);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
        this.booksList = booksList;
        titleView = titleTextView;
        items = new ArrayList();
        // The list starts with one empty placeholder, so getCount reports 1 and getView draws the
        // empty view until real data arrives.
        items.add(BookItem.createEmpty());
        iconFactory = IconFactory.initInstance(this.context);
        activeItem = new BookBrowseCallbacks(this);
        downloadManager = BookDownloadManager.getInstance();
        // activeItem forwards download manager events back into this adapter, which is where
        // onActiveEvent gets called from.
        downloadManager.addListener(activeItem);
        netDiskManager = NetDiskManager.getInstance(this.context);
        Logger.error();
        categoryManager = CategoryManager.getInstance(this.context);
        categoryManager.reload();
        refreshCategories();
    }
    
    /**
     * Looks through the holders cached on a row view for the one bound to obj (compared by
     * identity) and returns its progress view. It returns null if the view is null, has no
     * ViewHolderPool tag, or no holder is bound to that item.
     */
    public static BookDownloadView findDownloadView(PreviewItem obj, View view) {
        if(view != null) {
            Object obj1 = (ViewHolderPool)view.getTag();
            if(obj1 != null) {
                for(int i = 0; i < ((ViewHolderPool) (obj1)).holders.size(); i++) {
                    BookViewHolder bookObjectViewHolder = (BookViewHolder) (((ViewHolderPool) (obj1)).holders.get(i));
                    if(obj == bookObjectViewHolder.item)
                        return bookObjectViewHolder.progressView;
                }
                return null;
            }
        }
        return null;
    }
    
    /**
     * Returns the parent directory, or null if the path has no separator or ends with one. With
     * '/' as separator: "/a/b" gives "/a"; "/a" gives "/" because the only separator is the
     * leading root one; "a" gives null.
     */
    public static String getParentPath(String path) {
        int length = path.length();
        int prefix;
        // skip a drive prefix such as "C:" on Windows-style paths
        if(File.separatorChar == '\\' && length > 2 && path.charAt(1) == ':')
            prefix = 2;
        else
            prefix = 0;
        int i = path.lastIndexOf(File.separatorChar);
        if((i == -1) && (prefix > 0))
            i = prefix;
        // Only a single leading separator keeps the trailing slash, so the root stays "/" rather
        // than becoming an empty string.
        if((i != -1) && (path.charAt(-1 + path.length()) != File.separatorChar)) {
            if((path.indexOf(File.separatorChar) == i) && (path.charAt(prefix) == File.separatorChar))
                return path.substring(0, i + 1);
            return path.substring(0, i);
        }
        return null;
    }
    
    /**
     * The title wraps the book title in the two bracket strings from resources; Retry hands the
     * item to StorageErrorDialogListener, and the neutral button only closes the dialog.
     */
    void showRetryDialog(BookItem item) {
        String title = context.getText(R.string.bookname_left) + item.getTitle()
                + context.getText(R.string.bookname_right);
        String message = item.getErrorMessage();
        CharSequence retryText = context.getText(R.string.notify_retry);
        CharSequence backText = context.getText(R.string.notify_back);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setCancelable(true).setPositiveButton(retryText, new StorageErrorDialogListener(this, item))
                .setNeutralButton(backText, new CancelDialogListener(this));
        builder.create().show();
    }
    
    /**
     * Sorts an event into a posted message, a direct UI call or a reload task; the two "no disk /
     * no PDF" events go straight to showEmptyView and the rest branch below.
     */
    void onActiveEvent(ActiveEvent event) {
        Logger.debug();
        if(ActiveEvent.NoStoreDisk != event && ActiveEvent.NoPdf != event) {
            if(ActiveEvent.RecentTops == event) {
                // Only with sort type 1 is the recent item moved; with any other sort the item
                // stays in place and no redraw is posted.
                if(items != null && sortType == 1) {
                    BookItem recentItem = downloadManager.getRecentItem();
                    if(recentItem != null) {
                        items.remove(recentItem);
                        // A positive direction puts the recent item first; a negative one puts it
                        // after the last real PDF, so it lands before the trailing placeholders; 0
                        // leaves it removed from the list.
                        if(sortAscDesc > 0) {
                            items.add(0, recentItem);
                        } else if(sortAscDesc < 0) {
                            // insert after the last real book, before the trailing placeholders
                            int i;
                            // Walks back over trailing placeholders. For [A, B, E, E] the walk
                            // stops at B with insertAt = 1, so the item goes to index 2, giving
                            // [A, B, R, E, E].
                            int insertAt = i = items.size() - 1;
                            for(; i >= 0; i--) {
                                ItemType itemType = ((BookItem) items.get(i)).getType();
                                ItemStatus itemState = ((BookItem) items.get(i)).getState2();
                                if(itemType == ItemType.Pdf && itemState != ItemStatus.Empty)
                                    break;
                                insertAt--;
                            }
                            items.add(insertAt + 1, recentItem);
                        }
                    }
                    // Message 7 re-sorts and redraws; arg1 and arg2 carry the current layout, but
                    // case 7 of handleMessage does not read them.
                    Message message = Message.obtain();
                    message.what = 7;
                    message.arg1 = layerElemNum;
                    message.arg2 = layersNum;
                    handler.sendMessage(message);
                }
            } else if(ActiveEvent.MountScaning != event) {
                if(ActiveEvent.MountScanOver == event) {
                    handler.sendEmptyMessage(13);
                } else if(ActiveEvent.ReDrawItem == event) {
                    Message message = Message.obtain();
                    message.what = 7;
                    handler.sendMessage(message);
                } else if(ActiveEvent.NewCategory == event) {
                    Message message = Message.obtain();
                    message.what = 8;
                    handler.sendMessage(message);
                } else if(ActiveEvent.ShowNetDiskFile == event) {
                    if(isNetDiskSelected()) {
                        Message message = Message.obtain();
                        message.what = 10;
                        message.obj = netDiskManager.getFileList();
                        Logger.debug();
                        handler.sendMessage(message);
                    }
                } else if(ActiveEvent.NetDiskDownloadFileComplete == event) {
                    if(isNetDiskSelected()) {
                        Logger.debug();
                    } else {
                        // A finished download only reloads the local shelf; while the net-disk
                        // category is shown the event is just logged.
                        taskQueue.enqueue(taskCallback, RepeatPolicy.ClearSelfSame);
                    }
                } else if(ActiveEvent.DeleteNetDiskFile == event) {
                    if(downloadManager != null) {
                        // The deleted net-disk item is read back from the download manager's user
                        // data slot and dropped from the shelf only while the net-disk category is
                        // still current.
                        BookItem deleted = (BookItem) downloadManager.getUserData();
                        if(deleted != null && isNetDiskSelected()) {
                            items.remove(deleted);
                            Message message = Message.obtain();
                            message.what = 7;
                            handler.sendMessage(message);
                        }
                    }
                } else if(ActiveEvent.NetDiskNeedLogin == event) {
                    shelfView.showNetdiskLogin();
                } else if(ActiveEvent.NetDiskLoginSuccess == event) {
                    if(downloadManager != null) {
                        // The category stored in user data by onCategoryChanged before starting
                        // the net-disk login becomes current once login succeeds.
                        Category category = (Category) downloadManager.getUserData();
                        if(category != null) {
                            setCurrentCategory(category);
                        }
                    }
                } else if(ActiveEvent.TrySearchingNetDisk == event) {
                    handler.sendEmptyMessage(11);
                } else if(ActiveEvent.NetDiskListFileError == event) {
                    if(isNetDiskSelected()) {
                        handler.sendEmptyMessage(12);
                    }
                } else {
                    // DeleteCategory posts message 9 to select the first category and then falls
                    // through to the reload below like every other remaining event.
                    if(ActiveEvent.DeleteCategory == event) {
                        Message message = Message.obtain();
                        message.what = 9;
                        handler.sendMessage(message);
                    }
                    if(taskQueue != null) {
                        Category category = categoryManager.getCurrentCategory();
                        // A category with a stored password that is not marked selected gets a
                        // zero title and the no-PDF empty view instead of a reload.
                        if(category != null && AppSettings2.getCategoryPassword(context, category.getName()).length() > 0 && !category.isSelected()) {
                            refreshFolderTitle(0);
                            refreshCategoryTitle();
                            showEmptyView(ActiveEvent.NoPdf);
                        } else if(ActiveEvent.SearchTxt == event) {
                            // SearchTxt is queued with AtLast; every other event here uses
                            // ClearSelfSame.
                            taskQueue.enqueue(taskCallback, RepeatPolicy.AtLast);
                        } else {
                            taskQueue.enqueue(taskCallback, RepeatPolicy.ClearSelfSame);
                        }
                    }
                }
            }
        } else {
            showEmptyView(event);
        }
    }
    
    /**
     * Maps the event to an empty-shelf text and posts it as message 5. An event not listed leaves
     * obj null, and message 5 then passes an empty string to showEmptyText.
     */
    void showEmptyView(ActiveEvent event) {
        Message message = Message.obtain();
        message.what = 5;
        if(ActiveEvent.NoStoreDisk == event)
            message.obj = context.getString(R.string.bookdown_dealing_nofindstore);
        else if(ActiveEvent.NoPdf == event)
            message.obj = context.getString(R.string.record_no_founds);
        else if(ActiveEvent.NoPdfSearchPath == event)
            message.obj = context.getString(R.string.record_no_filter_founds);
        else if(ActiveEvent.NoPdfSearchTxt == event)
            message.obj = context.getString(R.string.record_no_filter_name_founds);
        else if(ActiveEvent.NoPdfCategory == event)
            message.obj = context.getString(R.string.record_category_no_founds);
        else if(ActiveEvent.NoPdfCategorySetpath == event)
            message.obj = context.getString(R.string.record_category_no_filter_founds);
        else if(ActiveEvent.NoPdfCategorySearchSetpath == event)
            message.obj = context.getString(R.string.record_category_filter_name_founds);
        else if(ActiveEvent.NoNetDiskFile == event)
            message.obj = context.getString(R.string.netdisk_no_file);
        else if(ActiveEvent.TrySearchingNetDisk == event)
            message.obj = context.getString(R.string.netdisk_getdata_hardly);
        else if(ActiveEvent.NetDiskListFileError == event)
            message.obj = context.getString(R.string.netdisk_cannotgetfile);
        else {
        	Logger.error();
        }
        handler.sendMessage(message);
    }
    
    /**
     * Sets the title as the alias, or the name when no alias is set, followed by the count; alias
     * "Novels" with 12 gives "Novels ( 12 ) ".
     */
    private void updateFolderTitle(Category category, int count) {
        if(category != null) {
            String alias = category.getAlias();
            if(alias == null)
                alias = category.getName();
            titleView.setText((new StringBuilder()).append(alias).append(" ( ").append(count).append(" ) ").toString());
        }
    }
	
    /**
     * Runs only when mode is not 1: list rows are ordered with BookNameComparator and the favorite
     * flag is reused to mark rows that begin a new folder, which getView uses to show the folder
     * path.
     */
    private void sortItems(ArrayList list) {
        if(1 != mode) {
            lastFolderPath = null;
            // Clears every flag first so that rows that are no longer first in their folder lose
            // the folder header.
            for(Iterator iterator1 = list.iterator(); iterator1.hasNext();) {
                BookItem BookItem = (BookItem) iterator1.next();
                BookItem.setFavorite(false);
            }
            
            Collections.sort(list, new BookNameComparator(this));
            // mark the first item of each folder group
            for(Iterator iterator = list.iterator(); iterator.hasNext();) {
                BookItem BookItem1 = (BookItem) iterator.next();
                if(BookItem1.getFilePath() == null) 
                    continue;
                String s = getParentPath(BookItem1.getFilePath());
                if(!s.equals(lastFolderPath)) {
                    BookItem1.setFavorite(true);
                    lastFolderPath = s;
                }
            	
            }
            
        }
    }
	
    private void refreshFolderTitle(int count) {
        Category c = categoryManager.getCurrentCategory();
        updateFolderTitle(c, count);
    }
    
    /**
     * The dialog is built once and kept; each call attaches a new listener bound to the given
     * item, so the buttons always act on the book pressed last.
     */
    void showBookMenu(BookItem item) {
        if(menuDialog == null) {
            menuDialog = new BaseDialog(context);
            menuDialog.setTitle(R.string.bm_menu_item01);
            menuDialog.setCustomLayout(R.layout.book_manager_dialog_content);
        }
        Button infoButton = (Button) menuDialog.findViewById(R.id.book_info);
        Button removeButton = (Button) menuDialog.findViewById(R.id.book_remove);
        Button renameButton = (Button) menuDialog.findViewById(R.id.book_rename);
        BookMenuClickListener menuListener = new BookMenuClickListener(this, item);
        infoButton.setOnClickListener(menuListener);
        removeButton.setOnClickListener(menuListener);
        renameButton.setOnClickListener(menuListener);
        menuDialog.show();
    }
    
    /**
     * Leaves select mode and makes the category current before onShow, so the reload triggered by
     * onShow reads the new category.
     */
    private void selectCategory(Category category) {
    	selectMode = false;
        categoryManager.setCurrentCategory(category);
        callbacks.onShow();
    }
    
    /**
     * The two "no books found" texts switch to the illustrated tips instead of a text line;
     * category type 4097 gets the shelf tip and the import hint, any other type gets the category
     * tip. Any other text hides the tips and is shown as plain text.
     */
    private void showEmptyText(String errorText) {
        TextView tv = (TextView) emptyView.findViewById(R.id.shelfbookslistempty_note);
        View emptyView0 = emptyView.findViewById(R.id.tip_bookshelf_empty);
        View emptyView1 = emptyView.findViewById(R.id.tip_bookshelf_category_empty);
        View importTip = shelfView.findViewById(R.id.tip_book_import);
        if(context.getString(R.string.record_category_no_founds).equals(errorText) || context.getString(R.string.record_no_founds).equals(errorText)) {
            tv.setVisibility(View.GONE);
            // Reads the type of the current category, so a current category must exist when one of
            // the two "no books" texts is passed.
            if(categoryManager.getCurrentCategory().getType() == 4097) {
                importTip.setVisibility(View.VISIBLE);
                emptyView0.setVisibility(View.VISIBLE);
                emptyView1.setVisibility(View.GONE);
            } else {
                importTip.setVisibility(View.GONE);
                emptyView0.setVisibility(View.GONE);
                emptyView1.setVisibility(View.VISIBLE);
            }
        } else {
            tv.setVisibility(View.VISIBLE);
            emptyView0.setVisibility(View.GONE);
            emptyView1.setVisibility(View.GONE);
            importTip.setVisibility(View.GONE);
            tv.setText(errorText);
        }
        // An empty shelf always shows a count of 0 in the title.
        refreshFolderTitle(0);
    }
    
    private void setCurrentCategory(Category category) {
        categoryManager.setCurrentCategory(category);
    }
    
    /**
     * The title is visible only in mode 1 with a category present.
     */
    private void updateTitleVisibility(Category category) {
        if(category != null && mode == 1)
            titleView.setVisibility(View.VISIBLE);
        else
            titleView.setVisibility(View.GONE);
    }
    
    /**
     * Entering select mode shows the drag tip if it has not been dismissed in this run, has been
     * shown fewer than 3 times and is hidden; leaving select mode, a visible tip is hidden, marked
     * shown and its counter raised by one.
     */
    private void updateDragTips(boolean leftDevice) {
        View view = ((MainActivity)context).getClassificationToastView();
        if(leftDevice) {
            int nShowNum = AppSettings2.getDragTipCount(context);
            // 8 is the value View.GONE holds, so the tip is only turned on when it is fully
            // hidden.
            if(!AppSettings2.dragTipShown && nShowNum < 3 && view != null && 8 == view.getVisibility()) {
                view.setVisibility(View.VISIBLE);
                view.setOnTouchListener(new TouchHintDismissListener(this, nShowNum, view));
            }
        } else if(view != null && view.getVisibility() == 0) {
            int nShowNum = AppSettings2.getDragTipCount(context);
            AppSettings2.dragTipShown = true;
            AppSettings2.setDragTipCount(context, nShowNum + 1);
            view.setVisibility(View.GONE);
        }
    }
    /**
     * Leaves exactly one empty placeholder, since fillPlaceholders adds one to an empty list and
     * returns.
     */
    private void resetItems() {
        items.clear();
        fillPlaceholders();
        notifyChanged();
    }
    /**
     * Sorts the items and pads or trims empty placeholders so the list fills whole rows. With 3
     * per row and 4 rows the screen holds 12: 5 items get 7 placeholders; 15 items with 5
     * placeholders (10 real) lose 3; 20 items with 2 placeholders (18 real) lose both because 18
     * fills whole rows.
     */
    private void fillPlaceholders() {
        Logger.debug();
        int extraNum;
        
        // An empty list gets one Empty-state placeholder, which getView and getCount treat as the
        // empty shelf.
        if(items.size() == 0) {
        	BookItem lastBookItem = BookItem.createByState(ItemStatus.Empty);
            items.add(lastBookItem);
            return;
        }
        
        if(1 == items.size() && ItemStatus.Empty == ((BookItem) items.get(0)).getState2()){
        	return;
        }
        
        if(1 < items.size()) {
        	// Collections.sort uses BookItem's natural order, which reads these static fields, so
        	// they must be set before sorting.
        	BookItem.sortDirection = sortAscDesc;
        	BookItem.sortType = sortType;
        	Logger.debug();
            Collections.sort(items);
        } 
        
        int addItems = 0;
        int removeItems = 0;
        
        int sumDisplay = layerElemNum * layersNum;
        int itemsSize = items.size();
        
        // Fewer items than the screen holds: pad up to a full screen.
        if(itemsSize < sumDisplay) {
            addItems = sumDisplay - itemsSize;
    	} else if(itemsSize > sumDisplay) {
            int emptyNum = 0;
            for(int i = 0; i < itemsSize; i++) {
                if(((BookItem) items.get(i)).isPdfEmpty())
                    emptyNum++;
            }
            
            // More real books than fit on one screen: only the last row is padded. 14 real books
            // with 3 per row leave 14 % 3 = 2, so 1 slot is left.
            if(itemsSize - emptyNum > sumDisplay) {
                // only pad the last row
                int te = (itemsSize - emptyNum) % layerElemNum;
                int lastScreenUnuseSize;
                if(te == 0)
                    lastScreenUnuseSize = 0;
                else
                    lastScreenUnuseSize = layerElemNum - te;
                if(lastScreenUnuseSize < emptyNum)
                    removeItems = emptyNum - lastScreenUnuseSize;
                else
                    addItems = lastScreenUnuseSize - emptyNum;
            } else {
            	// Real books fit on one screen but placeholders overflow it: pad or trim so the
            	// total is exactly one screen.
            	int avaliableNum = sumDisplay - (itemsSize - emptyNum);
            	
            	if(avaliableNum < emptyNum ) {
            		removeItems = emptyNum - avaliableNum;
            		addItems = 0;
            	} else {
            		addItems = avaliableNum - emptyNum;
            		removeItems = 0;
            	}
            }
        }
        
        extraNum = addItems - removeItems;
        
        if(extraNum > 0) {
            for(int i = 0; i < extraNum; i++)
                items.add(BookItem.createEmpty());
        } else {
            // Removes placeholders from the front of the sorted list until extraNum reaches 0; i
            // is stepped back after each removal because the next item shifts into index i.
            for(int i = 0; extraNum != 0 && i < items.size(); i++) {
                if(((BookItem) items.get(i)).isPdfEmpty()) {
                    items.remove(i);
                    i--;
                    extraNum++;
                }
            }
        }
    }
    /**
     * Each call attaches a new DataChangeObserver to every visible category and hands the copied
     * list to the shelf view's category adapter.
     */
    private void refreshCategories() {
    	ArrayList categoryList = new ArrayList();
    	categoryList.addAll(categoryManager.getVisibleCategories());
    	
	    for(Iterator iterator = categoryList.iterator(); iterator.hasNext();) {
	        Category category = (Category) iterator.next();
	        category.addObserver(new DataChangeObserver(this));
	    }
	    
	    bookShelfAdapter = shelfView.getClassificationAdapter();
	    bookShelfAdapter.setItems(categoryList);
	    
	    Category currCategory = categoryManager.getCurrentCategory();
	    // Checks the current category's row so the list highlight matches categoryManager; the
	    // adapter is only notified while the list is on screen.
	    if(bookShelfAdapter != null && listView != null) {
	        int position = categoryManager.getCurrentIndex();
	        listView.setSelection(position);
	        listView.setItemChecked(position, true);
	        updateTitleVisibility(currCategory);
	        if(listView.isShown())
	        	bookShelfAdapter.notifyDataSetChanged();
	    }
    }
	
    public final void setMode(int mode) {
        this.mode = mode;
    }
	
    public final void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }
	
    /**
     * Posts message 3 only when the row size or row count changes; a new mode with the same layout
     * posts nothing.
     */
    public final void setTypeMode(int mode, int layerElemNum, int layersNum) {
	    Logger.debug();
		Logger.error();
        if(this.layerElemNum != layerElemNum || this.layersNum != layersNum) {
            Message message = Message.obtain();
            message.what = 3;
            Bundle bundle = new Bundle();
            bundle.putInt("TypeMode", mode);
            bundle.putInt("LayerElemNum", layerElemNum);
            bundle.putInt("LayersNum", layersNum);
            message.setData(bundle);
            handler.sendMessage(message);
		}
    }
	
    /**
     * The first call, while the layout is still -1, only stores the values. Later calls store the
     * sort key and direction at once but leave the layout to message 1, which applies it and
     * re-pads the list.
     */
    public final void setSortType(int layerElemNum, int layersNum, int sortType, int sortAscDesc) {
    	if(-1 != this.layerElemNum && -1 != this.layersNum) {
	        if(this.layerElemNum != layerElemNum || this.layersNum != layersNum || this.sortType != sortType || this.sortAscDesc != sortAscDesc) {
	        	Logger.debug();
	            this.sortType = sortType;
	            this.sortAscDesc = sortAscDesc;
	            Message message = Message.obtain();
	            message.what = 1;
	            message.arg1 = layerElemNum;
	            message.arg2 = layersNum;
	            handler.sendMessage(message);
	        }
    	} else {
    		Logger.debug();
    		this.layerElemNum = layerElemNum;
            this.layersNum = layersNum;
            this.sortType = sortType;
            this.sortAscDesc = sortAscDesc;
    	}
    }
	
    /**
     * Opens a separate overlay window holding the book image at the pressed position; the BookItem
     * is kept as the image's tag so the release handler can find what is being dragged.
     */
    public final void startDrag(Drawable drawable, int[] position, BookItem BookItem) {
    	
    	// Passes false here; the release branch of handleDragEvent passes true again.
    	shelfView.updateSwitcherIcon(false);
    	
        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The 2-pixel shift matches the one applied on every move, so the image does not jump at
        // the first move.
        dragParams.x = position[0] - 2;
        dragParams.y = position[1] - 2;
        dragParams.width = -2;
        dragParams.height = -2;
        dragParams.flags = 408;
        dragParams.format = -3;
        dragParams.windowAnimations = android.R.anim.slide_in_left;
        
        dragContainer = new LinearLayout(context);
        dragView = new ImageView(context);
        dragView.setBackgroundDrawable(drawable);
        
        // Each container is recorded so the release handler can remove every overlay this method
        // added.
        dragViews.add(dragContainer);
        windowManager = (WindowManager)context.getSystemService("window");
        
        dragContainer.addView(dragView);
        dragView.setTag(BookItem);   
        
        windowManager.addView(dragContainer, dragParams);
    }
    
    public final void setCallbacks(BookViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }
    
    /**
     * Handles a tap on a category. The net-disk type (65537) logs in, lists or uploads; in select
     * mode other types receive the checked books; type 1048577 opens the create-category dialog;
     * any other type becomes current, with a password prompt if needed.
     */
    public final void onCategoryChanged(Category category) {
        int j = 0;
        // Tapping the current category again does nothing in select mode, or for a non-net-disk
        // category that has no password or is already marked selected. A current net-disk category
        // still goes through below and refreshes.
        if(categoryManager.isCurrent(category)) {
        	Logger.debug();
            if(selectMode || category.getType() != 65537 && (AppSettings2.getCategoryPassword(context, category.getName()).length() == 0 || category.isSelected()))
                return;
        }
            
        if(category.getType() == 65537) {
            // Without a connection the login status is cleared and a toast shown; outside select
            // mode the category is still made current with an empty net-disk view.
            if(!connected) {
                if(!selectMode) {
                    setCurrentCategory(category);
                    updateFolderTitle(category, 0);
                    updateTitleVisibility(category);
                    showEmptyView(ActiveEvent.NoNetDiskFile);
                }
                NetDiskTokenStore.setLoginStatus(false);
                BookUtils.showToast(context, context.getString(R.string.netdisk_netunconnect));
            } else if(selectMode) {
                // Puts the list highlight back on the current category, since in select mode the
                // tapped category is a destination and not a new selection.
                listView.setItemChecked(categoryManager.getCurrentIndex(), true);
                
                ArrayList arraylist = new ArrayList();
                int selectNum = 0;
                // Checked books are gathered and unchecked in one pass; if none were checked,
                // select mode stays on and a toast is shown.
                for(int i = 0; i < items.size(); i++) {
                    BookItem BookItem1 = (BookItem) items.get(i);
                    if(BookItem1.isChecked()) {
                        arraylist.add(BookItem1);
                        selectNum++;
                        BookItem1.setChecked(false);
                    }
                }
                if(selectNum == 0) {
                    BookUtils.showToast(context, context.getString(R.string.no_book_selected));
                    return;
                }
                
                // Uses dialog code 17 when already logged in and startLoad with 16 otherwise; if
                // the service reports ready, only the operate mode is set and the selected files
                // are not passed on here.
                if(NetDiskTokenStore.isLoggedIn()) {
                	if (!NetDiskManager.isServiceReady()) {
	                	netDiskManager.setSelectedFiles(arraylist);
	                	new UploadOptionDialog(context, 17).show();
	                } else {
	                	NetDiskManager.setOperateMode(1);
	                }
                } else {
                	if (!NetDiskManager.isServiceReady()) {
	                	netDiskManager.setSelectedFiles(arraylist);
	                	netDiskManager.startLoad(context, 16, null);
                	} else {
                		NetDiskManager.setOperateMode(1);
                	}
                }
                finishSelectMode();
            } else {
                setCurrentCategory(category);
                updateFolderTitle(category, 0);
                updateTitleVisibility(category);
                showEmptyView(ActiveEvent.NoNetDiskFile);

                // A logged-in user gets a refresh; otherwise the category is stored in
                // download-manager user data so the NetDiskLoginSuccess event can make it current
                // after login.
                if(NetDiskTokenStore.isLoggedIn()) {
                    netDiskManager.refresh();
                } else {
                	downloadManager.setUserData(category);
                	netDiskManager.startLoad(context, 17, null);
            	}
                
            }
            shelfView.hideManageMenu();
        } else if(selectMode && category.getType() != 1048577) {
            listView.setItemChecked(categoryManager.getCurrentIndex(), true);
            
            // The target category's name is what gets written to each checked book as its custom
            // name.
            String s = category.getName();
            
            // With the net-disk category shown, checked items are renamed and unchecked in memory
            // only, then message 7 redraws them.
            if(isNetDiskSelected()) {
                int chekNum = 0;
                ArrayList<BookItem> selectedList = new ArrayList<BookItem>();
                for(Iterator iterator2 = items.iterator(); iterator2.hasNext();) {
                    BookItem BookItem2 = (BookItem) iterator2.next();
                    if(BookItem2.isChecked()) {
                    	BookItem2.setCustomName(s);
                    	BookItem2.setChecked(false);
                    	selectedList.add(BookItem2);
                    	chekNum ++;
                    }
                }
                if(chekNum == 0) {
                    BookUtils.showToast(context, context.getString(R.string.no_book_selected));
                } else {
                    if(!connected) {
                    	NetDiskTokenStore.setLoginStatus(false);
                    	BookUtils.showToast(context, context.getString(R.string.netdisk_netunconnect));
                    } else if(NetDiskTokenStore.isLoggedIn()) {
                		if (!NetDiskManager.isServiceRunning()) {
	                		netDiskManager.setSelectedFiles(selectedList);
	                		category.getName();
	                		NetDiskManager.refreshList();
	                	} else {
	                		NetDiskManager.setOperateMode(2);
	                	}
                    }
                    shelfView.hideManageMenu();
                    handler.sendEmptyMessage(7);
                }
            } else {
                int selectedNum = 0;
                for(Iterator localIterator1 = items.iterator(); localIterator1.hasNext();) {
                    BookItem item = (BookItem) localIterator1.next();
                    if(item.isChecked())
                    	selectedNum ++;
                }
            	
                if(selectedNum == 0) {
                    BookUtils.showToast(context, context.getString(R.string.no_book_selected));
                } else {
	                // large selections are moved in the background
	                if(selectedNum > 10) {
	                    ArrayList<BookItem> pdfList = new ArrayList<BookItem>();
	                    for(Iterator iterator1 = items.iterator(); iterator1.hasNext();) {
	                        BookItem BookItem1 = (BookItem) iterator1.next();
	                        if(BookItem1.isChecked())
	                         	pdfList.add(BookItem1);
	                    }
	                    
	    			    (new BatchMoveTask(context, s, this)).execute(new ArrayList[] {
	    				    pdfList
	    			    });
	                } else {
	                    // j starts at 0 from its declaration at the top of the method.
	                    for(; j < items.size(); j++) {
	                        BookItem BookItem1 = (BookItem) items.get(j);
	                        if(BookItem1.isChecked())
	                            BookItem1.setCustomNameAndSave(s);
	                    }
	                    finishSelectMode();
	                }
	                shelfView.hideManageMenu();
            	}
            }
        } else if(category.getType() == 1048577) {
            // Keeps the highlight on the current category, because the create-category entry is an
            // action and not a category to show.
            listView.setItemChecked(categoryManager.getCurrentIndex(), true);
            (new CreateCategoryDialog(context)).show();
        } else {
        	shelfView.hideManageMenu();
        	shelfView.hideNetdiskLogin();
            // A category with a password that is not marked selected opens the password dialog and
            // is made current with the no-PDF view; otherwise it is selected and reloaded through
            // onShow.
            if(AppSettings2.getCategoryPassword(context, category.getName()).length() > 0) {
                if(!category.isSelected()) {
                    new CategoryEncryptDialog(context, category).show();
                    setCurrentCategory(category);
                    showEmptyView(ActiveEvent.NoPdf);
                } else{
                    selectCategory(category);
                }
            } else{
                selectCategory(category);
            }
            
            updateFolderTitle(category, 0);
            updateTitleVisibility(category);
            // Shows the "searching" text until the reload posts message 2 with the books or
            // message 5 with an empty text.
            showEmptyText(context.getString(R.string.record_being_search));
        }
        
    }
    
    /**
     * Returns true while a drag image exists and false otherwise. With no drag, ACTION_DOWN (0)
     * records the offset; during a drag, ACTION_MOVE (2) moves the overlay and tracks the delete
     * zone, and ACTION_UP (1) drops onto a category, confirms deletion or simply ends the drag.
     */
    public final boolean handleDragEvent(MotionEvent event ) {
        boolean moveOut = true;
        int action = event.getAction();
        touchX = event.getX();
        touchY = event.getY();
        if(dragView != null) {
        	switch (action)
	         {
	             default:
	             	break;

	             case 1:
	             	shelfView.updateSwitcherIcon(true);
	             	
	             	// The drop target search runs only while the category list is visible.
	             	if(dragView != null && listView.isShown()) {
	             	    ImageView draggedView = dragView;
	                    double d0 = 0.0D;
	                    boolean flag = false;
	                    // find the category under the dragged book
	                    for(int i = 0; i < listView.getChildCount(); i++) {
	                        View view = listView.getChildAt(i);
	                        Rect rect = new Rect();
	                        view.getGlobalVisibleRect(rect);
	                        // Rows whose visible rectangle starts at (0, 0) are skipped.
	                        if(view != null && (rect.left != 0 || rect.top != 0)) {
	                            // Probe rectangle: it starts half the image width right of the
	                            // drag origin, is one image width wide and half the image height
	                            // tall; with x = 100, a 80x120 image and y = 300 it spans 140..220
	                            // by 300..360.
	                            Rect dragRect = new Rect((dragParams.x + draggedView.getWidth() / 2), dragParams.y, (dragParams.x + (draggedView.getWidth() / 2) * 3), dragParams.y + draggedView.getHeight() / 2);
	                            Rect viewRect = new Rect();
	                            view.getGlobalVisibleRect(viewRect);
	                            int dragLeft = dragRect.left;
	                            int dragTop = dragRect.top;
	                            int dragWidth = dragRect.right - dragRect.left;
	                            int dragHeight = dragRect.bottom - dragRect.top;
	                            int viewLeft = viewRect.left;
	                            int viewTop = viewRect.top;
	                            int viewWidth = viewRect.right - viewRect.left;
	                            int viewHeight = viewRect.bottom - viewRect.top;
	                            boolean overlaps;
	                            // The two rectangles do not overlap if one lies fully left, right,
	                            // above or below the other; otherwise they overlap.
	                            if(dragLeft >= viewLeft && dragLeft >= viewWidth + viewLeft)
	                                overlaps = false;
	                            else if(dragLeft <= viewLeft && dragLeft + dragWidth <= viewLeft)
	                                overlaps = false;
	                            else if(dragTop >= viewTop && dragTop >= viewTop + viewHeight)
	                                overlaps = false;
	                            else if(dragTop <= viewTop && dragTop + dragHeight <= viewTop)
	                                overlaps = false;
	                            else
	                                overlaps = true;
	                            if(overlaps) {
	                                flag = true;
	                                double d1 = dragRect.left;
	                                double d2 = dragRect.top;
	                                double d3 = viewRect.right;
	                                double d4 = viewRect.bottom;
	                                double d5 = Math.abs(d1 - d3);
	                                double d6 = Math.abs(d2 - d4);
	                                // Distance from the probe's top-left to the row's bottom-right
	                                // corner; among overlapping rows the one with the largest
	                                // distance wins, and ties go to the later row.
	                                double d = Math.sqrt(d6 * d6 + d5 * d5);
	                                if(d >= d0) {
	                                    hoverView = view;
	                                    d0 = d;
	                                }
	                            }
	                        }
	                    }
	                    
	                    if(flag && hoverView != null) {
	                        Category currCategory = ((CategoryView) hoverView).getBook();
	                        Category categoryToFile = categoryManager.getCurrentCategory();
	                        boolean goMove = false;
	                        
	                        // Dropping on the create-category entry or on the category already
	                        // shown moves nothing; the overlays are removed and the drag ends.
	                        if(currCategory.getType() == 1048577) {
	                        	goMove = true;
	                        } else if(categoryToFile != null && categoryToFile.equals(currCategory)) {
	                        	goMove = true;
	                        }
	                        
	                        if(goMove) {
	                        	if(dragContainer != null) {
		                        	for(int index = 0; index < dragViews.size(); index++) {
			                            windowManager.removeView((View) dragViews.get(index));
		                            }
		                            dragViews.clear();
		                            dragContainer = null;
		                            dragView = null;
	                        	}
	                        	break;
	                        }
	                        // The image shrinks to a tenth around its centre over 500 ms;
	                        // AnimationEndListener gets the target category. The overlays are not
	                        // removed on this path here.
	                        Animation anim = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 
	    			   		    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		    			    anim.setDuration(500);
		    			    dragView.startAnimation(anim);
		    			    anim.setAnimationListener(new AnimationEndListener(this, currCategory));
	                        break;
	                    }
	             	}
	                
	                // No category target: with the manage menu open the drop is ignored; otherwise
	                // a drop in the delete zone opens a delete confirmation, mode 2 for a
	                // connected net-disk category and mode 1 for local books.
	                if(dragView != null && listView.isShown()) {
		                if(shelfView.isManageMenuShown()) {
		                	Logger.debug();
		                } else if(dragToRecycle) {
		                	BookItem book = (BookItem) dragView.getTag();
		                    if(book != null) {
		                        if(isNetDiskSelected()) {
		                        	if(!connected) {
			                        	NetDiskTokenStore.setLoginStatus(false);
			                        	BookUtils.showToast(context, context.getString(R.string.netdisk_netunconnect));
			                        } else {
			                        	(new DeleteConfirmDialog(context, book, 2)).show();
			                        }
		                        } else {
		                            (new DeleteConfirmDialog(context, book, 1)).show();
		                        }
		                    }
		                }
		                if(dragContainer != null) {
		                	for(int index = 0; index < dragViews.size(); index++) {
			                    windowManager.removeView((View) dragViews.get(index));
		                    }
		                    dragViews.clear();
		                    dragContainer = null;
		                    dragView = null;
		                }
		                break;
	                }
	                // Reached when the category list is hidden; the overlays are removed without
	                // any other action.
	                if(dragContainer != null) {
	                	for(int index = 0; index < dragViews.size(); index++) {
		                    windowManager.removeView((View) dragViews.get(index));
	                    }
	                    dragViews.clear();
	                    dragContainer = null;
	                    dragView = null;
	                }
	                break;

             case 2: {
                 // New window position = touch point + offset from ACTION_DOWN, shifted by the
                 // same 2 pixels as in startDrag.
                 int top = dragOffsetY + (int)touchY;
                 int left = dragOffsetX + (int)touchX;
                 dragParams.x = left - 2;
                 dragParams.y = top - 2;
                 windowManager.updateViewLayout(dragContainer, dragParams);
         		 int nDragLeft = dragParams.x;
         		 int nDragTop = dragParams.y;
         		 if(shelfView.isManageMenuShown())
		         	break;
		         // The zone test pads the image by 60 pixels to the right and below, so the image
		         // does not have to reach the screen edge itself.
		         int dragRight = nDragLeft + dragView.getWidth() + 60;
		         int dragBottom = nDragTop + dragView.getHeight() + 60;
		         // Screen size is read from the display only if setScreenSize has not supplied it.
		         if(screenWidth == 0) {
		             DisplayMetrics metrics = new DisplayMetrics();
		             ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		             screenWidth = metrics.widthPixels;
		         }
		         
		         if(screenHeight == 0) {
		             DisplayMetrics dm = new DisplayMetrics();
		             ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		             screenHeight = dm.heightPixels;
		         }
		         // dragging into the bottom-right corner means delete
		         if(dragRight > screenWidth && dragBottom > screenHeight) {
		             if(!dragToRecycle) {
		                 dragToRecycle = true;
		                 Log.d("DDDD", "Drag to recycle!!");
		             }
		         } else
		         if(dragToRecycle) {
		             dragToRecycle = false;
		             Log.d("DDDD", "Not Drag to recycle!!");
		         }
             	break;
             }
         }
    	} else {
    		moveOut = false;
    		switch(action) {
    		default:
    			break;
    		
    		case 0:
    			dragOffsetX = viewLocation[0] - (int)touchX;
    			dragOffsetY = viewLocation[1] - (int)touchY;
    			break;
    			
    		}
    	}
    	return moveOut;
    }	
    
    /**
     * Updates the drag tip before storing the flag and returns the new value.
     */
    public final boolean setSelectMode(boolean mode) {
    	updateDragTips(mode);
        selectMode = mode;
        return selectMode;
    }
    
    /**
     * Placeholders are always left unchecked; every real book takes the given value.
     */
    public final void setCheckable(boolean bChecked) {
    	 BookItem BookItem;
         for(Iterator iterator = items.iterator(); iterator.hasNext(); BookItem.setChecked(!BookItem.isPdfEmpty() && bChecked))
             BookItem = (BookItem)iterator.next();
   	}

    /**
     * Inverts the check on every real book; placeholders are forced unchecked.
     */
    public final void updateCheckedState() {
		BookItem bookObject;
		for(Iterator iterator = items.iterator(); iterator.hasNext(); bookObject.setChecked(!bookObject.isPdfEmpty() && !bookObject.isChecked()))
		    bookObject = (BookItem)iterator.next();
	}
    
    public final void setAllLocked(boolean locked) {
    	BookItem bookObject;
        Iterator iterator = items.iterator();
        while(iterator.hasNext()) {
            bookObject = (BookItem) iterator.next();
            bookObject.setLocked(locked);
        }
    }
    
    /**
     * onShow reloads the current category, and the category adapter is notified so its rows redraw
     * for the end of select mode.
     */
    public final void finishSelectMode() {
        setSelectMode(false);
        (callbacks).onShow();
        bookShelfAdapter.notifyDataSetChanged();
    }
    
    public final void setConnected(boolean conn) {
        if(connected != conn) {
            connected = conn;
        }
        // The download queue is re-sorted on every call, whether or not the connection state
        // changed.
        downloadManager.sortDownloadQueue();
    }
    
    /**
     * A local category is reloaded through onShow; the net-disk list is only redrawn from the
     * items already held.
     */
    public final void refreshView() {
        if(!isNetDiskSelected())
            (callbacks).onShow();
        else
            notifyChanged();
    }
    
    public final void setSuspended(boolean sus) {
        suspended = sus;
    }
    
    public final int[] getLayoutSize() {
        return (new int[] {
            layerElemNum, layersNum
        });
    }
    
    public final BookViewCallbacks getCallbacks() {
        return callbacks;
    }
    
    /**
     * Number of rows: a single entry (the lone placeholder or one book) counts as one row;
     * otherwise the size divided by the row length, which fillPlaceholders keeps whole. 12 items
     * with 3 per row give 4 rows.
     */
    @Override
    public int getCount() {
    	int size = items.size();
    	if(1 != size)
    		size = items.size() / layerElemNum;
        
    	Logger.debug();
    	
    	return size;
    }
    
    /**
     * Gathers one row of books; an out-of-range row falls back to row 0. With 3 per row, row 2
     * holds items 6, 7 and 8.
     */
    @Override
    public Object getItem(int i) {
    	int position = i;
        if(position > items.size() - 1) {
            position = 0;
            Logger.error();
        }
        
        BookHolderList holder = new BookHolderList(this);
        for(int j = 0; j < layerElemNum; j++) {
            BookItem bookObject = (BookItem) items.get(layerElemNum * position + j);
            holder.items.add(bookObject);
        }
        
        return holder;
    }
    
    @Override
    public long getItemId(int i) {
        return (long)i;
    }
    
    /**
     * Returns the shared empty view when only the empty placeholder exists; otherwise builds or
     * reuses a row with one slot per book and binds each slot's state, check icon, listeners and
     * cover or folder text.
     */
    @Override
    public View getView(int position, View oConvertView, ViewGroup viewgroup) {
        ViewGroup view;
        boolean emptyFlag = false;
        if(items.size() == 0)
        	emptyFlag = true;
        else if(items.size() == 1 && ((BookItem) items.get(0)).isPdfEmpty())
        	emptyFlag = true;
        	
        if(emptyFlag) {
        	// In mode 2 the empty view hides the folder hint and drops the dividers; the non-empty
        	// branch below puts both back.
        	if(2 == mode) {
                View folderHint = shelfView.findViewById(R.id.book_folder_hint);
                
                if(folderHint.getVisibility() == 0)
                    folderHint.setVisibility(View.GONE);
                
                if(booksList.getDividerHeight() > 0) {
                	booksList.setDivider(new ColorDrawable(0));
                	booksList.setDividerHeight(0);
                }
            }
            view = emptyView;
        } else {
            View importTipView = shelfView.findViewById(R.id.tip_book_import);
            importTipView.setVisibility(View.GONE);
            if(2 == mode) {
                View folderHint = shelfView.findViewById(R.id.book_folder_hint);
                
                if(folderHint.getVisibility() != 0)
                    folderHint.setVisibility(View.VISIBLE);
                
                if(booksList.getDividerHeight() == 0) {
                	booksList.setDivider(new ColorDrawable(context.getResources().getColor(R.color.bg_booklist_divider)));
                	booksList.setDividerHeight(1);
                }
            }
            
            BookHolderList holderList = (BookHolderList)getItem(position);
            boolean bmatched = false;
            ViewHolderPool viewholderpool = null;
            view = null;
            int i;
            BookViewHolder bookViewHolder;

            // reuse the row only if it holds the same number of books
            if(oConvertView != null)
                {
                    Object obj = oConvertView.getTag();
                    // A recycled row is reused only if it carries a holder pool of the same width;
                    // in mode 2 each footer is inflated again before the data is rebound.
                    if((obj != null) && ((obj instanceof ViewHolderPool))) {
                        viewholderpool = (ViewHolderPool)obj;
                        if(holderList.items.size() == viewholderpool.holders.size()) {
                            for(i = 0; i < viewholderpool.holders.size(); i++){
                            	
                            	view = (LinearLayout)oConvertView;
                	            if(2 == mode) {
                	            	bookViewHolder = (BookViewHolder) viewholderpool.holders.get(i);
	                	            bookViewHolder.footer.removeAllViews();
	                				View extendsView = inflater.inflate(R.layout.bookitem_extends, null);
	                				bookViewHolder.footer.addView(extendsView);
                	            }
                            }
                            
                            bmatched = true;
                        }
                    }
                }
            if(!bmatched)
            {
            	view = (LinearLayout)inflater.inflate(R.layout.bookviewbookshelfitem, null);
            	Logger.debug();
            	oConvertView = view;
            	// The whole row takes long clicks through NoOpLongClickListener; book long presses
            	// are handled on each slot's content layout.
            	oConvertView.setOnLongClickListener(new NoOpLongClickListener(this));
            	viewholderpool = new ViewHolderPool(this, holderList.items.size());
            	
            	LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
            			ViewGroup.LayoutParams.WRAP_CONTENT);
            	// Weight 1 on every slot splits the row width evenly between the books.
            	lparam.weight = 1f;
            	
            	BookViewHolder book;
                for(int k = 0; k < holderList.items.size(); k++) {
        			View contentView = null;
        			// Mode 1 slots get a cover image, other modes a title text view; the rest of
        			// the binding checks the same mode to use the matching one.
        			if(1 == mode) {
	                    contentView = inflater.inflate(R.layout.bookitem, null);
        			} else {
                        contentView = inflater.inflate(R.layout.bookitemfortypelist, null);
        			}
                   
                    view.addView(contentView, k, lparam);
                    book = (BookViewHolder) viewholderpool.holders.get(k);
                    book.rootView = contentView;
                     
                    if(1 == mode) {
                        book.coverView = (ObjectBindView) contentView.findViewById(R.id.item_booklook);
        			} else {
                        book.titleView = (TextView) contentView.findViewById(R.id.item_booklook);
        			}
                   
                     
                    book.authorView = (TextView) contentView.findViewById(R.id.book_name);
                    book.sizeView = (TextView) contentView.findViewById(R.id.book_folder);
                    book.statusIcon = (ImageView) contentView.findViewById(R.id.item_checkcategory);
                    book.thumbnail = (ImageView) contentView.findViewById(R.id.item_deletebtn);
                    book.menuButton = contentView.findViewById(R.id.item_iscmtfile);
                    book.contentLayout = (RelativeLayout) contentView.findViewById(R.id.item_layoutoffser);
                    book.progressView = (BookDownloadView) contentView.findViewById(R.id.book_download);
                    if(2 == mode) {
	                    book.footer = (RelativeLayout) contentView.findViewById(R.id.item_extends_layout);
	                    View extendsView = inflater.inflate(R.layout.bookitem_extends, null);
	                    book.footer.addView(extendsView);
                    }
                }
            }
            int i_result;
            BookItem bookItem;
            for(i = 0; i < viewholderpool.holders.size(); i++){
            	bookViewHolder = (BookViewHolder) viewholderpool.holders.get(i);
            	bookItem = (BookItem) holderList.items.get(i);
                ItemStatus itemState = null;
                ItemType itemType = bookItem.getType();
                if(itemType == ItemType.Pdf) {
                	 itemState = bookItem.getState2();
                	 // A book in Down state shows its progress view, tagged with the item, and the
                	 // lock marker when locked.
                	 if(itemState == ItemStatus.Down) {
	                	bookViewHolder.rootView.setEnabled(true);
	                	bookViewHolder.rootView.setVisibility(View.VISIBLE);
	                	Logger.debug();
	                	if(bookItem.isLocked()) {
			                bookViewHolder.thumbnail.setVisibility(View.VISIBLE);
			            } else {
			                bookViewHolder.thumbnail.setVisibility(View.GONE);
			            }
		                
		                bookViewHolder.progressView.setVisibility(View.VISIBLE);
		                bookViewHolder.progressView.setTag(bookItem);
		                i_result = bookItem.getDownloadStatus();
		                // The order of these checks decides the status. Without a connection,
		                // anything lacking bit 0x800 shows status 1. Otherwise bits are tried as
		                // 0x200, 0x100, 0x400, 0x800, so a value of 0x300 shows status 0.
		                if(!connected && 2048 != (i_result & 0x800)) {
		                	bookViewHolder.progressView.showStatus(1);
		                	bookViewHolder.progressView.setProgress(bookItem.getProgress());
		                } else if(0x200 == (i_result & 0x200)) {
		                	bookViewHolder.progressView.showStatus(0);
		                	bookViewHolder.progressView.setProgress(bookItem.getProgress());
		                } else if(0x100 == (i_result & 0x100)) {
		                	bookViewHolder.progressView.showStatus(2);
		                	bookViewHolder.progressView.setProgress(bookItem.getProgress());
		                } else if(0x400 == (i_result & 0x400)) {
		                	bookViewHolder.progressView.showStatus(1);
		                	bookViewHolder.progressView.setProgress(bookItem.getProgress());
		                } else if(0x800 == (i_result & 0x800)) {
		                	bookViewHolder.progressView.showStatus(3);
		                	bookViewHolder.progressView.setProgress(bookItem.getProgress());
		                } else {
		                	Logger.error();
		                }
		           
		                // Registers the row position with PreviewManager and, for a pending
		                // download, a progress listener through PreviewCallback.
		                if(ItemType.Pdf == bookItem.getType() && ItemStatus.Down == bookItem.getState2()) {
		                    PreviewManager previewManager = PreviewManager.getInstance();
		                    if(previewManager != null)
		                        previewManager.putProgress(bookItem, position);
		                    if(bookItem.isPendingDownload())
		                        bookItem.setProgressListener(new PreviewCallback(this, previewManager));
		                }
                	 } else if(itemState == ItemStatus.Normal) {
         	                bookViewHolder.rootView.setEnabled(true);
         	                bookViewHolder.rootView.setVisibility(View.VISIBLE);
         	                
         	                bookViewHolder.progressView.setVisibility(View.GONE);
         	                
         		    		Logger.debug();
         	                if(bookItem.isLocked())
         	                	bookViewHolder.thumbnail.setVisibility(View.VISIBLE);
         	                else
         	                	bookViewHolder.thumbnail.setVisibility(View.GONE);
         	           
         	                // The menu button appears only on completed books.
         	                if(bookItem.isCompleted())
         	                	bookViewHolder.menuButton.setVisibility(View.VISIBLE);
         	                else
         	                	bookViewHolder.menuButton.setVisibility(View.GONE);
                	 } else if(itemState == ItemStatus.Empty) {
         	                // INVISIBLE, not GONE, keeps the placeholder's slot so that books in a
         	                // partly filled row stay aligned with the columns above.
         	                bookViewHolder.rootView.setVisibility(View.INVISIBLE);
         	                bookViewHolder.rootView.setEnabled(false);
                	 } else {
                	        Logger.error();
                	 }
                } else {
                	Logger.error();
                }
                
                if(itemType == ItemType.Pdf) {
                     itemState = bookItem.getState2();
                    
                    // Check icons appear only in select mode and only on real books; mode 1 uses
                    // the on/off pair and other modes the checked/unchecked pair.
                    if((itemState == ItemStatus.Down || itemState == ItemStatus.Normal ) && selectMode) {
                     	
                        bookViewHolder.statusIcon.setVisibility(View.VISIBLE);
                        
                        if(bookItem.isChecked()){
                        	if(1 == mode)
                        		bookViewHolder.statusIcon.setImageDrawable(IconFactory.getInstance().getCheckOnIcon());
                        	else
                        		bookViewHolder.statusIcon.setImageDrawable(IconFactory.getInstance().getCheckedIcon());
                        } else {	
                        	if(1 == mode)
                        		bookViewHolder.statusIcon.setImageDrawable(IconFactory.getInstance().getCheckOffIcon());
                        	else
                        		bookViewHolder.statusIcon.setImageDrawable(IconFactory.getInstance().getUncheckedIcon());
                        }
                        
                    } else {
                        bookViewHolder.statusIcon.setVisibility(View.GONE);
                    }
                    
    	            // Only real books get a bound item and listeners; the listeners find the book
    	            // through the holder set as the view tag.
    	            if(itemState != ItemStatus.Empty)
                    {

	            		if(2 == mode) {
		            		// In mode 2 the first display text goes to the footer's name field and
		            		// the second to its time field.
		            		String[] stringValue = bookItem.getDisplayTexts();
		            		TextView bookTime = (TextView) bookViewHolder.footer.findViewById(R.id.bookitem_extends_time);
		            		((TextView) bookViewHolder.footer.findViewById(R.id.book_name_mar_textview)).setText(stringValue[0]);
		            		bookTime.setText(stringValue[1]);
	            		}
	            		
                         // The bound item is what findDownloadView matches against.
                         bookViewHolder.item = bookItem;
                         bookViewHolder.contentLayout.setTag(bookViewHolder);
                         bookViewHolder.thumbnail.setTag(bookViewHolder);
                        
                         
                         bookViewHolder.thumbnail.setOnClickListener(menuClickListener);
                         bookViewHolder.contentLayout.setOnClickListener(bookClickListener);
                          bookViewHolder.contentLayout.setOnLongClickListener(bookLongClickListener);
                    }
                } else {
                	bookViewHolder.statusIcon.setVisibility(View.GONE);
                }
                
                if(bookViewHolder.authorView != null)
                	bookViewHolder.authorView.setText(bookItem.getTitle());
                
                if(1 == mode) {
                	ObjectBindView bookObjectCover2 = bookViewHolder.coverView;
                    boolean gotIcon = false;
                    itemType = bookItem.getType();
                    // Folders and non-empty PDFs get an icon: the item's own drawable if it has
                    // one, else the default book icon for PDFs; the cover is then bound to
                    // PreviewManager.
                    if(ItemType.Folder == itemType){
                    	gotIcon = true;
                    } else if(ItemType.Pdf == itemType) {
                        if(ItemStatus.Empty == bookItem.getState2()) {
                            gotIcon = false;
                        } else {
                            gotIcon = true;
                        }
                    } else {
                        gotIcon = false;
                        Logger.error();
                    }
                    
                    if(gotIcon) {
                        gotIcon = false;
                        Drawable icon = bookItem.getDrawable();
                        if(icon != null) {
                            // The drawable is only set when it differs from the one shown, which
                            // avoids resetting the same image on every bind.
                            if(icon != bookObjectCover2.getDrawable())
                                bookObjectCover2.setImageDrawable(icon);
                        } else {
                        	gotIcon = true;
                        }
                        
                        // no cover yet: show the default book icon
                        if(gotIcon && ItemType.Pdf == itemType){
                        	bookObjectCover2.setImageDrawable(iconFactory.getDefaultBookIcon());
                        }
                        
                        PreviewManager.getInstance().bindItem(bookItem, bookObjectCover2);
                    }
                } else {
                	bookViewHolder.titleView.setText("PDF");
                	String folderPath = bookItem.getFilePath();
                	
                    // Strips the file name, leaving the folder; it is shown only on items that
                    // sortItems flagged as the first of their folder.
                    if(folderPath != null)
                        folderPath = folderPath.substring(0, folderPath.lastIndexOf(File.separator));
                	if (bookItem.isFavorite()) {
                		bookViewHolder.sizeView.setVisibility(View.VISIBLE);
                		bookViewHolder.sizeView.setText(folderPath);
                	} else {
                		bookViewHolder.sizeView.setVisibility(View.GONE);
                		bookViewHolder.sizeView.setText(null);
                	}
                }
            }
            
            // Storing the pool on the row lets the next getView reuse the row and lets
            // findDownloadView find the holders.
            view.setTag(viewholderpool);
        }
        
        return view;
    }
    
    public final int getMode() {
        return mode;
    }
    
    /**
     * Applies every state change posted by this class: 1 new layout, 2 new book list, 3 mode or
     * layout, 4 select mode from a bundle, 5 empty text, 6 select a category, 7 re-sort and
     * redraw, 8 rebuild categories, 9 after a category is deleted, 10 net-disk file list, 11 and
     * 12 net-disk empty texts, 13 password prompt after a mount scan.
     */
    @Override
    public boolean handleMessage(Message msg) {
    	Logger.debug();
        switch(msg.what) {
        case 1:
        	Logger.debug();
	        layerElemNum = msg.arg1;
	        layersNum = msg.arg2;
	        // Placeholders are padded before sortItems, so the list-mode name sort also moves
	        // placeholders according to BookNameComparator.
	        fillPlaceholders();
	        sortItems(items);
	        notifyChanged();
            break;
            
        case 2:
        	Logger.debug();
        	items.clear();
            items.addAll((ArrayList<BookItem>)msg.obj);
            // The title counts what the message delivered, before placeholders are added.
            refreshFolderTitle(items.size());
            
            Logger.debug();
            
            fillPlaceholders();
            sortItems(items);
            
            Logger.debug();
            
            notifyChanged();
            break;
            
        case 3:
        	Logger.debug();
            Bundle bundle = msg.getData();
            Logger.error();
            int mode = bundle.getInt("TypeMode");
            layerElemNum = bundle.getInt("LayerElemNum");
            layersNum = bundle.getInt("LayersNum");
            // A mode change needs new row layouts, so it calls onDismiss and invalidates the
            // adapter instead of only notifying a change, and returns straight away.
            if(mode != this.mode) {
		        this.mode = mode;
		        fillPlaceholders();
		        sortItems(items);
		        callbacks.onDismiss();
		        notifyInvalidated();
		        return true;
		    }
            fillPlaceholders();
            sortItems(items);
            notifyChanged();
			break;
			
        case 4:
        	Logger.debug();
            Bundle bundle1 = msg.getData();
            Logger.error();
            boolean b = bundle1.getBoolean("CategorySelectMode");
            selectMode =b;
            notifyChanged();
            break;
            
        case 5:
        	String emptyText = (String)msg.obj;
        	Logger.debug();
            if(TextUtils.isEmpty(emptyText))
                showEmptyText("");
            else
                showEmptyText(emptyText);
            // Runs after the text is set, so the empty view already shows it when the list
            // redraws.
            resetItems();
            break;
        case 6:
        	selectCategory((Category) msg.obj);
        	break;
        case 7:
        	sortItems(items);
        	notifyChanged();
        	break;
        case 8:
        	refreshCategories();
        	break;
        case 9:
        	Category c = categoryManager.getFirstCategory();
        	// After a delete, the first category is checked in the list, selected and shown, the
        	// manage menu is closed, select mode's drag tip is dismissed and the category list is
        	// rebuilt.
        	listView.setItemChecked(0, true);
        	selectCategory(c);
            updateTitleVisibility(c);
            shelfView.hideManageMenu();
	        updateDragTips(false);
	        refreshCategories();
	        break;
        case 10:
        	ArrayList pdfSet = (ArrayList) msg.obj;
            
	        // A null or empty file list falls back to the "no net-disk files" view and leaves the
	        // current items untouched.
	        if(pdfSet == null || pdfSet.isEmpty()) {
	        	showEmptyView(ActiveEvent.NoNetDiskFile);
	        	return true;
	        }
	        
	        items.clear();
            items.addAll(pdfSet);
            refreshFolderTitle(items.size());
            fillPlaceholders();
            sortItems(items);
            notifyChanged();
        	break;
        case 11:
        	showEmptyView(ActiveEvent.TrySearchingNetDisk);
        	break;
        case 12:
        	showEmptyView(ActiveEvent.NetDiskListFileError);
        	break;
        case 13:
            Category selectedCategory = categoryManager.getCurrentCategory();
            // Once the scan finishes, a current category with a password that is not marked
            // selected gets the password dialog.
            if(AppSettings2.getCategoryPassword(context, selectedCategory.getName()).length() > 0 && !selectedCategory.isSelected()) {
            	new CategoryEncryptDialog(context, selectedCategory).show();
            }
        	break;
        default:
            break;
        }
        return true;
    }
    
    /**
     * The only test this class uses for the net-disk category: a current category of type 65537.
     */
    public final boolean isNetDiskSelected() {
        Category c = categoryManager.getCurrentCategory();
        if(c == null)
            return false;
        if(c.getType() == 65537)
            return true;
        else
            return false;
    }
    
    public final void refreshCategoryTitle() {
        Category currCategory = categoryManager.getCurrentCategory();
        updateTitleVisibility(currCategory);	
    }
    
    /**
     * Checked books go to one delete dialog: mode 2 for a connected net-disk category, mode 1 for
     * local books; with no connection only the toast is shown.
     */
    public final void showDeleteConfirm(){
		ArrayList checked = new ArrayList(); // the menu unchecks all items once the dialog shows
		for (Object o : items) if (((BookItem) o).isChecked()) checked.add(o);
		if(isNetDiskSelected()) {
			if(!connected) {
				NetDiskTokenStore.setLoginStatus(false);
				BookUtils.showToast(context, context.getString(R.string.netdisk_netunconnect));
			} else {
				(new DeleteConfirmDialog(context, checked, 2)).show();
			}
		} else {
			(new DeleteConfirmDialog(context, checked, 1)).show();
		}
    }
}
