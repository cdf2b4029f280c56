/*
 * An Android view that puts an online book store inside a LinearLayout. It swaps one shared header
 * and one of several body layouts: home shelves, a category book grid, a web page, a register
 * form, the personal center or search. Network actions report back through setData, which turns
 * each response into a Message for mHandler, and handleMessage does all the resulting UI work on
 * the handler's thread. Home-page data can trigger an advertisement request; its pictures are
 * fetched on a worker thread, counted as they arrive, then shown in a gallery that the Astake task
 * rotates. Category book lists are paged by pull-to-refresh and cached per category in
 * mCashBookMap, so returning to a category restores its page and scroll position. Most members
 * assume init has run, since it creates the handler, the actions, the progress dialog and every
 * child view.
 */
package com.dalralio.bookstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.SmartqDevice;
import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookmanager.view.LayView;
import com.dalralio.bookstore.action.AdvertisementAction;
import com.dalralio.bookstore.action.BookListAction;
import com.dalralio.bookstore.action.HomePageInfoAction;
import com.dalralio.bookstore.action.RegUserAction;
import com.dalralio.bookstore.alipay.BaseHelper;
import com.dalralio.bookstore.adapter.AdvertisementGalleryAdapter;
import com.dalralio.bookstore.adapter.BookGridAdapter;
import com.dalralio.bookstore.adapter.CategoryAdapter;
import com.dalralio.bookstore.adapter.NavigationVisibilityListener;
import com.dalralio.bookstore.adapter.ShelfListAdapter;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.e.BookCatalog;
import com.dalralio.bookstore.e.BookCategory;
import com.dalralio.bookstore.e.BookDetail;
import com.dalralio.bookstore.e.BookItem;
import com.dalralio.bookstore.e.CategoryResult;
import com.dalralio.bookstore.e.ChapterResult;
import com.dalralio.bookstore.e.PageResult;
import com.dalralio.bookstore.e.SearchResult;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.download.ImageLoadCallback;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.bookstore.download.WebDownloadListener;
import com.dalralio.bookstore.view.AdvertisementGallery;
import com.dalralio.bookstore.view.CustomListView;
import com.dalralio.bookstore.view.LocalHorizontialListView;
import com.dalralio.bookstore.view.PullToRefreshGridView;
import com.dalralio.bookstore.view.PullToRefreshListener;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopViewLocal extends LayView implements Handler.Callback, DataCallback, ImageLoadCallback {
    private static final String TAG = "ShopViewLocal";
    
    /**
     * Handler message codes. The public ones are visible to the components handed mHandler
     * (PersonalCenter, SearchPageView and WebDownloadListener) as well as to this class.
     */
    private static final int SHOW_HOMEPAGE_BOOKLIST_CONTENTS = 0x1;
    private static final int SHOW_CATEGORY_BOOKLIST_CONTENTS = 0x3;
    public static final int SHOW_USER_INFO = 0x4;
	
	public static final int SHOW_ERROR_TIPS = 0;
	public static final int GET_PIC_SUCCESS = 0x2;
	public static final int SHOW_RECHARGE_RESULT = 0xa;
    public static final int SHOW_ORDER_RECORD = 0xb;
    public static final int SHOW_ACCOUNT_RECORD = 0xc;
    public static final int SHOW_MODPASSWORD_RESULT = 0xd;
    public static final int SHOW_MODACCOUNT_RESULT = 0xe;
    public static final int SHOW_GETLOSTPASSWD_RESULT = 0xf;
    public static final int SHOW_UPGRADE_RESULT = 0x10;
    public static final int SHOW_GETORDERINFO_RESULT = 0x13;
    public static final int GET_ADVS_RESULT = 0x11;
    public static final int SHOW_BOOKLIST_EMPTY = 0x12;
    public static final int GET_ISREG = 0x5;
    public static final int GET_REGUSER = 0x6;
    public static final int SHOW_HOT_KEY = 0x7;
    public static final int SHOW_SEARCH_ISSUELIST = 0x8;
    /**
     * Page size sent with every book-list request; it is a string because every argument to
     * requestBookList here is passed as a string.
     */
    public static final String PAGE_NUMBER_EACH = "30";
    
    /**
     * Category index meaning no category tab is highlighted. The personal center, register and
     * search views set it; the web view uses -1 directly.
     */
    public static final int TAG_UNFOCUSED = -1; 
    private static final int DEFAULT_POSITION = 0;
    
    private ViewGroup mShopHeadView;
    private RelativeLayout mLocalshopHeadCategory;
    private ViewGroup mShopBodyForHomePage;
    private ViewGroup mShopBodyForBookList;
    private ViewGroup mShopBodyForWebView;
    private ViewGroup mShopBodyForRegisterMain;
    private ViewGroup mShopBodyForPersonalCenter;
    private ViewGroup mShopBodyForSearch;
    private WebView mLocalshopHeadWebView;
    
    private LocalHorizontialListView mCategoryListView;
    CategoryAdapter mCategoryListViewAdapter = null;
    private GridView mBookListGridView;
    private CustomListView mHomePageBooklist;
    private List mGridBookListdata;
    BookGridAdapter mBookListViewAdapterForGridView = null;

    private AdvertisementAction mAdvertisementAction;
    private HomePageInfoAction mGetHomePageAction;
    ArrayList mBookContents;
    RegUserAction mRegUserAction;
    private PullToRefreshGridView mPullRefreshGridView;
    
    public boolean  mNetWorkChangeConnect=false;
    
    WebView mLocalshopBodyWebView;
    private Button mLocalshopRegisterOk;
    private Button mLocalshopRegisterCancel;
    private TextView mLocalshopRegisterTip;
    EditText mLocalshopRegisterEmail;
    EditText mLocalshopRegisterPasswd;
    EditText mLocalshopRegisterPasswdConfirm;
    List mCategoryListdata;
    
    /**
     * View type now shown, using the codes of switchCurrentView: 0 home, 1 category book grid, 3
     * personal center, 4 register form, 6 search, 7 web page.
     */
    int mCurrentIndex = 0;
    /**
     * Selected category tab. 0 is the home tab, positive values index mHomePageBookListInfo.books,
     * and -1 means none. A value above 0 marks a book grid whose list is saved to the cache when
     * the view moves elsewhere.
     */
    int mCurrentCategoryIndex = -1;
    /**
     * Previous distinct view type. switchCurrentView updates it only when the requested type
     * differs from the current one.
     */
    private int mOldIndex = -1;
    /**
     * 1-based page of the category list last requested or restored. Pull-to-refresh replaces it
     * with the server's nextPage value, and resetPageData puts it back to 1.
     */
    int mCurrentPageNo = 1;
    /**
     * Grid column count, chosen in showList from the orientation: 5 in portrait, 6 otherwise.
     */
    private int mBooklistColumnsNumber =5;
    private int mScreenHeight = 0;
    /**
     * Advertisement timestamp restored from preferences. It is compared with the title field of
     * the home-page result to decide whether ads must be requested again.
     */
    private String mAdvsTimestamp=null;
    
    private int mScreenWidth = 0;
    /**
     * True while a pull-to-refresh page is being loaded, so showList appends to the grid instead
     * of replacing it. resetPageData clears it.
     */
    boolean isTurnPage = false;
    
    private AdvertisementGalleryAdapter mHomepageAdvertisementGalleryAdapter;
    /**
     * Index of the selected ad, reduced modulo the number of ad images; the rotation task steps
     * from it.
     */
    int mHomepageAdvertisementPosition=0;
    
    /**
     * Per-category book list cache keyed by category id. Each BookCatalog reuses its fields: items
     * holds the saved books, title the page number, author the next-page value and coverUrl the
     * first visible grid position, all as strings.
     */
    private HashMap<String, BookCatalog> mCashBookMap = null;
    /**
     * Grid position to scroll to after a list is shown. It comes from the cache on a hit and is 0
     * otherwise.
     */
    private int mLastBookListShowPosition = 0;
    
    PersonalCenter mPersonalCenter;
	/**
	 * Kept in step with the view's visibility by setVisibility; the rotation task only advances
	 * the gallery while it is true.
	 */
	boolean isBookStoreShown = false;
	Activity mContext;
	Handler mHandler;
	
	AlertDialog mProgressDialog;
    CategoryResult mAdvsInfo;
    PageResult mBookInfo;
    SearchResult mHomePageBookListInfo;
    private ChapterResult mRegUserInfo;
    AdvertisementGallery mHomepageAdvertisement;
	/**
	 * The running rotation task. runAdvsWidget cancels and replaces it, and onConfigurationChanged
	 * cancels it.
	 */
	private Astake mAdvsBackRunable;
	
    BookListAction mGetBookListAction;
    private ShelfListAdapter mGalleryListadapter;
	ImageView mCategoryNavigationLeft;
    ImageView mCategoryNavigationRight;
	/**
	 * Home shelf data. It stays null until the first home page is shown, so it also stops showList
	 * from adding the home categories twice.
	 */
	private List mGalleryList;
    
    /**
     * BitmapDrawables for the ad gallery, in ad order. An empty list tells showAdvsView to rebuild
     * them from the cached picture files.
     */
    ArrayList mImageIds;
    private LayoutInflater mInflater;
    private SearchPageView mSearchPage;
	
	/**
	 * Builds nothing when the store is disabled, which leaves every view field null. Several
	 * public methods (loadLocalShop, netWorkChange, setVisibility, onConfigurationChanged) check
	 * AppSettings2.disabled before touching those fields.
	 */
	public ShopViewLocal(Context context) {
        super(context);
        if(!AppSettings2.disabled)
            init(context);
    }

    /**
     * Unlike the one-argument constructor, this one always runs init, whatever
     * AppSettings2.disabled says.
     */
    public ShopViewLocal(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    /**
     * Runs on the thread whose looper mHandler was built on, so every UI change caused by a
     * network callback lands here. Returning false lets Handler.handleMessage run as well, which
     * does nothing for a plain Handler.
     */
    @Override
	public boolean handleMessage(Message msg) {
        switch (msg.what) {
        // Reached for any failed or unrecognised response from setData. It stops the spinner and
        // any pull-to-refresh animation, and shows a toast only while this view is on screen.
        case SHOW_ERROR_TIPS:
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (mPullRefreshGridView != null) {
                mPullRefreshGridView.onRefreshComplete();
            }
            if(isShown())
                LocalShopUtil.showToast(mContext.getString(R.string.localshop_show_error_tips), mContext) ;
            break;
        case SHOW_HOMEPAGE_BOOKLIST_CONTENTS:
            // After the category tabs and shelves are filled, ads are requested unless
            // isNeedDownLoadAdv finds the stored timestamp equal to the home page's. In that case
            // the ads loaded from preferences at start stay in use.
            showList("GET_HOMEPAGE_ACTION");
            Logger.log("SHOW_HOMEPAGE_BOOKLIST_CONTENTS"," ************** "+isNeedDownLoadAdv());
            if(!isNeedDownLoadAdv()){
                getAdvsInfo();
            }
            break;
        // Counts finished ad picture downloads. arg2 carries the type passed to loadImage, and 7
        // is the type downLoadAdvsPictures uses. The gallery is built only when the count reaches
        // the number of ads: with 4 ads, the fourth message resets the counter and calls
        // showAdvsView.
        case GET_PIC_SUCCESS:  
            if(msg.obj != null){
                switch (msg.arg2) {
                case 7:
                    mNumTag++;
                    Logger.log("LOCALSHOP_PIC_DOWNLOAD_ACTION_ADVS:numTag","numTag======"+mNumTag);
                    if(mNumTag == mAdvsInfo.categories.size()){
                        mNumTag = 0;
                        showAdvsView();
                    }
                    break;
                }
            }
            break;
        // Sent by pull-to-refresh when the server gave no next page. It only informs the user and
        // ends the refresh animation.
        case SHOW_BOOKLIST_EMPTY:
            Toast.makeText(mContext, mContext.getString(R.string.localshop_homepage_nomore_books), Toast.LENGTH_SHORT).show();
            mPullRefreshGridView.onRefreshComplete();
            break;
        // Reached both for a list from the network and for a cache hit in switchCurrentView, so
        // showList must cope with either source.
        case SHOW_CATEGORY_BOOKLIST_CONTENTS:
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            showList("BOOK_LIST_ACTION");
            break;
        // On failure, a user reported as unregistered is sent to the register form (view 4); any
        // other failure only shows a toast.
        case SHOW_USER_INFO:
            mProgressDialog.dismiss();
            if(mPersonalCenter!=null&&mPersonalCenter.isGetUserInfoSuccess()){
                mPersonalCenter.showUserInfo();
            }else{
                if(mPersonalCenter.isUserUnRegistered())
                	switchCurrentView(4, -1);
            	else{
            		LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_get_count_info_error_tips), mContext);
            	}
            }
            break;                            
        // The result is chosen in order: success, then a card already used, then a generic error.
        case SHOW_RECHARGE_RESULT:
        	mProgressDialog.dismiss();
        	Logger.log("handleMessage++++++++++","personalCenter.isRechargeSuceess() == "+mPersonalCenter.isRechargeSuceess());
        	if(mPersonalCenter != null && mPersonalCenter.isRechargeSuceess())
        		LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_count_recharge_success_tips), mContext);
        	else if(mPersonalCenter!=null&&mPersonalCenter.isCardUsed()){
        		LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_count_recharge_card_used), mContext);
        	}else
        		LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_count_recharge_error_tips), mContext);
            break;
        case SHOW_ORDER_RECORD:
            if(mPersonalCenter!=null)
                mPersonalCenter.showOrderRecord();
            break;
        case SHOW_ACCOUNT_RECORD:
            if(mPersonalCenter!=null)
                mPersonalCenter.showAccountChangeRecord();
            break;
        // On failure the wrong-password toast is chosen when isModPassRight is true, otherwise the
        // generic error toast.
        case SHOW_MODPASSWORD_RESULT:
            mProgressDialog.dismiss();
            if(mPersonalCenter!=null&&mPersonalCenter.isModPasswordSuccess()){
                LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_change_password_success_tips), mContext);
            }else{
                if(mPersonalCenter!=null&&mPersonalCenter.isModPassRight())
                    LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_change_password_error_wrong_pass), mContext);
                else
                    LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_change_password_error_tips), mContext);
            }
            break;
        // Failures are checked in order: existing email first, then wrong password, then a generic
        // error.
        case SHOW_MODACCOUNT_RESULT:
            mProgressDialog.dismiss();
            if(mPersonalCenter!=null&&mPersonalCenter.isModAccountSuccess()){
                LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_change_account_success_tips), mContext);
            }else{
                if(mPersonalCenter!=null&&mPersonalCenter.isModAccEmailExist())
                    LocalShopUtil.showToast(mContext.getString(R.string.localshop_register_not_success_emailexist), mContext);
                else if(mPersonalCenter!=null&&mPersonalCenter.isModAccPassRight())
                    LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_change_password_error_wrong_pass), mContext);
                else
                    LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_change_account_error_tips), mContext);
            }
            break;
        case SHOW_GETLOSTPASSWD_RESULT:
            mProgressDialog.dismiss();
            if(mPersonalCenter!=null&&mPersonalCenter.isGetLostPasswdSuccess()) {
            	LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_find_password_success_tips), mContext);
            } else
                LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_find_password_error_tips), mContext);
            break;
        case SHOW_UPGRADE_RESULT:
            mProgressDialog.dismiss();
            if(mPersonalCenter!=null && mPersonalCenter.isUpgradeSuccess()){
                LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_upgrade_success_tips), mContext);
            }else{
                LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_upgrade_error_tips), mContext);
            }
            break;
        // A successful order-info request goes straight on to payment through the personal center.
        case SHOW_GETORDERINFO_RESULT:
            mProgressDialog.dismiss();
            if(mPersonalCenter!=null && mPersonalCenter.isGetOrderInfoSuccess()){
                mPersonalCenter.pay();
            }else{
                LocalShopUtil.showToast(mContext.getString(R.string.localshop_personalcenter_alipay_orderinfo_tip), mContext);
            }
            break;
        // Message 51 carries a result string in obj, which PersonalCenter.isPaySucc judges. The
        // progress is closed first, and then a dialog reports success or failure.
        case 51: {
            String strRet = (String)msg.obj;
            Logger.log(".....AlixId.RQF_PAY.....", "strRet===="+strRet);
            if(mPersonalCenter!=null){
                mPersonalCenter.closeProgress();
                // check the pay result
                if(mPersonalCenter.isPaySucc(strRet)){
                    BaseHelper.showDialog(mContext,mContext.getString(R.string.dialog_tips),
                            mContext.getString(R.string.localshop_personalcenter_alipay_success), 
                            R.drawable.alipay_infoicon);
                }else{
                    BaseHelper.showDialog(mContext,mContext.getString(R.string.dialog_tips), 
                            mContext.getString(R.string.localshop_personalcenter_alipay_failure),
                            R.drawable.alipay_infoicon);
                }
            }
            break;
        }
        // Registration counts as successful only when a result exists, its success flag is set, it
        // has a chapter and that chapter's id is "1". The body web view then loads the start page,
        // the view switches to the web body and the form is emptied. On failure, a code of "5002"
        // gets the email-exists toast.
        case GET_REGUSER:
            mProgressDialog.dismiss();
            Logger.log("handleMessage1381+++GET_REGUSER", "regUserInfo.isSuccess == "+(mRegUserInfo == null ? null : mRegUserInfo.success));
            if(mRegUserInfo!=null && mRegUserInfo.chapter!=null && mRegUserInfo.success && "1".equals(mRegUserInfo.chapter.id)){
            	mLocalshopBodyWebView.loadUrl("http://app.bookstore.example/webservice.php?q=start");
                // switch current view
                switchCurrentView(7, -1);
                // clear the register form
                mLocalshopRegisterEmail.setText("");
                mLocalshopRegisterEmail.clearFocus();
                mLocalshopRegisterPasswd.setText("");
                mLocalshopRegisterPasswd.clearFocus();
                mLocalshopRegisterPasswdConfirm.setText("");
                mLocalshopRegisterPasswdConfirm.clearFocus();
            }else{
                if(mRegUserInfo!=null&&"5002".equals(mRegUserInfo.code)){
                    Toast.makeText(mContext, R.string.localshop_register_not_success_emailexist, Toast.LENGTH_SHORT).show();
                } else {
                	Logger.log("GET_REGUSER", "regUserInfo.errcode=="+(mRegUserInfo == null ? null : mRegUserInfo.code));
                	Toast.makeText(mContext, R.string.localshop_register_not_success, Toast.LENGTH_SHORT).show(); 
                }
            }
            break;
        // Switches to the search body only when results are not already on screen, so paging
        // within a search keeps the current layout.
        case SHOW_SEARCH_ISSUELIST:
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if(!mSearchPage.isSearchResultShown()){
                switchCurrentView(6, -1);
            }
            mSearchPage.showSearchResult();
            break;
        // A new ad list arrived. Its pictures are fetched again from scratch, and the list and
        // timestamp are written to preferences so the next start can show them without a request.
        case GET_ADVS_RESULT:
            mProgressDialog.dismiss();
            downLoadAdvsPictures();
            saveAdvInfo();
            break;
        }
        return false;
    }
    
    /**
     * Order matters here. The handler and the actions must exist before any request is sent.
     * loadShopSettings sets the cache paths and the screen size that initHomeView reads for its
     * layout. The first home request is sent only when the network is up, without the progress
     * dialog.
     */
    void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.WHITE);
        mContext = (Activity) context;
        mHandler = new Handler(this);  
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    mCashBookMap = new HashMap<String, BookCatalog>();
	    mGetHomePageAction = new HomePageInfoAction(this);
	    mGetBookListAction = new BookListAction(this);
	    mRegUserAction = new RegUserAction(this);
	    // Recorded so that onConfigurationChanged can tell a real rotation from other
	    // configuration changes, and so that showList can pick the column count.
	    mCurrentOrientation = getResources().getConfiguration().orientation;
        loadShopSettings();
        initHomeView();
        
        if (ReaderUtil.isNetworkAvailable(context, false)) {
        	Logger.log("....init()...", "getHomePageInfos no progress");
            mGetHomePageAction.requestHomePage();
        }
    }
    
    /**
     * Stops pending home, book-list and search requests. The progress dialog's cancel listener
     * runs it when the user dismisses the spinner.
     */
    final void cancelAction(){
        if(mGetHomePageAction!=null)
            mGetHomePageAction.cancel();
        if(mGetBookListAction!=null)
            mGetBookListAction.cancel();
        if(mSearchPage!=null)
            mSearchPage.cancelSearchAction();
    }
    
    /**
     * Requests the home page only when none has been received, so repeated taps on the home tab
     * reuse the loaded data. handleMessage dismisses the dialog on the answer or on an error.
     */
    final void getHomePageInfos(){
        if (mHomePageBookListInfo == null) {
            mProgressDialog.show();
            mGetHomePageAction.requestHomePage();
        }
    }
    
    /**
     * Returns true only when a stored timestamp exists and equals the title of the home-page
     * result; any null gives false. handleMessage requests ads when this is false, and saveAdvInfo
     * then writes the new timestamp.
     */
    private boolean isNeedDownLoadAdv(){
        Logger.log("isNeedDownLoadAdv()","homePageBookListInfo.advupdatetime:"+mHomePageBookListInfo.title+"advsTimestamp:"+mAdvsTimestamp);
        if(mAdvsTimestamp != null && mHomePageBookListInfo!=null && mHomePageBookListInfo.title!=null && mAdvsTimestamp.equals(mHomePageBookListInfo.title)){
            return true;
        }
        return false;
    }
    
    /**
     * Decides whether saveCashBookListInfo must store a new entry for category index. An empty
     * cache or an uncached category gives true; index 0 or less with a non-empty cache gives
     * false. If the cached page equals mCurrentPageNo, only the saved scroll position is updated
     * and false is returned. Otherwise the entry is removed and true returned: cached page "2"
     * with mCurrentPageNo 3 after a pull-up drops the entry so all three pages are stored again.
     */
    private boolean isNeedResetCash(final int index){
        if(mCashBookMap.isEmpty())
            return true;
        if(0 >= index)
            return false;
        String catalogId = ((BookCategory)mHomePageBookListInfo.books.get(index)).id;
        if(!mCashBookMap.containsKey(catalogId))
            return true;
        BookCatalog bookList = mCashBookMap.get(catalogId);
        if(bookList.getTitle().equals(String.valueOf(mCurrentPageNo))){
            String position = String.valueOf(mBookListGridView.getFirstVisiblePosition());
            if(!bookList.getCoverUrl().equals(position))
                bookList.setCoverUrl(position);
            return false;
        }else{
            mCashBookMap.remove(catalogId);
            return true;
        }
    }
    
    /**
     * On a hit, copies the cached books and next-page value into mBookInfo and restores page and
     * scroll position, returning true. If the stored page or position cannot be parsed, both reset
     * to page 1 and the top and false is returned, so switchCurrentView requests the list afresh.
     * A hit needs an earlier save, which needs a loaded list, so mBookInfo is already set.
     */
    private boolean isUseCashBooks(String catalogId){
        boolean isInMap = false;
        String cashKey = String.valueOf(catalogId);
        if(mCashBookMap.containsKey(cashKey)){
            mBookInfo.items = mCashBookMap.get(cashKey).getItems();
            mBookInfo.nextPage = mCashBookMap.get(cashKey).getAuthor();
            try {
                mCurrentPageNo = Integer.parseInt(mCashBookMap.get(cashKey).getTitle());
                mLastBookListShowPosition = Integer.parseInt(mCashBookMap.get(cashKey).getCoverUrl());
                isInMap = true;
            } catch (Exception e) {
                e.printStackTrace();
                mCurrentPageNo = 1;
                mLastBookListShowPosition = 0;
            }
        }else{
            mLastBookListShowPosition = 0;
        }
       return isInMap;
    }
    
    /**
     * Empties the decoded image list and the ad picture directory, then asks loadImage for each
     * ad's intro URL on a worker thread. Each picture is saved as advsDir plus the encoded URL,
     * the same path showAdvsView reads. The position argument (index+1)*100 lets onGetImagePath
     * tell ad pictures from others and recover the index; the 100 ms pause spaces out the
     * requests.
     */
    void downLoadAdvsPictures(){
        if(mAdvsInfo != null){
            if(mImageIds != null && !mImageIds.isEmpty())
                mImageIds.clear();
            LocalShopUtil.deleteCacheFiles(CommonParams.advsDir);
            Thread downLoadAdvWidget = new Thread(){
                public void run() {
                    for (int index = 0; index < mAdvsInfo.categories.size(); index++) {
                        String kenpic = ((BookDetail) mAdvsInfo.categories.get(index)).intro;
                        LocalShopUtil.loadImage(ShopViewLocal.this, kenpic, (index + 1) * 100,
                                CommonParams.advsDir + ActiveCodec.encode(kenpic), null, 7);
                        Logger.log("...run downLoadAdvsPictures...", "load " + index + "th picture");
                        try {
                            sleep(100L);
                        } catch (InterruptedException e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                };
            };
            downLoadAdvWidget.start();
        }
    }
    
    /**
     * Rebuilds mAdvsInfo from the preference keys that saveAdvInfo writes, one set of four keys
     * per ad index. Nothing is loaded when the timestamp key is missing or empty. A missing or
     * non-numeric size makes parseInt throw; the catch then leaves mAdvsInfo with an empty list,
     * which showAdvsView skips.
     */
    private void loadAdvInfo(){
    	try {
            Logger.log(TAG,  "loadAdvInfo ************************ ");
            long startTimestamp = System.currentTimeMillis();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            mAdvsTimestamp = preferences.getString("localshop_advs_timestamp_key", null);
            Logger.log(TAG,  "loadAdvInfo ************************ key "+mAdvsTimestamp);
            if(mAdvsTimestamp != null && !mAdvsTimestamp.equals("")){
                mAdvsInfo = new CategoryResult();
                mAdvsInfo.categories= new ArrayList();
                mAdvsInfo.name = preferences.getString("localshop_advs_size_key", null);
                int size = Integer.parseInt(mAdvsInfo.name);
                for (int i = 0; i < size; i++) {
                    // Field use for ads: name holds the ad type, cover the horizontal image, intro
                    // the vertical image (the one downloaded and shown) and author the parameter
                    // used when the ad is tapped.
                    BookDetail advsModel = new BookDetail();
                    advsModel.name = preferences.getString("localshop_advs_type_key_" + i, null);
                    advsModel.cover= preferences.getString("localshop_advs_horizontal_image_key_" + i, null);
                    advsModel.intro= preferences.getString("localshop_advs_vertical_image_key_" + i, null);
                    advsModel.author= preferences.getString("localshop_advs_param_key_" + i, null);
                    Logger.log("loadAdvInfo().advsModel.type",advsModel.name);
                    Logger.log("loadAdvInfo().advsModel.herpic",advsModel.cover);
                    Logger.log("loadAdvInfo().advsModel.kenpic",advsModel.intro);
                    Logger.log("loadAdvInfo().advsModel.param",advsModel.author);
                    mAdvsInfo.categories.add(advsModel);
                }
                long endTimestamp = System.currentTimeMillis();
                Logger.log(TAG, "time used in " + (endTimestamp - startTimestamp));
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Writes the ad list to the default preferences under the keys loadAdvInfo reads; a missing or
     * empty list writes nothing. Keys left from an earlier, longer list are not removed, but
     * loadAdvInfo reads only up to the stored size.
     */
    private void saveAdvInfo(){
    	Logger.log(TAG, "time used in saveAdvInfo *************************** ");
        if (mAdvsInfo != null && mAdvsInfo.categories != null && !mAdvsInfo.categories.isEmpty()) {
            long startTimestamp = System.currentTimeMillis();
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            int size = mAdvsInfo.categories.size();
            
            SharedPreferences.Editor mAdvsEditor = preferences.edit();
            // The timestamp is taken from the home page's title only when none is stored or it
            // differs from the stored one.
            if(null == preferences.getString("localshop_advs_timestamp_key", null) || !isNeedDownLoadAdv()){
                mAdvsEditor.putString("localshop_advs_timestamp_key", mHomePageBookListInfo.title);
                Logger.log("saveAdvInfo().homePageBookListInfo.advupdatetime====", mHomePageBookListInfo.title);
            }
            mAdvsEditor.putString("localshop_advs_size_key", String.valueOf(size));
            for (int i = 0; i < size; i++) {
                mAdvsEditor.putString("localshop_advs_type_key_" + i, ((BookDetail) mAdvsInfo.categories.get(i)).name);
                mAdvsEditor.putString("localshop_advs_horizontal_image_key_" + i, ((BookDetail) mAdvsInfo.categories.get(i)).cover);
                mAdvsEditor.putString("localshop_advs_vertical_image_key_" + i, ((BookDetail) mAdvsInfo.categories.get(i)).intro);
                mAdvsEditor.putString("localshop_advs_param_key_" + i, ((BookDetail) mAdvsInfo.categories.get(i)).author);
                Logger.log("saveAdvInfo().advsInfo.advertisementModels.get(i).type====",((BookDetail) mAdvsInfo.categories.get(i)).name);
                Logger.log("saveAdvInfo().advsInfo.advertisementModels.get(i).herpic====",((BookDetail) mAdvsInfo.categories.get(i)).cover);
                Logger.log("saveAdvInfo().advsInfo.advertisementModels.get(i).kenpic====",((BookDetail) mAdvsInfo.categories.get(i)).intro);
                Logger.log("saveAdvInfo().advsInfo.advertisementModels.get(i).param====",((BookDetail) mAdvsInfo.categories.get(i)).author);
            }
            mAdvsEditor.commit();
            
            long endTimestamp = System.currentTimeMillis();
            Logger.log(TAG, "time used in " + (endTimestamp - startTimestamp));
        }
    }
    
    /**
     * Saves the loaded grid for category index, together with the page number, the next page and
     * the first visible position, but only if books are loaded and isNeedResetCash asks for it.
     * The cache keeps the list returned by deepCopyList rather than mBookContents, which
     * resetPageData clears. If the copy throws, the entry is stored with an empty book list.
     */
    private void saveCashBookListInfo(final int index){
        if(mBookContents != null && !mBookContents.isEmpty() && isNeedResetCash(index)){
            BookCatalog bookList = new BookCatalog();
            ArrayList<BookItem> bookItems = new ArrayList<BookItem>();
            try {
                bookItems = (ArrayList<BookItem>) LocalShopUtil.deepCopyList(mBookContents);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            bookList.setItems(bookItems);
            bookList.setTitle(String.valueOf(mCurrentPageNo));
            bookList.setAuthor(mBookInfo.nextPage);
            bookList.setCoverUrl(String.valueOf(mBookListGridView.getFirstVisiblePosition()));
            // The key is the category's id rather than its tab index, which is also the key
            // isUseCashBooks looks up.
            mCashBookMap.put(((BookCategory)mHomePageBookListInfo.books.get(index)).id, bookList);
            Logger.log("saveCashBookListInfo  *****************************",mCashBookMap.size() + ";last position is " +mBookListGridView.getFirstVisiblePosition());
        }
    }
    
    /**
     * Builds a new action for each request and sends the screen size found by loadDeviceInfo as
     * strings, so it must run after loadDeviceInfo.
     */
    void getAdvsInfo() {
        mAdvertisementAction = new AdvertisementAction(this);
        Logger.log("getAdvsInfo  *****************************", mScreenWidth + ";" + mScreenHeight);
        mAdvertisementAction.requestAdvertisement(String.valueOf(mScreenWidth), String.valueOf(mScreenHeight));
    }
    
    /**
     * Fills the view for one response type. BOOK_LIST_ACTION moves mBookInfo into the grid;
     * GET_HOMEPAGE_ACTION fills the category tabs and shelves, only on the first home result.
     */
    private void showList(final String action) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if (action.equals("BOOK_LIST_ACTION")) {
            if (mBookInfo != null) {
                if (mBookContents == null) {
                    mBookContents = new ArrayList();
                }
                int position = 0;
                // Appending keeps earlier pages. With 30 books shown and a 30-book next page,
                // image URLs are set for positions 30 to 59. A fresh list starts at 0 after both
                // the book list and the grid rows are cleared.
                if (isTurnPage) {
                    position = mBookContents.size();
                } else {
                    mBookContents.clear();
                    mGridBookListdata.clear();
                }
                
                if (mCurrentOrientation==Configuration.ORIENTATION_PORTRAIT) {
                    mBooklistColumnsNumber = 5;
                }else {
                    mBooklistColumnsNumber = 6;
                }
                mBookListGridView.setNumColumns(mBooklistColumnsNumber);
                
                mBookContents.addAll(mBookInfo.items);
                // Books and grid rows are appended in the same order, which lets the grid's item
                // click index mBookContents directly by position.
                for (BookItem item : (ArrayList<BookItem>) mBookInfo.items) {
                    Map map = new HashMap();
                    map.put("name", item.title);
                    map.put("time", item.publishTime);
                    mGridBookListdata.add(map);
                    mBookListViewAdapterForGridView.setImageUrl(position, item.picUrl);
                    position++;
                }
                if (isTurnPage) {
                    mPullRefreshGridView.onRefreshComplete();
                }
               
                // A non-zero position, restored from the cache, scrolls the grid back to where the
                // user left it.
                if(mLastBookListShowPosition!=0){
                    mBookListGridView.setSelection(mLastBookListShowPosition);
                }
                mBookListViewAdapterForGridView.notifyDataSetChanged();
            }
        } else if (!action.equals("GET_CATEGORY_ACTION") && action.equals("GET_HOMEPAGE_ACTION")) {
        	Logger.log(TAG,  "show list action ==  " + action);
        	if(mGalleryList==null){
	            for (BookCategory book : (ArrayList<BookCategory>) mHomePageBookListInfo.books) {
	                Map map = new HashMap();
	                map.put("name", book.name);
	                mCategoryListdata.add(map);
	            }
	            
	            // An extra category named by the networkres string is appended to both the tab
	            // labels and the books list. Its index is therefore the last one, which the
	            // category click listener turns into the web search tab before it reads any
	            // category type.
	            Map map = new HashMap();
                map.put("name", getResources().getString(R.string.networkres));
                mCategoryListdata.add(map);
                BookCategory categoryInfo = new BookCategory();
                categoryInfo.name=getResources().getString(R.string.networkres);
                mHomePageBookListInfo.books.add(categoryInfo);
                mCategoryListViewAdapter.setData(mHomePageBookListInfo.books);
                mCategoryListView.setAdapter(mCategoryListViewAdapter);
                mCategoryListViewAdapter.setSelectedIndex(0);
                mCategoryListViewAdapter.notifyDataSetChanged();
                
	            // Three shelves in order: authors, categories, tags, each one row of the home
	            // list.
	            mGalleryList = new ArrayList();
	            mGalleryList.add(mHomePageBookListInfo.authors);
	            mGalleryList.add(mHomePageBookListInfo.categories);
	            mGalleryList.add(mHomePageBookListInfo.tags);
	            mGalleryListadapter = new ShelfListAdapter(mContext, mGalleryList);
	            mHomePageBooklist.setAdapter(mGalleryListadapter);
        	}
        }
    }
    
    /**
     * With network and the store enabled, fetches the home page if needed and re-applies the
     * current view and category. Otherwise the home data is dropped, so a later call requests it
     * again.
     */
    public void loadLocalShop(){
        if (ReaderUtil.isNetworkAvailable(mContext, true) && !AppSettings2.disabled) {
        	Logger.log("...loadLoaclShop...", "getHomePageInfos!!!!");
            getHomePageInfos();
            switchCurrentView(mCurrentIndex, mCurrentCategoryIndex);
        }else{
            mHomePageBookListInfo = null;
        }
    }
    
    /**
     * Clears the tab highlight because a page opened this way belongs to no category.
     */
    public void loadAdvsWebView(String url) {
        mLocalshopBodyWebView.loadUrl(url);
        switchCurrentView(7, -1);
        mCategoryListViewAdapter.setSelectedIndex(-1);
    }
    
    /**
     * Sets the device id and screen size used by later requests and layouts. It also records the
     * current network state, which netWorkChange needs to detect an off-to-on change.
     */
    void loadDeviceInfo() {
        Logger.log("DEVICE INFO LOAD ", "ID == " + SmartqDevice.getSmartqDeviceId());
        Logger.log("DEVICE INFO LOAD ", "NAME == " + SmartqDevice.getDeviceName());
        CommonParams.deviceId = SmartqDevice.getSmartqDeviceId();

        DisplayMetrics metrics = new DisplayMetrics();  
        Display display=mContext.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics); 
        // getRealMetrics overwrites metrics with the full display size. If the lookup or the call
        // fails, the older getHeight and getWidth values are used, but only for sizes that are
        // still 0.
        try {
            // getRealMetrics is looked up by reflection since older platforms lack it
            Method mGetRawH = Class.forName("android.view.Display").getMethod("getRealMetrics",DisplayMetrics.class);
            mGetRawH.invoke(display, metrics); 
            mScreenHeight = metrics.heightPixels;
            mScreenWidth = metrics.widthPixels;
        }catch(Exception e) {
            if(mScreenHeight==0)
            mScreenHeight = display.getHeight();
            if(mScreenWidth==0)
            mScreenWidth = display.getWidth();
            e.printStackTrace();
        }
        
        Logger.log("loadDeviceInfo *********** screen density dpi == ","" + metrics.density+";width and height is  "+mScreenWidth+";"+mScreenHeight);
        // Either side at or below 600 pixels switches to the smaller thumbnail setting.
        if(mScreenWidth<=600 || mScreenHeight<=600){
            // reduce the thumbnail size loaded in LocalShop on small screens
            CommonParams.thumbnailSize = 8;
        }
        mNetWorkChangeConnect=ReaderUtil.isNetworkAvailable(mContext, false);
    }
    
    /**
     * The base path must be set before ensureCacheDirs and before any cache path is read. Ad info
     * is loaded last, so showAdvsView in initHomeView can use it.
     */
    void loadShopSettings() {
        LocalShopUtil.setBasePath(AppSettings2.getStoragePath(mContext));
        LocalShopUtil.ensureCacheDirs();
        loadDeviceInfo();
        loadAdvInfo();
    }
    
    /**
     * Last network state seen by loadDeviceInfo or netWorkChange.
     */
    public boolean getNetWorkStatus(){
        return mNetWorkChangeConnect;
    }
    
    /**
     * Reloads the home page only on a change from off to on while the home view is current and no
     * home data exists, for example after starting offline and then connecting. The head banner
     * page is reloaded on every connected report.
     */
    public void netWorkChange(boolean connect) {
    	if(!AppSettings2.disabled){
    		Logger.log(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> net work is ",mNetWorkChangeConnect+";"+connect);
	        if (!mNetWorkChangeConnect && connect && mCurrentIndex == 0 && mHomePageBookListInfo==null) {
	            reloadHomePage();
	        }
	        mNetWorkChangeConnect = connect;
	        if (connect && mLocalshopHeadWebView!=null) {
                mLocalshopHeadWebView.loadUrl("http://app.bookstore.example/webservice.php?q=fans");
            }
    	}
    }
    
    /**
     * Shows the spinner only when this view is visible, so a background reload stays silent; the
     * request and the switch to the home view happen either way.
     */
    private void reloadHomePage(){
        Logger.log("reloadHomePage   >>>>>>>>>>>>>>>>>>>>> net work is ",""+mNetWorkChangeConnect);
        if (isShown()) {
            mProgressDialog.show();
        }
        mGetHomePageAction.requestHomePage();
        switchCurrentView(0, 0);
    }
    
    /**
     * Builds every child view once and wires its listeners. The screen size must already be known
     * from loadDeviceInfo, because the home list height depends on it.
     */
    void initHomeView() {
        // The dialog is dismissed at once, so it stays hidden until a request calls show.
        // Cancelling it by back press runs the cancel listener, which stops every pending action;
        // touches outside do not cancel it.
        mProgressDialog = LocalShopUtil.showProgressDialog(mContext, getResources().getString(R.string.localshop_waiting), null);
        mProgressDialog.setCancelable(true);
        mProgressDialog.dismiss();
        mProgressDialog.setOnCancelListener(listener);
        mProgressDialog.setCanceledOnTouchOutside(false);
        
        //Common
        mCategoryListdata = new ArrayList();
        mCategoryListViewAdapter = new CategoryAdapter(
                mContext,
                mCategoryListdata,
                new String[] { "name" },
                new int[] {R.id.category_item_text});
        
        //Head
        mShopHeadView=(ViewGroup) mInflater.inflate(R.layout.localshop_head, null);
        
        mLocalshopHeadCategory=(RelativeLayout) mShopHeadView.findViewById(R.id.localshop_head_category);
        mCategoryListView=(LocalHorizontialListView) mLocalshopHeadCategory.findViewById(R.id.categoryGalleryView);
        
        // Ignores taps without network and taps on the tab already selected. Tab 0 is home, and
        // the last tab (the one showList appends) opens the PDF search page in the web body. Other
        // tabs are chosen by category type: "1" opens the book grid, "0" a web page from the
        // category's data URL; any other type does nothing.
        mCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (ReaderUtil.isNetworkAvailable(mContext, true) && position != mCurrentCategoryIndex) {
					mCategoryListViewAdapter.setSelectedIndex(position);
					Logger.log("...onItemClick...", "position===" + position);
					if (position == 0) {
						getHomePageInfos();
						switchCurrentView(0, position);
					} else if (position == mCategoryListdata.size() - 1) {
						switchCurrentView(7, position);
						mLocalshopBodyWebView.loadUrl(BookUtils.getPdfSearchUrl1030());
					} else if ("1".equals(((BookCategory) mHomePageBookListInfo.books.get(position)).type)) {
						mBookListViewAdapterForGridView.setScrolling(false);
						switchCurrentView(1, position);
					} else if ("0".equals(((BookCategory) mHomePageBookListInfo.books.get(position)).type)) {
						switchCurrentView(7, position);
						if (((BookCategory) mHomePageBookListInfo.books.get(position)).data != null) {
							mLocalshopBodyWebView.loadUrl(((BookCategory) mHomePageBookListInfo.books.get(position)).data);
						}
					}
				}
			}
        });
        
        //Body
        // booktender
        mShopBodyForHomePage=(ViewGroup) mInflater.inflate(R.layout.localshop_body_list_gallery, null);
        mHomePageBooklist = (CustomListView)mShopBodyForHomePage.findViewById(R.id.list);
        // List height depends on the screen size from loadDeviceInfo. A side of exactly 600 gives
        // 670; a side of 1280 or more gives 740 with a divider of 23 and shows the padding layout.
        // If both match, the 1280 branch runs last and wins.
        if(mScreenWidth==600||mScreenHeight==600){
            mHomePageBooklist.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,670));
        }
        if(mScreenHeight>=1280||mScreenWidth>=1280){
            mHomePageBooklist.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,740));
            mHomePageBooklist.setDividerHeight(23);
            LinearLayout layoutp =(LinearLayout)mShopBodyForHomePage.findViewById(R.id.paddingFor1280);
        	layoutp.setVisibility(View.VISIBLE);
        }
        
        // webview
        mShopBodyForWebView=(ViewGroup) mInflater.inflate(R.layout.localshop_body_webview, null);
        mLocalshopBodyWebView=(WebView) mShopBodyForWebView.findViewById(R.id.localshop_body_webview);
        WebSettings webViewSettings = mLocalshopBodyWebView.getSettings();
        // JavaScript, zoom and wide viewport for the store pages. File downloads go to
        // WebDownloadListener, which gets mHandler and the activity.
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setSupportZoom(true);
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setUseWideViewPort(true);
        mLocalshopBodyWebView.setHorizontalScrollBarEnabled(false);
        mLocalshopBodyWebView.setVerticalScrollBarEnabled(false);
        mLocalshopBodyWebView.setDownloadListener(new WebDownloadListener(mHandler, mContext));
        // Setting any WebViewClient makes links open inside this WebView instead of an outside
        // browser; the override only logs finished pages.
        mLocalshopBodyWebView.setWebViewClient(new WebViewClient(){
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		super.onPageFinished(view, url);
        		Logger.log("....onPageFinished...", "url=="+url);
        	}
        });
        
        // Register form
        mShopBodyForRegisterMain=(ViewGroup) mInflater.inflate(R.layout.localshop_body_register_main, null);
        mLocalshopRegisterOk = (Button) mShopBodyForRegisterMain.findViewById(R.id.localshop_register_ok_button);
        mLocalshopRegisterCancel = (Button) mShopBodyForRegisterMain.findViewById(R.id.localshop_register_cancel_button);
        mLocalshopRegisterEmail = (EditText) mShopBodyForRegisterMain.findViewById(R.id.localshop_register_email_edit);
        mLocalshopRegisterPasswd = (EditText) mShopBodyForRegisterMain.findViewById(R.id.localshop_register_password_edit);
        mLocalshopRegisterPasswd.setTypeface(Typeface.SANS_SERIF);
        mLocalshopRegisterPasswdConfirm = (EditText) mShopBodyForRegisterMain.findViewById(R.id.localshop_register_password_confirm_edit);
        mLocalshopRegisterPasswdConfirm.setTypeface(Typeface.SANS_SERIF);
        mLocalshopRegisterTip = (TextView) mShopBodyForRegisterMain.findViewById(R.id.localshop_register_tip);
        // The whole tip text becomes one gray link to the start page. LinkMovementMethod is needed
        // for a tap on the span to open it.
        SpannableString sp = new SpannableString(getResources().getString(R.string.localshop_register_tip02));
        URLSpan url = new URLSpan("http://app.bookstore.example/webservice.php?q=start");
        sp.setSpan(url, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.GRAY), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mLocalshopRegisterTip.setClickable(true);
        mLocalshopRegisterTip.setMovementMethod(LinkMovementMethod.getInstance());
        mLocalshopRegisterTip.setText(sp);
        
        // Checks run in order, and the first failure shows its toast and stops: network, empty
        // fields (the email is trimmed, the passwords are not), email pattern, matching passwords,
        // then a password of at least 6 characters.
        mLocalshopRegisterOk.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (!ReaderUtil.isNetworkAvailable(mContext, true)) {
                    return;
                }
                String loginname=mLocalshopRegisterEmail.getText().toString().trim();
                String password=mLocalshopRegisterPasswd.getText().toString();
                String confirmPassword=mLocalshopRegisterPasswdConfirm.getText().toString();
                if ("".equals(loginname) || "".equals(password) || "".equals(confirmPassword)) {
                    Toast.makeText(mContext, R.string.localshop_register_info_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!loginname.matches("^[\\w\\-\\.]+@[\\w\\-]+(\\.\\w+)+$")) {
                    Toast.makeText(mContext, R.string.emailinfoerror, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(confirmPassword)) {
                    Toast.makeText(mContext, R.string.password_not_same, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 6) {
                    Toast.makeText(mContext, R.string.input_passwordlength_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                // 128-bit random salt, sent along with the hash as "hash:salt"
                String salt = new java.math.BigInteger(128, new java.security.SecureRandom()).toString(16);
                mRegUserAction.regUser(loginname, ActiveCodec.encode(salt + password) + ":" + salt);
                if(mProgressDialog != null) {
                	mProgressDialog.show();
                }
            }
        });
        
        // Leaving the form returns to the home view without clearing the typed fields.
        mLocalshopRegisterCancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switchCurrentView(0, -1);
            }
       });
        
       
       // Booklist
        mShopBodyForBookList=(ViewGroup) mInflater.inflate(R.layout.localshop_body_booklist, null);
        
        // The grid is the inner view of the pull-to-refresh wrapper; listeners and the adapter go
        // on the inner GridView, the refresh listener on the wrapper.
        mPullRefreshGridView = (PullToRefreshGridView)mShopBodyForBookList.findViewById(R.id.gridview_booklist);
        mBookListGridView = mPullRefreshGridView.getRefreshableView();
       
        mBookListGridView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // reload covers once scrolling has stopped
                    mBookListViewAdapterForGridView.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
                
        });
        
        // Grid rows shared with the adapter; showList adds a name and time map per book and sets
        // the cover URL by position.
        mGridBookListdata = new ArrayList();
        mBookListViewAdapterForGridView = new BookGridAdapter(
                mContext,
                mGridBookListdata,
                new String[] { "name", "time" },
                new int[] {R.id.gridbook_item_name_text, R.id.gridbook_item_time_text},
                CommonParams.cacheDir);
        mBookListGridView.setAdapter(mBookListViewAdapterForGridView);
        
        // The detail screen gets the title, id, cover URL and the cached cover path, built from
        // cacheDir and the item's file name.
        mBookListGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ReaderUtil.isNetworkAvailable(mContext, true)) {
                    BookItem item = (BookItem) mBookContents.get(position);
                    Intent intent = new Intent(mContext, BookDetailActivity.class);
                    intent.putExtra("bookName", item.title);
                    intent.putExtra("bookId", item.id);
                    intent.putExtra("picUrl", item.picUrl);
                    intent.putExtra("imagePath", new StringBuffer().append(CommonParams.cacheDir).append(item.picFileName).toString());
                    mContext.startActivity(intent);
                }
            
            }
        
        });
        
        // Pulling in either direction does the same thing: load the next page of the current
        // category.
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshListener() {
    
            @Override
            public void onPullDownToRefresh() {
                onPullUpToRefresh();
            }

            @Override
            public void onPullUpToRefresh() {
                // load the next page of the current category
                isTurnPage = true;
                // A null nextPage means no more pages, which leads to the empty-list message.
                // Otherwise the page number is parsed from nextPage and requested for the category
                // at mCurrentCategoryIndex.
                if(mBookInfo.nextPage!=null){
                    mCurrentPageNo =  Integer.parseInt(mBookInfo.nextPage);
                    mProgressDialog.show();
                    mGetBookListAction.requestBookList(
                            "0x1",
                            ((BookCategory)mHomePageBookListInfo.books.get(mCurrentCategoryIndex)).id,
                            String.valueOf(mCurrentPageNo),
                            PAGE_NUMBER_EACH);
                }else
                    mHandler.sendEmptyMessage(SHOW_BOOKLIST_EMPTY);
            }
        
        });
        
        // Ads come first, so a gallery from cached files can show at once. Navigation setup then
        // needs the header inflated above.
        initAdsView();   
        initNavigationViews();
       
    };
    
    /**
     * Starts with an empty image list, so showAdvsView rebuilds the gallery from the pictures
     * cached for the ad info loaded from preferences.
     */
    void initAdsView(){
        mImageIds=new ArrayList();
        showAdvsView();
        
    }
    
    /**
     * Wires the left and right arrows of the category strip and loads the head banner page.
     */
    void initNavigationViews(){
        mCategoryNavigationLeft=(ImageView) mLocalshopHeadCategory.findViewById(R.id.localshop_categoryGalleryView_navigation_left);
        mCategoryNavigationRight=(ImageView) mLocalshopHeadCategory.findViewById(R.id.localshop_categoryGalleryView_navigation_right);
        
        // The list reports whether it can scroll each way, and refreshNavigation sets the arrows
        // for the starting state.
        mCategoryListView.setNavigationListener(mCategoryListlistener);
        mCategoryListView.refreshNavigation();
        
        mLocalshopHeadWebView=(WebView) mShopHeadView.findViewById(R.id.localshop_head_webview);
        WebSettings mLocalshopHeadWebViewSeting=mLocalshopHeadWebView.getSettings();
        mLocalshopHeadWebViewSeting.setJavaScriptEnabled(true);
        mLocalshopHeadWebView.setHorizontalScrollBarEnabled(false);
        mLocalshopHeadWebView.setVerticalScrollBarEnabled(false);
        mLocalshopHeadWebView.loadUrl("http://app.bookstore.example/webservice.php?q=fans");
        // Returning true stops the head web view from loading the link itself, so the banner keeps
        // its page.
        mLocalshopHeadWebView.setWebViewClient(new WebViewClient(){
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		// open links of the head banner in the body web view
        		loadAdvsWebView(url);
        		return true;
        	}
        });
       
    }
    
    /**
     * Shows each arrow only while the category strip can scroll that way; INVISIBLE keeps the
     * arrow's space so the strip does not shift.
     */
    private NavigationVisibilityListener mCategoryListlistener=new NavigationVisibilityListener(){

        @Override
        public void onChanged(boolean canScrollLeft, boolean canScrollRight) {
            Logger.log("ShopViewLocal", "left=="+canScrollLeft+";right=="+canScrollRight);
            mCategoryNavigationLeft.setVisibility( canScrollLeft?View.VISIBLE:View.INVISIBLE);
            mCategoryNavigationRight.setVisibility(canScrollRight?View.VISIBLE:View.INVISIBLE);  
        }

    };
    private int mCurrentOrientation;
    /**
     * Back press on the spinner stops every pending request and hides the dialog.
     */
    private DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancelAction();
            mProgressDialog.dismiss();
        }
    };
    
    /**
     * Background loop for the ad gallery. It ends at once if the image list is empty or
     * mIsAdvsCancel is false, and ends when cancel(true) interrupts its sleep. publishProgress is
     * skipped while the store is hidden, but n keeps wrapping: with 3 images it goes 0, 1, 2, 0.
     */
    private class Astake extends AsyncTask<Void, Integer, Void> {
		  @Override
		  protected Void doInBackground(Void... params) {
			int n = 0;
			try {
				// rotate the advertisement gallery every five seconds while enabled; the selection this
				// makes starts the next rotation (runAdvsWidget), so the wait comes first
				while (n < mImageIds.size() && mIsAdvsCancel) {
					Thread.sleep(5000L);
					if (isBookStoreShown) {
						publishProgress(Integer.valueOf(n));
					}
					n = n + 1 >= mImageIds.size() ? 0 : n + 1;
				}
			} catch (InterruptedException e) {
				// cancelled: a selection has started the next rotation
			}
			return null;
		  }

		  @Override
		  protected void onProgressUpdate(Integer... values) {
			try {
				// Runs on the UI thread. The target is the last selected ad index plus one, not
				// the gallery's absolute position: after the start at 1073741823 with 3 ads, the
				// index is 0, so the gallery moves to position 1.
				mHomepageAdvertisement.setSelection(mHomepageAdvertisementPosition + 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onProgressUpdate(values);
		  }

		};
    
    /**
     * Ad picture downloads reported since the last reset; showAdvsView resets it whenever it
     * starts a new download round.
     */
    private int mNumTag=0;
	/**
	 * Set by a real rotation. It makes the next switchCurrentView rebuild the ad gallery, and
	 * every switch clears it at the end.
	 */
	private boolean mIsConfigChange =false;

	public void onGetBitmap(Bitmap bm, int position, int type) {
	}

	/**
	 * Turns each action response into one message for mHandler. Anything other than code 200 with
	 * a non-null result of a known kind becomes SHOW_ERROR_TIPS. Each branch sets msg.what only
	 * after its cast, so a result of the wrong class also ends as the error message.
	 */
	@Override
	public void setData(int responseCode, Object obj, String fromWhat) {
		Logger.log(TAG, "response code == " + responseCode + ";" + fromWhat);
		Message msg = new Message();
		msg.what = SHOW_ERROR_TIPS;
		if (200 == responseCode) {
		    try {
		        if (obj != null) {
		            if (fromWhat.equals("BOOK_LIST_ACTION")) {
		                mBookInfo = (PageResult) obj;
		                mBookInfo.success = true;
		                msg.what = SHOW_CATEGORY_BOOKLIST_CONTENTS;
		            }else if (fromWhat.equals("GET_HOMEPAGE_ACTION")) {
		                mHomePageBookListInfo = (SearchResult) obj;
		                mHomePageBookListInfo.success = true;
		                msg.what = SHOW_HOMEPAGE_BOOKLIST_CONTENTS;
		            }else if (fromWhat.equals("LOCALSHOP_REGUSER_ACTION")) {
		            	msg.what = GET_REGUSER;
		            	if(200 == responseCode && obj != null) {
		            		try {
		            			// The trimmed email typed in the form is written to preferences
		            			// under userEmail before the result is read.
		            			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
			                    SharedPreferences.Editor mEditor = preferences.edit();
			                    if(null == preferences.getString("userEmail", null) || preferences.getString("userEmail", null) != mLocalshopRegisterEmail.getText().toString().trim())
			                        mEditor.putString("userEmail", mLocalshopRegisterEmail.getText().toString().trim());
			                    mEditor.commit();
		            			mRegUserInfo = (ChapterResult)obj;
		            			Logger.log("setData", "response code == " + responseCode + ";" + mRegUserInfo.success);
		            		} catch (Exception e) {
		                        mRegUserInfo = null;
		            		}
		            	} else {
		            		mRegUserInfo = null;
		            	}
		            }else if(fromWhat.equals("LOCALSHOP_GET_ADVERTISEMENT_ACTION")){
		                mAdvsInfo = (CategoryResult) obj;
		                mAdvsInfo.success = true;
		                msg.what = ShopViewLocal.GET_ADVS_RESULT;
		            }
		        }
            } catch (Exception e) {}
		}
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Rebuilds the layout for viewType, whose meaning depends on the type: a category index for 1,
	 * a tab for 3, and ignored otherwise. Each case sets mCurrentCategoryIndex, removes all
	 * children and adds the header and a body. After the switch, shared cleanup runs: head banner
	 * visibility, paging reset, search data cleanup and the rotation flag.
	 */
	public void switchCurrentView(final int viewType, final int args) {
		Logger.log("...switch...","viewType=="+viewType+";args=="+args);
        
        LinearLayout.LayoutParams categoryGalleryLayout= new LinearLayout.LayoutParams(
                160,
                LinearLayout.LayoutParams.MATCH_PARENT);
        categoryGalleryLayout.gravity=Gravity.LEFT;
        
       final LinearLayout.LayoutParams headLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
       headLayout.gravity=Gravity.TOP;
        
       final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
       layoutParams.gravity = Gravity.TOP;
       final LinearLayout.LayoutParams bodyLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
                );
       bodyLayout.gravity=Gravity.FILL;
       bodyLayout.weight=1;     
       
       // mOldIndex changes only on a real change of view type, so switching to the same type keeps
       // the earlier previous type.
       if(mCurrentIndex!=viewType){
           mOldIndex = mCurrentIndex;
       }
       mCurrentIndex=viewType;
       // Leaving a category grid for any other target saves its list first. Re-entering the same
       // category, as onConfigurationChanged does, skips this save because args equals the current
       // index.
       if(mCurrentCategoryIndex>0&&mCurrentCategoryIndex!=args){
           saveCashBookListInfo(mCurrentCategoryIndex);
       }
       
        switch (viewType) {
        // The home view always selects tab 0; its data comes from the earlier or pending home
        // request.
        case 0:
            mCurrentCategoryIndex=0;
            removeAllViews();
            
            if(mCategoryListViewAdapter!=null)
                mCategoryListViewAdapter.setSelectedIndex(0);
            
            setOrientation(LinearLayout.VERTICAL);
            addView(mShopHeadView,0,layoutParams);
            addView(mShopBodyForHomePage, 1, bodyLayout);
            if(mIsConfigChange){
            	showAdvsView();
            }
            break;
        // Paging is reset before isUseCashBooks, so a cache hit can restore page and position,
        // while a miss requests page 1 with the dialog shown. If args has no category, the lookup
        // throws, catalog_id stays null and the layout is left as it was.
        case 1:	 
			mCurrentCategoryIndex=args;
			resetPageData();
			
			String catalog_id = null;		
			try{
				 catalog_id = ((BookCategory)mHomePageBookListInfo.books.get(args)).id;
			}catch(Exception e){
			    
			}
			if(catalog_id != null){
				if(isUseCashBooks(catalog_id)){
		            Message msg = new Message();
		            msg.what = SHOW_CATEGORY_BOOKLIST_CONTENTS;
		            mHandler.sendMessage(msg);
		            Logger.log("$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$","used cash booklist in " + catalog_id);
				}else{
					mProgressDialog.show();		
					mGetBookListAction.requestBookList("0x1",
				            ((BookCategory)mHomePageBookListInfo.books.get(args)).id,
				            String.valueOf(mCurrentPageNo),
				            PAGE_NUMBER_EACH);
				
				}
				removeAllViews();
	            setOrientation(LinearLayout.VERTICAL);
	            addView(mShopHeadView,0,layoutParams);
	            addView(mShopBodyForBookList, 1, bodyLayout);
	            if(mIsConfigChange){
	            	showAdvsView();
	            }
			}
           break;
            
        // The register form is added alone, without the header, and the layout's orientation is
        // left as it was.
        case 4:   
           mCurrentCategoryIndex=TAG_UNFOCUSED;
           removeAllViews();          
           addView(mShopBodyForRegisterMain,0,bodyLayout);
           if(mIsConfigChange){
               showAdvsView();
           }
           break;
        // The web body shows whatever URL the caller loads before or after this switch; no tab is
        // highlighted.
        case 7:
        	mCurrentCategoryIndex = -1;
        	removeAllViews();
            setOrientation(LinearLayout.VERTICAL);
            addView(mShopHeadView,0,layoutParams);
            addView(mShopBodyForWebView, 1, bodyLayout);
            if(mIsConfigChange){
            	showAdvsView();
            }
           break;
       // PersonalCenter and its view are built once and reused on later visits. args is handed to
       // switchTabButton to pick the tab.
       case  3:
    	   mCurrentCategoryIndex = TAG_UNFOCUSED;
           mCategoryListViewAdapter.setSelectedIndex(mCurrentCategoryIndex);
    	   if(mShopBodyForPersonalCenter==null){
    		   if(mPersonalCenter == null) {
    			   mPersonalCenter = new PersonalCenter(mContext, mHandler, mProgressDialog);
    		   }
               
               mShopBodyForPersonalCenter=mPersonalCenter.getView();
            }
    	   removeAllViews(); 
           setOrientation(LinearLayout.VERTICAL);
           addView(mShopHeadView,0,layoutParams);
            addView(mShopBodyForPersonalCenter, 1, bodyLayout);
            if(mIsConfigChange){
            	showAdvsView();
            }
            
            // After a rotation the tab is not switched again, so the tab on screen before the
            // rotation stays.
            if(!mIsConfigChange){    
            	if(mOldIndex != mCurrentIndex){
            		mPersonalCenter.currentIndex = -1;
            	}
            	
        	   Logger.log("...personercenter...", "args===="+args);
        	   Logger.log("...personercenter...", "personalCenter.currentIndex==="+mPersonalCenter.currentIndex);
        	   mPersonalCenter.switchTabButton(args, mPersonalCenter.currentIndex);
            }
           
            break;
        // The search page and its view are built once and reused. Its grid always uses 5 columns,
        // whatever the orientation.
        case 6:
        	mCurrentCategoryIndex=TAG_UNFOCUSED;
        	if(mCategoryListViewAdapter!=null)
                mCategoryListViewAdapter.setSelectedIndex(mCurrentCategoryIndex);
        	if(mShopBodyForSearch==null){
                if(mSearchPage == null)
                    mSearchPage = new SearchPageView(mContext, mHandler, mProgressDialog);
                
                mShopBodyForSearch=mSearchPage.getView();
            }
        	removeAllViews(); 
        	mSearchPage.setColumnsNumber(5);
            setOrientation(LinearLayout.VERTICAL);
            addView(mShopHeadView,0,layoutParams);
            addView(mShopBodyForSearch, 1, bodyLayout);
            if(mIsConfigChange){
                showAdvsView();
            }
            break;
        }
        
        // Only the personal center hides the head banner; every other view shows it.
        if (viewType == 3) {
            mLocalshopHeadWebView.setVisibility(View.GONE);
        }else{
            mLocalshopHeadWebView.setVisibility(View.VISIBLE);
        }
        
        // Every view except the grid drops paging state here; the grid reset its paging inside its
        // own case.
        if(viewType != 1){
            resetPageData();
        }
        // Leaving search discards its leftover result data; staying in search keeps it.
        if (viewType!=6 && mSearchPage!=null) {
            mSearchPage.clearSearchUnUsedData();
        }
        mIsConfigChange = false;
	}

    /**
     * Builds the ad gallery from the cached picture files when ad info exists. If any file is
     * missing or fails to decode, it starts a new download round and returns. The last picture of
     * that round then leads back here through the GET_PIC_SUCCESS count.
     */
    void showAdvsView(){
    	if(mAdvsInfo != null && mAdvsInfo.categories.size() != 0){
    		try {
	            StringBuffer curImgurl = new StringBuffer();
	            // Images are decoded only when the list is empty. A list already built, as after a
	            // rotation, is reused as is.
	            if (mImageIds == null || mImageIds.size() == 0) {
	                for (int i = 0; i < mAdvsInfo.categories.size(); i++) {
	                    curImgurl.append(CommonParams.advsDir);
	                    curImgurl.append(ActiveCodec.encode(((BookDetail) mAdvsInfo.categories.get(i)).intro));
	                    Logger.log("adsImageView . setImageBitmap", " pos == " + i + ";" + curImgurl.toString());
	                    File file = new File(curImgurl.toString());
	                    boolean exists = file.exists();
	                    if (exists && file.isFile()) {
	                        Bitmap advsCacheBitmap  = LocalShopUtil.decodeBitmapFile(curImgurl.toString());
	                        BitmapDrawable bmp=new BitmapDrawable(advsCacheBitmap);
	                        Logger.log("showAdvsView...Bitmap:", advsCacheBitmap==null?"null":"not null.....file:"+curImgurl.toString());
	                        // After a failed decode, the bitmaps already added are recycled and
	                        // the list cleared, so the next build starts clean.
	                        if(advsCacheBitmap==null){
	                            //clear the broken picture and reload the rest
                                downLoadAdvsPictures();
	                            mNumTag=0;
	                            if(mImageIds != null && !mImageIds.isEmpty()){
	                                for(int index=0;index<mImageIds.size();index++){	                                
		                                if(((BitmapDrawable) mImageIds.get(index)).getBitmap()!=null&&!((BitmapDrawable) mImageIds.get(index)).getBitmap().isRecycled())
		                                    ((BitmapDrawable) mImageIds.get(index)).getBitmap().recycle();
	                                }
	                                mImageIds.clear();
	                            }
	                            return;
	                        }
	                        mImageIds.add(bmp);
	                        curImgurl.delete(0, curImgurl.length());
	                    }else{
	                        // A missing file leaves the images decoded so far in the list, and the
	                        // download round deletes all ad files.
	                        downLoadAdvsPictures();
	                        mNumTag = 0;
	                        return;
	                    }
	                }
	                
	            }
	            mHomepageAdvertisementGalleryAdapter = new AdvertisementGalleryAdapter(mContext, mImageIds);
                mHomepageAdvertisement = (AdvertisementGallery)mShopBodyForHomePage.findViewById(R.id.advertisement_gallery);
	            mHomepageAdvertisement.setAdapter(mHomepageAdvertisementGalleryAdapter);
	            // Starts at a large position. The click and selection handlers reduce positions
	            // modulo the ad or image count.
	            mHomepageAdvertisement.setSelection(1073741823);
	            mHomepageAdvertisement.setVisibility(View.VISIBLE);
	            // An ad of type "1" opens its parameter as a URL in the body web view and clears
	            // the tab highlight. Type "2" opens the book whose id is the parameter. Other
	            // types, and taps without network, do nothing.
	            mHomepageAdvertisement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	                    mHomepageAdvertisement.setSelection(position);
	                    BookDetail advert = (BookDetail) mAdvsInfo.categories.get(position % mAdvsInfo.categories.size());
	                    Logger.log("adsImageView . onClick", " pos == " + position % mAdvsInfo.categories.size());
	                    if (ReaderUtil.isNetworkAvailable(mContext, true)) {
	                        if ("1".equals(advert.name)) {
	                            mLocalshopBodyWebView.loadUrl(advert.author);
	                            switchCurrentView(7, -1);
	                            mCategoryListViewAdapter.setSelectedIndex(-1);
	                        } else if ("2".equals(advert.name)) {
	                            Intent intent = new Intent(mContext, BookDetailActivity.class);
	                            intent.putExtra("bookId", advert.author);
	                            mContext.startActivity(intent);
	                        }
	                    }
	                }
	            });
	            
	            // Each selection records the ad index and restarts the rotation, so a manual swipe
	            // also restarts the five-second wait.
	            mHomepageAdvertisement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						Logger.log("<><><><><><><","arg2=="+position+";arg3=="+id);
						if(mImageIds.size()!=0)
							mHomepageAdvertisementPosition = position%mImageIds.size();
						Logger.log("<><><><><>homepageAdvertisementPosition<><><><>", ""+mHomepageAdvertisementPosition);
						//run the Advs widget
						runAdvsWidget();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
	            });
	            
	            runAdvsWidget();
	      	} catch (Exception e) {
				// Any error while building hides the gallery instead of showing a partial one.
				mHomepageAdvertisement.setVisibility(View.GONE);
	      		e.printStackTrace();
			}
	          	
    	}
    }
    
    /**
     * Loop condition of Astake; runAdvsWidget sets it true before each start.
     */
    boolean mIsAdvsCancel = false; 
    void runAdvsWidget(){
    	// Nothing starts while there is no ad info.
    	if(mAdvsInfo!=null){
    		Logger.log(TAG, "########################## RUN ADVS WIDGET");
    		mIsAdvsCancel = true;
    		if (mAdvsBackRunable != null) {
    			mAdvsBackRunable.cancel(true);   // one rotation at a time: each selection restarts it
    		}
    		mAdvsBackRunable = new Astake();     	
    		// the rotation never ends: off the serial executor, where it would hold back every other AsyncTask
    		mAdvsBackRunable.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    	}
    }
    
    /**
     * Puts the category grid back to an empty first page. It is run on every switch away from the
     * grid, before a category is shown, and when the view is hidden.
     */
    private void resetPageData(){
        mCurrentPageNo = 1;
        isTurnPage = false;
         
        if (mGridBookListdata != null && !mGridBookListdata.isEmpty())
            mGridBookListdata.clear();
        
        if (mBookContents != null && !mBookContents.isEmpty())
            mBookContents.clear();
        if (mBookListViewAdapterForGridView != null)
            mBookListViewAdapterForGridView.clear();
        if (mPullRefreshGridView.isRefreshing()) {
            mPullRefreshGridView.onRefreshComplete();
            mGetBookListAction.cancel();
        }
    }
    
    /**
     * Needs mSearchPage, which only switchCurrentView with type 6 creates. It clears old results
     * and asks for page 1 of the search for key; the SHOW_SEARCH_ISSUELIST case of handleMessage
     * displays the results and dismisses the dialog.
     */
    public void searchIssueByKey(String key){
        mSearchPage.clearSearchUnUsedData();
        if(mProgressDialog!=null) {
        	mProgressDialog.show();
        }
        mSearchPage.resetPageData();
        mSearchPage.getIssueListBySearch(key, "1");
    }

	/**
	 * Hiding the view while the book grid is its body saves that category to the cache and resets
	 * paging, so the grid starts fresh when shown again. Any visibility change also updates
	 * isBookStoreShown for the rotation task.
	 */
	@Override
	public void setVisibility(int visibility) {
	    super.setVisibility(visibility);
	    if(!AppSettings2.disabled) {
		    if (super.getVisibility() != VISIBLE && mShopBodyForBookList!=null && mShopBodyForBookList.getVisibility() == VISIBLE) {
		        Logger.log("save cash booklist when view tender invisible and index is ***********",""+mCurrentCategoryIndex);
		        saveCashBookListInfo(mCurrentCategoryIndex);
		        resetPageData();
		    }
		    if(super.getVisibility() != VISIBLE){
		        isBookStoreShown =false;
		    }else{
		        isBookStoreShown = true;
		    }
	    }
	}
	
	/**
	 * Recycles the shelf bitmaps and removes the home list's child views without a layout pass.
	 */
	void clearHomePageBmp() {
	    if(mGalleryListadapter != null) {
	        mGalleryListadapter.recycleGalleries();
	    }
	    if(mHomePageBooklist != null) {
	        mHomePageBooklist.removeAllViewsInLayout();
	    }
	}
	
	/**
	 * Removes files that the home data no longer needs. If the cover cache still holds more than
	 * 1500 entries, the whole cover cache is wiped, and the temp directory is always emptied.
	 */
	public void delCashFile() {
        long startTimestamp = System.currentTimeMillis();
        LocalShopUtil.deleteUnusedFiles(mHomePageBookListInfo);
        File dir = new File(CommonParams.cacheDir);
        File[] files = dir.listFiles();
        if(files!=null){
            Logger.log(TAG, "list cash number ******************"+files.length);
            if(files.length > 1500){
                LocalShopUtil.deleteCacheFiles(CommonParams.cacheDir);
            }
        }
        LocalShopUtil.deleteCacheFiles(CommonParams.tempDir);
        long endTimestamp = System.currentTimeMillis();
        Logger.log(TAG, "time used in " + (endTimestamp - startTimestamp));
	}
	
	/**
	 * Returns true when the back key was handled here. From the register form it goes to the home
	 * view; in the web body it steps back in the page history while there is any. Otherwise it
	 * returns false, so the caller handles the key.
	 */
	public boolean setKeyEvent(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d("back in shopLocal","***************************" + mOldIndex +";"+mCurrentCategoryIndex);
	        if (mShopBodyForRegisterMain != null && mShopBodyForRegisterMain.isShown()) {
	            getHomePageInfos();
	            switchCurrentView(0, 0);
	            return true;
	        }else if(mShopBodyForWebView != null && mShopBodyForWebView.isShown()){
                if(mLocalshopBodyWebView.canGoBack()){
                	mLocalshopBodyWebView.goBack();
                	return true;
                }
	        }
	    }
	    return false;
	}
    
    /**
     * Acts only when the orientation really changes. The rotation is stopped and the current view
     * is rebuilt with the same index, so the gallery and the grid columns are set up again. On
     * category 2, the grid is saved, switchCurrentView(1, 2) finds the cache, and showList applies
     * 6 columns in landscape and scrolls back.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCurrentOrientation != newConfig.orientation) {
            mCurrentOrientation = newConfig.orientation;
            if(!AppSettings2.disabled) {
	            mIsConfigChange=true;
	            if(mAdvsBackRunable!=null && !mAdvsBackRunable.isCancelled()){
	                try {
	                    mAdvsBackRunable.cancel(true);
	                    mAdvsBackRunable = null;
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	            
	            Logger.log("onConfigurationChanged >>>>>>>>>>>>>>>>>>>",""+isShown());
	            // While hidden, the view is not rebuilt now; mIsConfigChange stays set until the
	            // next switch.
	            if(isShown()){
	            	// save last category's cash booklist
	                if(mShopBodyForBookList!=null && mShopBodyForBookList.getVisibility() == VISIBLE){  	                        
	                    saveCashBookListInfo(mCurrentCategoryIndex);
	                }
	                removeAllViews();
	                Logger.log("onConfigurationChanged **************************",mCurrentIndex+";"+mCurrentCategoryIndex);
	                switchCurrentView(mCurrentIndex, mCurrentCategoryIndex);
	            }
            }
        }
    }
    
	/**
	 * Only positions of at least 100, the ones downLoadAdvsPictures passes, are forwarded, and
	 * arg1 recovers the ad index: 300 gives 2. A null path sends nothing, so that round's count
	 * stays below the ad count and the gallery is not rebuilt from it.
	 */
	@Override
	public void onGetImagePath(String path, final int position, ImageView view, int type) {
		if(path != null){
			if(position >= 100) { 
				Message msg = new Message();
				msg.what = GET_PIC_SUCCESS;
				msg.arg1 = position/100 - 1;
				msg.arg2 = type;
				msg.obj = path;
				mHandler.sendMessage(msg);
			}
		}
	}

}
