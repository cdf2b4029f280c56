/*
 * Builds and drives a four-tab personal account panel. The tabs are: account details with
 * password, account-change, lost-password and upgrade controls; a recharge form and an Alipay
 * form; a paged purchase record; and a paged account change record. The constructor creates the
 * request actions and inflates the panel. Each action reports back through setData, which stores
 * the parsed response in a field chosen by the action name and posts a message on the shared
 * Handler whose what code names the result. The show methods and is-checks read those stored
 * fields, so they reflect only the most recently stored response for their action.
 */
package com.dalralio.bookstore.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.view.ShopView;
import com.dalralio.bookstore.action.AccountChangeListAction;
import com.dalralio.bookstore.action.AlipayOrderInfoAction;
import com.dalralio.bookstore.action.GetUserInfoAction;
import com.dalralio.bookstore.action.LostPasswdAction;
import com.dalralio.bookstore.action.ModAccountAction;
import com.dalralio.bookstore.action.ModPasswordAction;
import com.dalralio.bookstore.action.OrderFreeIssueByIdAction;
import com.dalralio.bookstore.action.OrderListAction;
import com.dalralio.bookstore.action.RechargeAction;
import com.dalralio.bookstore.action.UpgradeAction;
import com.dalralio.bookstore.alipay.BaseHelper;
import com.dalralio.bookstore.alipay.MobileSecurePayer;
import com.dalralio.bookstore.adapter.ResponseListener;
import com.dalralio.bookstore.adapter.GridCell;
import com.dalralio.bookstore.adapter.GridRow;
import com.dalralio.bookstore.adapter.GridRowAdapter;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.e.BookResult;
import com.dalralio.bookstore.e.ImageResult;
import com.dalralio.bookstore.e.BookSummary;
import com.dalralio.bookstore.e.BookList;
import com.dalralio.bookstore.e.DetailResult;
import com.dalralio.bookstore.e.UserResult;
import com.dalralio.bookstore.e.ShelfResult;
import com.dalralio.bookstore.e.SubjectResult;
import com.dalralio.bookstore.e.PreviewResult;
import com.dalralio.bookstore.e.RecordList;
import com.dalralio.bookstore.e.OrderItem;
import com.dalralio.bookstore.e.BookInfoResult;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.bookstore.view.OrderDialog;
import com.dalralio.bookstore.view.PaginationView;
import com.dalralio.special.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves two callback roles. setData receives every action response, since each action is built
 * with this object. setPosition receives a 1-based row index into the current purchase records.
 */
public class PersonalCenter implements ResponseListener, DataCallback {
    /**
     * Page sizes stay strings because they are sent as they are with each list request;
     * constructOrderRecordPageNo and constructAccountRecordPageNo parse them back to int to count
     * pages.
     */
    private static final String ACCOUNT_PAGE_SIZE = "10";
    /**
     * Compared in isUserUnRegistered with the code inside the stored user info; a match makes
     * switchTabButton request user info again on each tab change.
     */
    private static final String ERROR_CODE_UNREGISTERED = "5005";
    private static final String ORDER_PAGE_SIZE = "10";
    /**
     * Tab ids passed as cur to switchTabButton; any other value reaches its default branch, and
     * the initial currentIndex of 0 matches no tab.
     */
    public static final int TAB_BUY_RECORD = 3;
    public static final int TAB_COUNT_CHANGE = 4;
    public static final int TAB_COUNT_INFO = 1;
    public static final int TAB_COUNT_RECHARGE = 2;
    private static final String TAG = "PersonalCenter";
    /**
     * Selected tabs get a color resource and unselected ones a drawable; setBackgroundResource
     * accepts either kind of id.
     */
    private static final int tabSelectBgRes = R.color.bg_personal;
    private static final int tabUnSelectBgRes = R.drawable.localshop_personalcenter_leftbg;
    /**
     * Header strings for the three purchase-record columns, in the same order as the cells built
     * per record in showOrderRecord; the header loop reads three entries, so the array needs at
     * least three.
     */
    private static int[] mOrderRecordRowTitleArrays = {
        R.string.localshop_personalcenter_orderrecord_rowtitle_name, 
        R.string.localshop_personalcenter_orderrecord_rowtitle_time, 
        R.string.localshop_personalcenter_orderrecord_rowtitle_download
    };
     /**
      * Header strings for the account change columns, read by showAccountChangeRecord in step with
      * the id, cover and title cells of each row.
      */
     private static int[] mAccountRecordRowTitleArrays = {
        R.string.localshop_personalcenter_accountrecord_rowtitle_time, 
        R.string.localshop_personalcenter_accountrecord_rowtitle_name, 
        R.string.localshop_personalcenter_accountrecord_rowtitle_left
    };
    
    private TextView mBalanceTextView;
    private LinearLayout mCountChangeLayout;
    private ScrollView mCountInfoLayout;
    ScrollView mCountRechargeLayout;
    private TextView mCountTextView;
    private TextView mCreditInfoTextView;
    private TextView mCreditTextView;
    /**
     * Used by nearly every method for string lookup, view creation and dialogs; set only by the
     * three-argument constructor.
     */
    Context mContext;
    private TextView mGroupTextView;
    private LayoutInflater mInflater;
    private ShopView mOriginalShopView;
    private LinearLayout mOrderRecordLayout;
    private ViewGroup mShopBodyForPersonal;
    AlertDialog.Builder mBuilder;
    /**
     * Footer views added to the two record lists; their page text and button colors are set by the
     * construct...PageNo methods.
     */
    PaginationView mPaginationForBuyRecord;
    PaginationView mPaginationForCountChangeRecord;
    /**
     * Receives every result message from setData, and is also handed to the download helper and to
     * the payer, which gets what code 51 with it.
     */
    private Handler mHandler;
    /**
     * Last free-issue response, kept after setData passes its preview fields to
     * downLoadFreeIssueDirect.
     */
    private PreviewResult mOrderInfo;
    OrderFreeIssueByIdAction mOrderFreeAction = null;
    private FrameLayout mTabCountInfoLayout = null;
    private FrameLayout mTabCountRechargeLayout = null;
    private FrameLayout mTabBuyRecordLayout = null;
    private FrameLayout mTabCountChangeLayout = null;
    private ImageView mImgCountInfo = null;
    private ImageView mImgCountRecharge = null;
    private ImageView mImgBuyRecord = null;
    private ImageView mImgCountChange = null;
    /**
     * Set to the tab id last passed as cur to switchTabButton when it differed from the index
     * argument.
     */
    public int currentIndex = 0;
    private GetUserInfoAction mGetUserInfoAction = null;
    
    /**
     * The user's information.
     */
    private ImageResult mUserInfo = null;
    
    /**
     * Latest parsed responses, one per action; setData replaces or nulls each of them, and the
     * matching is-check reads it.
     */
    private BookInfoResult mRechargeInfo = null;
    private SubjectResult mModPasswordInfo = null;
    private ShelfResult mModAccountInfo = null;
    private UserResult mGetLostPasswdInfo = null;
    private BookResult mUpgradeInfo = null;
    private DetailResult mAlipayInfo = null;
    
    /* from alipay */
    private String mTradeStatus = null;
    /**
     * Scratch strings for isPaySucc: each first holds the marker it skips, then the text cut out
     * of the payment result.
     */
    private String mTradeSuccess = null;
    
