/*
 * Runs the app's main screen: a welcome overlay that stays on top while a three-tab area (shelf at
 * index 0, network shop at 1, local store at 2) is built beneath it. onCreate only inflates the
 * root and the welcome view. The first onResume posts a runnable to the welcome view, and
 * processDownloadMsg then runs initMainView, showGuideOrRemoveWelcome and clearCreatedFlag in that
 * order. The searchMode field is shared by header switching, search, the tab views and BACK-key
 * routing. A broadcast receiver, a landscape web view showing weather or ads, and an onDestroy
 * teardown that can end the whole process complete the lifecycle.
 */
package com.dalralio.bookmanager.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveListener;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.bookmanager.netdisk.NetDiskOperateService;
import com.dalralio.bookmanager.shelf.ShelfTabs;
import com.dalralio.bookmanager.upgrade.FeedbackClient;
import com.dalralio.bookmanager.upgrade.UpdateWelcomeService;
import com.dalralio.bookmanager.upgrade.UpgradeInstaller;
import com.dalralio.bookmanager.view.BaseDialog;
import com.dalralio.bookmanager.view.GuideView;
import com.dalralio.bookmanager.view.LayView;
import com.dalralio.bookmanager.view.ShelfBooksListView;
import com.dalralio.bookmanager.view.ShelfView;
import com.dalralio.bookmanager.view.ShopView;
import com.dalralio.bookmanager.view.ShopView2;
import com.dalralio.bookmanager.view.ViewType;
import com.dalralio.bookstore.activity.ShopViewLocal;
import com.dalralio.pdfreader.PdfReaderApplication;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

import java.util.ArrayList;

public class MainActivity extends FatherActivity {

	/**
	 * Set on the first MENU key-down and cleared in onKeyUp, so auto-repeat while the key is held
	 * only acts once.
	 */
	private boolean menuKeyHandled;
	/**
	 * Guards BACK the same way. It is also cleared in onKeyUp, by resetBackKeyHandled, and in
	 * onKeyDown whenever the window has focus.
	 */
	boolean backKeyHandled;

	FrameLayout sidePanel;
	/**
	 * Created lazily by showFansPanel. While it is shown, onKeyDown offers it the BACK key first.
	 */
	ShopView2 fansPanel;
	ImageView searchClearButton;
	/**
	 * 0 = SHOW_SelF
	 * 1 = SHOW_NETWORK_SELF
	 * 2 = SHOW_STORE_SELF
	 */
	int searchMode = 0;
	long resumeTime;

	/**
	 * Makes sure the welcome runnable is posted only once, even if onResume runs again before
	 * clearCreatedFlag.
	 */
	private boolean isWelcomePosted;

	/**
	 * Set by finish() so that onDestroy does not call finish() a second time.
	 */
	private boolean isFinishing;
	ViewGroup rootView;
	ShelfTabs viewList;
	private View searchLayout;
	/**
	 * Text that doSearch validates and sends to the active tab. Every path that hides the search
	 * bar clears it.
	 */
	String searchKeyword;
	EditText searchEditText;
	LayoutInflater layoutInflater;
	View welcomeView;
	private boolean adClosed;
	/**
	 * Set by onAdPageFinished. Until then, onConfigurationChanged leaves the landscape ad layout
	 * alone.
	 */
	boolean adLayoutReady;
	/**
	 * Loaded from AppSettings2 in initMainView and increased and saved each time a drag tip
	 * appears. Tips appear only while it is at most 3, so starting from 0 they can show four times
	 * (at 0, 1, 2 and 3).
	 */
	int dragTipCount = 0;
	/**
	 * Overlay added straight to the WindowManager by showDragTips. dispatchTouchEvent removes it
	 * on the next touch-down.
	 */
	View dragTipsView;
	/**
	 * True from onCreate until clearCreatedFlag. onResume uses it to choose between the one-time
	 * welcome post and the refresh path.
	 */
	boolean isCreated;
	boolean adSubActivityRequest;
	boolean searchEnabled;

