/*
 * Builds and drives the main book-manager screen, which switches between a shelf of books and a
 * folder browser. The shelf content, folder content, option menu, manage menu, sort dialog and
 * net-disk login panel each come from a ViewStub and are inflated only on first use, and null
 * checks on the stored views guard every later access. The constructor always inflates the shelf
 * first, so the ad views and the shelf adapter exist for the rest of the object's life. An ad
 * WebView on the shelf is shown or hidden from four shared flags (closed, suppressed, allowed,
 * network connected) plus the screen orientation. Folder scanning reports back through a Handler
 * whose messages this class handles itself.
 */
package com.dalralio.bookmanager.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.PagePosition;
import com.dalralio.bookmanager.activity.MainActivity;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.MountManager;
import com.dalralio.bookmanager.netdisk.NetDiskManager;
import com.dalralio.bookmanager.shelf.BookShelfAdapter;
import com.dalralio.bookmanager.shelf.BookViewCallbacks;
import com.dalralio.bookmanager.shelf.FolderAdapter;
import com.dalralio.bookmanager.shelf.ShelfAdapter;
import com.dalralio.kuaipan.oauth.OAuthManager;
import com.dalralio.special.R;

import java.util.ArrayList;

public class ShelfView extends LayView implements Handler.Callback {
    /**
     * Static, so every instance shares it and the last one constructed sets it; getShelfGrid
     * divides the screen width by it to get the column count.
     */
    private static int itemWidth;
    static final String TAG = ShelfView.class.getSimpleName();
    /**
     * URL set by handleAdUrl for non-jump links; loadWeb(Normal) loads it in place of the default
     * ad URL, and onAdLoadError clears it.
     */
    String pendingAdUrl;
    private WebView adWebView;
    View adLayout;
    /**
     * Set only by closeAd and never cleared here; while true, setAdSuppressed, setNetworkConnected
     * and onConfigurationChanged do not show the ad or load it.
     */
    boolean adClosed;
    private TextView selectAllTextView;
    BaseDialog sortDialog;
    View netdiskLoginView;
    private WebView netdiskLoginWebView;
    private View intelligentActionView;
    /**
     * Null until the constructor's first setCurrentShow call, then only ever Shelf or Folder.
     */
    ViewType currentViewType;
    private View shelfContent;
    private View folderContent;
    ImageView folderGoBackImageView;
    MarqueeTextView folderPathTextView;
    View folderNotScanHeader;
    private View optionsMenu;
    View manageMenu;
    ListView classificationListView;
    private BookShelfAdapter classificationAdapter;
    private ShelfBooksListView shelfBooksListView;
    ShelfAdapter shelfAdapter;
    private ListView folderBooksListView;
    FolderAdapter folderAdapter;
    private TextView shelfHeader;
    TextView folderHint;
    /**
     * Last value passed to setNetworkConnected; it gates both loading the ad and showing it.
     */
    boolean networkConnected;
    /**
     * Set from outside through setAdSuppressed; when true, the ad layout stays hidden.
     */
    boolean adSuppressed;
    /**
     * 0 is the normal state; onManageMenuItemClick sets -1 after item 1 or -2 after item 2, and
     * hideManageMenu resets it to 0. Touches outside the manage menu close it only while this is
     * 0.
     */
    int manageMode = 0;
    long startTimeMillis = 0L;
    long lastTimeMillis = 0L;
    long endTimeMillis = 0L;
    /**
     * Recomputed from orientation in setNetworkConnected (true in portrait, false in landscape)
     * and cleared by onAdLoadError.
     */
    boolean adAllowed = true;
    Activity activity;
    /**
     * Created with this object as its callback, so every message it receives goes to handleMessage
     * below on the thread that built the view; FolderAdapter gets it for its reports.
     */
    private Handler handler;
    BookDownloadManager downloadManager;
    View rootView;
    ImageView switcherImageView;
    TextView switcherWordView;