    EditText mRechargeEditText = null;
    EditText mAlipayEditText = null;
    private Button mRechargeConfirmButton = null;
    RadioGroup mAlipayRadioGroup = null;
    private Button mAlipayConfirmButton = null;
    
    /**
     * Request actions; all but mGetOrderListAction are built in initData.
     */
    RechargeAction mRechargeAction = null;
    OrderListAction mGetOrderListAction = null;
    AlipayOrderInfoAction mGetAlipayOrderInfoAction = null;
    private ListView mOrderRecordListView = null;
    private TextView mOrderRecordEmptyTextView = null;
    private LinearLayout mOrderRecordListLayout = null;
    private LinearLayout mLocalshopPersonalCenterUpdate = null;
    
    /**
     * Purchase-record paging: the current page is 1-based and the total stays -1 until a page
     * count has been parsed.
     */
    int mCurrentOrderRecordNo = 1;
    int mTotalPageNo = -1;
    RecordList mOrderListInfo = null;
    
    AccountChangeListAction mGetAccountChangeListAction = null;
    private ListView mAccountRecordListView = null;
    private TextView mAccountRecordEmptyTextView = null;
    private LinearLayout mAccountRecordListLayout = null;
    /**
     * The same paging state for the account change list, whose total is counted from its sort
     * field.
     */
    int mCurrentAccountRecordNo = 1;
    int mTotalAccountPageNo = -1;
    private BookList mAccountListInfo = null;
    
    ModPasswordAction mModPasswordAction = null;
    ModAccountAction mModAccountAction = null;
    LostPasswdAction mGetLostPasswdAction = null;
    UpgradeAction mUpgradeAction = null;
    
    private ImageButton mUpdateYear = null;
    private ImageButton mUpdateMonth = null;
    EditText mCurrentPassword = null;
    EditText mNewPassword = null;
    EditText mNewPasswordConfirm = null;
    private Button mChangePasswordConfirm = null;
    
    EditText mChangeCountPassword = null;
    EditText mChangeCount = null;
    private Button mChangeCountConfirm = null;
    
    private Button mFindPasswordConfirm = null;
    
    private TextView mServerVersion = null;
    /**
     * Dialog supplied by the caller: shown when a request starts and dismissed by the show methods
     * or by the free-issue path.
     */
    AlertDialog mProgressDialog;
    /**
     * Separate progress created by pay and released by closeProgress.
     */
    private ProgressDialog mProgress = null;
    
    /**
     * One listener shared by all four tab frames through initTabView.
     */
    private View.OnClickListener mOnClickListener = new PersonalCenterClosure(this);
    
    /**
     * This listener and the next are attached to the purchase-record and account-change pagination
     * footers respectively.
     */
    private View.OnClickListener paginationClickListenerForBuyRecord = new PersonalCenterClosure11(this);
    
    private View.OnClickListener paginationClickListenerForChangeRecord = new PersonalCenterClosure12(this);

    /**
     * Leaves the context, handler, dialog and views unset, so every other method depends on the
     * three-argument constructor having been used instead.
     */
    public PersonalCenter() {
        super();
    }
    
    /**
     * The context must be set first because the inflater and the builder come from it. initData
     * creates the request actions before initView inflates and wires the panel. The dialog is kept
     * to cover requests while they run.
     */
    public PersonalCenter(Context context, Handler handler, AlertDialog dialog) {
        super();
       
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHandler = handler;
        mProgressDialog = dialog;
        mBuilder  = new AlertDialog.Builder(context);
        initData();
        initView();
    }
    
    /**
     * Always asks for the first page: the counter is reset before the request, so the page text
     * built later reads 1/n. The action is built here only if the field is still null.
     * showAccountChangeRecord dismisses the dialog shown afterwards, on both of its branches.
     */
    private void getAccountRecordInfo(){
    	if(mGetAccountChangeListAction == null){
    		mGetAccountChangeListAction = new AccountChangeListAction(this);
    	}
    	
    	mCurrentAccountRecordNo = 1;
    	
    	mGetAccountChangeListAction.requestAccountChangeList(String.valueOf(mCurrentAccountRecordNo), ACCOUNT_PAGE_SIZE);
    	mProgressDialog.show();
    }
    
    /**
     * initData does not create the order-list action, so the first purchase-record tab switch
     * builds it here. The page is reset to 1, and the request uses ORDER_PAGE_SIZE.
     */
    private void getOrderRecordInfo(){
    	if(mGetOrderListAction == null){
    		mGetOrderListAction = new OrderListAction(this);
    	}
    	
    	mCurrentOrderRecordNo = 1;
    	
    	mGetOrderListAction.requestOrderList(String.valueOf(mCurrentOrderRecordNo), ORDER_PAGE_SIZE);
    	mProgressDialog.show();
    }
    
    /**
     * Resolves a string resource through the stored context; showUserInfo uses it to assemble its
     * labels.
     */
    final String getSring(int paramInt)
    {
    	return mContext.getString(paramInt);
    }
    
    /**
     * Needs initData to have run, since this action is not created lazily; the response reaches
     * setData as GET_USERINFO_ACTION.
     */
    private void getUserInfo(){
        mGetUserInfoAction.fetch();
        mProgressDialog.show();
    }
    
    /**
     * Wires the account change list inside its pane; the list layout stays hidden until
     * showAccountChangeRecord has rows for it.
     */
    private void initAccountChangeRecordView(){
    	
    	mAccountRecordListLayout = (LinearLayout) mCountChangeLayout.findViewById(R.id.localshop_personalcenter_countchange_tablist_layout);
        mAccountRecordListView = (ListView) mCountChangeLayout.findViewById(R.id.localshop_personalcenter_countchange_tablistview);
        mAccountRecordEmptyTextView = (TextView) mCountChangeLayout.findViewById(R.id.localshop_personalcenter_countchange_empty);
        mAccountRecordListView.setDividerHeight(0);

        mPaginationForCountChangeRecord = new PaginationView(mContext);
        mPaginationForCountChangeRecord.setOnClickListener(paginationClickListenerForChangeRecord);
        // The footer is added here, before showAccountChangeRecord sets an adapter; older ListView
        // versions reject footers added after setAdapter.
        mAccountRecordListView.addFooterView(mPaginationForCountChangeRecord);
        // A fully transparent selector, so tapped rows show no highlight.
        mAccountRecordListView.setSelector(new ColorDrawable(0));
        
        mAccountRecordListLayout.setVisibility(View.GONE);
    }
    
