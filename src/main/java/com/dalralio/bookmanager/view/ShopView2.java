/*
 * Hosts an in-app web shop in a vertical layout. The layout shows one of two children: a status
 * page in a small web view, or the shop web view with a thin progress bar. The public entry points
 * only post Handler messages, and handleMessage does the loading on the handler's thread. The shop
 * web view is built on the first load request. No URL loads until cookieLoaded is true; until
 * then, load messages enqueue the cookie task instead. setConnectionState picks the visible child
 * and drives the status page through javascript show(n) calls.
 */
package com.dalralio.bookmanager.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.RepeatPolicy;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookstore.download.WebDownloadListener;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

public class ShopView2 extends LayView implements Handler.Callback {
    /**
     * These message codes are handled in handleMessage. LoadCookie and NetworkChange both reload
     * lastUrlLoaded, or the PDF search URL when nothing has been recorded.
     */
    private static final int Message_LoadCookie = 1024;
    private static final int Message_LoadShop_NetWorkChange = 512;
    private static final int Message_LoadShop_Url = 256;
    /**
     * Posted by loadShopUrl; a newer request removes any request of this kind that is still
     * pending.
     */
    private static final int Message_LoadShop_UrlFromJs = 1280;
    /**
     * Asks the status web view to run show(arg1); posted only by setConnectionState.
     */
    private static final int Message_Load_Jscript = 768;
    /**
     * loadWebShop needs either this flag or ready to be true. It is set by onAttachedToWindow, by
     * resume and by onNetworkChanged.
     */
    private boolean backgroundLoad;
    /**
     * Last value passed to onNetworkChanged. onBackKey needs it to be true before walking history,
     * and ShopWebClient derives loadError from it.
     */
    boolean connected;
    /**
     * Gates every shop load and is not assigned within ShopView2; while it is false, load messages
     * enqueue the cookie task instead of loading.
     */
    boolean cookieLoaded;
    private FrameLayout errorContainer;
    boolean loadError;
    /**
     * ShopWebClient sets this as each page starts and clears it on an error. loadWebShop drops a
     * non-reload request for this same URL, and the network and cookie messages reload it.
     */
    String lastUrlLoaded;
    LayoutInflater inflater;
    private Task task = new LoadCookiesTask(this);
    ProgressBar progressBar;
    WebView webView;
    private boolean ready;
    private FrameLayout webContainer;
    /**
     * Status page shown in every state except Shoping; setConnectionState switches its content
     * through show(n).
     */
    private WebView topWebView;
    private ViewGroup shopMenu;
    /**
     * Starts as null, so the first non-null state always builds the layout.
     */
    private ConnectionState status;
    private TaskQueue taskQueue = new TaskQueue();
    Activity activity;

    static final String TAG = ShopView2.class.getSimpleName();

    Handler handler;

