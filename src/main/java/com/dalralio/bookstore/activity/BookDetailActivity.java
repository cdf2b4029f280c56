/*
 * Shows the details of one item whose id, name and cover path arrive as extras of the launching
 * Intent, and fetches its info and a list of past entries through action objects that report back
 * through setData. setData stores each response in a field and posts a message code to mHandler,
 * whose handleMessage updates the views. A successful order switches the order button to its
 * download state and starts a download on a new thread. Each past-entry list that is shown is
 * deep-copied into a map keyed by the selected year label.
 */
package com.dalralio.bookstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.activity.FeedBack;
import com.dalralio.bookstore.action.IssueByIdAction;
import com.dalralio.bookstore.action.IssueListByIdAction;
import com.dalralio.bookstore.action.OrderFreeIssueByIdAction;
import com.dalralio.bookstore.action.OrderIssueByIdAction;
import com.dalralio.bookstore.adapter.GalleryAdapter;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.download.ImageLoadCallback;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.bookstore.e.BookAuthorsResult;
import com.dalralio.bookstore.e.ChapterListResult;
import com.dalralio.bookstore.e.FileUrl;
import com.dalralio.bookstore.e.PreviewResult;
import com.dalralio.bookstore.view.CustomGallery;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class BookDetailActivity extends Activity implements DataCallback,
		ImageLoadCallback {
	private static final String TAG = "BookDetailActivity";
	private ImageView mCloseImageView;
	private TextView mBookNameTextView;
	ImageView mBookCoverImageView;
	private TextView mBookPublishTimeTextView;
	private TextView mBookPublishStyleTextView;
	private TextView mBookPriceTextView;
	private TextView mBookSummaryTextView;
	TextView mBookTipTextView;
	private ImageButton mBookOrderImageButton;
	private CustomGallery mPassIssueListGallery;
	private LinearLayout mPassIssueYearsLayout;
	private TextView mReportErrorTextView;
	TextView mEmptyPastIssueListTextView;
	TextView mLoadingPastIssueListTextView;

	AlertDialog mProgressDialog;
	ProgressBar mProgressBar;
	/**
	 * Message codes posted by setData and switched on by mHandler; SHOW_ERROR_TIPS (-1) is also
	 * setData's starting value, so a response that matches no branch shows the error toast.
	 */
	private static final int SHOW_ISSUE_INFO = 0;
	private static final int SHOW_PAST_ISSUELIST_INFO = 1;
	private static final int SHOW_PAST_ISSUELIST_EMPTY = 3;
	private static final int SHOW_ORDER_STATUS = 4;
	private static final int SHOW_ERROR_TIPS = -1;

	ChapterListResult mIssueInfo;
	BookAuthorsResult mIssueListInfo;
	Bitmap mBookCoverBitmap;

	String mCurrentIssueName;
	// false once the cover was loaded from a local file
	boolean isNeedDownloadPicture = true;

	private IssueByIdAction mGetIssueAction;
	private IssueListByIdAction mGetIssueListAction;
	OrderIssueByIdAction mOrderAction;
	OrderFreeIssueByIdAction mOrderFreeAction;

	GalleryAdapter mGalleryAdapter;

	private static final int TEXT_BIG_SIZE = 20;
	private static final int TEXT_NORMAL_SIZE = 18;

	private static final String OREDER_SUCCESS = "1";

	private PreviewResult mOrderInfo;
	/**
	 * Stays -1 until showIssueInfo parses page.flag; switchOrderButtonByStatus draws 1 as buy, 2
	 * and 4 as download, and 3 as register; processOrderStatus sets 4 on success and 1 on failure.
	 */
	int mCurrentOrderstatus = -1;

	String mCurrentIssueId;
	String mCurrentIssuePublishId;
	private String mCurrentIsseuCoverSavePath;
	/**
	 * Filled from the item info, then replaced by an order response; beginDownLoadBook's thread
	 * reads them when it runs.
	 */
	String mCurrentDownloadCerUrl = null;
	String mCurrentDownloadSxdUrl = null;

	LinearLayout mDownTypeGroup;
	TextView mDownTypeTips;

	/**
	 * Maps a year label to a deep copy of the past-entry result shown for it; created in initData
	 * only after both fetches were requested.
	 */
	private HashMap mCashIssueListMap = null;

	private DialogInterface.OnCancelListener mListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel(DialogInterface dialog) {
			Log.i(TAG, "==OnCancelListener!");
			mProgressDialog.cancel();
		}
	};

	/**
	 * A press that begins outside the window plus touch slop closes the activity and counts as
	 * consumed; every other event is dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean ret = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
			finish();
		} else {
			ret = super.dispatchTouchEvent(event);
		}

		return ret;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localshop_book_details);
		// A null or empty id makes initData return early, so no actions and no cache map are
		// created.
		mCurrentIssueId = getIntent().getStringExtra("bookId");
		Logger.log("onCreate", "id == " + mCurrentIssueId);
		mCurrentIssueName = getIntent().getStringExtra("bookName");
		mCurrentIsseuCoverSavePath = getIntent().getStringExtra("imagePath");

		// initView must run first: it reads the name and cover path set above, and it creates the
		// views the callbacks write to.
		initView();

		initData();
	}

	/**
	 * Only the two fetch actions are cancelled here; either may be null when initData returned
	 * early.
	 */
	private void cancelAction() {

		if (mGetIssueAction != null) {

			mGetIssueAction.cancel();
		}
		if (mGetIssueListAction != null) {
			mGetIssueListAction.cancel();
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels pending fetches, frees the gallery adapter and the cover bitmap, and dismisses a
		// still-showing dialog before the window goes away.
		mProgressBar.setVisibility(View.GONE);
		cancelAction();
		super.onDestroy();
		if (mGalleryAdapter != null)
			mGalleryAdapter.clear();
		if (mBookCoverBitmap != null) {
			mBookCoverBitmap.recycle();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	final void getIssueInfoById(String id) {
		mGetIssueAction.requestIssueById(id);
	}

	/**
	 * initData passes a null starLevel.
	 */
	final void getIssueLIstInfoById(String channelId, String issueId,
			String starLevel) {
		mGetIssueListAction.requestIssueListById(channelId, issueId, starLevel);
	}

	/**
	 * Tag of the highlighted year label: set to the first label in showPastIssueYearsLayout and
	 * used as the key for saveCashIssueList.
	 */
	String mCurrentYear = null;

	/**
	 * Compares each child's tag with mCurrentYear; separators have no tag, so they always turn
	 * gray. Example: labels "2011" and "2012" with mCurrentYear "2012" give "2011" gray at 18, the
	 * separator gray, and "2012" black at 20.
	 */
	final void handlerYearFocusEffect() {
		if (mCurrentYear != null) {
			for (int i = 0; i < mPassIssueYearsLayout.getChildCount(); ++i) {
				TextView textView = (TextView) mPassIssueYearsLayout
						.getChildAt(i);
				String value = (String) textView.getTag();
				if (mCurrentYear.equals(value)) {
					textView.setTextSize(TEXT_BIG_SIZE);
					textView.setTextColor(Color.BLACK);
				} else {
					textView.setTextSize(TEXT_NORMAL_SIZE);
					textView.setTextColor(Color.GRAY);
				}

			}
		}

	}

	/**
	 * Both requests are sent before the cache map exists; with a missing id nothing is requested
	 * and the map stays null.
	 */
	private void initData() {
		if (mCurrentIssueId == null || mCurrentIssueId.equals(""))
			return;
		mGetIssueAction = new IssueByIdAction(this);
		mGetIssueListAction = new IssueListByIdAction(this);
		mOrderAction = new OrderIssueByIdAction(this);
		mOrderFreeAction = new OrderFreeIssueByIdAction(this);
		getIssueInfoById(mCurrentIssueId);
		getIssueLIstInfoById("0x104", mCurrentIssueId, null);
		mCashIssueListMap = new HashMap();

	}

	private void initView() {
		// The dialog is built once and dismissed at once; the handler and onDestroy only dismiss
		// it when it is showing.
		mProgressDialog = LocalShopUtil.showProgressDialog(this,
				getResources().getString(R.string.localshop_waiting),
				mListener);
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();
		mBookNameTextView = (TextView) findViewById(R.id.localshop_bookdetail_issue_name);
		// The name from the Intent stays visible until showIssueInfo replaces it with the fetched
		// title.
		if (mCurrentIssueName != null && !mCurrentIssueName.equals("")) {
			mBookNameTextView.setText(mCurrentIssueName);
		}
		mBookCoverImageView = (ImageView) findViewById(R.id.localshop_bookdetail_issue_cover);
		mBookPublishTimeTextView = (TextView) findViewById(R.id.localshop_bookdetail_publish_time);
		mBookPublishStyleTextView = (TextView) findViewById(R.id.localshop_bookdetail_publish_style);
		mBookPriceTextView = (TextView) findViewById(R.id.localshop_bookdetail_price);
		mBookTipTextView = (TextView) findViewById(R.id.localshop_bookdetail_tip);
		mBookSummaryTextView = (TextView) findViewById(R.id.localshop_bookdetail_summary);
		mCloseImageView = (ImageView) findViewById(R.id.localshop_bookdetails_close);
		mCloseImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		mReportErrorTextView = (TextView) findViewById(R.id.localshop_bookdetail_report_error);
		mReportErrorTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ReaderUtil.isNetworkAvailable(BookDetailActivity.this,
						true)) {
					Intent intent = new Intent(BookDetailActivity.this,
							FeedBack.class);
					startActivity(intent);

				}

			}
		});
		mEmptyPastIssueListTextView = (TextView) findViewById(R.id.localshop_details_empty_pastissuelist_textview);
		mLoadingPastIssueListTextView = (TextView) findViewById(R.id.localshop_details_loading_pastissuelist_textview);
		mProgressBar = (ProgressBar) findViewById(R.id.localshop_bookdetails_progressBar);
		// Stays visible until mHandler gets SHOW_ISSUE_INFO, SHOW_PAST_ISSUELIST_EMPTY or
		// SHOW_ERROR_TIPS.
		mProgressBar.setVisibility(View.VISIBLE);
		mBookOrderImageButton = (ImageButton) findViewById(R.id.localshop_bookdetail_buy);
		mBookOrderImageButton.setOnClickListener(new BookDetailActivityClosure6(this));

		mPassIssueListGallery = (CustomGallery) findViewById(R.id.localshop_bookdetail_past_issue_list);
		mPassIssueListGallery
				.setOnItemClickListener(new BookDetailActivityClosure7(this));
		// When a saved cover exists it is decoded at full size here, and clearing
		// isNeedDownloadPicture stops showIssueInfo from fetching it again.
		if (mCurrentIsseuCoverSavePath != null
				&& !mCurrentIsseuCoverSavePath.equals("")) {
			File file = new File(mCurrentIsseuCoverSavePath);
			if (file.exists()) {
				mBookCoverBitmap = BitmapFactory
						.decodeFile(mCurrentIsseuCoverSavePath);
				mBookCoverImageView.setImageBitmap(mBookCoverBitmap);
				isNeedDownloadPicture = false;
			}
		}

		mPassIssueYearsLayout = (LinearLayout) findViewById(R.id.localshop_bookdetail_past_issue_year_layout);

	}

	/**
	 * Event coordinates are relative to the window, so the slop widens the bounds on every side.
	 * Example: slop 16 and width 600 put x = -20 outside and x = 610 inside.
	 */
	private boolean isOutOfBounds(MotionEvent event) {
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		final int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		return (x < (-slop)) || (y < (-slop))
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

	/**
	 * On a hit, copies the cached list references into the existing mIssueListInfo rather than
	 * replacing it, so mIssueListInfo must be non-null; the restored lists are the cached objects
	 * themselves and are not copied.
	 */
	final boolean isUseCashIssueList(String key) {
		boolean isUseCash = false;
		if (mCashIssueListMap.containsKey(key)) {
			mIssueListInfo.books = ((BookAuthorsResult) mCashIssueListMap
					.get(key)).books;
			mIssueListInfo.authors = ((BookAuthorsResult) mCashIssueListMap
					.get(key)).authors;
			mIssueListInfo.message3 = ((BookAuthorsResult) mCashIssueListMap
					.get(key)).message3;
			isUseCash = true;
		}

		return isUseCash;
	}

	/**
	 * Stores nothing when there are no entries, and keeps the first result per key. Deep copies
	 * keep the cached lists apart from those handed to the gallery adapter; if copying throws,
	 * empty lists are stored under the key.
	 */
	private void saveCashIssueList(String key) {

		if (mIssueListInfo == null || mIssueListInfo.books == null
				|| mIssueListInfo.books.isEmpty()) {
			return;
		}
		if (mCashIssueListMap.containsKey(key))
			return;

		BookAuthorsResult temp = new BookAuthorsResult();
		ArrayList temp_Books = new ArrayList();
		ArrayList temp_Authors = new ArrayList();
		try {
			temp_Books = (ArrayList) LocalShopUtil
					.deepCopyList(mIssueListInfo.books);
			temp_Authors = (ArrayList) LocalShopUtil
					.deepCopyList(mIssueListInfo.authors);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		temp.books = temp_Books;
		temp.authors = temp_Authors;
		temp.message3 = mIssueListInfo.message3;
		mCashIssueListMap.put(key, temp);

	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built the activity.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_ISSUE_INFO:
				mProgressBar.setVisibility(View.GONE);
				showIssueInfo(isNeedDownloadPicture);
				break;
			case SHOW_PAST_ISSUELIST_INFO:
				mLoadingPastIssueListTextView.setVisibility(View.GONE);
				showIssueListInfo();
				break;
			case SHOW_PAST_ISSUELIST_EMPTY:
				mProgressBar.setVisibility(View.GONE);
				mLoadingPastIssueListTextView.setVisibility(View.GONE);
				mEmptyPastIssueListTextView.setVisibility(View.VISIBLE);
				break;
			case SHOW_ORDER_STATUS:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				processOrderStatus();
				break;
			// No break here: control falls into default, which only breaks.
			case SHOW_ERROR_TIPS:
				mProgressBar.setVisibility(View.GONE);
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				LocalShopUtil.showToast(
						getString(R.string.localshop_show_error_tips),
						BookDetailActivity.this);
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing until item info with a page has arrived. A null flag throws inside the first
	 * try and leaves the tip as it was; a non-numeric flag makes parseInt throw, so the status
	 * stays -1 and the button is unchanged.
	 */
	final void showIssueInfo(boolean needDownloadCover) {
		if (mIssueInfo == null || mIssueInfo.page == null)
			return;

		mBookNameTextView.setText(mIssueInfo.page.title);
		mBookPriceTextView.setText(mIssueInfo.page.price);
		mBookPublishStyleTextView.setText(mIssueInfo.page.publishFrequency);
		mBookPublishTimeTextView.setText(mIssueInfo.page.publishTime);
		mBookSummaryTextView.setText(mIssueInfo.page.magSummary);
		try {
			if (mIssueInfo.page.flag.equals("1")) {
				mBookTipTextView.setVisibility(View.VISIBLE);
			} else {
				mBookTipTextView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCurrentIssueName = mIssueInfo.page.title;
		mCurrentDownloadCerUrl = mIssueInfo.page.downloadCerUrl;
		mCurrentDownloadSxdUrl = mIssueInfo.page.downloadSxdUrl;
		int status = -1;
		try {
			status = Integer.parseInt(mIssueInfo.page.flag);
			switchOrderButtonByStatus(status);
		} catch (Exception e) {
			Logger.log("showIssueInfo", e.toString());
		}

		// Clears the old image first, then starts a separate thread that fetches the cover.
		if (!needDownloadCover)
			return;
		mBookCoverImageView.setImageBitmap(null);
		new BookDetailActivityClosure9(this).start();
	}

	/**
	 * Builds a new adapter on each call. Order matters: the year labels are built before caching,
	 * so on the first call mCurrentYear already holds the first year and the list is cached under
	 * it.
	 */
	final void showIssueListInfo() {
		mGalleryAdapter = new GalleryAdapter(this, mIssueListInfo.books,
				CommonParams.galleryType);

		mPassIssueListGallery.setSpacing(8);
		mPassIssueListGallery.setAdapter(mGalleryAdapter);
		mPassIssueListGallery.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mPassIssueListGallery
				.getLayoutParams();
		// Only the left margin is set, to a fixed negative value; the other margins keep their
		// values.
		mlp.setMargins(-414, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
		mGalleryAdapter.notifyDataSetChanged();

		showPastIssueYearsLayout();
		saveCashIssueList(mCurrentYear);

	}

	/**
	 * Builds the year row only once, when it is empty, with a separator between labels, so n years
	 * give 2n-1 children. Example: three years give five children, of which the first is selected.
	 */
	private void showPastIssueYearsLayout() {
		if (mPassIssueYearsLayout.getChildCount() > 0
				|| mIssueListInfo.authors == null
				|| mIssueListInfo.authors.size() <= 0) {
			return;
		}

		for (int i = 0; i < mIssueListInfo.authors.size(); i++) {
			TextView yearTextView = new TextView(this);
			yearTextView.setText(mIssueListInfo.authors.get(i).url);
			yearTextView.setTag(mIssueListInfo.authors.get(i).url);
			yearTextView.setTextColor(Color.BLACK);
			yearTextView.setTextSize(TEXT_NORMAL_SIZE);
			// The listener gets the year's index, not its view position, which skips separators.
			yearTextView.setOnClickListener(new BookDetailActivityClosure8(this, i));
			mPassIssueYearsLayout.addView(yearTextView);
			if (i < mIssueListInfo.authors.size() - 1) {
				TextView separatorTextView = new TextView(this);
				separatorTextView.setText("  |  ");
				separatorTextView.setTextColor(Color.BLACK);
				separatorTextView.setTextSize(TEXT_NORMAL_SIZE);
				mPassIssueYearsLayout.addView(separatorTextView);
			}
			if (i == 0) {
				mCurrentYear = mIssueListInfo.authors.get(i).url;
			}
		}

		handlerYearFocusEffect();
	}

	/**
	 * The status is recorded even when it matches no case, in which case the button keeps its
	 * current look.
	 */
	private void switchOrderButtonByStatus(int status) {

		mCurrentOrderstatus = status;
		switch (status) {
		case 1:
			mBookOrderImageButton
					.setImageResource(R.drawable.localshop_bookdetail_button_buy);
			((TextView) findViewById(R.id.localshop_bookdetail_buy_word)).setText(R.string.button_buy);
			break;
		case 2:

			mBookOrderImageButton
					.setImageResource(R.drawable.localshop_bookdetails_download);
			((TextView) findViewById(R.id.localshop_bookdetail_buy_word)).setText(R.string.button_download);
			break;
		case 3:
			mBookOrderImageButton
					.setImageResource(R.drawable.localshop_bookdetail_register);
			((TextView) findViewById(R.id.localshop_bookdetail_buy_word)).setText(R.string.button_register);
			break;
		case 4:
			mBookOrderImageButton
					.setImageResource(R.drawable.localshop_bookdetails_download);
			((TextView) findViewById(R.id.localshop_bookdetail_buy_word)).setText(R.string.button_download);
			break;
		default:
			break;
		}
	}

	/**
	 * An order counts as successful only when both the result flag is true and preview.success
	 * equals "1". On success the status becomes 4 and the download starts with the URLs from the
	 * response; on failure only the stored status goes back to 1, and the button is not redrawn.
	 */
	void processOrderStatus() {
		if (mOrderInfo != null) {
			if (mOrderInfo.success && mOrderInfo.preview.success.equals(OREDER_SUCCESS)) {
				LocalShopUtil.showToast(
						getString(R.string.localshop_bookdetail_order_success),
						BookDetailActivity.this);
				// orderPeriod "2" shows the yearly tip and "1" the monthly one; any other value
				// shows only the success toast.
				if ("2".equals(mOrderInfo.preview.orderPeriod)) {
					LocalShopUtil
							.showToast(
									getString(R.string.localshop_booksetail_order_tip_year),
									BookDetailActivity.this);
				} else if ("1".equals(mOrderInfo.preview.orderPeriod)) {
					LocalShopUtil
							.showToast(
									getString(R.string.localshop_booksetail_order_tip_month),
									BookDetailActivity.this);

				}
				mCurrentOrderstatus = 4;
				mCurrentDownloadCerUrl = mOrderInfo.preview.downloadCerUrl;
				mCurrentDownloadSxdUrl = mOrderInfo.preview.downloadSxdUrl;
				Logger.log(TAG, "************************************************************"
						+ mCurrentDownloadCerUrl
						+ ";"
						+ mCurrentDownloadSxdUrl);
				beginDownLoadBook();
				switchOrderButtonByStatus(mCurrentOrderstatus);

				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Logger.log(TAG, "begin download !! cer == " + mOrderInfo.preview.downloadCerUrl
						+ ";sxd == " + mOrderInfo.preview.downloadSxdUrl);

			} else {
				LocalShopUtil.showToast(getString(R.string.localshop_bookdetail_order_error),
						BookDetailActivity.this);
				Logger.log(TAG,
						"processOrderStatus + order failed + status == "
								+ mOrderInfo.preview.success);
				mCurrentOrderstatus = 1;
			}
		}

	}

	/**
	 * Requires that showIssueListInfo has already created mGalleryAdapter.
	 */
	void resetIssueList() {
		mLoadingPastIssueListTextView.setVisibility(View.VISIBLE);
		mPassIssueListGallery.setVisibility(View.INVISIBLE);
		mEmptyPastIssueListTextView.setVisibility(View.INVISIBLE);
		mGalleryAdapter.clear();

	}

	/**
	 * Only code 200 with a non-null object is handled; message names the action that replied.
	 * Example: code 200 with a list whose message3 is "0" posts SHOW_PAST_ISSUELIST_EMPTY, while a
	 * non-numeric message3 posts SHOW_ERROR_TIPS.
	 */
	@Override
	public void setData(int id, Object object, String message) {
		Logger.log(TAG, "response code == " + id  + ";" + message);
		Message msg = new Message();
		msg.what = -1;
		if (200 == id && object != null) {
			if (message
					.equals("LOCALSHOP_GET_BOOKDETAIL_ISSUE_ACTION")) {
				try {
					mIssueInfo = (ChapterListResult) object;
					// An item-info result with success false leaves msg.what at -1, so the error
					// toast is shown.
					if (mIssueInfo.success) {
						msg.what = SHOW_ISSUE_INFO;
					}
				} catch (Exception e) {
					msg.what = SHOW_ERROR_TIPS;
					e.printStackTrace();
				}

			} else if (message
					.equals("LOCALSHOP_GET_BOOKDETAIL_ISSUELIST_ACTION")) {

				try {
					mIssueListInfo = (BookAuthorsResult) object;
					if (Integer.parseInt(mIssueListInfo.message3) > 0) {
						msg.what = SHOW_PAST_ISSUELIST_INFO;
					} else {
						msg.what = SHOW_PAST_ISSUELIST_EMPTY;
					}
				} catch (Exception e) {
					msg.what = SHOW_ERROR_TIPS;
				}

			} else if (message
					.equals("LOCALSHOP_BOOKDETAIL_ORDER_ACTION")) {
				try {
					mOrderInfo = (PreviewResult) object;
					msg.what = SHOW_ORDER_STATUS;
				} catch (Exception e) {
					msg.what = SHOW_ERROR_TIPS;
				}
			} else if (message
					.equals("LOCALSHOP_BOOKDETAIL_ORDER_FREEISSUE_ACTION")) {
				// A free-item response is handled right here: it dismisses the dialog, starts the
				// download and returns without posting any message.
				mOrderInfo = (PreviewResult) object;
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				Logger.log(TAG, "begin download !! cer == " + mOrderInfo.preview.downloadCerUrl
						+ ";sxd == " + mOrderInfo.preview.downloadSxdUrl);
				mCurrentDownloadCerUrl = mOrderInfo.preview.downloadCerUrl;
				mCurrentDownloadSxdUrl = mOrderInfo.preview.downloadSxdUrl;
				beginDownLoadBook();
				return;
			}

		}
		mHandler.sendMessage(msg);
	}

	/**
	 * The URL fields are read when the new thread runs, not when this method is called.
	 */
	void beginDownLoadBook() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				LocalShopUtil.startDownload(mCurrentDownloadCerUrl,
						mCurrentDownloadSxdUrl, BookDetailActivity.this,
						mHandler);

			}
		}).start();

	}

	/**
	 * The callback arguments other than imagePath are ignored. The previous cover is recycled on
	 * the UI thread just before the new one is set, and the image is decoded with a requested size
	 * of 100 by 131.
	 */
	@Override
	public void onGetImagePath(final String imagePath, int id,
			ImageView imageView, int position) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (mBookCoverBitmap != null && !mBookCoverBitmap.isRecycled()) {
					mBookCoverBitmap.recycle();
				}
				mBookCoverBitmap = LocalShopUtil.decodeSampledBitmap(imagePath,
						100, 131);
				mBookCoverImageView.setImageBitmap(mBookCoverBitmap);

			}
		});

	}

	public void onGetBitmap(Bitmap bitmap, int id, int status) {

	}

}