    /**
     * Finds the password, account change, lost-password and upgrade controls in the info pane and
     * attaches their click handlers. The version label starts hidden and is shown only once
     * showUserInfo fills it.
     */
    private void initCountInfoView(){
        mLocalshopPersonalCenterUpdate = (LinearLayout)mCountInfoLayout.findViewById(R.id.localshop_personal_center_update);
        mUpdateYear = (ImageButton) mCountInfoLayout.findViewById(R.id.localshop_personal_center_update_year);
        mUpdateMonth = (ImageButton) mCountInfoLayout.findViewById(R.id.localshop_personal_center_update_month);
        mCurrentPassword = (EditText) mCountInfoLayout.findViewById(R.id.localshop_personcenter_oldpassword_edittext);
        mNewPassword = (EditText) mCountInfoLayout.findViewById(R.id.localshop_personcenter_newpassword_edittext1);
        mNewPasswordConfirm = (EditText) mCountInfoLayout.findViewById(R.id.localshop_personcenter_newpassword_edittext2);
        mChangePasswordConfirm = (Button) mCountInfoLayout.findViewById(R.id.localshop_personcenter_change_password_confirm_button);
        
        mChangeCountPassword = (EditText) mCountInfoLayout.findViewById(R.id.localshop_personcenter_change_count_password_edittext);
        mChangeCount = (EditText) mCountInfoLayout.findViewById(R.id.localshop_personcenter_change_count_edittext);
        mChangeCountPassword.setTypeface(Typeface.SANS_SERIF);
        mChangeCountConfirm = (Button) mCountInfoLayout.findViewById(R.id.localshop_personcenter_change_count_confirm_button);
        
        mFindPasswordConfirm = (Button) mCountInfoLayout.findViewById(R.id.localshop_personcenter_find_password_confirm_button);
        mServerVersion = (TextView) mCountInfoLayout.findViewById(R.id.localshop_version_textview);
        
        mServerVersion.setVisibility(View.GONE);
        
        mUpdateYear.setOnClickListener(new PersonalCenterClosure2(this));
        
        mUpdateMonth.setOnClickListener(new PersonalCenterClosure3(this));
        
        mChangePasswordConfirm.setOnClickListener(new PersonalCenterClosure4(this));
        
        mChangeCountConfirm.setOnClickListener(new PersonalCenterClosure5(this));
        
        mFindPasswordConfirm.setOnClickListener(new PersonalCenterClosure6(this));
    }
    
    /**
     * Same setup as the account change list: footer added before any adapter, transparent
     * selector, no dividers, and the list hidden until showOrderRecord has rows.
     */
    private void initOrderRecordView(){
        
        mOrderRecordListLayout = (LinearLayout) mOrderRecordLayout.findViewById(R.id.localshop_personalcenter_orderlist_tablist_layout);
        mOrderRecordListView = (ListView) mOrderRecordLayout.findViewById(R.id.localshop_personalcenter_orderlist_tablistview);

        mPaginationForBuyRecord = new PaginationView(mContext);
        mPaginationForBuyRecord.setOnClickListener(paginationClickListenerForBuyRecord);
        mOrderRecordListView.addFooterView(mPaginationForBuyRecord);
        mOrderRecordListView.setSelector(new ColorDrawable(0));
        
        mOrderRecordEmptyTextView = (TextView) mOrderRecordLayout.findViewById(R.id.localshop_personalcenter_orderrecord_empty);
        mOrderRecordListView.setDividerHeight(0);
        mOrderRecordListLayout.setVisibility(View.GONE);
        
    }
    
	/**
	 * Looks up the recharge and Alipay inputs inside the recharge pane. It attaches a touch
	 * handler, a radio-group change handler and two confirm-button handlers, each built with this
	 * object.
	 */
	private void initRechargeView(){
		mRechargeEditText = (EditText) mCountRechargeLayout.findViewById(R.id.localshop_personalcenter_countrecharge_exittext);
		mAlipayEditText = (EditText) mCountRechargeLayout.findViewById(R.id.localshop_personalcenter_countrecharge_alipay_exittext);
		mRechargeConfirmButton = (Button) mCountRechargeLayout.findViewById(R.id.localshop_personalcenter_recharge_confirm);
		mAlipayConfirmButton = (Button) mCountRechargeLayout.findViewById(R.id.localshop_personalcenter_recharge_alipay_confirm);
		mAlipayRadioGroup = (RadioGroup) mCountRechargeLayout.findViewById(R.id.localshop_personalcenter_countrecharge_alipay_radiogroup);
		
		mAlipayEditText.setOnTouchListener(new PersonalCenterClosure7(this));
		
		mAlipayRadioGroup.setOnCheckedChangeListener(new PersonalCenterClosure8(this));
		
	    mRechargeConfirmButton.setOnClickListener(new PersonalCenterClosure9(this));
	    
	    mAlipayConfirmButton.setOnClickListener(new PersonalCenterClosure10(this));
	}
	
	/**
	 * Looks up the five text views that showUserInfo fills; it searches the info pane, so
	 * initLayoutView must find that pane first.
	 */
	private void initUserView(){
        mCountTextView = (TextView)mCountInfoLayout.findViewById(R.id.localshop_personalcenter_userinfo_count_textview);
        mGroupTextView = (TextView)mCountInfoLayout.findViewById(R.id.localshop_personalcenter_userinfo_group_textview);
        mBalanceTextView = (TextView)mCountInfoLayout.findViewById(R.id.localshop_personalcenter_userinfo_balance_textview);
        mCreditTextView = (TextView)mCountInfoLayout.findViewById(R.id.localshop_personalcenter_userinfo_credit_textview);
        mCreditInfoTextView = (TextView)mCountInfoLayout.findViewById(R.id.localshop_personalcenter_userinfo_creditinfo_textview);
	}