    public ShopView2(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The context must be an Activity, because any other Context fails this cast.
        this.activity = (Activity) context;
        // Handler(Callback) binds to the Looper of the constructing thread, so messages reach
        // handleMessage on that thread.
        this.handler = new Handler(this);
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.topWebView = new WebView(this.activity);
        this.topWebView.getSettings().setJavaScriptEnabled(true);
        this.topWebView.setWebViewClient(new PageStatusClient(this));
        // Language index 0 gets the tablecaseweb page and bridge, and every other index gets the
        // _en pair. Each page reaches its bridge under the name given here.
        if (BookUtils.getLanguageIndex(this.activity) == 0) {
            this.topWebView.addJavascriptInterface(new ShopJsBridge(this), "tablecaseweb");
            this.topWebView.loadUrl("file:///android_asset/online/tablecaseweb.html");
        } else {
            this.topWebView.addJavascriptInterface(new ShopJsBridgeEn(this), "tablecaseweb_en");
            this.topWebView.loadUrl("file:///android_asset/online/tablecaseweb_en.html");
        }
        // The error container holds only the status web view; setConnectionState adds it as this
        // layout's child for every state except Shoping.
        this.errorContainer = new FrameLayout(this.activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        params.gravity = 17;
        this.errorContainer.addView(this.topWebView, 0, params);
        this.shopMenu = (ViewGroup) this.inflater.inflate(R.layout.shopmenu, null);
        this.shopMenu.setBackgroundColor(-14605016);
    }

    /**
     * Loads url into the shop web view only when cookies are loaded, the URL is non-empty, and the
     * view is either ready or allowed to load in the background. Without reload, a request equal
     * to lastUrlLoaded is dropped. When a condition fails, nothing is queued for a retry.
     */
    private void loadWebShop(String url, boolean reload) {
        Logger.debug();
        if (this.cookieLoaded && !TextUtils.isEmpty(url) && (this.backgroundLoad || this.ready)) {
            if (!reload) {
                if (this.lastUrlLoaded != null && this.lastUrlLoaded.equals(url)) {
                    return;
                }
            }
            // The PDF search page gets the pixel size of the default display appended; on a
            // 1080x1920 screen it becomes url?width=1080&height=1920.
            if (url.equals(BookUtils.getPdfSearchUrl())) {
                DisplayMetrics metrics = new DisplayMetrics();
                this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                url = url + "?" + "width=" + metrics.widthPixels + "&" + "height=" + metrics.heightPixels;
            }
            this.webView.loadUrl(url);
            Logger.debug();
        }
    }

    /**
     * Builds the shop web view once; later calls return at once. The settings follow
     * AppSettings2.advancedWebMode. Advanced mode saves passwords and form data, supports zoom
     * without built-in controls, and uses the full user agent with a permanent vertical scrollbar.
     * The other mode uses the lite agent with a fading, hidden scrollbar. The web view is wrapped
     * in webContainer, with the progress bar stacked above it.
     */
    private void initWebView() {
        if (this.webView == null) {
            this.webView = new WebView(this.activity);
            this.webView.setInitialScale(100);
            this.webView.setScrollBarStyle(33554432);
            WebSettings settings = this.webView.getSettings();
            if (AppSettings2.advancedWebMode) {
                settings.setSavePassword(true);
                settings.setSaveFormData(true);
                settings.setBuiltInZoomControls(false);
                settings.setSupportZoom(true);
                try {
                    // setPluginState is called only above API level 8, and a LinkageError here is
                    // logged rather than propagated.
                    if (AppSettings2.getApiLevel() > 8) {
                        settings.setPluginState(WebSettings.PluginState.OFF);
                    }
                } catch (LinkageError e) {
                    Logger.error();
                }
            } else {
                settings.setSavePassword(false);
                settings.setSaveFormData(false);
                try {
                    if (AppSettings2.getApiLevel() > 8) {
                        settings.setPluginState(WebSettings.PluginState.ON);
                    }
                } catch (LinkageError e) {
                    Logger.error();
                }
            }
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            if (AppSettings2.advancedWebMode) {
                settings.setUserAgentString(AppSettings2.buildUserAgentFull(this.activity));
                this.webView.setScrollbarFadingEnabled(false);
                this.webView.setVerticalScrollBarEnabled(true);
            } else {
                settings.setUserAgentString(AppSettings2.buildUserAgentLite(this.activity));
                this.webView.setScrollbarFadingEnabled(true);
                this.webView.setVerticalScrollBarEnabled(false);
            }
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
            settings.setNavDump(false);
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
            settings.setLightTouchEnabled(false);
            settings.setLoadWithOverviewMode(true);
            settings.setNeedInitialFocus(false);
            settings.setSupportMultipleWindows(true);
            this.webView.setDownloadListener(new WebDownloadListener(this.handler, this.activity));
            this.webView.setWebViewClient(new ShopWebClient(this));
            this.webView.setWebChromeClient(new WebViewHost(this));
            this.webContainer = new FrameLayout(this.activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = 48;
            this.webContainer.addView(this.webView, 0, params);
            // The bar starts hidden and is 5 pixels high; ShopWebClient shows it when a page
            // starts and hides it on finish or error.
            this.progressBar = (ProgressBar) this.inflater.inflate(R.layout.fansview_progress, null);
            this.progressBar.setVisibility(View.INVISIBLE);
            params = new FrameLayout.LayoutParams(-1, -2);
            params.gravity = 48;
            params.height = 5;
            this.webContainer.addView(this.progressBar, 1, params);
        }
    }

    /**
     * True only when the view was resumed, the network was reported connected and the shop web
     * view exists.
     */
    private boolean isReady() {
        return (this.ready && this.connected && this.webView != null) ? true : false;
    }

    /**
     * Marks the view ready for loadWebShop and focuses the shop web view if it exists. It loads
     * nothing itself, so content appears only on the next load message.
     */
    public final void resume() {
        this.ready = true;
        if (this.ready && this.webView != null) {
            this.webView.requestFocus();
            this.backgroundLoad = true;
        }
        isReady();
    }

    /**
     * Switches the visible child to match the state and ignores null or the state already shown.
     * When neither shop kind is supported, every state becomes Unsupport. Loading, Disconnect,
     * NoServer and Unsupport show the status container and schedule show(0) to show(3) after 200
     * ms. Shoping shows the shop container, and any other value is only logged.
     */
    public final void setConnectionState(ConnectionState state) {
        if (state != null) {
            if (!AppSettings2.isWebShopSupported() && !AppSettings2.isLegacyShopSupported()) {
                state = ConnectionState.Unsupport;
            }
            if (state != this.status) {
                if (ConnectionState.Loading == state) {
                    Logger.debug();
                    this.status = state;
                    // removeAllViews detaches whichever container was showing; adding a view that
                    // still has a parent would throw.
                    removeAllViews();
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
                    params.gravity = 17;
                    addView(this.errorContainer, 0, params);
                    // Removing a pending show call keeps only the latest state's script;
                    // Disconnect followed by Loading within 200 ms runs only show(0).
                    this.handler.removeMessages(Message_Load_Jscript);
                    Message message = Message.obtain();
                    message.what = Message_Load_Jscript;
                    message.arg1 = 0;
                    message.obj = "switch Loading";
                    this.handler.sendMessageDelayed(message, 200);
                } else if (ConnectionState.Disconnect == state) {
                    Logger.debug();
                    this.status = state;
                    removeAllViews();
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-1, -1);
                    params2.gravity = 17;
                    addView(this.errorContainer, 0, params2);
                    this.handler.removeMessages(Message_Load_Jscript);
                    Message message2 = Message.obtain();
                    message2.what = Message_Load_Jscript;
                    message2.arg1 = 1;
                    message2.obj = "switch disconnect";
                    this.handler.sendMessageDelayed(message2, 200);
                } else if (ConnectionState.NoServer == state) {
                    Logger.debug();
                    this.status = state;
                    removeAllViews();
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-1, -1);
                    params3.gravity = 17;
                    addView(this.errorContainer, 0, params3);
                    this.handler.removeMessages(Message_Load_Jscript);
                    Message message3 = Message.obtain();
                    message3.what = Message_Load_Jscript;
                    message3.arg1 = 2;
                    message3.obj = "switch noserver";
                    this.handler.sendMessageDelayed(message3, 200);
                } else if (ConnectionState.Unsupport == state) {
                    Logger.debug();
                    this.status = state;
                    removeAllViews();
                    LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(-1, -1);
                    params4.gravity = 17;
                    addView(this.errorContainer, 0, params4);
                    this.handler.removeMessages(Message_Load_Jscript);
                    Message message4 = Message.obtain();
                    message4.what = Message_Load_Jscript;
                    message4.arg1 = 3;
                    message4.obj = "switch unsupport";
                    this.handler.sendMessageDelayed(message4, 200);
                } else if (ConnectionState.Shoping == state) {
                    Logger.debug();
                    this.status = state;
                    removeAllViews();
                    // Weight 1 lets the shop container fill the height left in this vertical
                    // layout.
                    LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(-1, -2);
                    params5.gravity = 48;
                    params5.weight = 1.0f;
                    addView(this.webContainer, 0, params5);
                } else {
                    Logger.warn();
                }
            }
        }
    }

