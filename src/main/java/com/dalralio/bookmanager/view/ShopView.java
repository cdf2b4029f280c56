/*
 * Shop screen that swaps between two children: a status area holding a local JavaScript page
 * (jsWebView), and a lazily built shop WebView with a progress bar on top. Every load request
 * becomes a Handler message processed on the thread that built the view. Until isCookieLoaded is
 * true, requests only build the WebView and enqueue actionCallback on actionQueue; after that,
 * loadWebShop loads the url if it is new or forced. setState picks which child is shown and, for
 * status states, posts a delayed message that calls show(n) on the status page. ShopWebViewClient
 * and ShopChromeClient update lastUrlLoad, isLoadError and the state from page events.
 */
package com.dalralio.bookmanager.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.ZoomDensity;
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

public class ShopView extends LayView implements Handler.Callback {

    /**
     * Posted by reload(). It is handled like MESSAGE_LOAD_URL, except that the url is not stored
     * while cookies are not loaded.
     */
    private static final int ACTION_LOAD_AUTO = 256;

    static final String LOG_TAG = ShopView.class.getSimpleName();

    /**
     * Posted by setState 200 ms after a status change; arg1 carries the index passed to the page's
     * show() function.
     */
    private static final int MESSAGE_LOAD_JSCRIPT = 768;
    /**
     * Handled by reloading lastUrlLoad, or the PDF search url when there is none, with forceLoad
     * set.
     */
    private static final int MESSAGE_LOAD_LOAD_COOKIE = 1024;
    /**
     * Posted by setNetworkConnected on every change and handled the same way as
     * MESSAGE_LOAD_LOAD_COOKIE.
     */
    private static final int MESSAGE_LOAD_NETWORK_CHANGE = 512;
    /**
     * Posted by loadShopUrl with the url in obj. Pending copies are removed first, so only the
     * newest url is handled.
     */
    private static final int MESSAGE_LOAD_URL = 1280;

    Activity activity;
    private TaskQueue actionQueue = new TaskQueue();
    private Task actionCallback = new CookieLoadTask(this);
    ProgressBar progressBar;
    /**
     * Gate for loadWebShop. While it is false, load messages build the WebView and enqueue
     * actionCallback instead of loading.
     */
    boolean isCookieLoaded;
    /**
     * At least one of this flag and isResumed must be true for loadWebShop to load. It is set by
     * pause, onAttachedToWindow and setNetworkConnected.
     */
    private boolean isLoadBackground;
    boolean isLoadError;
    boolean isNetworkConnected;
    private boolean isResumed;
    /**
     * Created with this view as its callback, so every message is handled by handleMessage on the
     * looper of the thread that constructed the view.
     */
    Handler handler;
    private FrameLayout webContainer;
    /**
     * Status area that holds jsWebView; it is shown for every state except Shoping.
     */
    private FrameLayout loadingView;
    private WebView jsWebView;
    LayoutInflater inflater;
    /**
     * Null until initWebView runs.
     */
    WebView webView;
    /**
     * Set by ShopWebViewClient when a page starts and cleared on a load error. It is used to skip
     * duplicate loads and as the target of reload and network-change reloads.
     */
    String lastUrlLoad;
    private LoadStatus state;


    public ShopView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        activity = (Activity) context;
        handler = new Handler(this);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The status WebView is built eagerly with JavaScript on, so setState can drive it with
        // javascript: urls.
        jsWebView = new WebView(activity);
        jsWebView.getSettings().setJavaScriptEnabled(true);
        ShopPageClient client = new ShopPageClient(this);
        jsWebView.setWebViewClient(client);
        // Language index 0 selects the tablecaseweb bridge and page; any other index uses the _en
        // pair.
        boolean isZh = BookUtils.getLanguageIndex(activity) == 0;
        if(isZh){
            jsWebView.addJavascriptInterface(new TableCaseJsBridge(this),"tablecaseweb");
            jsWebView.loadUrl("file:///android_asset/online/tablecaseweb.html");
        }else{
            jsWebView.addJavascriptInterface(new TableCaseEnJsBridge(this),"tablecaseweb_en");
            jsWebView.loadUrl("file:///android_asset/online/tablecaseweb_en.html");
        }