	/**
	 * Dismisses and drops the payment progress, so a second call does nothing; any failure while
	 * dismissing is only printed.
	 */
	void closeProgress() {
		try {
			if (this.mProgress != null) {
				this.mProgress.dismiss();
				this.mProgress = null;
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Counts pages by ceiling division of the sort value by the page size. For sort 23, 23 % 10 is
	 * 3, so one extra page is added to 23 / 10 = 2, giving 3 pages; sort 20 gives exactly 2. If
	 * parsing fails, the previous total is kept, which is -1 before any success.
	 */
	void constructAccountRecordPageNo(){
		try{
			int count = Integer.parseInt(mAccountListInfo.sort);
			int pagesize = Integer.parseInt(ACCOUNT_PAGE_SIZE);
			mTotalAccountPageNo = (count%pagesize==0?0:1)+(count/pagesize);
		}catch(Exception e){}

		// Page text such as 1/3; the footer buttons below are only recolored, not disabled.
		mPaginationForCountChangeRecord.setPageText(mCurrentAccountRecordNo+"/"+mTotalAccountPageNo);
		
		// A single page greys all four buttons. Otherwise first and previous are grey on page 1,
		// and next and last are grey on the final page; each pair is black elsewhere.
		if(mTotalAccountPageNo == 1){
			mPaginationForCountChangeRecord.firstButton.setTextColor(Color.LTGRAY);
			mPaginationForCountChangeRecord.nextButton.setTextColor(Color.LTGRAY);
			mPaginationForCountChangeRecord.previousButton.setTextColor(Color.LTGRAY);
			mPaginationForCountChangeRecord.lastButton.setTextColor(Color.LTGRAY);
		}else{
			if(mCurrentAccountRecordNo==1){
				//first page
				mPaginationForCountChangeRecord.firstButton.setTextColor(Color.LTGRAY);
				mPaginationForCountChangeRecord.previousButton.setTextColor(Color.LTGRAY);
			}else{
				mPaginationForCountChangeRecord.previousButton.setTextColor(Color.BLACK);
				mPaginationForCountChangeRecord.firstButton.setTextColor(Color.BLACK);
			}
			
			if(mCurrentAccountRecordNo == mTotalAccountPageNo){
				//last page
				mPaginationForCountChangeRecord.lastButton.setTextColor(Color.LTGRAY);
				mPaginationForCountChangeRecord.nextButton.setTextColor(Color.LTGRAY);
			}else{
				mPaginationForCountChangeRecord.nextButton.setTextColor(Color.BLACK);
				mPaginationForCountChangeRecord.lastButton.setTextColor(Color.BLACK);
			}
		}
	}
    
    /**
     * Same ceiling division over the order list total: total 10 with page size 10 gives 0 + 1 = 1
     * page, so all four footer buttons turn grey below.
     */
    void constructOrderRecordPageNo(){
		try{
			int count = Integer.parseInt(mOrderListInfo.total);
			int pagesize = Integer.parseInt(ORDER_PAGE_SIZE);
			mTotalPageNo = (count%pagesize==0?0:1)+(count/pagesize);
		}catch(Exception e){}

		mPaginationForBuyRecord.setPageText(mCurrentOrderRecordNo+"/"+mTotalPageNo);
		
		if(mTotalPageNo == 1){
			mPaginationForBuyRecord.firstButton.setTextColor(Color.LTGRAY);
			mPaginationForBuyRecord.lastButton.setTextColor(Color.LTGRAY);
			mPaginationForBuyRecord.previousButton.setTextColor(Color.LTGRAY);
			mPaginationForBuyRecord.nextButton.setTextColor(Color.LTGRAY);
		}else{
			if(mCurrentOrderRecordNo==1){
				//first page
				mPaginationForBuyRecord.firstButton.setTextColor(Color.LTGRAY);
				mPaginationForBuyRecord.previousButton.setTextColor(Color.LTGRAY);
			}else{
				mPaginationForBuyRecord.previousButton.setTextColor(Color.BLACK);
				mPaginationForBuyRecord.firstButton.setTextColor(Color.BLACK);
			}
			
			if(mCurrentOrderRecordNo == mTotalPageNo){
				//last page
				mPaginationForBuyRecord.lastButton.setTextColor(Color.LTGRAY);
				mPaginationForBuyRecord.nextButton.setTextColor(Color.LTGRAY);
			}else{
				mPaginationForBuyRecord.lastButton.setTextColor(Color.BLACK);
				mPaginationForBuyRecord.nextButton.setTextColor(Color.BLACK);
			}
		}
	}
    
	/**
	 * setData passes the preview's downloadCerUrl as id and its downloadSxdUrl as bookName. The
	 * request dialog is dismissed before the download starts, and the handler is passed on to the
	 * download helper.
	 */
	void downLoadFreeIssueDirect(final String id, final String bookName){
		// download book
		mProgressDialog.dismiss();
        Logger.debug(TAG, id+";name == "+bookName);
        LocalShopUtil.startDownload(id, bookName, mContext, mHandler);
	}

	/**
	 * Root of the inflated panel, for the caller to place; null if the no-argument constructor was
	 * used.
	 */
	public ViewGroup getView() {
	return this.mShopBodyForPersonal;
	}
   
    /**
     * Every action gets this object as its callback, so all their replies arrive in setData; the
     * order-list action is the one left for getOrderRecordInfo to create.
     */
    void initData(){
        mGetUserInfoAction = new GetUserInfoAction(this);
        mRechargeAction = new RechargeAction(this);
        mGetAlipayOrderInfoAction = new AlipayOrderInfoAction(this);
        mOrderFreeAction = new OrderFreeIssueByIdAction(this);
        mGetAccountChangeListAction = new AccountChangeListAction(this);
        mModPasswordAction = new ModPasswordAction(this);
        mModAccountAction = new ModAccountAction(this);
        mGetLostPasswdAction = new LostPasswdAction(this);
        mUpgradeAction = new UpgradeAction(this);
    }
    
    /**
     * The four panes must be found before the init methods run, since each of those searches
     * inside one pane; initUserView and initCountInfoView both search the info pane.
     */
    void initLayoutView(){
        mOriginalShopView = new ShopView(mContext);
        mCountInfoLayout = (ScrollView) mShopBodyForPersonal.findViewById(R.id.localshop_personalcenter_information_layout);
        mCountRechargeLayout = (ScrollView) mShopBodyForPersonal.findViewById(R.id.localshop_personal_count_recharge_layout);
        mOrderRecordLayout = (LinearLayout) mShopBodyForPersonal.findViewById(R.id.localshop_personal_buy_record_layout);
        mCountChangeLayout = (LinearLayout) mShopBodyForPersonal.findViewById(R.id.localshop_personal_count_change_layout);
        
        initUserView();
        initRechargeView();
        initOrderRecordView();
        initAccountChangeRecordView();
        initCountInfoView();
    }
	
	/**
	 * Every tab frame shares one click listener, so that listener has to tell the tabs apart by
	 * the view it receives. The image views are the selection markers toggled in switchTabButton.
	 */
	void initTabView() {
	this.mTabCountInfoLayout = ((FrameLayout)this.mShopBodyForPersonal
			.findViewById(R.id.localshop_personal_left_countinfo_layout));
	this.mTabCountRechargeLayout = ((FrameLayout)this.mShopBodyForPersonal
			.findViewById(R.id.localshop_personal_left_countrecharge_layout));
	this.mTabBuyRecordLayout = ((FrameLayout)this.mShopBodyForPersonal
			.findViewById(R.id.localshop_personal_left_buyrecord_layout));
	this.mTabCountChangeLayout = ((FrameLayout)this.mShopBodyForPersonal
			.findViewById(R.id.localshop_personal_left_countchange_layout));

	this.mImgCountInfo = ((ImageView) this.mShopBodyForPersonal
			.findViewById(R.id.localshop_personal_left_countinfo));
	this.mImgCountRecharge = ((ImageView) this.mShopBodyForPersonal
			.findViewById(R.id.localshop_personal_left_countrecharge));
	this.mImgBuyRecord = ((ImageView) this.mShopBodyForPersonal
			.findViewById(R.id.localshop_personal_left_buyrecord));
	this.mImgCountChange = ((ImageView) this.mShopBodyForPersonal
			.findViewById(R.id.localshop_personal_left_countchange));

	this.mTabCountInfoLayout.setOnClickListener(this.mOnClickListener);
	this.mTabCountRechargeLayout.setOnClickListener(this.mOnClickListener);
	this.mTabBuyRecordLayout.setOnClickListener(this.mOnClickListener);
	this.mTabCountChangeLayout.setOnClickListener(this.mOnClickListener);
}

	/**
	 * Inflates with no parent, so the root is attached later by whoever calls getView; it must
	 * exist before initLayoutView and initTabView search it.
	 */
	void initView() {
	this.mShopBodyForPersonal = ((ViewGroup) this.mInflater.inflate(
			R.layout.localshop_body_personalcenter, null));
	initLayoutView();
	initTabView();
}

    /**
     * True only when a recharge response is stored and its code is "5004"; a failed request leaves
     * the field null, so this returns false.
     */
    boolean isCardUsed(){
        return mRechargeInfo!=null && "5004".equals(mRechargeInfo.code);
    }
    
    /**
     * Reads the lost-password result from user.id, which must equal "1".
     */
    boolean isGetLostPasswdSuccess(){
    	return mGetLostPasswdInfo!=null && mGetLostPasswdInfo.user!=null && "1".equals(mGetLostPasswdInfo.user.id);
    }
    
    /**
     * The order info must be stored, carry a detail and report success before pay can use
     * detail.text.
     */
    boolean isGetOrderInfoSuccess(){
    	return mAlipayInfo!=null && mAlipayInfo.detail!=null && mAlipayInfo.success;
    }
    
    /**
     * Needs a stored response with a non-null image and the success flag. A non-200 reply keeps
     * any older value, so this can still be true from an earlier fetch.
     */
    boolean isGetUserInfoSuccess(){
        return mUserInfo!=null && mUserInfo.image!=null && mUserInfo.success;
    }
    
    /**
     * This check and the next read shelf.name of the last modify-account response, for "1" and "4"
     * respectively, so at most one of them is true for a given response.
     */
    boolean isModAccEmailExist(){
    	return mModAccountInfo!=null && mModAccountInfo.shelf!=null && "1".equals(mModAccountInfo.shelf.name);
    }
    
    boolean isModAccPassRight(){
    	return mModAccountInfo!=null && mModAccountInfo.shelf!=null && "4".equals(mModAccountInfo.shelf.name);
    }
    
    /**
     * Not a pure check: on success it also clears and unfocuses the password and account fields,
     * so calling it again repeats the clearing.
     */
    boolean isModAccountSuccess(){
    	if(mModAccountInfo!=null && mModAccountInfo.shelf!=null && "1".equals(mModAccountInfo.shelf.id)){
    		mChangeCountPassword.setText("");
    		mChangeCountPassword.clearFocus();
    		mChangeCount.setText("");
    		mChangeCount.clearFocus();
    		return true;
    	}
    	return false;
    }
    
    
    /**
     * Looks for "2" in subject.name, while isModPasswordSuccess judges success from subject.id.
     */
    boolean isModPassRight(){
    	return mModPasswordInfo!=null && mModPasswordInfo.subject!=null && "2".equals(mModPasswordInfo.subject.name);
    }
    
    /**
     * On success, clears and unfocuses all three password fields as a side effect.
     */
    boolean isModPasswordSuccess(){
    	if(mModPasswordInfo!=null && mModPasswordInfo.subject!=null && "1".equals(mModPasswordInfo.subject.id)){
    		mCurrentPassword.setText("");
    		mCurrentPassword.clearFocus();
    		mNewPassword.setText("");
    		mNewPassword.clearFocus();
    		mNewPasswordConfirm.setText("");
    		mNewPasswordConfirm.clearFocus();
    		return true;
    	}
    	return false;
    }
    
	 /**
	  * Cuts two values out of the payment result string by its markers. For
	  * resultStatus={9000};memo=... and success="true"&sign_type=..., the prefix lengths 14 and 9
	  * skip resultStatus={ and success=", giving 9000 and true; that clears the Alipay inputs and
	  * returns true. A missing end marker makes indexOf return -1, so substring throws. That
	  * exception and a null argument are caught and give false.
	  */
	 public boolean isPaySucc(String paramString)
	    {
	    	boolean bool = false;
	    	try
	    	{
	            mTradeStatus = "resultStatus={";
	            mTradeStatus = paramString.substring(paramString.indexOf("resultStatus=") + mTradeStatus.length(), paramString.indexOf("};memo="));
		        
	        	mTradeSuccess = "success=\"";
	            mTradeSuccess = paramString.substring(paramString.indexOf("success=") + mTradeSuccess.length(), paramString.indexOf("\"&sign_type="));
	            
				Logger.debug("...isPaySucc()...","tradeStatus===" + mTradeStatus);
				Logger.debug("...isPaySucc()...","tradeSuccess===" + mTradeSuccess);
	        	
	        	if(mTradeStatus.equals("9000") && mTradeSuccess.equals("true")){
	    	    	mAlipayRadioGroup.clearCheck();
	    	    	mAlipayEditText.setText("");
	    	    	mAlipayEditText.clearFocus();
	            	bool = true;
	            }
	    	}
	    	catch (Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
			return bool;
	    }
    
    /**
     * Needs a stored response whose info title is non-empty and whose success flag is set. On
     * success, the recharge field is cleared and unfocused; both outcomes are logged.
     */
    boolean isRechargeSuceess(){
    	if ((this.mRechargeInfo != null) && (this.mRechargeInfo.info != null)
    			&& (!this.mRechargeInfo.info.title.equals("")) && this.mRechargeInfo.success)
    	{
	        Logger.debug("isRechargeSuceess++++++++++", "rechargeInfo.isSuccess == "+ mRechargeInfo.success+ ";rechargeInfo.rechargeModel.total_money==="+ mRechargeInfo.info.title);
	        this.mRechargeEditText.setText("");
	        this.mRechargeEditText.clearFocus();
	        return true;
    	}
        Logger.debug("isRechargeSuceess++++++++++", "rechargeInfo.isSuccess == "+ (this.mRechargeInfo != null && this.mRechargeInfo.success));
        return false;
    
    }
    
    /**
     * Success is read from book.id, which must equal "1".
     */
    boolean isUpgradeSuccess(){
    	return mUpgradeInfo!=null && mUpgradeInfo.book!=null && "1".equals(mUpgradeInfo.book.id);
    }
    
    /**
     * Uses the stored user info, so it reflects the last successful fetch; the code is compared
     * against ERROR_CODE_UNREGISTERED.
     */
    boolean isUserUnRegistered(){
    	return mUserInfo!=null && mUserInfo.image!=null && mUserInfo.image.code.equals(ERROR_CODE_UNREGISTERED);
    }
    
    /**
     * Depends on setData having stored an order-info response; a null one throws inside the try,
     * and the only result is a toast. The replaced text is written back into the stored detail, so
     * a second call works on text that has already been replaced.
     */
    public void pay()
    {
        try
        {
            MobileSecurePayer payer = new MobileSecurePayer();
            // "&quot" becomes a double quote here, and on the next line "&amp" becomes "/&";
            // neither pattern holds regex metacharacters.
            mAlipayInfo.detail.text = mAlipayInfo.detail.text.replaceAll("&quot", "\"");
            mAlipayInfo.detail.text = mAlipayInfo.detail.text.replaceAll("&amp", "/&");
            Logger.debug("...pay()...","alipayInfo.alipayModel.orderinfo:" + mAlipayInfo.detail.text);
            // The payer receives the handler and what code 51. On a true return, any older
            // progress is closed first, so mProgress refers to only one dialog.
            boolean bRet = payer.pay(mAlipayInfo.detail.text, mHandler,51, mContext);
            if (bRet)
            {
                closeProgress();
                mProgress = BaseHelper.showProgress(mContext, null, mContext.getString(R.string.localshop_personalcenter_alipay_paying), false, true);
            }
        }
        catch (Exception ce)
        {
            Toast.makeText(mContext, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
        }
    }

	
    
    /**
     * Routes a response by its action name. The message starts as SHOW_ERROR_TIPS, and each branch
     * swaps in its own what code and stores the cast result, or null when the status is not 200 or
     * the object is null. For example, a 200 recharge reply stores a BookInfoResult and posts
     * SHOW_RECHARGE_RESULT, while a 500 reply nulls mRechargeInfo and posts the same code.
     */
    @Override
    public void setData(int paramInt, Object paramObject, String paramString)
    {
        Logger.debug("setData", "response code == " + paramInt + ";" + paramString);
        Message localMessage = new Message();
        localMessage.what = ShopViewLocal.SHOW_ERROR_TIPS;
        
        if (paramString.equals("GET_USERINFO_ACTION")){
        	// The user-info branch is the one that keeps the error code on failure and leaves the
        	// old mUserInfo in place.
        	if ((200 == paramInt) && (paramObject != null)){
	        	try{
	        		mUserInfo = (ImageResult)paramObject;    			
	    			localMessage.what = ShopViewLocal.SHOW_USER_INFO;
	        	}catch (Exception localException){
	        	}
        	}
        }else if (paramString.equals("LOCALSHOP_PERSONALCENTER_RECHARGE_ACTION")){
        	localMessage.what = ShopViewLocal.SHOW_RECHARGE_RESULT;
       		// The what code is set before the status check, so failures also go out as recharge
       		// results, and isRechargeSuceess then reads the null field as false.
       		if ((200 == paramInt) && (paramObject != null)){
       			try{
       				this.mRechargeInfo = ((BookInfoResult)paramObject);
       	            Logger.debug("setData", "response code == " + paramInt + ";" + this.mRechargeInfo.success);
       			}catch (Exception localException){
       				this.mRechargeInfo = null;
       			}
       		}else{
       			this.mRechargeInfo = null;
       		}
        }else if (paramString.equals("LOCALSHOP_PERSONALCENTER_GETORDERLIST_ACTION")){
        	localMessage.what = ShopViewLocal.SHOW_ORDER_RECORD;
       		if ((200 == paramInt) && (paramObject != null)){
       			try{
       				this.mOrderListInfo = ((RecordList)paramObject);
       			}catch (Exception localException){
       			}
       		}else{
       			this.mOrderListInfo = null;
       		}
       	}else if(paramString.equals("LOCALSHOP_BOOKDETAIL_ORDER_FREEISSUE_ACTION")){
                // Free-issue replies bypass the handler: a usable preview starts the download, and
                // anything else only dismisses the dialog.
                if ((200 == paramInt) && (paramObject != null) && (((PreviewResult)paramObject).preview != null)){
                    this.mOrderInfo = ((PreviewResult)paramObject);
                    downLoadFreeIssueDirect(mOrderInfo.preview.downloadCerUrl, mOrderInfo.preview.downloadSxdUrl);
                }else{
                    mProgressDialog.dismiss();
                }
                return;
        }
        else if (paramString.equals("LOCALSHOP_PERSONALCENTER_GETACCOUNTCHANGELIST_ACTION")){
        	localMessage.what = ShopViewLocal.SHOW_ACCOUNT_RECORD;
       		if ((200 == paramInt) && (paramObject != null)){
       			try{
       				this.mAccountListInfo = ((BookList)paramObject);
       			}catch (Exception localException){
       			}
       		}else{
       			this.mAccountListInfo = null;
       		}
        } else if (paramString.equals("LOCALSHOP_PERSONALCENTER_MOD_PASSWORD_ACTION")){
        	localMessage.what = ShopViewLocal.SHOW_MODPASSWORD_RESULT;
       		if ((200 == paramInt) && (paramObject != null)){
       			try{
       				this.mModPasswordInfo = ((SubjectResult)paramObject);
       			}catch (Exception localException){
       			}
       		}else{
       			this.mModPasswordInfo = null;
       		}
        } else if (paramString.equals("LOCALSHOP_PERSONALCENTER_MOD_ACCOUNT_ACTION")){
        	localMessage.what = ShopViewLocal.SHOW_MODACCOUNT_RESULT;
        	// Starts a fresh user-info request, with the dialog shown, before storing the result,
        	// so the info pane is refreshed after an account change; the upgrade branch does the
        	// same.
        	getUserInfo();
       		if ((200 == paramInt) && (paramObject != null)){
       			try{
       				this.mModAccountInfo = ((ShelfResult)paramObject);
       			}catch (Exception localException){
       			}
       		}else{
       			this.mModAccountInfo = null;
       		}
        } else if (paramString.equals("LOCALSHOP_PERSONALCENTER_GET_LOST_PASSWD_ACTION")){
        	localMessage.what = ShopViewLocal.SHOW_GETLOSTPASSWD_RESULT;
       		if ((200 == paramInt) && (paramObject != null)){
       			try{
       				this.mGetLostPasswdInfo = ((UserResult)paramObject);
       			}catch (Exception localException){
       			}
       		}else{
       			this.mGetLostPasswdInfo = null;
       		}
        } else if (paramString.equals("LOCALSHOP_PERSONALCENTER_UPGRADE_ACTION")){
        	localMessage.what = ShopViewLocal.SHOW_UPGRADE_RESULT;
        	getUserInfo();
       		if ((200 == paramInt) && (paramObject != null)){
       			try{
       				this.mUpgradeInfo = ((BookResult)paramObject);
       			}catch (Exception localException){
       			}
       		}else{
       			this.mUpgradeInfo = null;
       		}
        } else if (paramString.equals("LOCALSHOP_PERSONALCENTER_GET_ORDERINFO_ACTION")){
        	localMessage.what = ShopViewLocal.SHOW_GETORDERINFO_RESULT;
	    	if ((200 == paramInt) && (paramObject != null)){
	   			try{
	   				this.mAlipayInfo = ((DetailResult)paramObject);
	   			}catch (Exception localException){
	   			}
	   		}else{
	   			this.mAlipayInfo = null;
	   		}
        }
        	
        // One message per response, except for the free-issue branch, which returned earlier.
        mHandler.sendMessage(localMessage);
        }

    /**
     * index is 1-based because row 0 of the adapter list is the header row built in
     * showOrderRecord: tapping the first record passes 1 and reads records.get(0). The order
     * dialog is reused with its download-type group and tips hidden. It shows a prefix, the name
     * and the publish time, and the confirm handler receives both the index and the dialog.
     */
    @Override
    public void setPosition(int index){
        Logger.debug("PersonalCenter@@@@@@@@@@@@@  setPosition == ", index+";name == "+ ((OrderItem) mOrderListInfo.records.get(index-1)).pname);
        final OrderDialog orderDialog = new OrderDialog(mContext);
        View view = orderDialog.getContentView();
        
        TextView tips1 = (TextView)view.findViewById(R.id.localshop_boodetail_order_title);
        LinearLayout downloadSelectGroup = (LinearLayout)view.findViewById(R.id.downtypegroup);
        downloadSelectGroup.setVisibility(View.GONE);
        TextView tips2 = (TextView) view.findViewById(R.id.localshop_boodetail_order_tips);
        tips2.setVisibility(View.GONE);
        tips1.setText(R.string.localshop_personalcenter_orderrecord_rowtitle_download);
        String bookName = new StringBuffer().append(mContext.getString(R.string.localshop_bookdetail_download_tips_prefix)).append(((OrderItem) mOrderListInfo.records.get(index-1)).pname).append(((OrderItem) mOrderListInfo.records.get(index-1)).publishTime).toString();

        TextView textView = (TextView)view.findViewById(R.id.localshop_boodetail_downtype_tips);
        textView.setText(bookName);
        
        final Button confirmButton = (Button)view.findViewById(R.id.localshop_boodetail_order_dialog_confirm);
        Button cancelButton = (Button)view.findViewById(R.id.localshop_boodetail_order_dialog_cancel);
        confirmButton.setOnClickListener(new PersonalCenterClosure13(this, index, orderDialog));
        cancelButton.setOnClickListener(new PersonalCenterClosure14(this, orderDialog));
        orderDialog.show();
    }
    
    /**
     * When items exist and sort is not "0", builds a header row and one row per item, using the
     * id, cover and title fields as the three cells; otherwise it shows the empty text. Either
     * way, the request dialog is dismissed if it is showing.
     */
    void showAccountChangeRecord(){
    	if(mAccountListInfo != null && mAccountListInfo.items != null && !mAccountListInfo.sort.equals("0")){
    		// The page text and button colors are refreshed before the rows are built, with sort
    		// used as the item count.
    		constructAccountRecordPageNo();
        	
            ArrayList<GridRow> rowList = new ArrayList();
            GridCell[] rowTitle = new GridCell[3];
            for (int j = 0; j < rowTitle.length; j++) {
                String title = mContext.getString(mAccountRecordRowTitleArrays[j]);
                rowTitle[j] = new GridCell(title, 0);
            }
            rowList.add(new GridRow(rowTitle));
            Iterator<BookSummary> it = mAccountListInfo.items.iterator();
            while(it.hasNext()){
            	BookSummary recordItem = it.next();
                GridCell[] cells=new GridCell[3];
                cells[0] = new GridCell(recordItem.id, 0);
                cells[1] = new GridCell(recordItem.cover, 0);
                cells[2] = new GridCell(recordItem.title, 0);
                rowList.add(new GridRow(cells));
            }
            // The adapter is given this object as its listener.
            GridRowAdapter rowAdapter = new GridRowAdapter(mContext, rowList, this);
            
            mAccountRecordListView.setAdapter(rowAdapter);
            
            if (mProgressDialog !=null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            
            mAccountRecordListLayout.setVisibility(View.VISIBLE);
            mAccountRecordEmptyTextView.setVisibility(View.GONE);
    	}else{
    		mAccountRecordListLayout.setVisibility(View.GONE);
    		mAccountRecordEmptyTextView.setVisibility(View.VISIBLE);
    		if (mProgressDialog !=null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
    	}
    }
    
    void showOrderRecord() {
    	// Same layout for purchases: name and publish time as text, then a download icon. A zero
    	// total or missing records shows the empty text instead.
    	if(mOrderListInfo != null && mOrderListInfo.records != null && !mOrderListInfo.total.equals("0")){
    		constructOrderRecordPageNo();
        	
            ArrayList<GridRow> rowList = new ArrayList();
            GridCell[] rowTitle = new GridCell[3];
            for (int j = 0; j < rowTitle.length; j++) {
                String title = mContext.getString(mOrderRecordRowTitleArrays[j]);
                rowTitle[j] = new GridCell(title, 0);
            }
            rowList.add(new GridRow(rowTitle));
            Iterator<OrderItem> it = mOrderListInfo.records.iterator();
            while(it.hasNext()){
            	OrderItem recordItem = it.next();
                GridCell[] cells=new GridCell[3];
                cells[0] = new GridCell(recordItem.pname, 0);
                cells[1] = new GridCell(recordItem.publishTime, 0);
                // This cell holds a drawable id with flag 1, where the text cells pass 0.
                cells[2] = new GridCell(R.drawable.localshop_orderrecord_download, 1);
                rowList.add(new GridRow(cells));
            }
            GridRowAdapter rowAdapter = new GridRowAdapter(mContext, rowList, this);
            
            mOrderRecordListView.setAdapter(rowAdapter);
            
            if (mProgressDialog !=null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
            
            mOrderRecordListLayout.setVisibility(View.VISIBLE);
            mOrderRecordEmptyTextView.setVisibility(View.GONE);
    	}else{
    		mOrderRecordListLayout.setVisibility(View.GONE);
    		mOrderRecordEmptyTextView.setVisibility(View.VISIBLE);
    		if (mProgressDialog !=null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();
    	}
    }
    
    /**
     * Fills the info pane from mUserInfo and saves its email to the default preferences under
     * userEmail. Any exception, such as a non-numeric downMax, is printed, and the labels not yet
     * set keep their old text.
     */
    public void showUserInfo(){
        try{
        	Logger.debug("showUserInfo", "Personal");
        	
        	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = prefs.edit();
            if(prefs.getString("userEmail", null) == null || prefs.getString("userEmail", null) != mUserInfo.image.email){
            	editor.putString("userEmail", mUserInfo.image.email);
            }
            editor.commit();
            
            StringBuffer localStringBuffer = new StringBuffer();
            localStringBuffer.append(getSring(R.string.localshop_personalcenter_count_text));
            localStringBuffer.append(mUserInfo.image.email);
            this.mCountTextView.setText(localStringBuffer.toString());
     
            localStringBuffer.delete(0, localStringBuffer.length());
            localStringBuffer.append(getSring(R.string.localshop_personalcenter_group_text));
            // Upgrade controls: userType "2" hides them. Otherwise, invalid "1" shows both
            // buttons. A valid user sees both for month "0", only the year button for "1" and none
            // for "12"; other month values leave visibility as it was.
            if(mUserInfo.image.userType.equals("2")){
            	mLocalshopPersonalCenterUpdate.setVisibility(View.GONE);
            }else if(!mUserInfo.image.userType.equals("2") && !mUserInfo.image.invalid.equals("1")){
            	if(mUserInfo.image.month.equals("0")){
            		mLocalshopPersonalCenterUpdate.setVisibility(View.VISIBLE);
            		mUpdateMonth.setVisibility(View.VISIBLE);
                    mUpdateYear.setVisibility(View.VISIBLE);
            	}else if(mUserInfo.image.month.equals("1")){
            		mLocalshopPersonalCenterUpdate.setVisibility(View.VISIBLE);
            		mUpdateMonth.setVisibility(View.GONE);
                    mUpdateYear.setVisibility(View.VISIBLE);
            	}else if(mUserInfo.image.month.equals("12")){
            		mLocalshopPersonalCenterUpdate.setVisibility(View.GONE);
            	}
            }else if(!mUserInfo.image.userType.equals("2") && mUserInfo.image.invalid.equals("1")){
            	mLocalshopPersonalCenterUpdate.setVisibility(View.VISIBLE);
            	mUpdateMonth.setVisibility(View.VISIBLE);
                mUpdateYear.setVisibility(View.VISIBLE);
            }
            localStringBuffer.append(mUserInfo.image.prefixStr);
            // The end time is appended only for a valid, non-type-2 user whose month is not "0",
            // the same condition used for the download quota below.
            if(!mUserInfo.image.userType.equals("2") && !mUserInfo.image.invalid.equals("1") && !mUserInfo.image.month.equals("0")){
                localStringBuffer.append(getSring(R.string.localshop_personalcenter_creditinfo_tip04));
                localStringBuffer.append(mUserInfo.image.endTime);
	        }
            this.mGroupTextView.setText(localStringBuffer.toString());
            
            localStringBuffer.delete(0, localStringBuffer.length());
            // Commas are stripped and the result is written back into the stored info, so
            // "1,234.50" is shown and kept as "1234.50"; an empty value shows "0.00".
            mUserInfo.image.balance = mUserInfo.image.balance.replaceAll(",", "");
	        localStringBuffer.append(getSring(R.string.localshop_personalcenter_balance_text));
	        if(!"".equals(mUserInfo.image.balance)&&mUserInfo.image.balance!=null){
	            localStringBuffer.append(mUserInfo.image.balance);
	        }else{
	            localStringBuffer.append("0.00");
	        }
	        this.mBalanceTextView.setText(localStringBuffer.toString());
	            
	        localStringBuffer.delete(0, localStringBuffer.length());
	        // Same comma stripping and "0.00" fallback for the credit value.
	        mUserInfo.image.creditValue = mUserInfo.image.creditValue.replaceAll(",", "");
	        localStringBuffer.append(getSring(R.string.localshop_personalcenter_credit_text));
	        if(!"".equals(mUserInfo.image.creditValue)&&mUserInfo.image.creditValue!=null){
	            localStringBuffer.append(mUserInfo.image.creditValue);
	        }else{
	            localStringBuffer.append("0.00");
	        }
	        this.mCreditTextView.setText(localStringBuffer.toString());
	                
	        localStringBuffer.delete(0, localStringBuffer.length());
	        localStringBuffer.append(getSring(R.string.localshop_personalcenter_creditinfo_text));
	        if(!mUserInfo.image.userType.equals("2") && !mUserInfo.image.invalid.equals("1") && !mUserInfo.image.month.equals("0")){
		        localStringBuffer.append(getSring(R.string.localshop_personalcenter_creditinfo_tip01));
		        localStringBuffer.append(mUserInfo.image.downNum);
		        localStringBuffer.append(getSring(R.string.localshop_personalcenter_creditinfo_tip02));
		        // Remaining downloads: downMax "30" and downNum "12" give 18.
		        localStringBuffer.append(Integer.parseInt(mUserInfo.image.downMax)-Integer.parseInt(mUserInfo.image.downNum));
		        localStringBuffer.append(getSring(R.string.localshop_personalcenter_creditinfo_tip03));
	        }else{
		        localStringBuffer.append(getSring(R.string.localshop_personalcenter_creditinfo_tip05));
	        }
	        this.mCreditInfoTextView.setText(localStringBuffer.toString());
	        
	        localStringBuffer.delete(0, localStringBuffer.length());
	        // The app version is a fixed string here, followed by the server version from the
	        // response; the label becomes visible only after this point.
	        localStringBuffer.append(getSring(R.string.localshop_api_version_app)).append("1.2");
	        localStringBuffer.append(getSring(R.string.localshop_api_version_server)).append(mUserInfo.image.serverVersion);
	        this.mServerVersion.setText(localStringBuffer.toString());
	        this.mServerVersion.setVisibility(View.VISIBLE);
	        
        } catch(Exception e){
        	e.printStackTrace();
        }
    }
    
    /**
     * Before any switch, an unregistered user triggers a fresh user-info request. When cur differs
     * from index, cur becomes currentIndex, and one pane, its marker image and the selected
     * background are shown while the other three are hidden. The info, purchase and account change
     * tabs also start their requests; recharge starts none. For example,
     * switchTabButton(TAB_BUY_RECORD, TAB_COUNT_INFO) requests page 1 of the purchase records and
     * shows that pane; equal arguments change nothing beyond the unregistered check.
     */
    protected void switchTabButton(int cur, int index)
    {   
   	 if(isUserUnRegistered()){
   		 getUserInfo();
        }
   	 
     if (cur != index)
     {
        this.currentIndex = cur;
        
       switch (cur)
       {
       // Unknown ids return here after currentIndex has already been updated.
       default:
         return;
       case TAB_COUNT_INFO:
    	  getUserInfo();
          this.mOriginalShopView.setVisibility(View.GONE);
          this.mCountInfoLayout.setVisibility(View.VISIBLE);
          this.mCountRechargeLayout.setVisibility(View.GONE);
          this.mOrderRecordLayout.setVisibility(View.GONE);
          this.mCountChangeLayout.setVisibility(View.GONE);
          this.mImgCountInfo.setVisibility(View.VISIBLE);
          this.mImgCountRecharge.setVisibility(View.GONE);
          this.mImgBuyRecord.setVisibility(View.GONE);
          this.mImgCountChange.setVisibility(View.GONE);
          this.mTabCountInfoLayout.setBackgroundResource(tabSelectBgRes);
          this.mTabCountRechargeLayout.setBackgroundResource(tabUnSelectBgRes);
          this.mTabBuyRecordLayout.setBackgroundResource(tabUnSelectBgRes);
          this.mTabCountChangeLayout.setBackgroundResource(tabUnSelectBgRes);
         break;
       case TAB_COUNT_RECHARGE:
          this.mOriginalShopView.setVisibility(View.GONE);
          this.mCountInfoLayout.setVisibility(View.GONE);
          this.mCountRechargeLayout.setVisibility(View.VISIBLE);
          this.mOrderRecordLayout.setVisibility(View.GONE);
          this.mCountChangeLayout.setVisibility(View.GONE);
          this.mImgCountInfo.setVisibility(View.GONE);
          this.mImgCountRecharge.setVisibility(View.VISIBLE);
          this.mImgBuyRecord.setVisibility(View.GONE);
          this.mImgCountChange.setVisibility(View.GONE);
          this.mTabCountInfoLayout.setBackgroundResource(tabUnSelectBgRes);
          this.mTabCountRechargeLayout.setBackgroundResource(tabSelectBgRes);
          this.mTabBuyRecordLayout.setBackgroundResource(tabUnSelectBgRes);
          this.mTabCountChangeLayout.setBackgroundResource(tabUnSelectBgRes);
         break;
       case TAB_BUY_RECORD:
          // The request fires before the pane is shown; its dialog covers the pane until
          // showOrderRecord dismisses it.
          getOrderRecordInfo();
          this.mOriginalShopView.setVisibility(View.GONE);
          this.mCountInfoLayout.setVisibility(View.GONE);
          this.mCountRechargeLayout.setVisibility(View.GONE);
          this.mOrderRecordLayout.setVisibility(View.VISIBLE);
          this.mCountChangeLayout.setVisibility(View.GONE);
          this.mImgCountInfo.setVisibility(View.GONE);
          this.mImgCountRecharge.setVisibility(View.GONE);
          this.mImgBuyRecord.setVisibility(View.VISIBLE);
          this.mImgCountChange.setVisibility(View.GONE);
          this.mTabCountInfoLayout.setBackgroundResource(tabUnSelectBgRes);
          this.mTabCountRechargeLayout.setBackgroundResource(tabUnSelectBgRes);
          this.mTabBuyRecordLayout.setBackgroundResource(tabSelectBgRes);
          this.mTabCountChangeLayout.setBackgroundResource(tabUnSelectBgRes);
         break;
       case TAB_COUNT_CHANGE:
          // Likewise fetches the first page of account changes, whose dialog
          // showAccountChangeRecord dismisses.
          getAccountRecordInfo();
          this.mOriginalShopView.setVisibility(View.GONE);
          this.mCountInfoLayout.setVisibility(View.GONE);
          this.mCountRechargeLayout.setVisibility(View.GONE);
          this.mOrderRecordLayout.setVisibility(View.GONE);
          this.mCountChangeLayout.setVisibility(View.VISIBLE);
          this.mImgCountInfo.setVisibility(View.GONE);
          this.mImgCountRecharge.setVisibility(View.GONE);
          this.mImgBuyRecord.setVisibility(View.GONE);
          this.mImgCountChange.setVisibility(View.VISIBLE);
          this.mTabCountInfoLayout.setBackgroundResource(tabUnSelectBgRes);
          this.mTabCountRechargeLayout.setBackgroundResource(tabUnSelectBgRes);
          this.mTabBuyRecordLayout.setBackgroundResource(tabUnSelectBgRes);
          this.mTabCountChangeLayout.setBackgroundResource(tabSelectBgRes);
         break;
       }
     }
   }
}
