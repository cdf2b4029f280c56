/*
 * Screen that runs a keyword search through the shared SearchAction singleton, shows page-by-page
 * progress and results, and returns a chosen page. The action reports back through onProcess,
 * onNewDataRefresh and onSearchEnd; these update package-private fields and post runnables to a
 * Handler, which apply the changes to the views. Listener classes in this package read and write
 * those fields directly. The last key and the page reached are kept in default shared preferences,
 * so searching the same key again resumes where it stopped. initView must run before any listener
 * or posted runnable touches the views.
 */
package com.dalralio.pdfreader.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.activity.FatherActivity;
import com.dalralio.pdfreader.SearchAction;
import com.dalralio.pdfreader.SearchListener;
import com.dalralio.special.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchListActivity extends FatherActivity implements SearchListener {

	/**
	 * Cached copies of the stored key and page number, refreshed each time the preferences are
	 * read.
	 */
	private String mPreSearchKey;
	private int mPreStartNo;
	ImageButton mCancelButton = null;

	EditText mKeyEditText = null;
	SearchResultAdapter mAdapter;
	Button mEndSearchButton;
	LinearLayout mNoMatcheLayout;
	LinearLayout mProcessLayout;

	private SharedPreferences mPrefs = null;
	ProgressBar mProcessBar;
	/**
	 * Reused buffer for the "current/total" progress text, created once in initView.
	 */
	StringBuffer mProcessText = null;
	TextView mProcessTextView;

	private ListView mResultList;
	/**
	 * Raw list of SearchContent items shown by the result list; ResultItemClickListener indexes it
	 * by adapter position.
	 */
	ArrayList mSearchContent;
	Button mSearchButton;
	SearchAction mAction;

	/**
	 * True between startSearch and the end or cancellation of a search; it gates list refreshes
	 * and chooses the layout in ShowEndButtonRunnable.
	 */
	boolean mIsSearching = false;
	/**
	 * False when a search resumes the previous key from its stored page, so old results are kept
	 * instead of cleared.
	 */
	boolean mIsFresh = true;
	private int mCurrentStartNo = 1;

	int mProcessRate = 1;
	/**
	 * Next page to report; onProcess increments it after each page, and onSearchEnd stores it as
	 * the resume point.
	 */
	int mCurrentPage = 1;
	/**
	 * Taken from the "pageCount" intent extra; it stays 0 if the intent has no extras.
	 */
	int mTotalPages;
	String mCurrentSearchKey;
	/**
	 * Set by SearchTextWatcher; decides whether the search button searches or finishes the
	 * activity.
	 */
	boolean mGoSearch = false;
	
	private Toast mToast;
	private Handler mHandler = new Handler();
	private boolean mIsStartSearch= false;

	/**
	 * Rebuilds mSearchContent as new SearchContent copies of the action's results; if the action
	 * has none, the existing list is left untouched.
	 */
	final void addData() {

		if (mSearchContent == null || mAdapter == null)
			return;
		else if (mAction.getArrSearchContent().size() != 0) {
			mSearchContent.clear();
			for (int i = 0; i < mAction.getArrSearchContent().size(); i++) {
				SearchContent mSearchItem;
				mSearchItem = new SearchContent(
						mAction.getArrSearchContent().get(i).getId(), mAction
								.getArrSearchContent().get(i).getPageNo(),
						mAction.getArrSearchContent().get(i).getExtracts());
				mSearchContent.add(mSearchItem);
			}
		}
	}

	/**
	 * Chooses where the search starts. It resumes only when the key matches the stored key,
	 * results are already shown and the stored page is below the total; e.g. key "abc", stored
	 * page 40 of 100 with results listed starts at page 40, not fresh, while stored page 100 of
	 * 100 restarts at 1 and clears.
	 */
	private void beforeStart() {
		if (mCurrentSearchKey.equals(getPreviousKey())
				&& mSearchContent != null && mSearchContent.size() > 0
				&& getPreviousNo() < mTotalPages) {
			mCurrentStartNo = getPreviousNo();
			mIsFresh = false;
		} else {
			mCurrentStartNo = 1;
			mIsFresh = true;
		}
		mCurrentPage = mCurrentStartNo;
		refreshBeforeStart();
	}

	/**
	 * Does nothing when no view has focus, since there is no window token to hide from.
	 */
	final void dispearSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		View view = getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Returns null when preferences were never loaded, and otherwise the stored key, which may
	 * itself be null.
	 */
	private String getPreviousKey() {
		if (mPrefs != null) {

			mPreSearchKey = mPrefs.getString("lastKeyOfSearch", null);
			return mPreSearchKey;
		}

		return null;
	}

	/**
	 * Defaults to page 1 both without preferences and when nothing was stored.
	 */
	private int getPreviousNo() {
		if (mPrefs != null) {
			mPreStartNo = mPrefs.getInt("lastKeyOfSearchNo", 1);
			return mPreStartNo;
		}

		return 1;
	}

	private void initView() {

		mProcessLayout = (LinearLayout) findViewById(R.id.ProcessLinearLayout);
		mNoMatcheLayout = (LinearLayout) findViewById(R.id.NoMatcheLinearLayout);

		mProcessBar = (ProgressBar) findViewById(R.id.ProcessBar);
		mProcessTextView = (TextView) findViewById(R.id.process_Text);
		mCancelButton = (ImageButton) findViewById(R.id.cacle_search_button);
		mCancelButton.setOnClickListener(cacelSearchListener);

		mSearchButton = (Button) findViewById(R.id.search_ImageButton);
		mEndSearchButton = (Button) findViewById(R.id.endSearch_ImageButton);

		mKeyEditText = (EditText) findViewById(R.id.search_EditText);
		mKeyEditText.setOnKeyListener(new SearchKeyListener(this));
		mKeyEditText.addTextChangedListener(watcher);
		mKeyEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

		// Restores the stored key into the field with the cursor at its end; this text change also
		// runs SearchTextWatcher, which was attached just above.
		if (getPreviousKey() != null && !"".equals(getPreviousKey())) {
			mKeyEditText.setText(getPreviousKey());
			mKeyEditText.setSelection(getPreviousKey().length());
		}

		mResultList = (ListView) findViewById(R.id.searchList);
		mResultList.setOnItemClickListener(listListener);

		// Initial label only; after this SearchTextWatcher relabels the button on every text
		// change.
		if (mKeyEditText.getText().length() > 0) {
			mSearchButton.setText(R.string.search);
		} else {
			mSearchButton.setText(R.string.cancel);
		}
		mSearchButton.setOnClickListener(mGoSearchListener);
		mEndSearchButton.setOnClickListener(endSearchListener);
		
		if (mProcessText == null){
		mProcessText = new StringBuffer();
		}
	}

	/**
	 * The posted runnable reads mProcessText and mProcessRate when it runs, so it may show values
	 * written by a later onProcess call.
	 */
	private synchronized void process() {
		mHandler.post(new UpdateProgressRunnable(this));
	}

	/**
	 * Preloads the stored key into mCurrentSearchKey; startSearch later replaces it with the
	 * field's trimmed text.
	 */
	private void readKeyInfo() {
		if (mPrefs != null) {
			mPreSearchKey = mPrefs.getString("lastKeyOfSearch",
					null);
			mPreStartNo = mPrefs.getInt("lastKeyOfSearchNo", 1);
			if (mPreSearchKey != null && !mPreSearchKey.equals("")) {
				mCurrentSearchKey = mPreSearchKey;
			}
		}
	}

	private synchronized void refreshBeforeStart() {
		mHandler.post(new ResetProgressRunnable(this));
	}

	private synchronized void refreshList() {
		mHandler.post(new RefreshListRunnable(this));
	}

	final void showEndButton() {

		mHandler.post(new ShowEndButtonRunnable(this));
	}

	/**
	 * Creates the adapter and list when missing, then empties the list and refills it from the
	 * action's current results before attaching the adapter.
	 */
	private void showList() {

		if (mAdapter == null){
			mAdapter = new SearchResultAdapter(this,this);
		}

		if (mSearchContent == null){
			mSearchContent = new ArrayList();
		}

		mSearchContent.clear();

		if (mAction != null && mAction.getArrSearchContent().size() > 0){
			addData();
		}
		mResultList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Opens the keyboard after 500 ms on a Timer thread, not on the UI thread.
	 */
	private void showSearchSoftKeyBoard() {

		Timer timer = new Timer();
		TimerTask showKeyboardTask = new ShowKeyboardTask(this);
		timer.schedule(showKeyboardTask, 500);
	}

	/**
	 * Reuses one Toast, so a new message replaces the text of the one on screen instead of
	 * queueing another.
	 */
	private void showToast(String str) {
		if (mToast == null){
			mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		mToast.setText(str);
		mToast.show();
	}

	/**
	 * Rejects an empty or one-character trimmed key with a message. Otherwise the order matters:
	 * mIsSearching is set before showEndButton so the searching layout is shown, and beforeStart
	 * runs before setSearchInfo because it computes mCurrentStartNo and mIsFresh.
	 */
	final void startSearch() {
		mCurrentSearchKey = mKeyEditText.getText().toString().trim();
		if (mCurrentSearchKey.equals("") || mCurrentSearchKey == null) {
			showToast(getString(R.string.search_empty_key));
			return;
		} else if (mCurrentSearchKey.length() < 2) {
			showToast(getString(R.string.search_short_key));
			return;
		} else {
			mIsSearching = true;
			showEndButton();
			beforeStart();
			mAction.setSearchInfo(mCurrentSearchKey, mCurrentStartNo, mIsFresh);
			mAction.startSearch();
		}

	}

	final void storeSearchKey() {
		if (mPrefs != null){
			mPrefs.edit().putString("lastKeyOfSearch", mCurrentSearchKey).commit();
		}
	}

	/**
	 * Stores mCurrentPage, which is one past the last page reported; e.g. starting at 1 with three
	 * onProcess calls stores 4.
	 */
	private void storeSearchNo() {
		if (mPrefs != null){
			mPrefs.edit().putInt("lastKeyOfSearchNo", mCurrentPage).commit();
		}
	}

	/**
	 * Preferences are loaded before readKeyInfo and initView, which both read them, and the
	 * activity registers itself as the action's listener before any search can start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.search_list);

		mAction = SearchAction.getInstance();
		mAction.setListener(this);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		Intent in = getIntent();
		String key = null;
		if (in.getExtras() != null) {
			mTotalPages = in.getExtras().getInt("pageCount");
			mIsStartSearch = in.getExtras().getBoolean("startSearchRightNow");
			key = in.getExtras().getString("KEY_SEARCH_KEYWORD");
		}

		readKeyInfo();
		initView();
		
		// An immediate search is requested only with both the flag and a key; setText runs the
		// watcher first, so mGoSearch and the button labels match the new text.
		if (mIsStartSearch&&key!=null){
			mKeyEditText.setText(key);
			startSearch();
		}
	}

	/**
	 * Clears the shared singleton's results, so the next screen starts with an empty action.
	 */
	protected void onDestroy() {

		mSearchContent.clear();
		mSearchContent = null;
		SearchAction.getInstance().clear();
		mAction = null;
		super.onDestroy();

	}

	/**
	 * Back finishes without setting a page result; other keys return false without calling the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}

		return false;
	}

	/**
	 * Results that arrive after the search was ended or cancelled do not refresh the list.
	 */
	@Override
	public void onNewDataRefresh() {
		if (mIsSearching)
			refreshList();
		}

	/**
	 * Any search is closed whenever the screen leaves the foreground, so a search does not
	 * continue in the background.
	 */
	protected void onPause() {
		mAction.searchClose();
		dispearSoftKeyBoard();
		super.onPause();
	}

	/**
	 * Writes the progress text and percentage before incrementing; e.g. page 5 of 20 shows "5/20"
	 * and 25, then mCurrentPage becomes 6.
	 */
	@Override
	public void onProcess() {
		mProcessText.delete(0, mProcessText.length());
		mProcessText.append(mCurrentPage + "/" + mTotalPages);

		mProcessRate = mCurrentPage * 100 / mTotalPages;
		process();
		mCurrentPage++;
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Clearing the flag makes the posted runnable show the idle or no-match layout, and the page
	 * reached is stored for a later resume.
	 */
	@Override
	public void onSearchEnd() {

		mIsSearching = false;
		showEndButton();
		storeSearchNo();
	}

	/**
	 * The keyboard and the result list are set up again on every start, not only after creation.
	 */
	protected void onStart() {

		showSearchSoftKeyBoard();
		showList();
		super.onStart();
	}
	
	/**
	 * Listener fields are initialised during construction, before onCreate, so initView can attach
	 * them.
	 */
	private View.OnClickListener mGoSearchListener = new GoSearchClickListener(this);
	
	
	
	private View.OnClickListener endSearchListener = new EndSearchClickListener(this);
	
	
	
	private View.OnClickListener cacelSearchListener = new CancelClickListener(this);

	
	
	private AdapterView.OnItemClickListener listListener = new ResultItemClickListener(this);

	
	private TextWatcher watcher= new SearchTextWatcher(this); 
	
	
}