    /**
     * Inflates the shelf layout and shows the shelf. The handler and rootView must be set before
     * setCurrentShow, because that call looks up its ViewStubs inside rootView.
     */
    public ShelfView(Context context) {
        super(context);
        setOrientation(1);
        activity = (Activity) context;
        handler = new Handler(this);
        downloadManager = BookDownloadManager.getInstance();
        // Read again on every construction, which overwrites the value shared with any other
        // instance.
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.bookshelf_item_width);
        // Inflated without a parent and then added below with match-parent size in both directions
        // (-1, -1).
        rootView = ((LayoutInflater) activity.getSystemService("layout_inflater")).inflate(R.layout.shelfview, null);
        switcherImageView = (ImageView) rootView.findViewById(R.id.switcher_local_shelf);
        switcherWordView = (TextView) rootView.findViewById(R.id.switcher_word);
        switcherImageView.setOnClickListener(new ShelfToggleListener(this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
        addView(rootView, params);
        // Forces the shelf to be inflated here, which is why later code such as setAdSuppressed
        // can use adLayout and shelfAdapter without null checks.
        setCurrentShow(ViewType.Shelf);
    }

    /**
     * Drops any pending URL and blocks ads until setNetworkConnected sets adAllowed again in
     * portrait; loadWeb(Error) clears history and hides the layout.
     */
    static void onAdLoadError(ShelfView shelfView) {
        shelfView.pendingAdUrl = null;
        shelfView.adAllowed = false;
        shelfView.loadWeb(LoadState.Error);
    }

    /**
     * Item numbers match the tags 1, 2 and 3 set in inflateManageMenu. Item 1 enters mode -1 and
     * item 2 enters mode -2, each only from mode 0. Item 3 always closes the menu. Item 2 also
     * closes it when pressed again in mode -2.
     */
    static void onManageMenuItemClick(ShelfView shelfView, int item) {
        switch (item) {
            case 1:
                // In mode -1 or -2, pressing item 1 again does nothing, so the first choice stays
                // in force until the menu is hidden.
                if (shelfView.manageMode == 0) {
                    shelfView.manageMode = -1;
                    TextView view = (TextView) shelfView.manageMenu.findViewById(R.id.bookmanager_textview_item01);
                    TextView view1 = (TextView) shelfView.manageMenu.findViewById(R.id.bookmanager_textview_item02);
                    view.setText(R.string.bookmanager_menu_item01_pressed);
                    view1.setText(R.string.book_manager_menu_invert_select);
                }
                return;
            case 2:
                if (shelfView.manageMode == 0) {
                    shelfView.manageMode = -2;
                    TextView view = (TextView) shelfView.manageMenu.findViewById(R.id.bookmanager_textview_item01);
                    TextView view1 = (TextView) shelfView.manageMenu.findViewById(R.id.bookmanager_textview_item02);
                    view.setTextColor(shelfView.activity.getResources().getColor(R.color.unclick_text_color));
                    view1.setText(R.string.bookmanager_menu_item02_pressed);
                    return;
                }
                // Item 2 closes the menu only on the second press; in mode -1 it is ignored.
                if (-2 == shelfView.manageMode) {
                    break;
                }
                return;
            case 3:
                break;
            default:
                return;
        }
        // Reached only from item 3 or a second press of item 2; hideManageMenu also restores
        // labels, colors and adapter flags.
        shelfView.hideManageMenu();
    }

    /**
     * Operations 256 and 257 both go to the shelf handler, 512 goes to the folder handler, and any
     * other value is only logged; position is passed on unchanged.
     */
    static void handleBookOperation(ShelfView shelfView, int operation, int position) {
        if (256 != operation && 257 != operation) {
            if (512 == operation) {
                AppSettings2.performFolderOperation(position, shelfView.activity);
            } else {
                Logger.error();
            }
        } else {
            AppSettings2.performShelfOperation(position, shelfView.activity);
        }
    }

    static void handleAdUrl(ShelfView shelfView, String url) {
        // Jump URLs are not loaded here: they go out as a broadcast whose action and extra key are
        // both "adjumpurlload". Any other URL waits for the next normal load.
        if (AppSettings2.isJumpUrl(url)) {
            Intent intent = new Intent("adjumpurlload");
            intent.putExtra("adjumpurlload", url);
            shelfView.activity.sendBroadcast(intent);
        } else {
            shelfView.pendingAdUrl = url;
        }
    }

    /**
     * Shows the requested content and hides the other. Each part is inflated on first request,
     * because a ViewStub can be inflated only once and is no longer found in rootView afterwards.
     * A null type or the type already shown is ignored.
     */
    private void setCurrentShow(ViewType type) {
        if (type != null) {
            String message = "setCurrentShow old=" + this.currentViewType + "|now=" + type;
            Logger.debug();
            if (this.currentViewType != type) {
                if (ViewType.Shelf == type) {
                    // The whole block runs once per instance; afterwards switching back only flips
                    // visibility.
                    if (shelfContent == null) {
                        shelfContent = ((ViewStub) rootView.findViewById(R.id.shelf_content_layout)).inflate();
                        shelfBooksListView = (ShelfBooksListView) shelfContent.findViewById(R.id.shelf_books_list);
                        shelfBooksListView.setCacheColorHint(0);
                        shelfHeader = (TextView) shelfContent.findViewById(R.id.shelf_header);
                        folderHint = (TextView) shelfContent.findViewById(R.id.book_folder_hint);
                        adLayout = shelfContent.findViewById(R.id.ad_layout);
                        if (adLayout != null) {
                            adLayout.setVisibility(View.GONE);
                        }
                        ((ImageView) shelfContent.findViewById(R.id.del_ad_imageview)).setOnClickListener(new ClearPopupClickListener(this));
                        adWebView = (WebView) shelfContent.findViewById(R.id.recentwebview_webview);
                        // Gives the ad container full width and the height from
                        // BookUtils.adHeight.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,
                                BookUtils.adHeight);
                        adLayout.setLayoutParams(params);
                        adWebView.setOnTouchListener(new DoubleTapListener(this));
                        WebSettings settings = adWebView.getSettings();
                        settings.setSavePassword(true);
                        settings.setSaveFormData(true);
                        settings.setUseWideViewPort(true);
                        settings.setJavaScriptEnabled(true);
                        settings.setUserAgentString(AppSettings2.getUserAgent());
                        settings.setLoadsImagesAutomatically(true);
                        // Plugin state is set only above SDK 8, and a LinkageError from devices
                        // without that API is logged and ignored, so the rest of the setup still
                        // runs.
                        try {
                            if (AppSettings2.getSdkVersion() > 8) {
                                settings.setPluginState(WebSettings.PluginState.ON);
                            }
                        } catch (LinkageError error) {
                            Logger.warn();
                        }
                        settings.setJavaScriptCanOpenWindowsAutomatically(false);
                        settings.setNavDump(false);
                        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                        settings.setLightTouchEnabled(false);
                        settings.setLoadWithOverviewMode(true);
                        settings.setNeedInitialFocus(false);
                        settings.setSupportMultipleWindows(true);
                        settings.setCacheMode(0);
                        adWebView.setHorizontalScrollBarEnabled(false);
                        adWebView.setVerticalScrollBarEnabled(false);
                        adWebView.setScrollbarFadingEnabled(true);
                        adWebView.setScrollBarStyle(0);
                        adWebView.setDownloadListener(new DownloadStartListener(this));
                        adWebView.setWebChromeClient(new ChromeClientAdapter(this));
                        adWebView.setWebViewClient(new WebClientAdapter(this));
                        // Starts the first ad load while the layout is still hidden;
                        // onAdPageFinished decides whether it becomes visible.
                        loadWeb(LoadState.Normal);
                        classificationListView = (ListView) shelfContent.findViewById(R.id.classificationGalleryView);
                        classificationAdapter = new BookShelfAdapter(activity);
                        classificationListView.setAdapter(classificationAdapter);
                        // Single-choice mode with row 0 checked, so the first classification
                        // starts selected.
                        classificationListView.setChoiceMode(1);
                        classificationListView.setItemChecked(0, true);
                        Logger.debug();
                        // The saved view mode is applied before the grid is computed, because
                        // getShelfGrid depends on the adapter mode. An empty saved value, or any
                        // value other than "List" or "Shelf", keeps the adapter's default mode.
                        if (shelfAdapter == null) {
                            shelfAdapter = new ShelfAdapter(activity, shelfBooksListView, shelfHeader, this);
                            String viewMode = AppSettings2.getShelfViewMode(activity);
                            if (!viewMode.equals("")) {
                                if (viewMode.equals("List")) {
                                    shelfAdapter.setMode(2);
                                    showListMode();
                                } else if (viewMode.equals("Shelf")) {
                                    shelfAdapter.setMode(1);
                                    showShelfMode();
                                }
                            }
                            boolean shown = classificationListView.isShown();
                            int[] grid = getShelfGrid(shelfAdapter.getMode(), shown);
                            // Index 1 (sort type) is passed before index 0 (sort order), the same
                            // reading showSortDialog uses for its check marks.
                            int[] sortConfig = AppSettings2.getShelfSortConfig(activity);
                            shelfAdapter.setSortType(grid[0], grid[1], sortConfig[1], sortConfig[0]);
                            shelfAdapter.setCallbacks(new ViewModeListener(this));
                            shelfBooksListView.setAdapter(shelfAdapter);
                            shelfBooksListView.setOnScrollListener(new BookListScrollListener(this));
                        }
                    }
                    // Set only after the content exists, so currentViewType never names content
                    // that has not been inflated.
                    this.currentViewType = type;
                    shelfContent.setVisibility(View.VISIBLE);
                    if (folderContent != null) {
                        folderContent.setVisibility(View.GONE);
                    }
                } else if (ViewType.Folder == type) {
                    // folderNotScanHeader and intelligentActionView are found here before
                    // folderAdapter is created, so handleMessage can use them whenever
                    // folderAdapter is non-null.
                    if (folderContent == null) {
                        folderContent = ((ViewStub) rootView.findViewById(R.id.folder_content_layout)).inflate();
                        folderBooksListView = (ListView) folderContent.findViewById(R.id.folder_books_list);
                        folderBooksListView.setCacheColorHint(0);
                        this.folderGoBackImageView = (ImageView) folderContent.findViewById(R.id.folder_goback_imageview);
                        folderPathTextView = (MarqueeTextView) folderContent.findViewById(R.id.folder_filepath_textview);
                        folderNotScanHeader = folderContent.findViewById(R.id.folder_not_scan_header_layout);
                        Logger.debug();
                        folderContent.findViewById(R.id.folder_header_layout).setVisibility(View.VISIBLE);
                        this.folderGoBackImageView.setOnClickListener(new FolderBackClickListener(this));
                        intelligentActionView = folderContent.findViewById(R.id.intelligent_action_view);
                        TextView importTextView = (TextView) folderContent.findViewById(R.id.import_textview);
                        selectAllTextView = (TextView) folderContent.findViewById(R.id.select_all_textview);
                        importTextView.setOnClickListener(new ViewOwnerClickListener(this));
                        selectAllTextView.setOnClickListener(new SelectAllClickListener(this));
                        ((ImageView) folderContent.findViewById(R.id.scan_goback_imageview)).setOnClickListener(new ScanBackClickListener(this));
                        ((ImageView) folderContent.findViewById(R.id.folder_search_imageview)).setOnClickListener(new ToolbarSearchClickListener(this));
                        ((ImageView) folderContent.findViewById(R.id.folder_sort_imageview)).setOnClickListener(new ToolbarSortClickListener(this));
                        ((ImageView) folderContent.findViewById(R.id.folder_menu_imageview)).setOnClickListener(new ToolbarMenuClickListener(this));
                        if (ViewType.Folder == this.currentViewType) {
                            folderAdapter.sortAndRefresh();
                            String path = folderAdapter.getCurrentPath();
                            this.folderGoBackImageView.setImageResource(R.drawable.localfile_back_button);
                            folderPathTextView.setText(path);
                        }
                        if (folderAdapter == null) {
                            folderAdapter = new FolderAdapter(activity, folderBooksListView, this.handler);
                            // Column and row counts, item width and height from getFolderLayout,
                            // then the saved folder sort type and order.
                            int[] layout = getFolderLayout();
                            int[] sortConfig = AppSettings2.getFolderSortConfig(activity);
                            folderAdapter.setLayout(layout[0], layout[1], layout[2], layout[3], sortConfig[1], sortConfig[0]);
                            folderAdapter.setCallback(new TitleUpdateListener(this));
                            folderBooksListView.setAdapter(folderAdapter);
                        }
                    }
                    // Hides the shelf but keeps its views, so its scroll position and ad survive a
                    // return to the shelf.
                    this.currentViewType = type;
                    if (shelfContent != null) {
                        shelfContent.setVisibility(View.GONE);
                    }
                    folderContent.setVisibility(View.VISIBLE);
                } else {
                    Logger.error();
                }
            }
        }
    }