        loadingView = new FrameLayout(activity);

        FrameLayout.LayoutParams jsWebParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        jsWebParams.gravity = Gravity.CENTER;
        // The status page is added centered at index 0; the shop WebView is not created here.
        loadingView.addView(jsWebView,0, jsWebParams);

    }





    /**
     * Loads url only when cookies are loaded, url is non-empty, background loading or resume is
     * allowed, and either forceLoad is set or url differs from lastUrlLoad. lastUrlLoad is not
     * written here; ShopWebViewClient sets it when the page starts.
     */
    private void loadWebShop(String url, boolean forceLoad) {

        // Outside tablet mode the backup PDF search url is never loaded.
        if(!AppSettings2.isTabletMode && BookUtils.getPdfSearchUrlBackup().equals(url)){
            return;
        }

        String logData = "loadWebShop mFlagLoadCookie=" + this.isCookieLoaded + "|mIsLoadBackGround="
                + this.isLoadBackground + "|ignoreSame=" + forceLoad + "|url=" + url
                + "|mLastUrlLoad=" + this.lastUrlLoad;
        Logger.info();
        // Once this check passes, webView is dereferenced, so initWebView must already have run.
        if (this.isCookieLoaded && !TextUtils.isEmpty(url)
                && (this.isLoadBackground || this.isResumed)
                && (forceLoad
                || null == this.lastUrlLoad
                || !this.lastUrlLoad.equals(url))) {

            // The PDF search url gets the screen size appended as a query; for example, a 1080 by
            // 1920 display gives ?width=1080&height=1920.
            if (url.equals(BookUtils.getPdfSearchUrl())) {
                DisplayMetrics dm = new DisplayMetrics();
                this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                url += "?width=" + dm.widthPixels + "&height=" + dm.heightPixels;
            }
            this.webView.loadUrl(url);
            String logLoad = "loadWebShop loadUrl=" + url + "|mLastUrlLoad=" + this.lastUrlLoad;
            Logger.info();
        }
    }

    /**
     * Builds webView, its settings, its clients and webContainer on the first call only; later
     * calls do nothing, so the settings chosen here stay fixed.
     */
    private void initWebView() {
        if (null == this.webView) {
            this.webView = new WebView(this.activity);
            WebSettings webSetting = this.webView.getSettings();
            // Tablet mode keeps passwords and form data, enables zoom controls and turns plugins
            // off. Phone mode saves neither and turns plugins on.
            if (AppSettings2.isTabletMode) {
                webSetting.setSavePassword(true);
                webSetting.setSaveFormData(true);

                webSetting.setBuiltInZoomControls(true);
                webSetting.setSupportZoom(true);

                // The plugin call is limited to SDK levels above 8, and a LinkageError from it is
                // logged instead of escaping.
                try {
                    if (AppSettings2.getSdkVersion() > 8) {
                        webSetting.setPluginState(PluginState.OFF);
                    }
                } catch (LinkageError e) {
                    Logger.error();
                }
            } else {
                webSetting.setSavePassword(false);
                webSetting.setSaveFormData(false);
                try {
                    if (AppSettings2.getSdkVersion() > 8) {
                        webSetting.setPluginState(PluginState.ON);
                    }
                } catch (LinkageError e) {
                    Logger.error();
                }
            }

            webSetting.setUseWideViewPort(true);
            webSetting.setLoadsImagesAutomatically(true);
            webSetting.setJavaScriptEnabled(true);
                            // The user agent and scrollbar style follow the same tablet or phone
                            // choice.
                            if (!AppSettings2.isTabletMode) {
                                webSetting.setUserAgentString(AppSettings2.getPhoneUserAgent(this.activity));
                    this.webView.setScrollbarFadingEnabled(true);
                this.webView.setVerticalScrollBarEnabled(false);
            } else {
                webSetting.setUserAgentString(AppSettings2.getTabletUserAgent(this.activity));
                    this.webView.setScrollbarFadingEnabled(false);
                this.webView.setVerticalScrollBarEnabled(true);
            }
            webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
            webSetting.setNavDump(false);
            webSetting.setDefaultZoom(ZoomDensity.MEDIUM);
            webSetting.setLightTouchEnabled(false);
            webSetting.setLoadWithOverviewMode(true);
            webSetting.setNeedInitialFocus(false);
            webSetting.setSupportMultipleWindows(true);

            // Downloads are reported through the view's handler. ShopWebViewClient handles
            // navigation and ShopChromeClient handles JavaScript dialogs and progress.
            this.webView.setDownloadListener(new WebDownloadListener(this.handler, this.activity));
            this.webView.setWebViewClient(new ShopWebViewClient(this));
            this.webView.setWebChromeClient(new ShopChromeClient(this));
            this.webContainer = new FrameLayout(this.activity);
            FrameLayout.LayoutParams webParams=new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            webParams.gravity=Gravity.TOP;
            // The WebView fills the container at index 0, and the progress bar sits above it at
            // index 1, pinned to the top with a height of 5 pixels.
            this.webContainer.addView( webView, 0, webParams);
            this.progressBar = (ProgressBar) this.inflater.inflate(R.layout.progress, null);
            // Starts hidden. ShopWebViewClient shows it when a page starts and hides it when the
            // page finishes or fails.
            this.progressBar.setVisibility(ProgressBar.INVISIBLE);
            FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            progressParams.gravity = Gravity.TOP;
            progressParams.height = 5;
            this.webContainer.addView(this.progressBar, 1, progressParams);
        }
    }


    private boolean isReadyToLoad() {
        return this.isResumed && this.isNetworkConnected && null != this.webView;
    }

    /**
     * Marks the view resumed and allows background loads; focus goes to webView only once it has
     * been built.
     */
    public final void pause() {
        this.isResumed = true;
        if (this.isResumed && null != this.webView) {
            this.webView.requestFocus();
            this.isLoadBackground = true;
        }
        isReadyToLoad();
    }

    /**
     * Null is ignored. If neither hardware nor software support is reported, any requested state
     * becomes Unsupport. A state equal to the current one does nothing, so repeated calls neither
     * rebuild the children nor post another script message.
     */
    public final void setState(LoadStatus loadStatus) {
        if (loadStatus != null) {
            if (!AppSettings2.isHardwareSupported() && !AppSettings2.isSoftwareSupported()) {
                loadStatus = LoadStatus.Unsupport;
            }
            if (loadStatus != this.state) {
                if (LoadStatus.Loading == loadStatus) {
                    Logger.info();
                    state = loadStatus;
                    // The four status states each put loadingView in at full size and differ only
                    // in the arg1 sent to the page.
                    removeAllViews();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                    lp.gravity = Gravity.CENTER;
                    addView(loadingView, 0, lp);
                    // Removing the pending message first means only the last status within 200 ms
                    // reaches the page. For example, Loading followed by Disconnect 50 ms later
                    // runs only show(1).
                    handler.removeMessages(MESSAGE_LOAD_JSCRIPT);
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_LOAD_JSCRIPT;
                    msg.arg1 = 0;
                    msg.obj = "switch Loading";
                    handler.sendMessageDelayed(msg, 200);
                } else if (LoadStatus.Disconnect == loadStatus) {
                    Logger.info();
                    state = loadStatus;
                    removeAllViews();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                    lp.gravity = Gravity.CENTER;
                    addView(loadingView, 0, lp);

                    handler.removeMessages(MESSAGE_LOAD_JSCRIPT);
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_LOAD_JSCRIPT;
                    msg.arg1 = 1;
                    msg.obj = "switch disconnect";
                    handler.sendMessageDelayed(msg, 200);
                } else if (LoadStatus.NoServer == loadStatus) {
                    Logger.info();
                    state = loadStatus;
                    removeAllViews();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                    lp.gravity = Gravity.CENTER;
                    addView(loadingView, 0, lp);

                    handler.removeMessages(MESSAGE_LOAD_JSCRIPT);
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_LOAD_JSCRIPT;
                    msg.arg1 = 2;
                    msg.obj = "switch noserver";
                    handler.sendMessageDelayed(msg, 200);
                } else if (LoadStatus.Unsupport == loadStatus) {
                    Logger.info();
                    state = loadStatus;
                    removeAllViews();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
                    lp.gravity = Gravity.CENTER;
                    addView(loadingView, 0, lp);

                    handler.removeMessages(MESSAGE_LOAD_JSCRIPT);
                    Message msg = Message.obtain();
                    msg.what = MESSAGE_LOAD_JSCRIPT;
                    msg.arg1 = 3;
                    msg.obj = "switch unsupport";
                    handler.sendMessageDelayed(msg, 200);
                } else if (LoadStatus.Shoping == loadStatus) {
                    Logger.info();
                    state = loadStatus;

                    removeAllViews();
                    // Width MATCH_PARENT and height WRAP_CONTENT with weight 1, so the shop
                    // container takes the remaining vertical space of this vertical layout.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1 , -2);
                    lp.gravity = Gravity.TOP;
                    lp.weight = 1;
                    addView(webContainer, 0, lp);
                } else {
                    // Any other LoadStatus is only logged and leaves the state unchanged.
                    Logger.warn();
                }
            }

        }
    }

    /**
     * Records the connection flag and always posts MESSAGE_LOAD_NETWORK_CHANGE, which
     * force-reloads lastUrlLoad or the PDF search url. Connecting clears isLoadError and allows
     * background loads only if ReaderUtil also reports a network. Disconnecting sets isLoadError
     * and leaves isLoadBackground as it was.
     */
    public final void setNetworkConnected(boolean isConnected) {
        this.isNetworkConnected = isConnected;
        if (this.isNetworkConnected) {
            this.isLoadError = false;
            if (ReaderUtil.isNetworkAvailable(this.activity, false)) {
                this.isLoadBackground = true;
            } else {
                Logger.info();
                this.isLoadBackground = false;
            }
        } else {
            this.isLoadError = true;
        }
        String logData = "netWorkChange isConnect=" + isConnected;
        Logger.info();
        Message msg = Message.obtain();
        msg.what = MESSAGE_LOAD_NETWORK_CHANGE;
        this.handler.sendMessage(msg);
        isReadyToLoad();
    }

    /**
     * Handles only the back key. On ACTION_DOWN, with webView built and the network connected, it
     * goes back and returns true whenever the current history index is above 0. Otherwise it
     * returns false so the caller can handle the key itself.
     */
    public final boolean handleBackKey(int keyCode, KeyEvent keyEvent) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int action = keyEvent.getAction();
            if (action == KeyEvent.ACTION_DOWN && null != this.webView && this.isNetworkConnected) {
                WebBackForwardList webBack = this.webView.copyBackForwardList();
                if (null != webBack && webBack.getSize() > 0) {
                    int currentId = webBack.getCurrentIndex();
                    if (currentId != 0) {
                        String currentName = webBack.getItemAtIndex(currentId).getUrl();
                        // Entries ending in # are skipped along with the entry before them. For
                        // history A, B, B#, B## at index 3, the loop goes back twice (stopping
                        // because index 1, B, does not end in #) and then once more, for three
                        // steps ending on A.
                        if (currentName.endsWith("#")) {
                            while (true) {
                                this.webView.goBack();
                                currentId -= 1;
                                if (currentId <= 0 || !webBack.getItemAtIndex(currentId).getUrl().endsWith("#")) {
                                    break;
                                }
                            }
                            this.webView.goBack();
                        } else if (currentId != 0) {
                            this.webView.goBack();
                        }

                        result = true;
                    }
                }
            }
            // Logged for every back key event, whatever its action.
            String log = "setKeyEvent keyCode=" + keyCode + "|action=" + action;
            Logger.info();
        }
        return result;
    }


    /**
     * Returns true when a non-empty url was queued, not when it has loaded. An empty url queues
     * nothing and returns false.
     */
    public final boolean loadShopUrl(String url) {
        boolean result = false;
        String logData = "loadWebShopUrl =" + url;
        Logger.info();
        if (!TextUtils.isEmpty(url)) {
            this.handler.removeMessages(MESSAGE_LOAD_URL);
            Message msg = Message.obtain();
            msg.what = MESSAGE_LOAD_URL;
            msg.obj = url;
            this.handler.sendMessage(msg);
            result = true;
        }
        return result;
    }

    /**
     * Reposts the last started url, or the PDF search url when there is none, as ACTION_LOAD_AUTO,
     * dropping any pending one.
     */
    public final void reload()
    {
        Logger.info();
        this.handler.removeMessages(ACTION_LOAD_AUTO);
        Message msg = Message.obtain();
        msg.what = ACTION_LOAD_AUTO;
        if (TextUtils.isEmpty(this.lastUrlLoad))
        {
            msg.obj = BookUtils.getPdfSearchUrl();
        } else
        {
            msg.obj = this.lastUrlLoad;
        }
        this.handler.sendMessage(msg);
    }

    /**
     * Returns true for every message, so none fall through to Handler.handleMessage; unknown codes
     * are consumed without effect.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case ACTION_LOAD_AUTO:
                Logger.info();
                // Until cookies are loaded, this only builds the WebView and enqueues
                // actionCallback; unlike MESSAGE_LOAD_URL, the url in obj is dropped.
                if (!this.isCookieLoaded) {
                    this.initWebView();
                    this.actionQueue.enqueue(this.actionCallback,RepeatPolicy.ClearSelfSame);
                } else {
                    this.loadWebShop((String) msg.obj, false);
                }
                break;

            case MESSAGE_LOAD_LOAD_COOKIE: {
                String url = this.lastUrlLoad;
                if (TextUtils.isEmpty(url)) {
                    url = BookUtils.getPdfSearchUrl();
                }
                String logData = "Message_LoadCookie url " + url;
                Logger.info();
                // forceLoad is true, so the same url loads again even when it equals lastUrlLoad.
                this.loadWebShop(url, true);
                break;
            }

            case MESSAGE_LOAD_NETWORK_CHANGE: {
                String logData = "Message_LoadShop_NetWorkChange mLastUrlLoad=" + this.lastUrlLoad;
                Logger.info();
                String url = this.lastUrlLoad;
                if (TextUtils.isEmpty(url)) {
                    url = BookUtils.getPdfSearchUrl();
                }
                this.loadWebShop(url, true);
                break;
            }

            case MESSAGE_LOAD_URL: {
                Logger.info();
                // Storing the url while cookies are pending makes it the url that the later
                // MESSAGE_LOAD_LOAD_COOKIE and network-change reloads pick up.
                if (!this.isCookieLoaded) {
                    this.initWebView();
                    String url = (String) msg.obj;
                    if (!TextUtils.isEmpty(url)) {
                        this.lastUrlLoad = url;
                    }
                    this.actionQueue.enqueue(this.actionCallback,RepeatPolicy.ClearSelfSame);
                } else {
                    this.loadWebShop((String) msg.obj, false);
                }
                break;
            }
            case MESSAGE_LOAD_JSCRIPT: {
                String logData = "Message_Load_Jscript case " + msg.arg1 + "|from=" + (String) msg.obj
                        + "|time=" + System.currentTimeMillis();
                Logger.info();
                // arg1 values outside 0 to 3 run no script.
                switch (msg.arg1) {
                    case 0: { // Loading
                        jsWebView.loadUrl("javascript:show(0)");
                        break;
                    }

                    case 1: { // disconnect
                        jsWebView.loadUrl("javascript:show(1)");
                        break;
                    }
                    case 2: { // noserver
                        jsWebView.loadUrl("javascript:show(2)");
                        break;
                    }

                    case 3: { // unsupport
                        jsWebView.loadUrl("javascript:show(3)");
                        break;
                    }
                }
                break;
            }

        }

        return true;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching to a window allows loads even before pause() has run.
        this.isLoadBackground = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refocuses the shop WebView after a configuration change, but only once the view is
        // resumed and the WebView is built.
        if (this.isResumed && null != this.webView) {
            this.webView.requestFocus();
        }
    }
}
