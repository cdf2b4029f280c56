/*
 * Builds and drives a pull-to-refresh grid of book search results. A caller constructs it with an
 * Activity, a Handler and a progress dialog, then calls getIssueListBySearch. The request action
 * reports back through setData, which stores the result and posts a message to the handler;
 * showSearchResult, when called, fills the grid adapter from that stored result. Pulling the grid
 * either way runs GetDataTask, which requests the next page until the loaded count reaches the
 * reported total and switches showSearchResult into append mode. The page counter, append flag and
 * both book lists are shared across these calls and are reset by resetPageData.
 */
package com.dalralio.bookstore.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.Toast;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.action.IssueListBySearchAction;
import com.dalralio.bookstore.adapter.BookGridAdapter;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.bookstore.e.BookAuthorsResult;
import com.dalralio.bookstore.e.BookInfo2;
import com.dalralio.bookstore.view.PullToRefreshGridView;
import com.dalralio.bookstore.view.PullToRefreshListener;
import com.dalralio.special.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPageView implements DataCallback {

	private static final String TAG = "SearchPageView";

	// Search Result Page
	PullToRefreshGridView mPullRefreshGridView;

	private GridView mBookListGridView;

	// Books shown in the search result grid
	ArrayList mBookContents;

	Activity mContext;

	private ViewGroup mShopBodyForSearch;

	/**
	 * Replaced in initView by 5 in portrait or 6 in landscape.
	 */
	private int mBooklistColumnsNumber = 5;

	private IssueListBySearchAction mAction = null;

	private Handler mHandler;

	BookGridAdapter mBookListViewAdapterForGridView = null;

	AlertDialog mProgressDialog;

	/**
	 * When true, the next showSearchResult appends to the loaded books instead of replacing them;
	 * only GetDataTask sets it and resetPageData clears it.
	 */
	boolean isTurnPage = false;

	/**
	 * Page number of the last request; GetDataTask increments it before asking for the next page.
	 */
	int mCurrentPageNo = 1;

	// GridView Data
	private List mBookListdata;

	private LayoutInflater mInflater;

	// reqkey
	String mReqKey;


	public SearchPageView() {
	}

	public SearchPageView(Context context, Handler handler, AlertDialog dialog) {
		// The context must be an Activity, since the cast fails otherwise and runOnUiThread and
		// startActivity depend on it.
		mContext = (Activity) context;
		mHandler = handler;
		mProgressDialog = dialog;

		// The inflater must exist before initView runs, which inflates the page layout with it.
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initData();
		initView();
	}

	/**
	 * Initialize the View on this page.
	 */
	private void initView() {
		mShopBodyForSearch = (ViewGroup) mInflater.inflate(
				R.layout.localshop_search, null);

		mPullRefreshGridView = (PullToRefreshGridView) mShopBodyForSearch
				.findViewById(R.id.localshop_search_gridview_booklist);
		mBookListGridView = mPullRefreshGridView
				.getRefreshableView();
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		    mBooklistColumnsNumber = 5;
		else
		    mBooklistColumnsNumber = 6;

		mBookListGridView.setNumColumns(mBooklistColumnsNumber);
		mBookListGridView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While flinging the adapter is flagged as scrolling; on idle the flag is cleared
				// and the grid redrawn so items refresh once motion stops.
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					Logger.debug(
							"scroll stop ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~", " ");
					mBookListViewAdapterForGridView.setScrolling(false);
					mBookListViewAdapterForGridView.notifyDataSetChanged();
				} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					mBookListViewAdapterForGridView.setScrolling(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// The adapter keeps a reference to this list, so showSearchResult adds maps here and then
		// notifies the adapter rather than creating a new list.
		mBookListdata = new ArrayList();
		mBookListViewAdapterForGridView = new BookGridAdapter(mContext,
				mBookListdata, new String[] { "name", "time" }, new int[] {
						R.id.gridbook_item_name_text,
						R.id.gridbook_item_time_text },
						CommonParams.cacheDir );
		mBookListGridView.setAdapter(mBookListViewAdapterForGridView);

		// Both pull directions run the same task, so pulling down also loads the next page rather
		// than reloading page one.
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshListener() {

					@Override
					public void onPullDownToRefresh() {
						// Do work to refresh the list here.
						new GetDataTask().execute();
					}

					@Override
					public void onPullUpToRefresh() {
						// Load more data here.
						new GetDataTask().execute();
					}
				});


		mBookListGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long roll) {
				Intent intent = new Intent(mContext,
						BookDetailActivity.class);
				// Grid positions match mBookContents indexes because both lists are filled in the
				// same order in showSearchResult.
				intent.putExtra("bookName", ((BookInfo2) mBookContents.get(position)).title);
				intent.putExtra("bookId", ((BookInfo2) mBookContents.get(position)).id);
				intent.putExtra("picUrl", ((BookInfo2) mBookContents.get(position)).picUrl);

				intent.putExtra("imagePath",
						new StringBuffer().append(CommonParams.cacheDir)
								.append(((BookInfo2) mBookContents.get(position)).picFileName).toString());
				mContext.startActivity(intent);
			}
		});
	}

	public void cancelSearchAction() {
		mAction.cancel();
	}

	/**
	 * Clear the adapter's data.
	 */
	void clearSearchUnUsedData() {
		mBookListViewAdapterForGridView.clear();
	}

	/**
	 * Invoke search issue action.
	 *
	 * @param keyword
	 *            key word
	 * @param pageNo
	 *            page number
	 */
	public void getIssueListBySearch(String keyword, String pageNo) {
		// A null or empty keyword sends no request and leaves mReqKey unchanged.
		if (keyword == null || keyword.equals("")) {
			return;
		}
		// The keyword is kept so GetDataTask can repeat the search for later pages.
		mReqKey = keyword;
		// Each request asks for 30 books.
		mAction.requestIssueListBySearch("0x109", mReqKey, pageNo, "30");
	}

	/**
	 * Get this page view.
	 *
	 * @return
	 */
	public ViewGroup getView() {
		return mShopBodyForSearch;
	}

	/**
	 * Initialize data.
	 */
	void initData() {
		mAction = new IssueListBySearchAction(this);
	}

	/**
	 * Whether the search result gridview is shown.
	 *
	 * @return
	 */
	public boolean isSearchResultShown() {
		return mPullRefreshGridView.isShown();
	}

	/**
	 * reset data curentpage and isturn.
	 */
	public void resetPageData() {
	    // Returns to page one in replace mode so the next result starts a fresh grid.
	    mCurrentPageNo = 1;
	    isTurnPage = false;
	    if (mBookListdata != null && !mBookListdata.isEmpty()) {
	        mBookListdata.clear();
	    }
	    if (mBookContents != null && !mBookContents.isEmpty()) {
	        mBookContents.clear();
	    }
	    mBookListViewAdapterForGridView.clear();
	}

	/**
	 * Set bookList Gridview's column number.
	 *
	 * @param columns
	 */
	public void setColumnsNumber(int columns) {
		if (mBookListGridView != null) {
			mBookListGridView.setNumColumns(columns);
		}
	}

	@Override
	public void setData(int responseCode, Object obj, String type) {
		Logger.debug(TAG, "response code == " + responseCode + ";" + type);
		// Any non-200 code or a null result only posts message 0; the stored result stays as it
		// was.
		if (200 != responseCode || null == obj) {
				// error while getting data
				mHandler.sendEmptyMessage(0);
		} else {
			if (type.equals("LOCALSHOP_GET_SEARCH_ISSUELIST_ACTION")) {
				// The result is kept for showSearchResult and GetDataTask, which read it later.
				mIssueListInfo = (BookAuthorsResult) obj;
				// show search result
				mHandler.sendEmptyMessage(8);
			}
		}
	}

	/**
	 * Latest search result; null until setData first succeeds.
	 */
	BookAuthorsResult mIssueListInfo;

	/**
	 * Show search result view.
	 */
	public void showSearchResult() {
		int index = 0;
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
		try {
		// message3 is read as the total match count; zero or less shows the empty toast, hides the
		// grid and stops.
		if (Integer.parseInt(mIssueListInfo.message3) > 0) {
			showSearchResultLayout(true);
		} else {
			LocalShopUtil.showToast(
					mContext.getString(R.string.localshop_search_empty),
					mContext);
			showSearchResultLayout(false);
			return;
		}
		} catch (Exception e) {
			// If message3 is not a number, the empty toast is shown but the method goes on to
			// render the books.
			LocalShopUtil.showToast(
					mContext.getString(R.string.localshop_search_empty),
					mContext);
		}

		if(mBookContents == null)
			mBookContents = new ArrayList();

		if(isTurnPage)
		{
			// In append mode image URLs continue from the old size; with 30 books loaded, the
			// second page's images go to positions 30 to 59.
			index = mBookContents.size();
			mBookContents.addAll(mIssueListInfo.books);
		}
		else
		{
		    // Replace mode empties all three lists, so index stays 0 and image positions start at
		    // the top.
		    mBookListdata.clear();
			mBookContents.clear();
			mBookListViewAdapterForGridView.clear();

			mBookContents.addAll(mIssueListInfo.books);
		}

		for(BookInfo2 bookInfo : mIssueListInfo.books)
		{
			Map map = new HashMap();
			map.put("name", bookInfo.title);
			map.put("time", bookInfo.publishTime);
			map.put("price", "￥" + bookInfo.price);

			mBookListdata.add(map);
			mBookListViewAdapterForGridView.setImageUrl( index++, bookInfo.picUrl);
		}
		// Only appended pages came from a pull gesture, so only they end the refresh indicator.
		if(isTurnPage)
			mPullRefreshGridView.onRefreshComplete();

		mBookListViewAdapterForGridView.notifyDataSetChanged();
	}

	/**
	 * Show or hide the search result layout.
	 *
	 * @param show
	 */
	void showSearchResultLayout(boolean show) {
		if (show) {
			mPullRefreshGridView.setVisibility(View.VISIBLE);
		} else {
			mPullRefreshGridView.setVisibility(View.GONE);
		}

	}

	class GetDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Compares the loaded count with the reported total; with a total of 45, 30 loaded
			// books request page 2, while 60 loaded books show the no-more toast.
			int nTotal = Integer.parseInt(mIssueListInfo.message3);
			if (mBookContents.size() >= nTotal) {
				// The dialog, toast and refresh indicator are UI work, so they are posted to the
				// UI thread from this background method.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mProgressDialog != null && mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
						}
						Toast.makeText(mContext, mContext.getString(R.string.localshop_homepage_nomore_books),
								Toast.LENGTH_SHORT).show();
						mPullRefreshGridView.onRefreshComplete();
					}
				});
			} else {
				// Set before the request so the next showSearchResult appends the new page.
				isTurnPage = true;
				// Turn to next page.
				mCurrentPageNo++;
				getIssueListBySearch(mReqKey, String.valueOf(mCurrentPageNo));
			}

			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}
	}
}