    /**
     * Does nothing until the shelf content has created adWebView. Normal loads a URL; Error and
     * DisConnect clear history and hide the ad; any other state is only logged.
     */
    private void loadWeb(LoadState type) {
        if (adWebView != null) {
            if (LoadState.Normal == type) {
                String pendingUrl = pendingAdUrl;
                // An empty or null pending URL falls back to BookUtils.getAdvertisementUrl(), so a
                // URL stored by handleAdUrl is always tried before the default.
                String url = TextUtils.isEmpty(pendingUrl) ? BookUtils.getAdvertisementUrl() : pendingUrl;
                adWebView.loadUrl(url);
            } else if (LoadState.Error != type && LoadState.DisConnect != type) {
                String message = "loadWeb type=?" + type;
                Logger.error();
            } else {
                // Clearing history means a later normal load does not leave a back stack behind
                // the error page.
                adWebView.clearHistory();
                adLayout.setVisibility(View.GONE);
            }
            String message = "loadWeb() type=" + type;
            Logger.debug();
        }
    }

    /**
     * Compares the event's coordinates with the view's left, top, right and bottom; points exactly
     * on an edge count as inside.
     */
    private static boolean isOutside(View view, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        return x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom();
    }

    static void performItemOperation(ShelfView shelfView, int position) {
        AppSettings2.performItemOperation(position, shelfView.activity);
    }