	/**
	 * Holds the tab views in ShelfTabs order. updateTabVisibility and setupTabViews depend on
	 * child index matching tab index.
	 */
	private ViewGroup tabContainer;
	private View classificationToastView;
	Handler uiHandler;
	/**
	 * Runs on the HandlerThread started in onCreate. Both handlers are passed to
	 * BookDownloadManager.init, and the delayed update check is posted here.
	 */
	Handler workHandler;
	long lastKeyTime;
	long lastTouchTime;
	long createTime;
	BookDownloadManager downloadManager;
	/**
	 * Last non-jump URL recorded by handleAdUrl. setViewState(Normal) loads it, or the weather URL
	 * when it is empty, and onAdPageError clears it.
	 */
	String pendingUrl;
	/**
	 * The four header views below are assigned in initMainView. The tab-switch methods swap the
	 * two flags and the two layouts' clickability.
	 */
	View bookshelfLayout;
	View networkLayout;
	View bookshelfFlag;
	View networkFlag;
	static final String TAG = MainActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logDebug();
		// finish() only schedules the teardown, so the rest of onCreate still runs. onDestroy then
		// skips its cleanup while needRestart is set.
		if (AppSettings2.needRestart) {
			finish();
		}
		FeedbackClient.getInstance().attach(this);
		// Locks portrait while the welcome view is up. removeWelcomeView releases it with -1
		// (unspecified).
		setRequestedOrientation(1);
		this.uiHandler = new WeakActivityHandler(this);
		// The thread is started first so that its looper exists when the work handler is built on
		// it.
		HandlerThread ht = new HandlerThread("HandlerThread");
		ht.start();
		this.workHandler = new WeakUpdateHandler(ht.getLooper(), this);
		this.layoutInflater = LayoutInflater.from(this);
		Logger.logInfo();
		Logger.logDebug();
		// Inflated without a parent. The hierarchy is attached only by setContentView below.
		this.rootView = (ViewGroup) this.layoutInflater.inflate(R.layout.mainview, (ViewGroup) null);
		this.welcomeView = this.rootView.findViewById(R.id.welcome_view);
		String appVersion = BookUtils.getVersionName(this, true);
		((TextView) this.welcomeView.findViewById(R.id.welcome_version)).setText(appVersion);
		// When an update welcome picture exists and decodes, the large logo gives way to the small
		// one (which also shows the version) and the picture is sized to the screen.
		if (UpdateWelcomeService.isWelcomeShowing((Context) this)) {
			Bitmap welcomeBitmap = UpdateWelcomeService.loadWelcomeBitmap((Context) this);
			if (welcomeBitmap != null) {
				View logo = this.welcomeView.findViewById(R.id.welcome_logo);
				View logoSmall = this.welcomeView.findViewById(R.id.welcome_logo_small);
				logo.setVisibility(View.GONE);
				logoSmall.setVisibility(View.VISIBLE);
				((TextView) logoSmall.findViewById(R.id.welcome_version)).setText(appVersion);
				int width = welcomeBitmap.getWidth();
				int height = welcomeBitmap.getHeight();
				ImageView netPic = (ImageView) this.welcomeView.findViewById(R.id.welcome_net_pic);
				UpdateWelcomeService.readScreenSize(this);
				// scale the downloaded picture relative to an 800 pixel reference side
				float scale = ((float) Math.min(UpdateWelcomeService.screenWidth, UpdateWelcomeService.screenHeight)) / 800.0f;
				RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) netPic.getLayoutParams();
				lps.width = (int) (((float) width) * scale);
				lps.height = ((int) (((float) height) * scale)) + 120;
				netPic.setLayoutParams(lps);
				netPic.setPadding(0, 0, 0, 120);
				netPic.setImageBitmap(welcomeBitmap);
			}
		}
		// Stays empty until setupTabViews adds the tab views during initMainView.
		this.tabContainer = (ViewGroup) this.rootView.findViewById(R.id.mainview_content);
		setContentView(this.rootView);
		this.isCreated = true;
		ReaderUtil.initDensity(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.logDebug();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.isCreated) {
			// A post on a view runs after the view is attached. The runnable therefore runs after
			// the first layout, with the welcome view already on screen.
			if (!this.isWelcomePosted) {
				this.isWelcomePosted = true;
				this.welcomeView.post(new MessageSendRunnable(this));
			}
		} else {
			// Reached on later resumes, after clearCreatedFlag. By then initMainView has assigned
			// downloadManager.
			this.downloadManager.startRefreshTask();
			// When closeCurrentBook reports true, listeners get a redraw event so the shelf item
			// reflects the closed book.
			if (PdfReaderApplication.closeCurrentBook()) {
				this.downloadManager.notifyListeners(ActiveEvent.ReDrawItem);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Logger.logDebug();
		super.onDestroy();
		// Skipped entirely while a restart is pending. Otherwise it cancels notifications, drops
		// the receiver and observers, and resets the download manager.
		if (!AppSettings2.needRestart) {
			((NotificationManager) getSystemService("notification")).cancelAll();
			if (this.networkReceiver != null) {
				unregisterReceiver(this.networkReceiver);
				this.networkReceiver = null;
			}
			String s1 = "unregistBroadCast time==" + System.currentTimeMillis();
			Logger.logTime();
			if (this.downloadManager != null) {
				this.downloadManager.unregisterObservers((ActiveListener) null);
			}
			String s2 = "stopManagingObserverByCoverObject time==" + System.currentTimeMillis();
			Logger.logTime();
			BookDownloadManager.reset();
			if (!this.isFinishing) {
				this.isFinishing = true;
				finish();
			}
			UpgradeInstaller.instance = null;
			// If the net-disk service is still busy, it is switched to foreground mode and the
			// process is kept alive. Otherwise the services are stopped and the process kills
			// itself.
			if (NetDiskOperateService.isBusy()) {
				NetDiskOperateService.setForegroundMode(true);
				return;
			}
			NetDiskOperateService.stopAll();
			String s3 = "stopMyService time==" + System.currentTimeMillis();
			Logger.logTime();
			((ActivityManager) getSystemService("activity")).killBackgroundProcesses("com.dalralio.special");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * when search letter less than two ,can not search
	 */
	final void showSearchTooShortTip() {
		BookUtils.showToast(this, getResources().getString(R.string.websearchlenth_small));
	}

	/**
	 * Index 2 first reloads the local shop and index 1 pauses the shop view. Then only the child
	 * at that index is made visible.
	 */
	final void switchView(int viewItemIndex) {
		if (2 == viewItemIndex) {
			((ShopViewLocal) viewList.getTab(2)).loadLocalShop();
		} else if (1 == viewItemIndex) {
			((ShopView) viewList.getTab(1)).pause();
		}
		Logger.log("before ************", "" + viewItemIndex);
		updateTabVisibility(viewItemIndex);
	}

	/**
	 * An empty search text passed to the download manager removes any shelf filter set by doSearch
	 * in shelf mode.
	 */
	final void resetSearchInput() {
		if (this.downloadManager != null) {
			this.downloadManager.setSearchText("");
		}
		hideInputMethod();
	}

	final void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		View currentFocus = getCurrentFocus();
		// The window token comes from the focused view. With no focus there is nothing to hide, so
		// the call is skipped.
		if (currentFocus != null) {
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	final void hideSearchView() {
		// Visibility 0 is View.VISIBLE. A search bar that was never inflated or is already hidden
		// is left untouched.
		if (this.searchLayout != null && this.searchLayout.getVisibility() == 0) {
			this.searchLayout.setVisibility(View.GONE);
			this.searchKeyword = "";
			this.searchEditText.setText("");
			resetSearchInput();
			resetSearchInput();
		}
	}

	/**
	 * Shelf mode shows the main tab area and hides the scan bar. Folder mode hides the tab area
	 * and shows the scan bar.
	 */
	public final void onViewModeChanged(ViewType viewMode) {
		View tabShelf = this.rootView.findViewById(R.id.mainview_main_show);
		if (viewMode == ViewType.Shelf) {
			tabShelf.setVisibility(View.VISIBLE);
			this.scanTopView.setVisibility(View.GONE);
		} else if (viewMode == ViewType.Folder) {
			tabShelf.setVisibility(View.GONE);
			// A ViewStub can inflate only once, so the inflated bar is cached. Later Folder calls
			// only make it visible again.
			if (this.scanTopView != null) {
				this.scanTopView.setVisibility(View.VISIBLE);
				return;
			}
			this.scanTopView = ((ViewStub) this.rootView.findViewById(R.id.intelligent_scan_top_view_layout)).inflate();
			View switcher = this.scanTopView.findViewById(R.id.switcher_result_local);
			TextView scanText = (TextView) this.rootView.findViewById(R.id.intelligent_scan_textview);
			switcher.setOnClickListener(new ScanToggleListener(this, scanText));
		}
	}

	private View scanTopView;

	/**
	 * close the classification gallery of the shelf
	 */
	final void closeClassification() {
		// Tab 0 is the ShelfView. The closed state also lifts ad suppression and stores the
		// collapsed state, which initMainView reads back on the next start.
		ShelfView shelfView = (ShelfView) this.viewList.getTab(0);
		shelfView.updateShelfLayout(false);
		ImageView classificationImage = (ImageView) this.rootView.findViewById(R.id.classfication_imageview);
		shelfView.getClassificationListView().setVisibility(View.GONE);
		classificationImage.setImageResource(R.drawable.classfication_image_open);
		shelfView.setAdSuppressed(false);
		CategoryManager.getInstance(this).setCategoryListExpanded(false);
	}

	/**
	 * open the classification gallery of the shelf
	 */
	public final void openClassification() {
		// Mirror of closeClassification. The expanded flag saved in CategoryManager restores this
		// state at the next initMainView.
		ShelfView shelfView = (ShelfView) this.viewList.getTab(0);
		shelfView.updateShelfLayout(true);
		ImageView classificationImage = (ImageView) this.rootView.findViewById(R.id.classfication_imageview);
		shelfView.getClassificationListView().setVisibility(View.VISIBLE);
		classificationImage.setImageResource(R.drawable.classfication_image_closed);
		shelfView.setAdSuppressed(true);
		CategoryManager.getInstance(this).setCategoryListExpanded(true);
	}

	/**
	 * whether the classification gallery is shown
	 * @return
	 */
	public final boolean isClassificationShown() {
		// isShown is also false when any ancestor is hidden, so this reports false while the shelf
		// tab itself is gone.
		return ((ShelfView) this.viewList.getTab(0)).getClassificationListView().isShown();
	}

	/**
	 * toggle Classification
	 */
	public final void toggleClassification() {
		if (isClassificationShown()) {
			closeClassification();
		} else {
			openClassification();
		}
	}

	boolean adVisibleInLandscape = true;
	boolean isConnected;

	final void clearLocalShopCache() {
		// Only the non-network edition clears tab 2's local shop cache.
		if (!AppSettings2.isNetworkEdition) {
			((ShopViewLocal) this.viewList.getTab(2)).delCashFile();
		}
	}

	private void updateSearchTypeIcon() {
		ImageView imageView = (ImageView) this.searchLayout.findViewById(R.id.search_type_imageview);
		// Any searchMode other than 0, 1 or 2 leaves the current icon unchanged.
		switch (this.searchMode) {
			case 0:
				imageView.setImageResource(R.drawable.myshelftype);
				return;
			case 1:
				imageView.setImageResource(R.drawable.networkrestype);
				return;
			case 2:
				imageView.setImageResource(R.drawable.magzinestoretype);
				return;
			default:
				return;
		}
	}

	/**
	 * Inflates the search stub, which works only once. Callers check that searchLayout is null
	 * before calling.
	 */
	private void initSearchView() {
		this.searchLayout = ((ViewStub) this.rootView.findViewById(R.id.search_layout)).inflate();
		updateSearchTypeIcon();
		Button searchButton = (Button) this.searchLayout.findViewById(R.id.search_control);
		this.searchEditText = (EditText) this.searchLayout.findViewById(R.id.search_content_edittext);
		// The watcher gets the search button and the Enter key listener gets the activity, so
		// typing and Enter both reach the activity's search handling.
		this.searchEditText.addTextChangedListener(new SearchTextWatcher(this, searchButton));
		this.searchEditText.setOnKeyListener(new EnterKeyListener(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
		this.searchClearButton = (ImageView) this.searchLayout.findViewById(R.id.search_content_right_imageview);
		this.searchClearButton.setOnClickListener(new ClearSearchListener(this));
	}

	public final View getClassificationToastView() {
		// Inflated on first request and reused afterwards, because the stub cannot be inflated
		// twice.
		if (this.classificationToastView == null) {
			this.classificationToastView = ((ViewStub) this.rootView.findViewById(R.id.classificationtoastimageView)).inflate();
		}
		return this.classificationToastView;
	}

	public final void toggleSearchView() {
		// The first call only inflates, and the bar takes whatever visibility its layout gives it.
		// After that, a visible bar is hidden and cleared, and a GONE bar (8) is shown again.
		if (this.searchLayout == null) {
			initSearchView();
			updateSearchTypeIcon();
		} else if (this.searchLayout.getVisibility() == 0) {
			this.searchLayout.setVisibility(View.GONE);
			this.searchKeyword = "";
			this.searchEditText.setText("");
			resetSearchInput();
		} else {
			// An INVISIBLE bar falls to the default branch and is left as it is.
			switch (this.searchLayout.getVisibility()) {
				case 8:
					this.searchLayout.setVisibility(View.VISIBLE);
					updateSearchTypeIcon();
					return;
				default:
					return;
			}
		}
	}

	public final void hideSearchViewIfShown() {
		// Same effect as hideSearchView, but it clears the shared text before emptying the edit
		// field.
		if (this.searchLayout != null && this.searchLayout.getVisibility() == 0) {
			this.searchLayout.setVisibility(View.GONE);
			this.searchKeyword = "";
			resetSearchInput();
			this.searchEditText.setText("");
		}
	}

	public final void showIntelligentScanHint() {
		((TextView) this.rootView.findViewById(R.id.intelligent_scan_textview)).setText(R.string.intelligent_scan);
		((TextView) this.rootView.findViewById(R.id.intelligent_scan_tips_textview)).setText(R.string.local_browse);
	}

	final void hideLoadingView() {
		// Becomes a no-op once removeWelcomeView has cleared welcomeView.
		if (this.welcomeView != null) {
			this.welcomeView.findViewById(R.id.loading).setVisibility(View.GONE);
		}
	}

	final void removeWelcomeView() {
		if (this.welcomeView != null) {
			this.welcomeView.setVisibility(View.GONE);
			// Dropping the reference lets later calls such as hideLoadingView skip the detached
			// view.
			this.rootView.removeView(this.welcomeView);
			this.welcomeView = null;
		}
		setRequestedOrientation(-1);
	}

	/**
	 * shows the progress of the intelligent scan
	 */
	public final void showScanProgress(int progress) {
		((TextView) this.rootView.findViewById(R.id.intelligent_scan_tips_textview)).setText(getResources().getString(R.string.scanning_tip4) + progress + ")");
		((TextView) this.rootView.findViewById(R.id.intelligent_scan_textview)).setText(R.string.scanning_tip3);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean r = super.dispatchKeyEvent(event);
		String s = "dispatchKeyEvent() " + r;
		Logger.logDebug();
		return r;
	}

	@Override
	public void finish() {
		Logger.logDebug();
		String s = "finish() time==" + System.currentTimeMillis();
		Logger.logTime();
		this.isFinishing = true;
		super.finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean r = false;
		switch (ev.getAction()) {
			// Action 0 is ACTION_DOWN. A touch while the drag tip overlay is up removes it and
			// consumes the event, so the views below never see that press.
			case 0:
				if (this.dragTipsView != null) {
					getWindowManager().removeView(this.dragTipsView);
					this.dragTipsView = null;
					r = true;
					break;
				}
				break;
		}
		if (!r) {
			r = super.dispatchTouchEvent(ev);
		}
		String s = "dispatchTouchEvent" + r;
		Logger.logDebug();
		return r;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the key re-arms the matching guard set in onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.menuKeyHandled = false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.backKeyHandled = false;
		}
		boolean ret = super.onKeyUp(keyCode, event);
		String s = "onKeyUp() " + ret;
		Logger.logDebug();
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r2 = false;
		boolean r = true;
		// MENU is forwarded to a visible shelf view only in shelf mode. In every case r ends
		// false, so super.onKeyDown also handles it.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (!this.menuKeyHandled) {
				this.menuKeyHandled = true;
				if (this.searchMode == 0 && this.viewList != null) {
					View childView = (View) this.viewList.getTab(0);
					if (childView != null && childView.isShown()) {
						((ShelfView) childView).setKeyEvent(keyCode, event);
					}
					r = false;
				} else {
					r = r2;
				}
			} else {
				r = r2;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With window focus the guard is always cleared. It can block a repeat only while
			// another window, such as the exit dialog, holds focus.
			if (hasWindowFocus() && this.backKeyHandled) {
				this.backKeyHandled = false;
			}
			if (!this.backKeyHandled) {
				this.backKeyHandled = true;
				boolean doBack;
				// In network-shop mode the search bar stays up and BACK goes to the shop view. In
				// the other modes a visible search bar is closed first and consumes the key.
				if (1 == this.searchMode) {
					doBack = false;
				} else if (this.searchLayout != null && this.searchLayout.getVisibility() == 0) {
					resetSearchInput();
					hideSearchViewIfShown();
					doBack = true;
				} else {
					doBack = false;
				}
				if (doBack) {
					r2 = true;
				} else if (this.sidePanel != null && this.sidePanel.getVisibility() == 0) {
					if (this.fansPanel != null && this.fansPanel.isShown()) {
						r2 = this.fansPanel.onBackKey(keyCode, event);
						if (!r2) {
							TextView handle = (TextView) findViewById(R.id.handle);
							if (handle != null) {
								handle.performClick();
							}
							return r;
						}
					}
				} else if (this.searchMode == 0 && this.viewList != null) {
					View childView = (View) this.viewList.getTab(0);
					if (childView != null && childView.isShown()) {
						r2 = ((ShelfView) childView).setKeyEvent(keyCode, event);
					}
				} else if (1 == this.searchMode && this.viewList != null) {
					r2 = ((ShopView) this.viewList.getTab(1)).handleBackKey(keyCode, event);
				} else if (2 == this.searchMode && this.viewList != null) {
					ShopViewLocal localView = (ShopViewLocal) this.viewList.getTab(2);
					ShopView bookView = (ShopView) this.viewList.getTab(1);
					if (bookView.isShown()) {
						r2 = bookView.handleBackKey(keyCode, event);
						if (!r2) {
							bookView.setVisibility(View.GONE);
							localView.setVisibility(View.VISIBLE);
							localView.switchCurrentView(0, 0);
							switchToNetworkOrStore();
							return r;
						}
					} else {
						r2 = localView.setKeyEvent(keyCode, event);
					}
				}
				// BACK that no view consumed opens the exit confirmation. The downloading note is
				// added only in the network edition and only while downloads are running.
				if (!r2) {
					BaseDialog alertDialog = new BaseDialog(this);
					alertDialog.setTitle(R.string.dialog_tips);
					alertDialog.setMessage(getText(R.string.app_exit));
					if (BookDownloadManager.getInstance().getDowningCount() > 0) {
						String tips = getText(R.string.downloading_exit).toString();
						if (AppSettings2.isNetworkEdition) {
							alertDialog.setMessage(((Object) getText(R.string.app_exit)) + "\n" + tips);
						}
					}
					alertDialog.setPositiveButton(R.string.ok, new ShelfSaveClickListener(this));
					alertDialog.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
					alertDialog.show();
					Logger.logDebug();
					r = true;
				} else {
					r = r2;
				}
			} else {
				r = r2;
			}
		} else {
			r = r2;
		}
		// Only keys not consumed above reach the default Activity handling.
		if (!r) {
			r = super.onKeyDown(keyCode, event);
		}
		String s = "onKeyDown() " + r;
		Logger.logDebug();
		return r;
	}

	private void setViewState(ConnectState type) {
		if (this.landscapeWebView != null) {
			// Normal appends "&textsize=<pixels>", so the base URL must already carry a query. A
			// URL ending "?q=1" with a 24-pixel dimension loads "?q=1&textsize=24".
			if (ConnectState.Normal == type) {
				String url = this.pendingUrl;
				if (TextUtils.isEmpty(url)) {
					url = BookUtils.getWeatherUrl();
				}
				StringBuffer sb = new StringBuffer(url);
				sb.append("&textsize=");
				sb.append(getResources().getDimensionPixelSize(R.dimen.weather_textsize));
				this.landscapeWebView.loadUrl(sb.toString());
			} else if (ConnectState.Error == type || ConnectState.DisConnect == type) {
				this.landscapeWebView.clearHistory();
				this.landscapeAdLayout.setVisibility(View.GONE);
			} else {
				String s = "loadWeb type=?" + type;
				Logger.logInfo();
			}
			String s = "loadWeb() type=" + type;
			Logger.logDebug();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		updateScreenMetrics();
		adjustLayoutForWidth();
		if (this.viewList != null) {
			// Each tab is cast to LayView and receives the new configuration.
			ArrayList views = this.viewList.getTabs();
			for (int i = 0; i < views.size(); i++) {
				((LayView) views.get(i)).onConfigurationChanged(newConfig);
			}
		}
		// Once the ad page has finished and the ad is not closed, portrait (1) hides the layout,
		// and landscape (2) shows it only while connected.
		if (this.adLayoutReady && !this.adClosed) {
			if (getResources().getConfiguration().orientation == 1) {
				this.landscapeAdLayout.setVisibility(View.GONE);
			} else if (getResources().getConfiguration().orientation == 2 && this.isConnected) {
				this.landscapeAdLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void updateTabVisibility(int index ) {
		// Exactly one child ends up visible. An index outside the child range hides every tab.
		for (int i = 0; i < this.tabContainer.getChildCount(); i++) {
			if (i == index) {
				tabContainer.getChildAt(i).setVisibility(View.VISIBLE);
			} else {
				tabContainer.getChildAt(i).setVisibility(View.GONE);
			}
		}
	}

	final void setupTabViews() {
		// Tabs are added only while the container is empty. The three fixed indexes below require
		// that ShelfTabs supplies at least three.
		if (tabContainer.getChildCount() == 0) {
			for (int i = 0; i < viewList.getTabs().size(); i++) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				tabContainer.addView((View) viewList.getTabs().get(i), param);
			}
		}
		// Only modes 0 and 1 set visibility here. In mode 2 the children keep their current state.
		if (searchMode == 0) {
			tabContainer.getChildAt(0).setVisibility(View.VISIBLE);
			tabContainer.getChildAt(1).setVisibility(View.GONE);
			tabContainer.getChildAt(2).setVisibility(View.GONE);
		} else if (searchMode == 1) {
			tabContainer.getChildAt(0).setVisibility(View.GONE);
			tabContainer.getChildAt(1).setVisibility(View.VISIBLE);
			tabContainer.getChildAt(2).setVisibility(View.GONE);
		}
	}

	/**
	 * switches to the network resources tab, or to the store tab in the non-network edition
	 */
	final void switchToNetworkOrStore() {
		hideSearchView();
		// Header rule: the selected tab shows its flag and its layout is not clickable, so tapping
		// the current tab again does nothing.
		this.bookshelfFlag.setVisibility(View.INVISIBLE);
		this.networkFlag.setVisibility(View.VISIBLE);
		this.bookshelfLayout.setClickable(true);
		this.networkLayout.setClickable(false);
		ImageView leftImageView = (ImageView) this.rootView.findViewById(R.id.classfication_imageview);
		// The network edition turns the left header button into search and opens the search bar in
		// mode 1. The other edition turns it into the account button and uses mode 2.
		if (AppSettings2.isNetworkEdition) {
			leftImageView.setImageResource(R.drawable.net_index_icon);
			((TextView) this.rootView.findViewById(R.id.classfication_word)).setText(R.string.search);
			this.searchMode = 1;
			if (this.searchLayout == null) {
				initSearchView();
			} else if (8 == this.searchLayout.getVisibility()) {
				this.searchLayout.setVisibility(View.VISIBLE);
			}
			updateSearchTypeIcon();
		} else {
			leftImageView.setImageResource(R.drawable.store_login_icon);
			((TextView) this.rootView.findViewById(R.id.classfication_word)).setText(R.string.button_account);
			this.searchMode = 2;
		}
		switchView(this.searchMode);
	}

	static void switchToShelf(MainActivity activity) {
		activity.hideSearchView();
		activity.bookshelfFlag.setVisibility(View.VISIBLE);
		activity.networkFlag.setVisibility(View.INVISIBLE);
		activity.bookshelfLayout.setClickable(false);
		activity.networkLayout.setClickable(true);
		ImageView leftImageView = (ImageView) activity.rootView.findViewById(R.id.classfication_imageview);
		// The category icon reflects the gallery's current state, matching
		// open/closeClassification.
		if (activity.isClassificationShown()) {
			leftImageView.setImageResource(R.drawable.classfication_image_closed);
		} else {
			leftImageView.setImageResource(R.drawable.classfication_image_open);
		}
		((TextView) activity.rootView.findViewById(R.id.classfication_word)).setText(R.string.button_categories);
		activity.searchMode = 0;
		activity.switchView(activity.searchMode);
	}

	final void adjustLayoutForWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Taken together the three tests pass only for widths under 768 pixels, which get the
		// small-screen grid of 19 columns by 11 rows.
		if (metrics.widthPixels < 1024 && metrics.widthPixels < 800 && metrics.widthPixels < 768) {
			AppSettings2.smallScreenColumns = 19;
			AppSettings2.smallScreenRows = 11;
		}
	}

	final void updateScreenMetrics() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Copies the display height and width into these BookUtils fields. initMainView and each
		// configuration change refresh them.
		BookUtils.downloadStatus = metrics.heightPixels;
		BookUtils.updateCheckCount = metrics.widthPixels;
	}

	BroadcastReceiver networkReceiver;
	boolean networkAvailable;

	final void onNetworkStateChanged() {
		boolean isConnected2 = ReaderUtil.isNetworkAvailable(this, false);
		// Acts only on a change. Because networkAvailable starts false, a first call while offline
		// notifies none of the tabs.
		if (this.networkAvailable != isConnected2) {
			this.networkAvailable = isConnected2;
			Logger.logInfo();
			((ShelfView) this.viewList.getTab(0)).setNetworkConnected(isConnected2);
			this.isConnected = isConnected2;
			if (this.landscapeAdLayout != null && this.landscapeWebView != null) {
				// The landscape flag follows the orientation at the moment the connection changes,
				// and onAdPageFinished later reads it.
				if (getResources().getConfiguration().orientation == 1) {
					this.adVisibleInLandscape = false;
				} else if (getResources().getConfiguration().orientation == 2) {
					this.adVisibleInLandscape = true;
				}
				if (isConnected2) {
					this.landscapeWebView.setVisibility(View.VISIBLE);
					setViewState(ConnectState.Normal);
				} else {
					this.landscapeWebView.setVisibility(View.GONE);
					this.landscapeAdLayout.setVisibility(View.GONE);
				}
			}
			((ShopView) this.viewList.getTab(1)).setNetworkConnected(isConnected2);
			((ShopViewLocal) this.viewList.getTab(2)).netWorkChange(isConnected2);
		}
	}

	ActiveListener activeListener = new MountStateListener(this);
	WebView landscapeWebView;
	View landscapeAdLayout;

	static void onAdPageFinished(MainActivity activity) {
		// A finished load while offline is treated as a disconnect, which clears history and hides
		// the layout.
		if (!activity.isConnected) {
			activity.setViewState(ConnectState.DisConnect);
		}
		if (activity.adVisibleInLandscape) {
			if (activity.getResources().getConfiguration().orientation == 2) {
				activity.landscapeAdLayout.setVisibility(View.VISIBLE);
			} else {
				activity.landscapeAdLayout.setVisibility(View.GONE);
			}
		} else {
			activity.landscapeAdLayout.setVisibility(View.GONE);
		}
		activity.adLayoutReady = true;
	}

	static void onAdPageError(MainActivity activity) {
		// Clearing the URL makes the next Normal load fall back to the weather URL instead of
		// retrying the failed page.
		activity.pendingUrl = null;
		activity.setViewState(ConnectState.Error);
	}

	static void initMainView(MainActivity activity) {
		// The header stub is inflated once here. Its views back the tab-switch methods, which must
		// not run before this.
		View headView = ((ViewStub) activity.rootView.findViewById(R.id.mainview_head)).inflate();
		TextView networkText = (TextView) headView.findViewById(R.id.network_textview);
		if (AppSettings2.isNetworkEdition) {
			networkText.setText(R.string.networkres);
		} else {
			networkText.setText(R.string.magazinemall);
		}
		activity.bookshelfLayout = headView.findViewById(R.id.bookshelf_layout);
		activity.networkLayout = headView.findViewById(R.id.network_layout);
		activity.bookshelfFlag = headView.findViewById(R.id.bookshelf_flag);
		activity.networkFlag = headView.findViewById(R.id.network_flag);
		activity.bookshelfLayout.setOnClickListener(new MainActionClickListener(activity));
		activity.networkLayout.setOnClickListener(new HandleClickListener(activity));
		headView.findViewById(R.id.classfication_layout).setOnClickListener(new MainModeClickListener(activity));
		View topContent = headView.findViewById(R.id.topview_content_layout);
		headView.findViewById(R.id.topview_search_layout)
				.setOnClickListener(new InvalidateClickListener(activity, topContent));
		activity.setDefaultKeyMode(3);
		// The download manager gets both handlers. It must exist before the observer registration
		// and shelf load below, and before the later onResume refresh path.
		activity.downloadManager = BookDownloadManager.init(activity, activity.uiHandler, activity.workHandler);
		activity.updateScreenMetrics();
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int shortSide;
		if (metrics.heightPixels < metrics.widthPixels) {
			shortSide = metrics.heightPixels;
		} else {
			shortSide = metrics.widthPixels;
		}
		BookUtils.minScreenSide = shortSide;
		// Item height scales with the short screen side. A 480-pixel side gives 480 * 193 / 911 =
		// 101 in integer math.
		BookUtils.scaledItemHeight = shortSide * 193 / 911;
		// Registered at most once. onDestroy unregisters it and nulls the field.
		if (activity.networkReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
			filter.addAction("android.net.wifi.STATE_CHANGE");
			filter.addAction("android.intent.action.SCREEN_ON");
			filter.addAction("android.intent.action.UMTS_CHANGED");
			filter.addAction("adjumpurlload");
			filter.addAction("fansjumpurlload");
			filter.addAction("localview_unregister_open_page");
			filter.addAction("bookstore_recharge_action");
			activity.networkReceiver = new MainReceiver(activity);
			activity.registerReceiver(activity.networkReceiver, filter);
		}
		// Must be created before open/closeClassification, setupTabViews and
		// onNetworkStateChanged, which all read tabs from it.
		activity.viewList = new ShelfTabs(activity);
		if (CategoryManager.getInstance(activity).isCategoryListExpanded()) {
			activity.openClassification();
		} else {
			activity.closeClassification();
		}
		activity.setupTabViews();
		activity.onNetworkStateChanged();
		// When a check is due, it runs on the work thread 5 seconds later so it does not delay
		// startup.
		if (ReaderUtil.isCheckDue((Context) activity)) {
			activity.workHandler.postDelayed(new UpdateCheckRunnable(activity), 5000L);
		}
		activity.downloadManager.registerObserver(activity.activeListener);
		activity.downloadManager.loadShelf();
		ShopView shopView = (ShopView) activity.viewList.getTab(1);
		shopView.pause();
		shopView.reload();
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle(R.string.dialog_tips);
		dialog.setButton(-3, activity.getText(R.string.ok), new AlertDismissListener(activity, dialog));
		// suggest the edition matching this device model when the other one is installed
		if (PdfReaderApplication.deviceMode == PdfReaderApplication.MODE_SINGLE) {
			if (!AppSettings2.isDeviceModel(Build.MODEL) && AppSettings2.isOtherEditionInstalled((Context) activity)) {
				AppSettings2.markInstallTipShown((Context) activity);
				dialog.setMessage(activity.getText(R.string.please_install_public));
				dialog.show();
			}
		} else if (PdfReaderApplication.deviceMode == PdfReaderApplication.MODE_DUAL && AppSettings2.isDeviceModel(Build.MODEL)
				&& AppSettings2.isOtherEditionInstalled((Context) activity)) {
			AppSettings2.markInstallTipShown((Context) activity);
			dialog.setMessage(activity.getText(R.string.please_install_own));
			dialog.show();
		}
		Logger.logDebug();
		Logger.logDebug();
		NetDiskOperateService.setForegroundMode(false);
		BookUtils.syncPending = false;
		BookUtils.syncRunning = false;
		activity.adjustLayoutForWidth();
		activity.dragTipCount = AppSettings2.getDragTipCount(activity);
		activity.startService(new Intent(activity, NetDiskOperateService.class));
		// The ad layout starts hidden. onAdPageFinished or a configuration change shows it later.
		activity.landscapeAdLayout = ((ViewStub) activity.rootView.findViewById(R.id.ad_layout_landscape)).inflate();
		if (activity.landscapeAdLayout != null) {
			activity.landscapeAdLayout.setVisibility(View.GONE);
		}
		activity.landscapeWebView = (WebView) activity.landscapeAdLayout.findViewById(R.id.recentwebview_webview_landscape);
		activity.landscapeWebView.setBackgroundColor(0);
		activity.landscapeWebView.setInitialScale(100);
		activity.landscapeWebView.setOnTouchListener(new DoubleTapTouchListener(activity));
		WebSettings settings = activity.landscapeWebView.getSettings();
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(AppSettings2.getUserAgent());
		settings.setLoadsImagesAutomatically(true);
		try {
			// setPluginState is only called above SDK 8. A LinkageError from a platform missing it
			// is logged rather than thrown.
			if (AppSettings2.getSdkVersion() > 8) {
				settings.setPluginState(WebSettings.PluginState.ON);
			}
		} catch (LinkageError e) {
			Logger.logError();
		}
		settings.setJavaScriptCanOpenWindowsAutomatically(false);
		settings.setNavDump(false);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setLightTouchEnabled(false);
		settings.setLoadWithOverviewMode(true);
		settings.setNeedInitialFocus(false);
		settings.setSupportMultipleWindows(true);
		settings.setCacheMode(0);
		activity.landscapeWebView.setHorizontalScrollBarEnabled(false);
		activity.landscapeWebView.setVerticalScrollBarEnabled(false);
		activity.landscapeWebView.setScrollbarFadingEnabled(true);
		activity.landscapeWebView.setScrollBarStyle(0);
		activity.landscapeWebView.setDownloadListener(new DownloadStartListener(activity));
		activity.landscapeWebView.setWebChromeClient(new LoggingChromeClient(activity));
		activity.landscapeWebView.setWebViewClient(new LoggingWebViewClient(activity));
		// First load of the landscape page: pendingUrl is still empty, so the weather URL is used.
		activity.setViewState(ConnectState.Normal);
	}

	static void handleAdUrl(MainActivity activity, WebView view, String url) {
		// Jump URLs stop the current load, restore the normal page and are re-broadcast under the
		// "adjumpurlload" action, which the activity's own receiver also listens for.
		if (AppSettings2.isAdJumpUrl(url)) {
			view.stopLoading();
			activity.setViewState(ConnectState.Normal);
			Intent intent = new Intent("adjumpurlload");
			intent.putExtra("adjumpurlload", url);
			activity.sendBroadcast(intent);
		} else {
			activity.pendingUrl = url;
		}
	}

	static void showFansPanel(MainActivity activity, String url) {
		// The first call builds the panel with side and bottom padding, clicks the handle view and
		// adds the panel to the content layout at full size.
		if (activity.fansPanel == null) {
			activity.fansPanel = new ShopView2(activity);
			activity.fansPanel.setPadding(10, 0, 10, 10);
			View fansView = activity.rootView.findViewById(R.id.viewforfans);
			((TextView) activity.findViewById(R.id.handle)).performClick();
			fansView.setOnTouchListener(new HandleTouchListener(activity));
			LinearLayout content = (LinearLayout) activity.rootView.findViewById(R.id.content);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
			content.addView(activity.fansPanel, params);
		}
		boolean connected = ReaderUtil.isNetworkAvailable(activity, false);
		// Also updates the shared networkAvailable flag. The panel is told the state whether or
		// not it changed, and then resumes and loads the URL.
		if (activity.networkAvailable != connected) {
			activity.networkAvailable = connected;
			activity.fansPanel.onNetworkChanged(connected);
		}
		activity.fansPanel.onNetworkChanged(connected);
		activity.fansPanel.resume();
		activity.fansPanel.loadShopUrl(url);
	}

	static void showUpgradeDialog(MainActivity activity, String changeLog, String[] urls) {
		Logger.logDebug();
		BaseDialog dialog = new BaseDialog(activity);
		dialog.setTitle(R.string.upgrade_find_msg);
		dialog.setCustomLayout(R.layout.upgrade_dialog_content);
		((TextView) dialog.findViewById(R.id.change_log)).setText(changeLog);
		// The positive button gets the download URLs. The negative one gets its own listener built
		// only from the activity.
		dialog.setPositiveButton(R.string.to_update_now, new UpgradeFilesListener(activity, urls));
		dialog.setNegativeButton(R.string.not_update, new DateSaveListener(activity));
		dialog.show();
	}

	static boolean resetBackKeyHandled(MainActivity activity) {
		// Re-arms BACK handling. The return value is always false.
		activity.backKeyHandled = false;
		return false;
	}

	static void showDragTips(MainActivity activity) {
		// Needs no tip already showing and a count of at most 3. The global flag is set first so
		// that a second call cannot add a second overlay.
		if (!AppSettings2.dragTipsShowing && activity.dragTipCount <= 3) {
			AppSettings2.dragTipsShowing = true;
			activity.dragTipCount++;
			int[] location = new int[2];
			ShelfView shelfView = (ShelfView) activity.viewList.getTabs().get(0);
			if (shelfView != null) {
				ShelfBooksListView listView = shelfView.getShelfBooksListView();
				if (listView != null) {
					Rect rect = new Rect();
					shelfView.getClassificationListView().getGlobalVisibleRect(rect);
					listView.getLocationInWindow(location);
					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.x = 0;
					params.y = 0;
					params.gravity = 51;
					params.width = -1;
					params.height = -1;
					params.flags = 408;
					params.format = -3;
					params.windowAnimations = android.R.anim.slide_in_left;
					activity.dragTipsView = activity.layoutInflater.inflate(R.layout.dragtips, null);
					ImageView tipsImage = (ImageView) activity.dragTipsView.findViewById(R.id.tipsfordragimageview);
					if (BookUtils.getLanguageIndex(activity) != 0) {
						tipsImage.setImageResource(R.drawable.tipsfordrag_en);
					} else {
						tipsImage.setImageResource(R.drawable.tipsfordrag);
					}
					RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(-2, -2);
					// The tip image sits 80 pixels right of the shelf list's left edge in the
					// window and 180 pixels from the top. The overlay itself fills the screen.
					tipsParams.leftMargin = location[0] + 80;
					tipsParams.topMargin = 180;
					tipsImage.setLayoutParams(tipsParams);
					new LinearLayout.LayoutParams(-2, -2).topMargin = rect.top + 80;
					new LinearLayout.LayoutParams(-2, -2).topMargin = rect.top + 90;
					activity.getWindowManager().addView(activity.dragTipsView, params);
					// The count is saved only after the overlay is added, so a skipped tip does
					// not use up an attempt.
					AppSettings2.saveDragTipCount(activity, activity.dragTipCount);
				}
			}
		}
	}

	static void doSearch(MainActivity activity) {
		// A keyword needs at least 2 characters: "ab" passes and "a" shows the too-short tip.
		// Shelf mode hides the keyboard either way, while the other modes keep it open on a short
		// keyword.
		if (activity.searchMode == 0) {
			if (!TextUtils.isEmpty(activity.searchKeyword) && 2 <= activity.searchKeyword.length()) {
				if (activity.downloadManager != null) {
					activity.downloadManager.setSearchText(activity.searchKeyword);
				}
			} else {
				activity.showSearchTooShortTip();
			}
			activity.hideInputMethod();
		} else if (2 == activity.searchMode) {
			if (!TextUtils.isEmpty(activity.searchKeyword) && 2 <= activity.searchKeyword.length()) {
				ShopViewLocal localView = (ShopViewLocal) activity.viewList.getTab(2);
				if (localView != null) {
					// Store mode switches the local view to its search screen and clears the shelf
					// filter so that only the store results change.
					localView.switchCurrentView(6, -1);
					localView.searchIssueByKey(activity.searchKeyword);
				}
				if (activity.downloadManager != null) {
					activity.downloadManager.setSearchText("");
				}
				activity.hideInputMethod();
			} else {
				activity.showSearchTooShortTip();
			}
		} else if (1 == activity.searchMode) {
			if (!TextUtils.isEmpty(activity.searchKeyword) && 2 <= activity.searchKeyword.length()) {
				ShopView shopView = (ShopView) activity.viewList.getTab(1);
				if (shopView != null) {
					// Network mode loads the search URL with the keyword appended as the "wd"
					// parameter.
					shopView.loadShopUrl(BookUtils.getSearchUrl() + "?wd=" + activity.searchKeyword);
				}
				if (activity.downloadManager != null) {
					activity.downloadManager.setSearchText("");
				}
				activity.hideInputMethod();
			} else {
				activity.showSearchTooShortTip();
			}
		}
	}

	static void showGuideOrRemoveWelcome(MainActivity activity) {
		// When the guide is due, it is laid over the whole root and gets a finish listener.
		// Otherwise the welcome view is removed at once. The reader dialog check runs in both
		// cases.
		if (GuideView.shouldShowGuide(activity)) {
			GuideView guideView = new GuideView(activity);
			activity.rootView.addView(guideView, new FrameLayout.LayoutParams(-1, -1));
			guideView.setOnFinishListener(new GuideClickListener(activity, guideView));
		} else {
			activity.removeWelcomeView();
		}
		BookUtils.showPdfReaderDialog(activity);
	}

	/**
	 * Order matters: the main view must exist before the guide or welcome decision, and isCreated
	 * is cleared last so later onResume calls take the refresh path.
	 */
	final void processDownloadMsg() {
		initMainView(this);
		showGuideOrRemoveWelcome(this);
		clearCreatedFlag(this);
	}

	static boolean clearCreatedFlag(MainActivity activity) {
		// From here on onResume treats every resume as a return to an initialized screen. The
		// return value is always false.
		activity.isCreated = false;
		return false;
	}
}