    /**
     * Records connectivity and always posts a network-change message, which reloads through
     * loadWebShop. A reported connection enables background loading only when ReaderUtil also sees
     * a network. A lost connection sets loadError and leaves backgroundLoad unchanged.
     */
    public final void onNetworkChanged(boolean isConnect) {
        this.connected = isConnect;
        if (this.connected) {
            this.loadError = false;
            if (ReaderUtil.isNetworkAvailable(this.activity, false)) {
                this.backgroundLoad = true;
            } else {
                Logger.debug();
                this.backgroundLoad = false;
            }
        } else {
            this.loadError = true;
        }
        Logger.debug();
        Message message = Message.obtain();
        message.what = Message_LoadShop_NetWorkChange;
        this.handler.sendMessage(message);
        isReady();
    }

    /**
     * Acts only on key-down of the back key while connected. It returns true only when it moved
     * back in history, and false in every other case.
     */
    public final boolean onBackKey(int keyCode, KeyEvent event) {
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            if (action == 0) {
                if (this.webView != null) {
                    if (this.connected) {
                        // The list is a snapshot, so index walks the copy while each goBack moves
                        // the live history.
                        WebBackForwardList mWebBackForwordList = this.webView.copyBackForwardList();
                        if (mWebBackForwordList != null && mWebBackForwordList.getSize() > 0 && mWebBackForwordList.getCurrentIndex() != 0) {
                            int index = mWebBackForwordList.getCurrentIndex();
                            // history entries ending with "#" are skipped together with the page before them
                            if (mWebBackForwordList.getItemAtIndex(index).getUrl().endsWith("#")) {
                                // Example: history [shop, list, list#, list##] at index 3 goes
                                // back over list## and list#, stops at list, then goes back once
                                // more to shop.
                                do {
                                    this.webView.goBack();
                                    index--;
                                } while (mWebBackForwordList.getItemAtIndex(index).getUrl().endsWith("#"));
                                this.webView.goBack();
                            } else if (index != 0) {
                                this.webView.goBack();
                            }
                            handle = true;
                        }
                    }
                }
            }
            Logger.debug();
        }
        return handle;
    }

    /**
     * Returns false for a null or empty url; otherwise it posts the url and returns true. A
     * request still pending is replaced, so rapid calls load only the last URL.
     */
    public final boolean loadShopUrl(String url) {
        Logger.debug();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        this.handler.removeMessages(Message_LoadShop_UrlFromJs);
        Message message = Message.obtain();
        message.what = Message_LoadShop_UrlFromJs;
        message.obj = url;
        this.handler.sendMessage(message);
        return true;
    }

    /**
     * Runs every posted message on the handler's thread and always reports it as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String loadUrl;
        switch (msg.what) {
            // Unlike the FromJs case, this URL is not kept while cookies are missing, so a later
            // cookie reload falls back to lastUrlLoaded or the PDF search page.
            case Message_LoadShop_Url:
                Logger.debug();
                if (!this.cookieLoaded) {
                    initWebView();
                    this.taskQueue.enqueue(this.task, RepeatPolicy.ClearSelfSame);
                    break;
                }
                loadWebShop((String) msg.obj, false);
                break;
            case Message_LoadShop_NetWorkChange:
                // Uses reload=true so that the same URL loads again after connectivity changes.
                loadUrl = this.lastUrlLoaded;
                Logger.debug();
                if (TextUtils.isEmpty(loadUrl)) {
                    loadUrl = BookUtils.getPdfSearchUrl();
                }
                loadWebShop(loadUrl, true);
                break;
            case Message_LoadCookie:
                loadUrl = this.lastUrlLoaded;
                if (TextUtils.isEmpty(loadUrl)) {
                    loadUrl = BookUtils.getPdfSearchUrl();
                }
                Logger.debug();
                loadWebShop(loadUrl, true);
                break;
            case Message_Load_Jscript:
                Logger.debug();
                // arg1 values 0 to 3 come from setConnectionState; any other value runs nothing.
                switch (msg.arg1) {
                    case 0:
                        this.topWebView.loadUrl("javascript:show(0)");
                        break;
                    case 1:
                        this.topWebView.loadUrl("javascript:show(1)");
                        break;
                    case 2:
                        this.topWebView.loadUrl("javascript:show(2)");
                        break;
                    case 3:
                        this.topWebView.loadUrl("javascript:show(3)");
                        break;
                }
                break;
            case Message_LoadShop_UrlFromJs:
                Logger.debug();
                if (!this.cookieLoaded) {
                    initWebView();
                    // Recording the URL lets the cookie reload open it instead of the default PDF
                    // search page.
                    String str = (String) msg.obj;
                    if (!TextUtils.isEmpty(str)) {
                        this.lastUrlLoaded = str;
                    }
                    this.taskQueue.enqueue(this.task, RepeatPolicy.ClearSelfSame);
                    break;
                }
                loadWebShop((String) msg.obj, false);
                break;
        }
        return true;
    }

    /**
     * Allows loading after the view is attached to a window, even before resume.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.backgroundLoad = true;
    }

    /**
     * Restores focus to the shop web view after a configuration change, but only once the view is
     * ready.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.ready && this.webView != null) {
            this.webView.requestFocus();
        }
    }
}