    /**
     * Starts a background login check only when the callback URL carries both oauth_verifier and
     * oauth_token; the log lines record only whether each is present, not the values.
     */
    static void handleOAuthCallback(ShelfView shelfView, String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            Log.d(TAG, "Uri received");
            String verifier = uri.getQueryParameter("oauth_verifier");
            Log.d(TAG, "Verifier present : " + (verifier != null));
            String token = uri.getQueryParameter("oauth_token");
            Log.d(TAG, "Token present : " + (token != null));
            // checkLogin runs on a new thread, off the UI thread this callback arrives on.
            if (verifier != null && token != null) {
                new Thread(() -> NetDiskManager.getInstance(shelfView.activity).checkLogin()).start();
            }
        }
    }

    /**
     * Inflates the ViewStub without first checking for an earlier inflation, so callers must call
     * it only while manageMenu is still null.
     */
    static void inflateManageMenu(ShelfView shelfView) {
        shelfView.manageMenu = ((ViewStub) shelfView.rootView.findViewById(R.id.bookmanager_menu)).inflate();
        ViewFilterClickListener listener = new ViewFilterClickListener(shelfView);
        View view = shelfView.manageMenu.findViewById(R.id.bookmanager_menu_item01);
        View view1 = shelfView.manageMenu.findViewById(R.id.bookmanager_menu_item02);
        View view2 = shelfView.manageMenu.findViewById(R.id.bookmanager_menu_item03);
        // Tags 1, 2 and 3 are the item numbers that onManageMenuItemClick switches on; one
        // listener serves all three rows.
        view.setTag(Integer.valueOf(1));
        view1.setTag(Integer.valueOf(2));
        view2.setTag(Integer.valueOf(3));
        view.setOnClickListener(listener);
        view1.setOnClickListener(listener);
        view2.setOnClickListener(listener);
    }

    /**
     * Builds the dialog once and reuses it. Each call marks only the row that matches the saved
     * sort config, so the check mark follows changes made between openings.
     */
    static void showSortDialog(ShelfView shelfView) {
        if (shelfView.sortDialog == null) {
            ShelfItemClickListener listener = new ShelfItemClickListener(shelfView);
            ArrayList<PagePosition> options = new ArrayList<>();
            // Each row gets a pair whose values match the (type, order) check below; for example,
            // the second row is tagged (5, -1), the case that shows flag 02.
            options.add(new PagePosition(1, 1));
            options.add(new PagePosition(5, -1));
            options.add(new PagePosition(5, 1));
            options.add(new PagePosition(3, 1));
            options.add(new PagePosition(3, -1));
            shelfView.sortDialog = new BaseDialog(shelfView.activity);
            shelfView.sortDialog.setTitle(R.string.booksrotdialog_title);
            shelfView.sortDialog.setCustomLayout(R.layout.booksort_dialog);
            View view = shelfView.sortDialog.findViewById(R.id.sort_item01_layout);
            View view1 = shelfView.sortDialog.findViewById(R.id.sort_item02_layout);
            View view2 = shelfView.sortDialog.findViewById(R.id.sort_item03_layout);
            View view3 = shelfView.sortDialog.findViewById(R.id.sort_item04_layout);
            View view4 = shelfView.sortDialog.findViewById(R.id.sort_item05_layout);
            view.setTag(options.get(0));
            view1.setTag(options.get(1));
            view2.setTag(options.get(2));
            view3.setTag(options.get(3));
            view4.setTag(options.get(4));
            view.setOnClickListener(listener);
            view1.setOnClickListener(listener);
            view2.setOnClickListener(listener);
            view3.setOnClickListener(listener);
            view4.setOnClickListener(listener);
        }
        Dialog dialog = shelfView.sortDialog;
        ImageView view = (ImageView) dialog.findViewById(R.id.sort_type_flag_01);
        ImageView view1 = (ImageView) dialog.findViewById(R.id.sort_type_flag_02);
        ImageView view2 = (ImageView) dialog.findViewById(R.id.sort_type_flag_03);
        ImageView view3 = (ImageView) dialog.findViewById(R.id.sort_type_flag_04);
        ImageView view4 = (ImageView) dialog.findViewById(R.id.sort_type_flag_05);
        // All flags are cleared first because the dialog is reused and an earlier mark may still
        // be visible.
        view.setVisibility(View.INVISIBLE);
        view1.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
        view3.setVisibility(View.INVISIBLE);
        view4.setVisibility(View.INVISIBLE);
        // [0] is the sort order, [1] the sort type
        int[] sortConfig = AppSettings2.getShelfSortConfig(shelfView.activity);
        // Type 1 marks row 1 whatever the order. For types 3 and 5, order -1 picks one row and any
        // other order picks the other; for example, type 3 with order 1 marks row 4. Unknown types
        // leave no mark.
        switch (sortConfig[1]) {
            case 1:
                view.setVisibility(View.VISIBLE);
                break;
            case 3:
                if (sortConfig[0] == -1) {
                    view4.setVisibility(View.VISIBLE);
                    break;
                }
                view3.setVisibility(View.VISIBLE);
                break;
            case 5:
                if (sortConfig[0] == -1) {
                    view1.setVisibility(View.VISIBLE);
                    break;
                }
                view2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        shelfView.sortDialog.show();
    }

    /**
     * Does nothing outside the shelf view or when the mode is neither 1 nor 2. Otherwise it passes
     * the other mode number to the adapter callbacks' onProgress, which setCurrentShow set to a
     * ViewModeListener.
     */
    static void toggleShelfMode(ShelfView shelfView) {
        if (shelfView.currentViewType == ViewType.Shelf) {
            if (shelfView.shelfAdapter.getMode() == 2) {
                shelfView.shelfAdapter.getCallbacks().onProgress(1);
            } else if (shelfView.shelfAdapter.getMode() == 1) {
                shelfView.shelfAdapter.getCallbacks().onProgress(2);
            }
        }
    }

    /**
     * Updates the third option-menu row to the alternative mode: one icon and label while in mode
     * 1, the other pair in any other mode. It does nothing until the menu has been inflated.
     */
    private void updateOptionsMenuModeItem() {
        if (optionsMenu != null) {
            if (shelfAdapter.getMode() == 1) {
                ImageView view = (ImageView) optionsMenu.findViewById(R.id.menu_item03_imageview);
                TextView view1 = (TextView) optionsMenu.findViewById(R.id.menu_item03_textview);
                view.setImageResource(R.drawable.menu_item03_01);
                view1.setText(R.string.bm_menu_item03_01);
            } else {
                ImageView view = (ImageView) optionsMenu.findViewById(R.id.menu_item03_imageview);
                TextView view1 = (TextView) optionsMenu.findViewById(R.id.menu_item03_textview);
                view.setImageResource(R.drawable.menu_item03_02);
                view1.setText(R.string.bm_menu_item03_02);
            }
        }
    }

    /**
     * Returns one column and one row, an item width of screen width minus 165 and a height of 171.
     * On a 720-pixel-wide screen that gives (720 - 20) / 1 - 145 = 555.
     */
    private int[] getFolderLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{1, 1, (metrics.widthPixels - 20) / 1 - 145, 171};
    }

    /**
     * Shelf mode draws no divider between rows and hides the folder hint; list mode below uses a
     * 1-pixel colored divider and shows the hint.
     */
    final void showShelfMode() {
        shelfBooksListView.setDivider(new ColorDrawable(0));
        shelfBooksListView.setDividerHeight(0);
        shelfAdapter.refreshList();
        folderHint.setVisibility(View.GONE);
        updateOptionsMenuModeItem();
    }

    final void showListMode() {
        shelfBooksListView.setDivider(new ColorDrawable(getResources().getColor(R.color.bg_booklist_divider)));
        shelfBooksListView.setDividerHeight(1);
        shelfAdapter.refreshList();
        folderHint.setVisibility(View.VISIBLE);
        updateOptionsMenuModeItem();
    }

    /**
     * Returns true only when the menu was visible and is now hidden, which lets the back key count
     * as handled.
     */
    final boolean hideOptionsMenu() {
        boolean hidden;
        if (optionsMenu != null && optionsMenu.getVisibility() == 0) {
            optionsMenu.setVisibility(View.GONE);
            hidden = true;
        } else {
            hidden = false;
        }
        return hidden;
    }

    /**
     * Only records the close. The layout itself is hidden later by the checks in setAdSuppressed,
     * setNetworkConnected and onConfigurationChanged that read adClosed.
     */
    static boolean closeAd(ShelfView shelfView) {
        shelfView.adClosed = true;
        return true;
    }

    /**
     * Runs after an ad page loads and sets the ad layout's visibility from the network,
     * suppression, permission and orientation flags.
     */
    static void onAdPageFinished(ShelfView shelfView) {
        if (!shelfView.networkConnected) {
            shelfView.loadWeb(LoadState.DisConnect);
        }
        // Suppression or a blocked ad hides the layout; otherwise it is shown only in portrait
        // (orientation 1), and in any other orientation it keeps its current state.
        if (!shelfView.adSuppressed) {
            if (shelfView.adAllowed) {
                if (shelfView.getResources().getConfiguration().orientation == 1) {
                    shelfView.adLayout.setVisibility(View.VISIBLE);
                }
            } else {
                shelfView.adLayout.setVisibility(View.GONE);
            }
        } else {
            shelfView.adLayout.setVisibility(View.GONE);
        }
    }

    public final ShelfAdapter getShelfAdapter() {
        return shelfAdapter;
    }

    /**
     * Recomputes columns and rows for the current mode, for example after the classification list
     * is shown or hidden.
     */
    public final void updateShelfLayout(boolean classificationShown) {
        int mode = shelfAdapter.getMode();
        int[] grid = getShelfGrid(mode, classificationShown);
        shelfAdapter.setTypeMode(mode, grid[0], grid[1]);
    }

    /**
     * Returns true when the back press was used here; menu presses always return false even after
     * toggling the options menu.
     */
    public final boolean setKeyEvent(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            // Only key-down (action 0) is acted on; the matching key-up returns false.
            if (action == 0) {
                if (ViewType.Shelf == currentViewType) {
                    if (shelfAdapter != null) {
                        // On the shelf, the manage menu closes first; if it was not open, the
                        // check further down tries the options menu.
                        if (manageMenu != null && manageMenu.isShown()) {
                            hideManageMenu();
                            handled = true;
                        } else {
                            handled = false;
                        }
                    } else {
                        handled = false;
                        Logger.error();
                    }
                } else if (ViewType.Folder == currentViewType) {
                    if (folderAdapter != null) {
                        // navigateUp returning false is taken to mean the folder cannot go higher,
                        // so the view switches back to the shelf and the switcher shows the shelf
                        // icon and label.
                        handled = folderAdapter.navigateUp();
                        if (!handled) {
                            // Same steps as message 6 in handleMessage.
                            ViewType newType = toggleViewType();
                            ((MainActivity) activity).hideSearchViewIfShown();
                            switcherImageView.setImageResource(R.drawable.shelf_view_image);
                            switcherWordView.setText(R.string.button_shelf);
                            ((MainActivity) activity).onViewModeChanged(newType);
                            handled = true;
                        }
                    } else {
                        Logger.error();
                        handled = false;
                    }
                } else {
                    handled = false;
                    Logger.error();
                }
                // Skipped after a folder-to-shelf switch because handled is already true, so one
                // back press does not also close a menu.
                if (!handled && ViewType.Shelf == currentViewType) {
                    handled = hideOptionsMenu();
                }
            } else {
                handled = false;
            }
            String message = "setKeyEvent keyCode=" + keyCode + "|action=" + action + "|ret=" + handled;
            Logger.debug();
        } else if (keyCode == KeyEvent.KEYCODE_MENU && ViewType.Shelf == currentViewType && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Opening or closing the options menu first closes the manage menu, so the two are
            // never open together.
            toggleOptionsMenu();
        }
        return handled;
    }

    /**
     * Hides the manage menu, then flips the options menu; the first call inflates it, wires all
     * four rows and sets the mode row's label.
     */
    final void toggleOptionsMenu() {
        hideManageMenu();
        if (optionsMenu != null && optionsMenu.getVisibility() == 0) {
            optionsMenu.setVisibility(View.GONE);
        } else {
            // One listener instance serves all four rows; the tags 1 to 4 are the only per-row
            // data attached.
            if (optionsMenu == null) {
                optionsMenu = ((ViewStub) rootView.findViewById(R.id.bm_menu)).inflate();
                MenuItemClickListener listener = new MenuItemClickListener(this);
                View view = optionsMenu.findViewById(R.id.item01_layout);
                View view1 = optionsMenu.findViewById(R.id.item02_layout);
                View view2 = optionsMenu.findViewById(R.id.item03_layout);
                View view3 = optionsMenu.findViewById(R.id.item04_layout);
                view.setTag(Integer.valueOf(1));
                view1.setTag(Integer.valueOf(2));
                view2.setTag(Integer.valueOf(3));
                view3.setTag(Integer.valueOf(4));
                view.setOnClickListener(listener);
                view1.setOnClickListener(listener);
                view2.setOnClickListener(listener);
                view3.setOnClickListener(listener);
                updateOptionsMenuModeItem();
            }
            optionsMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also sends the screen size to the shelf adapter as a side effect. Returns {columns, rows}.
     * With a 720-pixel-wide screen and 120-pixel items, mode 1 gives 6 columns, or (720 - 120) /
     * 120 = 5 when the classification list is shown.
     */
    public final int[] getShelfGrid(int mode, boolean classificationShown) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        shelfAdapter.setScreenSize(metrics.widthPixels, metrics.heightPixels);
        int columns;
        int rows;
        // Integer division drops any partial column, so leftover width stays empty.
        if (1 == mode) {
            int widthPixels = metrics.widthPixels;
            columns = (classificationShown ? widthPixels - itemWidth : widthPixels) / itemWidth;
            rows = 1;
        } else if (2 == mode) {
            rows = 1;
            columns = 1;
        } else {
            // An unknown mode gives a 0 by 0 grid and logs an error instead of throwing.
            rows = 0;
            columns = 0;
            Logger.error();
        }
        return new int[]{columns, rows};
    }

    public final FolderAdapter getFolderAdapter() {
        return folderAdapter;
    }

    /**
     * true shows the folder icon and label; false shows the recycle icon and label.
     */
    public final void updateSwitcherIcon(boolean local) {
        if (local) {
            switcherImageView.setImageResource(R.drawable.local_view_image);
            switcherWordView.setText(R.string.button_folders);
        } else {
            switcherImageView.setImageResource(R.drawable.btn_book_recycle);
            switcherWordView.setText(R.string.button_recycle);
        }
    }

    public final ShelfBooksListView getShelfBooksListView() {
        return shelfBooksListView;
    }

    /**
     * Stores the flag and then sets visibility. The ad shows only when it is not closed, the
     * network is connected, it is not suppressed, the screen is in portrait and adAllowed is true.
     * Landscape or any failed flag hides it. In portrait with adAllowed false, or in an undefined
     * orientation, visibility is left unchanged.
     */
    public final void setAdSuppressed(boolean adSuppressed) {
        this.adSuppressed = adSuppressed;
        if (!adClosed && networkConnected && !adSuppressed && getResources().getConfiguration().orientation != 2) {
            if (getResources().getConfiguration().orientation == 1 && adAllowed) {
                adLayout.setVisibility(View.VISIBLE);
            }
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    public final BookShelfAdapter getClassificationAdapter() {
        return classificationAdapter;
    }

    /**
     * Tells the shelf adapter's callbacks first, then recomputes adAllowed. The ad is reloaded
     * only when every flag allows it; otherwise the layout is hidden.
     */
    public final void setNetworkConnected(boolean networkConnected) {
        this.networkConnected = networkConnected;
        if (shelfAdapter != null) {
            BookViewCallbacks controller = shelfAdapter.getCallbacks();
            if (controller != null) {
                controller.onFinished(this.networkConnected);
            }
        }
        // An orientation other than 1 or 2 leaves adAllowed as it was.
        if (getResources().getConfiguration().orientation == 1) {
            adAllowed = true;
        } else if (getResources().getConfiguration().orientation == 2) {
            adAllowed = false;
        }
        if (!adClosed && networkConnected && adAllowed && !adSuppressed) {
            loadWeb(LoadState.Normal);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On touch-down, a tap outside an open menu closes that menu and is consumed, so children
     * never receive it. The manage menu is only closed this way in mode 0. Any exception from
     * normal dispatch is printed and the touch is still reported as handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch outside an open menu only closes it
            if (optionsMenu != null && optionsMenu.isShown() && isOutside(optionsMenu, event)) {
                optionsMenu.setVisibility(View.GONE);
                return handled;
            }
            if (manageMenu != null && manageMenu.isShown() && manageMode == 0 && isOutside(manageMenu, event)) {
                manageMenu.setVisibility(View.GONE);
                return handled;
            }
        }
        try {
            handled = super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    public final ListView getClassificationListView() {
        return classificationListView;
    }

    public final ViewType getCurrentViewType() {
        return currentViewType;
    }

    /**
     * Flips between Shelf and Folder and returns the type now shown; before the first show it
     * would return null unchanged.
     */
    public final ViewType toggleViewType() {
        if (currentViewType == ViewType.Shelf) {
            setCurrentShow(ViewType.Folder);
        } else if (currentViewType == ViewType.Folder) {
            setCurrentShow(ViewType.Shelf);
        }
        return currentViewType;
    }

    /**
     * Refreshes when the mount-key list is null or non-empty, and skips only an empty list;
     * nothing happens before the folder adapter exists.
     */
    public final void refreshFolder() {
        if ((MountManager.getInstance().getMountKeys() == null
                || MountManager.getInstance().getMountKeys().size() != 0) && folderAdapter != null) {
            folderAdapter.refreshList();
        }
    }

    /**
     * Handles FolderAdapter reports and UI requests on the handler's thread. Returning false lets
     * the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // 0: if the folder has unimported items, shows the action view in place of the
            // not-scanned header; otherwise asks the activity for its scan hint and shows the
            // header.
            case 0:
                if (folderAdapter != null) {
                    if (folderAdapter.hasUnimportedItems()) {
                        folderNotScanHeader.setVisibility(View.GONE);
                        intelligentActionView.setVisibility(View.VISIBLE);
                        break;
                    }
                    ((MainActivity) activity).showIntelligentScanHint();
                    folderNotScanHeader.setVisibility(View.VISIBLE);
                    intelligentActionView.setVisibility(View.GONE);
                }
                break;
            // 1: obj must be an Integer count, because a null or other type fails at the unboxing
            // cast.
            case 1:
                {
                    int count = (Integer) message.obj;
                    ((MainActivity) activity).showScanProgress(count);
                    // Switches to the action view only once, while it is not yet visible (0 is
                    // VISIBLE) and unimported items exist.
                    if (folderAdapter != null && intelligentActionView.getVisibility() != 0 && folderAdapter.hasUnimportedItems()) {
                        folderNotScanHeader.setVisibility(View.GONE);
                        intelligentActionView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            case 2:
                // 2 and 3 show or hide the folder back button; INVISIBLE keeps its space, so the
                // path text does not shift.
                if (folderGoBackImageView != null) {
                    folderGoBackImageView.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (folderGoBackImageView != null) {
                    folderGoBackImageView.setVisibility(View.INVISIBLE);
                }
                break;
            case 4:
                // 4 and 5 swap the select-all label; both assume the folder content, which sets
                // selectAllTextView, is already inflated.
                selectAllTextView.setText(R.string.cancel);
                break;
            case 5:
                selectAllTextView.setText(R.string.select_all_textview_tip);
                break;
            // 6 performs the same switch back to the shelf as the back key does at the top folder.
            case 6:
                {
                    ViewType newType = toggleViewType();
                    ((MainActivity) activity).hideSearchViewIfShown();
                    switcherImageView.setImageResource(R.drawable.shelf_view_image);
                    switcherWordView.setText(R.string.button_shelf);
                    ((MainActivity) activity).onViewModeChanged(newType);
                    break;
                }
            case 7:
                showSortDialog(this);
                break;
            case 8:
                toggleOptionsMenu();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Works only while the menu is visible. It resets manageMode to 0, restores both labels and
     * white text, and clears the adapter's checkable, select and lock flags before redrawing, so
     * selection state from mode -1 or -2 does not remain.
     */
    public final void hideManageMenu() {
        if (manageMenu != null && manageMenu.getVisibility() == 0) {
            manageMenu.setVisibility(View.GONE);
            manageMode = 0;
            TextView view = (TextView) manageMenu.findViewById(R.id.bookmanager_textview_item01);
            TextView view1 = (TextView) manageMenu.findViewById(R.id.bookmanager_textview_item02);
            view.setText(R.string.bookmanager_menu_item01);
            view1.setText(R.string.bookmanager_menu_item02);
            view.setTextColor(activity.getResources().getColor(R.color.white));
            view1.setTextColor(activity.getResources().getColor(R.color.white));
            shelfAdapter.setCheckable(false);
            shelfAdapter.setSelectMode(false);
            shelfAdapter.setAllLocked(false);
            shelfAdapter.refreshView();
        }
    }

    public final boolean isManageMenuShown() {
        return manageMenu != null && manageMenu.isShown();
    }

    /**
     * Inflates the panel and attaches the AuthWebClient only on first use. It loads the
     * authorization URL only when it is non-empty, but shows the panel in any case.
     */
    public final void showNetdiskLogin() {
        if (netdiskLoginView == null) {
            netdiskLoginView = ((ViewStub) rootView.findViewById(R.id.netdisk_login)).inflate();
        }
        if (netdiskLoginWebView == null) {
            netdiskLoginWebView = (WebView) netdiskLoginView.findViewById(R.id.webview);
            netdiskLoginWebView.setWebViewClient(new AuthWebClient(this));
        }
        String authorizeUrl = OAuthManager.getInstance().getAuthorizationUrl();
        if (!TextUtils.isEmpty(authorizeUrl)) {
            netdiskLoginWebView.loadUrl(authorizeUrl);
        }
        netdiskLoginView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the login WebView's cache, including disk files, before hiding the panel; it does
     * nothing if the panel was never shown.
     */
    public final void hideNetdiskLogin() {
        if (netdiskLoginView != null) {
            ((WebView) netdiskLoginView.findViewById(R.id.webview)).clearCache(true);
            netdiskLoginView.setVisibility(View.GONE);
        }
    }

    /**
     * Recomputes the shelf grid and folder layout for the new screen size. The ad is hidden in
     * landscape and shown in portrait when connected, unless it was closed or suppressed;
     * adAllowed is not changed here.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Logger.debug();
        if (shelfAdapter != null) {
            boolean shown = classificationListView.isShown();
            int mode = shelfAdapter.getMode();
            int[] grid = getShelfGrid(mode, shown);
            shelfAdapter.setTypeMode(mode, grid[0], grid[1]);
        }
        if (folderAdapter != null) {
            int[] layout = getFolderLayout();
            int[] sortConfig = folderAdapter.getSortState();
            folderAdapter.setLayout(layout[0], layout[1], layout[2], layout[3], sortConfig[0], sortConfig[1]);
        }
        if (!adClosed && !adSuppressed) {
            if (getResources().getConfiguration().orientation == 2) {
                adLayout.setVisibility(View.GONE);
            } else if (getResources().getConfiguration().orientation == 1 && networkConnected) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only logs the action, then defers to the parent's handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String message = "onTouchEvent " + event.getAction();
        Logger.debug();
        return super.onTouchEvent(event);
    }
}
