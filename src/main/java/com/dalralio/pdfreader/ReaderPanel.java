/*
 * Builds and runs the reader's overlay controls. These are a bottom tab bar with five buttons, the
 * panels above it (page navigation, brightness and read mode, sharing, cropping), a top bar with
 * title, go-to, contents, search and bookmark buttons, and the crop, zoom-crop and comment
 * overlays placed in the root frame. The constructor inflates the bars into the activity's tab
 * layout. setPageInfo must run next, since it finds the page slider, brightness controls, top-bar
 * buttons and crop views that showTab, setMode, refreshPageInfo and the brightness methods use.
 * showTab picks the visible panel and selected icon, setMode switches overlays, and setFullScreen
 * and toggleTopBar tie the bars to the window's fullscreen flags.
 */
package com.dalralio.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalralio.pdfreader.comment.CmtDrawView;
import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.pdfreader.settings.ReadModeAdapter;
import com.dalralio.pdfreader.util.BookmarkListener;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.pdfreader.view.CropView;
import com.dalralio.pdfreader.view.DynamicSeekBar;
import com.dalralio.pdfreader.view.HorizontialListView;
import com.dalralio.pdfreader.view.ToolbarActionListener;
import com.dalralio.special.R;

/**
 * Registered as a BookmarkListener so that bookmark changes refresh the top-bar bookmark icon;
 * each listener object created here is handed this panel.
 */
public final class ReaderPanel implements BookmarkListener {
    /* 住界面选项 */
    public static final int STATE_HOME = 0;
    /* 缩放裁剪 */
    public static final int STATE_CROP = 1;
    /* 手动裁剪 */
    public static final int STATE_BIG_CROP = 2;
    /* 批注 */
    public static final int STATE_COMMENT = 4;
    /**
     * Container from the activity layout that hosts the comment toolbar; while it is visible,
     * setTopBarVisible and toggleTopBar leave the bars alone and handleBack closes it.
     */
    private RelativeLayout commentControl;
    /**
     * Holds one of the STATE_ values; written only by the constructor and setMode, read by
     * getMode.
     */
    private int mode = STATE_HOME;

    /**
     * Index last passed to showTab: 0 page navigation, 1 brightness, 2 share, 3 crop, 4 comment, 5
     * settings.
     */
    int tabIndex = 0;

    /**
     * Page number passed to setPageInfo; starts at 1.
     */
    int pageIndex = 1;
    /**
     * Text of the form current/total, rebuilt by showTab(0) and refreshPageInfo, for example
     * "3/10".
     */
    String pageLabel = null;

    private String title = null;

    /**
     * Source of the current page index, page count, scroll offsets and page view bounds for every
     * calculation in this panel.
     */
    PdfDocumentController pageController = null;

    /**
     * Activity layout that holds both bars; hidden at the end of setPageInfo and shown again by
     * setFullScreen(false) or on Kindle Fire models directly.
     */
    RelativeLayout tabLayout = null;

    /**
     * Page number label on the navigation panel, found in setPageInfo, so showTab(0) fails if that
     * call has not happened yet.
     */
    TextView pageNoTitle = null;

    private TextView topTitle = null;
    /**
     * The five bottom tab buttons; showTab gives the selected one its selected background and the
     * others their normal one.
     */
    private ImageView tabDisplay = null, tabShare = null, tabCrop = null, tabAnnot = null, tabMore = null;
    /**
     * Top-bar buttons, found and given listeners in setPageInfo.
     */
    private ImageView topGoto = null, topContent = null, topSearch = null, topBookmark = null;
    /**
     * Comment toolbar inflated into commentControl in the constructor and returned by
     * getCommentControlView.
     */
    private View commentControlView = null;

    /**
     * Overlay with the zoom-crop button, added to rootFrame in setPageInfo and shown only in
     * STATE_CROP.
     */
    private View zoomCropView = null;
    /**
     * Overlay with confirm and cancel buttons for manual cropping, shown only in STATE_BIG_CROP.
     */
    private View mannualCropView = null;
    /**
     * Comment drawing view, added to rootFrame in setPageInfo and made visible only in
     * STATE_COMMENT.
     */
    private CmtDrawView commentView = null;
    /**
     * Crop frame whose rectangle saveManualRate converts to page fractions; reset and shown only
     * in STATE_BIG_CROP.
     */
    CropView cropView = null;

    /**
     * Brightness slider; its progress is brightness times 100, so 0.5 shows as 50.
     */
    SeekBar lightSeekBar;

    /**
     * Checked when brightness follows the system; in that state setPageInfo disables lightSeekBar.
     */
    private CheckBox systemBrightCheckBox;

    /**
     * Page slider whose progress is the current page index minus one, so page 3 is progress 2.
     */
    private DynamicSeekBar pageSeekBar;
    /**
     * Thumb drawable whose intrinsic width refreshPageProgress passes to the slider when placing
     * bookmark marks.
     */
    private Drawable seekThumb;

    /**
     * Brightness hint overlay; stays null unless AppSettings still has tip showings left when
     * setPageInfo runs.
     */
    private View lightTipView;

    /**
     * One shared listener for all five tab buttons; it maps each button id to a tab index for
     * selectTab.
     */
    private View.OnClickListener tabClickListener = new TabClickListener(this);

    /**
     * Host told the selected tab by selectTab and asked to close the comment UI at the end of
     * every showTab.
     */
    private ToolbarActionListener toolbarHost;
    Context context;
    Activity activity = null;
    /**
     * Frame that receives the manual crop, crop frame, zoom-crop and comment overlays in
     * setPageInfo.
     */
    private FrameLayout rootFrame;

    /**
     * 5个分视图, 其父视图为tabLayout
     */
    private View tabAboveDefault, tabAboveShare, tabAboveLight, tabAboveView;
    View tabAboveCorp;
    /**
     * The same object as tabLayout typed as ViewGroup, used to find the bars' children and to add
     * the light tip.
     */
    private ViewGroup tabParent;
    /**
     * Normal and selected backgrounds for the five tab buttons, copied from AppSettings constants
     * in the constructor.
     */
    private int lightIcon;
    private int shareIcon;
    private int cropIcon;
    private int annotIcon;
    private int moreIcon;
    private int lightSelectedIcon;
    private int shareSelectedIcon;
    private int cropSelectedIcon;
    private int annotSelectedIcon;
    private int moreSelectedIcon;

    /**
     * Requires context to be an Activity whose layout contains tablogic_layout and
     * comment_control, and rootFrame to be a FrameLayout. Only the bars and the comment toolbar
     * are built here; setPageInfo completes the setup.
     */
    public ReaderPanel(Context context, View rootFrame, ToolbarActionListener actionListener, PdfDocumentController controller, final CmtDrawView commentView) {
        this.context = context;
        this.toolbarHost = actionListener;

        mode = STATE_HOME;

        activity = (Activity) context;
        this.commentView = commentView;
        this.pageController = controller;
        this.rootFrame = (FrameLayout) rootFrame;
        tabLayout = (RelativeLayout) activity.findViewById(R.id.tablogic_layout);

        tabLayout.setGravity(Gravity.FILL);
        // Models whose name contains "Kindle" get zero top padding. Otherwise a stored padding of
        // zero or less is worked out later by TopPaddingUpdater, posted to the layout's queue so
        // it runs after this constructor returns; a positive stored value is applied at once.
        if (Build.MODEL.contains("Kindle"))
            AppSettings.getSettingInstanse().setToppadding(0);
        else {
            if (AppSettings.getSettingInstanse().getToppadding() <= 0) {
                tabLayout.post(new TopPaddingUpdater(this));
            } else if (AppSettings.getSettingInstanse().getToppadding() > 0) {
                tabLayout.setPadding(0, AppSettings.getSettingInstanse().getToppadding(), 0, 0);
            }
        }

        LayoutInflater layInflater = activity.getLayoutInflater();

        /**
         * load tab, load top_bar, and show em together
         */
        View tab = layInflater.inflate(R.layout.tab, null);
        // showTab shows tabAboveView for tabs 0 to 3 together with one of the other four panels,
        // and hides tabAboveView for tabs 4 and 5.
        tabAboveDefault = tab.findViewById(R.id.tab_above_view_tab_default);
        tabAboveShare = tab.findViewById(R.id.tab_above_view_tab_share);
        tabAboveLight = tab.findViewById(R.id.tab_above_view_tab_light);
        tabAboveView = tab.findViewById(R.id.tab_above_view);
        tabAboveCorp = tab.findViewById(R.id.tab_above_view_tab_corp);

        Button btnTab03OrginalCorpButton = (Button) tabAboveCorp.findViewById(R.id.tab03_orginal_corp_button);
        Button btnTab03AutoCorpButton = (Button) tabAboveCorp.findViewById(R.id.tab03_auto_corp_button);
        Button btnTab03ManleCorpButton = (Button) tabAboveCorp.findViewById(R.id.tab03_manle_corp_button);
        Button btnTab03SeeCorpButton = (Button) tabAboveCorp.findViewById(R.id.tab03_see_corp_button);

        // The four crop panel buttons (original, automatic, manual, preview) each get their own
        // listener.
        btnTab03OrginalCorpButton.setOnClickListener(new NoCropListener(this));
        btnTab03AutoCorpButton.setOnClickListener(new AutoCropListener2(this));
        btnTab03ManleCorpButton.setOnClickListener(new CropOffListener(this));
        btnTab03SeeCorpButton.setOnClickListener(new CropModeListener(this));

        /**
         * load top_tab
         */
        View tabTop = layInflater.inflate(R.layout.tab_top, null);

        // The bottom bar spans the full width and is pinned to the bottom of tabLayout.
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tabLayout.addView(tab, tlp);

        // The top bar is a fixed 80 pixels high, pinned to the top of tabLayout.
        RelativeLayout.LayoutParams ttlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 80);
        ttlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        tabLayout.addView(tabTop, ttlp);

        tabParent = (ViewGroup) tabLayout;
        commentControl = (RelativeLayout) activity.findViewById(R.id.comment_control);
        commentControlView = activity.getLayoutInflater().inflate(R.layout.comment_control_layout, null);

        // The comment toolbar is pinned to the bottom of commentControl, like the tab bar in
        // tabLayout.
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        clp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        commentControl.addView(commentControlView, clp);
        ImageView myImageView = (ImageView) commentControlView.findViewById(R.id.comment_layout_close);
        myImageView.setOnClickListener(new RefreshClickListener(this));

        // The tab buttons are found through tabParent because the inflated tab view is now its
        // child.
        tabDisplay = (ImageView) tabParent.findViewById(R.id.tab_display);
        tabShare = (ImageView) tabParent.findViewById(R.id.tab_share);
        tabCrop = (ImageView) tabParent.findViewById(R.id.tab_crop);
        tabAnnot = (ImageView) tabParent.findViewById(R.id.tab_annot);
        tabMore = (ImageView) tabParent.findViewById(R.id.tab_more);

        lightIcon = AppSettings.TAB_SWITCH_LIGHT;
        shareIcon = AppSettings.TAB_SWITCH_SHARE;
        cropIcon = AppSettings.TAB_SWITCH_CROP;
        annotIcon = AppSettings.TAB_SWITCH_COMMENT;
        moreIcon = AppSettings.TAB_SWITCH_SETTING;

        lightSelectedIcon = AppSettings.TAB_SWITCH_LIGHT_SELECT;
        shareSelectedIcon = AppSettings.TAB_SWITCH_SHARE_SELECT;
        cropSelectedIcon = AppSettings.TAB_SWITCH_CROP_SELECT;
        annotSelectedIcon = AppSettings.TAB_SWITCH_COMMENT_SELECT;
        moreSelectedIcon = AppSettings.TAB_SWITCH_SETTING_SELECT;
    }

    /**
     * Shows the panel for index (0 to 5) and gives the matching tab button its selected
     * background, the rest their normal one. It then sets the tab listener again and asks the host
     * to close the comment UI. Any other index changes no panel but still does those last two
     * steps.
     */
    private void showTab(int index) {
        tabIndex = index;
        switch (index) {
            case 0:
                if (tabAboveDefault != null) {
                    tabAboveDefault.setVisibility(View.VISIBLE);
                    // With an empty document the break below leaves the switch at once, so panels
                    // and icons are not updated, though listeners and closeComment still run.
                    if (pageController.getDocument().getPageCount() > 0) {
                        // Label comes from the controller's current index, for example page 3 of
                        // 10 gives "3/10".
                        pageLabel = pageController.getCurrentPageIndex() + "/"
                                + pageController.getDocument().getPageCount();
                        pageNoTitle.setText(pageLabel);

                        // Maximum is page count minus one, but at least 1. Ten pages give max 9,
                        // and page 3 sets progress 2; a one-page document gets max 1 and progress
                        // 0.
                        int limit = pageController.getDocument().getPageCount() - 1 > 0 ? pageController.getDocument().getPageCount() - 1 : 1;
                        pageSeekBar.setMax(limit);
                        pageSeekBar.setProgress(pageController.getCurrentPageIndex() - 1);

                        // Runs after setMax so that bookmark marks are placed for the new maximum.
                        refreshPageProgress();
                        pageSeekBar.invalidate();
                    } else {
                        break;
                    }
                }
                if (tabAboveView != null) {
                    tabAboveView.setVisibility(View.VISIBLE);
                }
                if (tabAboveShare != null) {
                    tabAboveShare.setVisibility(View.GONE);
                }
                if (tabAboveLight != null) {
                    tabAboveLight.setVisibility(View.GONE);
                }
                if (tabAboveCorp != null){
                    tabAboveCorp.setVisibility(View.GONE);
                }

                tabDisplay.setBackgroundResource(lightIcon);
                tabShare.setBackgroundResource(shareIcon);
                tabCrop.setBackgroundResource(cropIcon);
                tabAnnot.setBackgroundResource(annotIcon);
                tabMore.setBackgroundResource(moreIcon);

                break;
            case 1:
                if (tabAboveView != null) {
                    tabAboveView.setVisibility(View.VISIBLE);

                    // Slider is set from AppSettings.BRIGHTNESS, for example 0.4 gives 40.
                    lightSeekBar.setProgress((int) (AppSettings.BRIGHTNESS * 100));
                }
                if (tabAboveDefault != null){
                    tabAboveDefault.setVisibility(View.GONE);
                }
                if (tabAboveShare != null) {
                    tabAboveShare.setVisibility(View.GONE);
                }
                if (tabAboveLight != null) {
                    tabAboveLight.setVisibility(View.VISIBLE);
                }
                if (tabAboveCorp != null) {
                    tabAboveCorp.setVisibility(View.GONE);
                }

                // The hint is shown on each visit to this tab while tip showings remain;
                // removeLightTip decrements them.
                if (lightTipView != null) {
                    if (AppSettings.getSettingInstanse().getLightLeftTipTimes() > 0)
                        lightTipView.setVisibility(View.VISIBLE);
                }

                tabDisplay.setBackgroundResource(lightSelectedIcon);
                tabShare.setBackgroundResource(shareIcon);
                tabCrop.setBackgroundResource(cropIcon);
                tabAnnot.setBackgroundResource(annotIcon);
                tabMore.setBackgroundResource(moreIcon);
                break;
            case 2:
                if (tabAboveView != null) {
                    tabAboveView.setVisibility(View.VISIBLE);
                }
                if (tabAboveShare != null) {
                    tabAboveShare.setVisibility(View.VISIBLE);
                }
                if (tabAboveDefault != null){
                    tabAboveDefault.setVisibility(View.GONE);
                }
                if (tabAboveLight != null) {
                    tabAboveLight.setVisibility(View.GONE);
                }
                if (tabAboveCorp != null) {
                    tabAboveCorp.setVisibility(View.GONE);
                }

                tabDisplay.setBackgroundResource(lightIcon);
                tabShare.setBackgroundResource(shareSelectedIcon);
                tabCrop.setBackgroundResource(cropIcon);
                tabAnnot.setBackgroundResource(annotIcon);
                tabMore.setBackgroundResource(moreIcon);
                break;
            case 3:
                if (tabAboveView != null) {
                    tabAboveView.setVisibility(View.VISIBLE);
                }
                if (tabAboveShare != null){
                    tabAboveShare.setVisibility(View.GONE);
                }
                if (tabAboveDefault != null){
                    tabAboveDefault.setVisibility(View.GONE);
                }
                if (tabAboveLight != null){
                    tabAboveLight.setVisibility(View.GONE);
                }
                if (tabAboveCorp != null){
                    tabAboveCorp.setVisibility(View.VISIBLE);
                }

                tabDisplay.setBackgroundResource(lightIcon);
                tabShare.setBackgroundResource(shareIcon);
                tabCrop.setBackgroundResource(cropSelectedIcon);
                tabAnnot.setBackgroundResource(annotIcon);
                tabMore.setBackgroundResource(moreIcon);
                break;
            case 4:
                // Only the panel container is hidden; the individual panels keep whatever
                // visibility they had.
                if (tabAboveView != null) {
                    tabAboveView.setVisibility(View.GONE);
                }

                tabDisplay.setBackgroundResource(lightIcon);
                tabShare.setBackgroundResource(shareIcon);
                tabCrop.setBackgroundResource(cropIcon);
                tabAnnot.setBackgroundResource(annotSelectedIcon);
                tabMore.setBackgroundResource(moreIcon);
                break;
            case 5:
                // Hides every panel; selectTab then also opens SettingActivity for this index.
                if (tabAboveView != null) {
                    tabAboveView.setVisibility(View.GONE);
                }
                if (tabAboveShare != null){
                    tabAboveShare.setVisibility(View.GONE);
                }
                if (tabAboveDefault != null){
                    tabAboveDefault.setVisibility(View.GONE);
                }
                if (tabAboveLight != null){
                    tabAboveLight.setVisibility(View.GONE);
                }
                if (tabAboveCorp != null){
                    tabAboveCorp.setVisibility(View.GONE);
                }

                tabDisplay.setBackgroundResource(lightIcon);
                tabShare.setBackgroundResource(shareIcon);
                tabCrop.setBackgroundResource(cropIcon);
                tabAnnot.setBackgroundResource(annotIcon);
                tabMore.setBackgroundResource(moreSelectedIcon);
                break;
        }

        // Listeners are set again on every call, not only once.
        tabDisplay.setOnClickListener(tabClickListener);
        tabShare.setOnClickListener(tabClickListener);
        tabCrop.setOnClickListener(tabClickListener);
        tabAnnot.setOnClickListener(tabClickListener);
        tabMore.setOnClickListener(tabClickListener);

        toolbarHost.closeComment();
    }

    /**
     * 将当前可见区域换算为页面比例, 保存为缩放裁剪区域
     */
    final void saveZoomRate() {
        float maxRate = 1.0F;
        float pageHeight;
        float pageWidth;
        // Page size comes from the current view's bounds array: width is entry 2 minus entry 0,
        // height entry 3 minus entry 1.
        pageWidth = pageController.getCurrentView().getViewBounds()[2] - pageController.getCurrentView().getViewBounds()[0];
        pageHeight = pageController.getCurrentView().getViewBounds()[3] - pageController.getCurrentView().getViewBounds()[1];
        float offsetX = pageController.getScrollX();
        float offsetY = pageController.getScrollY();
        // Near edges are scroll offset over page size. Far edges are offset plus screen size over
        // page size, capped at 1. With page width 2000, screen 800 and scrollX 600 the values are
        // 0.3 and 0.7; with scrollX 1500 the far value 1.15 becomes 1.0.
        float[] rates = {offsetX / pageWidth,
                (AppSettings.getSettingInstanse().getScreenWidth() + offsetX) / pageWidth > 1.0F ? 1.0F
                : (offsetX + AppSettings.getSettingInstanse().getScreenWidth()) / pageWidth, offsetY / pageHeight,
                !((AppSettings.getSettingInstanse().getScreenHeight() + offsetY) / pageHeight > 1.0F)
                ? (AppSettings.getSettingInstanse().getScreenHeight() + offsetY) / pageHeight : maxRate};
        AppSettings.getSettingInstanse().setmZoomRate(rates);
    }

    /**
     * 将手动裁剪框换算为页面比例并保存
     */
    final void saveManualRate() {
        // Does nothing until setPageInfo has created cropView and the controller has a current
        // page. Stores three fractions of the page: left, right and a vertical value from
        // cropRect[2].
        if (cropView != null && pageController != null && pageController.getCurrentPdfPage() != null) {
            float pageWidth = pageController.getCurrentView().getViewWidth();
            float[] cropRect = cropView.getCropRect();
            float right;
            float left;
            // A page narrower than the screen is treated as centred, so the gap (screen minus
            // page) / 2 is subtracted first. With screen 800 and page 600 the gap is 100, and a
            // frame edge at 160 becomes 60 / 600 = 0.1; results are clamped to 0 and 1.
            if (pageWidth < AppSettings.getSettingInstanse().getScreenWidth()) {
                float leftRate = (cropRect[0] - (AppSettings.getSettingInstanse().getScreenWidth() - pageWidth) / 2.0F) / pageWidth;
                float rightRate = (cropRect[1] - (AppSettings.getSettingInstanse().getScreenWidth() - pageWidth) / 2.0F) / pageWidth;
                right = !(rightRate < 1.0F) ? 1.0F : rightRate;
                left = !(leftRate > 0.0F) ? 0.0F : leftRate;
            } else {
                // A page at least as wide as the screen is scrolled, so the horizontal scroll
                // offset is added instead; this branch does not clamp.
                left = (cropRect[0] + pageController.getScrollX()) / pageWidth;
                right = (cropRect[1] + pageController.getScrollX()) / pageWidth;
            }
            // Vertical value uses the same rule against page height: centred gap when the page is
            // shorter than the screen, scroll offset otherwise, with no clamping.
            float pageHeight = pageController.getCurrentView().getViewBounds()[3] - pageController.getCurrentView().getViewBounds()[1];
            float[] rates = {left, right,
                    pageHeight < AppSettings.getSettingInstanse().getScreenHeight()
                    ? (cropRect[2] - (AppSettings.getSettingInstanse().getScreenHeight() - pageHeight) / 2.0F) / pageHeight
                    : (cropRect[2] + pageController.getScrollY()) / pageHeight};
            AppSettings.getSettingInstanse().setmManualRate(rates);
        }
    }

    /**
     * In this panel it is called only from setPageInfo, when brightness does not follow the
     * system.
     */
    final void setLightSeekListener() {
        lightSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
    }

    /**
     * Bookmarks are looked up by the current page index as a string. None found gives the
     * no_bookmark_selector background, a match gives bookmark_deletor. Any exception, including
     * one from topBookmark still being null before setPageInfo, is printed and swallowed.
     */
    final void updateBookmarkIcon() {
        try {
            if (BookmarkManager.getInstance().findBookmark(String.valueOf(pageController.getCurrentPageIndex())) == null)
                topBookmark.setBackgroundResource(R.drawable.no_bookmark_selector);
            else
                topBookmark.setBackgroundResource(R.drawable.bookmark_deletor);
            topBookmark.invalidate();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Needs pageSeekBar and seekThumb from setPageInfo; places bookmark marks for the slider's
     * current maximum and thumb width, then refreshes the bookmark icon.
     */
    private void refreshPageProgress() {
        pageSeekBar.updateBookmarkPostion(pageSeekBar.getMax(), seekThumb.getIntrinsicWidth());
        pageSeekBar.invalidate();
        updateBookmarkIcon();
    }

    @Override
    public final void OnBookmarkChanged() {
        // Update bookmark icon
        updateBookmarkIcon();
    }

    /**
     * Stores the mode first, then shows only the overlays that mode uses. Every listed mode also
     * clears an open text-selection popup. Any other value is stored but changes no view; the crop
     * views must already exist from setPageInfo.
     */
    public final void setMode(int mode) {
        this.mode = mode;

        switch (mode) {
            // Zoom-crop mode leaves commentView as it was.
            case STATE_CROP:
                mannualCropView.setVisibility(View.GONE);
                zoomCropView.setVisibility(View.VISIBLE);
                cropView.setVisibility(View.GONE);

                if (TextSelectAction.getInstanse().isSelectPopShown()) {
                    TextSelectAction.getInstanse().clearTextSelect();
                }
                break;
            case STATE_BIG_CROP:
                mannualCropView.setVisibility(View.VISIBLE);
                zoomCropView.setVisibility(View.GONE);
                // cropView is reset before it becomes visible.
                cropView.reset();
                cropView.setVisibility(View.VISIBLE);
                commentView.setVisibility(View.GONE);

                if (TextSelectAction.getInstanse().isSelectPopShown()) {
                    TextSelectAction.getInstanse().clearTextSelect();
                }
                break;
            case STATE_COMMENT:
                mannualCropView.setVisibility(View.GONE);
                zoomCropView.setVisibility(View.GONE);
                cropView.setVisibility(View.GONE);
                commentView.setVisibility(View.VISIBLE);

                if (TextSelectAction.getInstanse().isSelectPopShown()) {
                    TextSelectAction.getInstanse().clearTextSelect();
                }
                break;
            case STATE_HOME:
                mannualCropView.setVisibility(View.GONE);
                zoomCropView.setVisibility(View.GONE);
                commentView.setVisibility(View.GONE);
                cropView.setVisibility(View.GONE);

                if (TextSelectAction.getInstanse().isSelectPopShown()) {
                    TextSelectAction.getInstanse().clearTextSelect();
                }
                break;
        }/* end switch */

    }

    /**
     * cropView is created in setPageInfo, so calling this earlier throws a NullPointerException.
     */
    public final void handleTouch(MotionEvent event) {
        cropView.handleTouch(event);
    }

    /**
     * topTitle exists only after setPageInfo has run.
     */
    public final void setTitle(String title) {
        this.title = title;

        topTitle.setText(this.title);
    }

    /**
     * 配置上述四个tab的子控件
     * @param title 书名
     * @param pageIndex 页码
     */
    public final void setPageInfo(String title, int pageIndex) {
        // Must run once after the constructor. It finds the page slider, brightness controls and
        // top-bar buttons, attaches listeners and applies the saved brightness. It then adds the
        // crop, zoom-crop and comment overlays to rootFrame and ends with the bars hidden.
        this.title = title;
        this.pageIndex = pageIndex;

        if (tabAboveDefault != null) {
            pageNoTitle = (TextView) tabAboveDefault.findViewById(R.id.default_pageno_title);
            // pageLabel is prepared, but the label shows the page_count string until showTab(0) or
            // refreshPageInfo writes the label.
            pageLabel = this.pageIndex + "/" + pageController.getDocument().getPageCount();
            pageNoTitle.setText(R.string.page_count);

            seekThumb = activity.getResources().getDrawable(R.drawable.slider_bg);
            pageSeekBar = (DynamicSeekBar) tabAboveDefault.findViewById(R.id.default_SeekBar);
            pageSeekBar.setThumb(seekThumb);
            pageSeekBar.setThumbOffset(-2);
            pageSeekBar.setOnSeekBarChangeListener(new PageSeekBarListener(this));
            pageSeekBar.setOnSeekBarChangeListener(new DynamicSeekBarListener(this));
        }

        topTitle = (TextView) tabParent.findViewById(R.id.top_title);// 文档标题
        topGoto = (ImageView) tabParent.findViewById(R.id.top_goto);// 跳页
        topContent = (ImageView) tabParent.findViewById(R.id.top_content);//书签
        topSearch = (ImageView) tabParent.findViewById(R.id.top_search);// 搜索
        topBookmark = (ImageView) tabParent.findViewById(R.id.top_bookmark);// 书签

        topTitle.setText(this.title);
        // Title is limited to half the screen width; updateTitleWidth reapplies the same limit.
        topTitle.setMaxWidth(AppSettings.getSettingInstanse().getScreenWidth() / 2);

        topBookmark.setOnClickListener(new ToggleBookmarkListener(this));
        topContent.setOnClickListener(new OpenMarkMenuListener(this));
        topSearch.setOnClickListener(new SearchListLauncher(this));
        topGoto.setOnClickListener(new ShowDialog15Listener(this));

        Button buttonTabShare04ApartShareButton = (Button) tabAboveShare.findViewById(R.id.tab04_apart_share_button);
        Button buttonTabShare04FullShareButton = (Button) tabAboveShare.findViewById(R.id.tab04_full_share_button);

        buttonTabShare04ApartShareButton.setOnClickListener(new PenSettingListener(this));
        buttonTabShare04FullShareButton.setOnClickListener(new ShowDialog13Listener(this));

        // This same attributes object is changed below and also handed to
        // BrightnessSwitchListener.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

        HorizontialListView listview = (HorizontialListView) tabAboveLight
                .findViewById(R.id.choicereadmodegroup);

        ReadModeAdapter adapter = new ReadModeAdapter(activity, pageController);
        listview.bindAdapter(adapter);

        // 亮度条
        lightSeekBar = (SeekBar) tabAboveLight.findViewById(R.id.tab_SeekBar_light);
        lightSeekBar.setThumbOffset(-2);

        // Saved brightness is read under "screen_light", falling back to the window's current
        // value. A negative value, which is the window's no-override setting, switches brightness
        // to follow the system.
        float light = PreferenceManager.getDefaultSharedPreferences(activity).getFloat(
                "screen_light", lp.screenBrightness);

        if (light < 0) {
            AppSettings.getSettingInstanse().setSystemBrig(true);
        }
        // Progress is brightness times 100, for example 0.35 gives 35.
        lightSeekBar.setProgress((int) (light * 100));

        systemBrightCheckBox = (CheckBox) tabAboveLight.findViewById(R.id.system_brig);
        // When following the system, the checkbox is checked, the slider disabled and the window
        // set to ReaderUtil's system brightness. No slider listener is attached in this branch.
        if (AppSettings.getSettingInstanse().isSystemBrig()) {
            // 跟随系统
            systemBrightCheckBox.setChecked(true);
            // 亮度条禁掉
            lightSeekBar.setEnabled(false);

            lp.screenBrightness = ReaderUtil.getScreenBrightness(activity);
            activity.getWindow().setAttributes(lp);

        } else {
            // The window value is raised to at least 0.06, but the slider and BRIGHTNESS keep the
            // raw value: a saved 0.02 shows progress 2 while the window uses 0.06.
            lp.screenBrightness = light;
            // 亮度不低于0.06
            lp.screenBrightness = lp.screenBrightness > 0.06f ? lp.screenBrightness : 0.06f;
            lightSeekBar.setProgress((int) (light * 100));

            AppSettings.BRIGHTNESS = light;

            activity.getWindow().setAttributes(lp);
            lightSeekBar.setEnabled(true);
            systemBrightCheckBox.setChecked(false);

            // 设置滑动条监听
            setLightSeekListener();
        }

        // 设置复选框监听
        systemBrightCheckBox.setOnCheckedChangeListener(new BrightnessSwitchListener(this, lp));

        // The hint is inflated only while showings remain; it starts INVISIBLE and showTab(1)
        // makes it visible.
        if (AppSettings.getSettingInstanse().getLightLeftTipTimes() > 0) {
            lightTipView = activity.getLayoutInflater().inflate(R.layout.light_tip, null);
            ((ImageView) lightTipView.findViewById(R.id.light_tips_view2))
                    .setBackgroundResource(AppSettings.LIGHT_HINT);
            tabParent.removeView(lightTipView);
            tabParent.addView(lightTipView, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            lightTipView.setVisibility(View.INVISIBLE);
        }

        // With a non-null parent, LayoutInflater attaches the layout to that parent and returns
        // the parent, so whatever inflate returns is what gets moved into rootFrame below.
        mannualCropView = activity.getLayoutInflater().inflate(R.layout.cmt_manualcrop,
                (ViewGroup) activity.findViewById(R.id.Cmt_manualcropLayout));
        // The crop frame is created in code and stays hidden until STATE_BIG_CROP.
        cropView = new CropView(activity);
        cropView.setVisibility(View.GONE);

        Button buttonMannualCropConfirm = (Button) mannualCropView
                .findViewById(R.id.confirm_manualcrop);
        Button buttonMannualCropCancel = (Button) mannualCropView
                .findViewById(R.id.cancel_manualcrop);

        buttonMannualCropConfirm.setOnClickListener(new CropWhenReadyListener(this));
        buttonMannualCropCancel.setOnClickListener(new HideBannerClickListener(this));

        if (mannualCropView != null) {
            // Removing it from rootFrame first keeps addView from failing when rootFrame already
            // holds this view.
            rootFrame.removeView(mannualCropView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            rootFrame.addView(mannualCropView, params);
        }
        // Later children of a FrameLayout draw above earlier ones, so from bottom to top the order
        // is manual crop panel, crop frame, zoom-crop panel, comment view.
        if (cropView != null) {
            rootFrame.removeView(cropView);
            rootFrame.addView(cropView);
        }

        /**
         * 手动裁剪初始化
         */
        mannualCropView = mannualCropView;

        // The zoom-crop panel is centred horizontally at the top of rootFrame.
        zoomCropView = activity.getLayoutInflater().inflate(R.layout.zoom_crop,
                (ViewGroup) activity.findViewById(R.id.zoom_crop_layout));
        ImageButton zoomCropBtn = (ImageButton) zoomCropView
                .findViewById(R.id.image_zoom_crop);
        zoomCropBtn.setOnClickListener(new ZoomCropListener(this));

        if (zoomCropView != null) {
            rootFrame.removeView(zoomCropView);
            rootFrame.addView(zoomCropView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }

        /**
         * 缩放业务初始化
         */
        zoomCropView = zoomCropView;

        zoomCropView.setVisibility(View.GONE);
        mannualCropView.setVisibility(View.GONE);

        /**
         * 批注初始化
         */
        rootFrame.addView(commentView);
        // commentView stays hidden until setMode(STATE_COMMENT).
        commentView.setVisibility(View.GONE);

        // The bars start hidden; setTopBarVisible, setFullScreen(false) or toggleTopBar show them.
        tabLayout.setVisibility(View.GONE);
    }

    /**
     * On models whose name contains "Kindle Fire", the bars are shown with tab 0 or hidden
     * directly. Elsewhere, showing is skipped while the comment toolbar is visible and otherwise
     * goes through setFullScreen(false), which also selects tab 0; hiding enters fullscreen.
     */
    public final void setTopBarVisible(boolean visible) {
        if (tabLayout != null) {
            if (Build.MODEL.contains("Kindle Fire")) {
                if (visible) {
                    showTab(0);
                    tabLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.setVisibility(View.GONE);
                }
            } else {
                if (visible) {
                    if (commentControl != null && commentControl.getVisibility() == View.VISIBLE) {
                    } else {
                        setFullScreen(false);
                        updateBookmarkIcon();
                    }
                } else {
                    tabLayout.setVisibility(View.GONE);
                    setFullScreen(true);
                }
            }
        }
    }

    /* @return true -- 已经完全处理了， false -- 仍然需要调用者继续 */
    public final boolean handleBack() {
        // Closes one comment level per back press: the pen controls first, returning to the
        // comment index, then the whole toolbar after commentView.doThisTime(). Returns false when
        // neither was visible, so the caller handles back itself.
        boolean rs = false;

        if (commentControl != null) {
            View commentPenControl = commentControl
                    .findViewById(R.id.comment_pen_control_layout);
            View commentIndex = commentControl.findViewById(R.id.comment_control_layout_index);
            if (commentPenControl.getVisibility() == View.VISIBLE) {
                commentPenControl.setVisibility(View.GONE);
                commentIndex.setVisibility(View.VISIBLE);

                toolbarHost.closeComment();
                rs = true;
            } else if (commentControl.getVisibility() == View.VISIBLE) {
                commentView.doThisTime();
                commentControl.setVisibility(View.GONE);
                toolbarHost.closeComment();
                rs = true;
            }
        }

        return rs;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * isShown also requires every ancestor to be visible, so the slider changes only while the
     * brightness panel is really on screen.
     */
    public final void setLightProgress(int progress) {
        if (tabAboveLight != null && tabAboveLight.isShown()) {
            lightSeekBar.setProgress(progress);
        }
    }

    /**
     * Entering fullscreen adds FLAG_FULLSCREEN and clears FLAG_LAYOUT_NO_LIMITS; leaving reverses
     * both and shows the bars on tab 0.
     */
    public final void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showTab(0);
            tabLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void updateTitleWidth() {
        if (topTitle != null) {
            topTitle.setMaxWidth(AppSettings.getSettingInstanse().getScreenWidth() / 2);
        }
    }

    /**
     * true hides the comment toolbar, false shows it.
     */
    public final void setCommentVisible(boolean add) {
        if (add)
            commentControl.setVisibility(View.GONE);
        else
            commentControl.setVisibility(View.VISIBLE);
    }

    /**
     * Load failures are logged under the "TabLogic" tag and not rethrown, so the caller gets no
     * signal of the failure.
     */
    protected final void goToPage(int newPindex) {
        try {
            pageController.gotoPage(newPindex, false);
        } catch (PageLoadException e) {
            Log.d("TabLogic", "error happend: " + e.getMessage());
        }
    }

    /**
     * Synchronized on this panel. Applies the same slider rules as showTab(0); a current index of
     * 0 still sets progress -1, but the label shows 1, for example "1/10". The bookmark icon is
     * refreshed even for an empty document.
     */
    public final synchronized void refreshPageInfo() {
        if (tabAboveDefault != null) {
            if (pageController != null && pageController.getDocument().getPageCount() > 0) {
                int currentPage = pageController.getCurrentPageIndex();
                int prog = currentPage - 1;
                int limit = pageController.getDocument().getPageCount() - 1 > 0 ? pageController.getDocument().getPageCount() - 1 : 1;
                pageSeekBar.setMax(limit);
                pageSeekBar.setProgress(prog);
                if (currentPage == 0)
                    currentPage = 1;
                pageLabel = currentPage + "/" + pageController.getDocument().getPageCount();
                pageNoTitle.setText(pageLabel);
                refreshPageProgress();
            }
            updateBookmarkIcon();
        }
    }

    /**
     * The host learns the new index before showTab runs; tab 5 also clears the text selection and
     * opens SettingActivity.
     */
    public final void selectTab(int tab) {

        if (toolbarHost != null) {
            toolbarHost.setTabIndex(tab);
        }

        showTab(tab);
        switch (tab) {
            case 5:{
                TextSelectAction.getInstanse().clearTextSelect();
                Intent i = new Intent(activity, SettingActivity.class);
                activity.startActivity(i);
                break;
            }
        }
    }

    /**
     * Removes the hint from the bar and calls decrementLightTips. The field keeps the detached
     * view, so isLightTipShown returns false afterwards.
     */
    public final void removeLightTip() {
        if (AppSettings.getSettingInstanse().getLightLeftTipTimes() > 0 && lightTipView != null) {
            tabParent.removeView(lightTipView);
            AppSettings.getSettingInstanse().decrementLightTips();
        }
    }

    public final boolean isTopBarShown() {
        return tabLayout != null && tabLayout.isShown();
    }

    public final boolean isLightTipShown() {
        return lightTipView != null && lightTipView.isShown();
    }

    /**
     * Does nothing while the comment toolbar is visible. On "Kindle Fire" models the bars toggle
     * directly. Elsewhere hiding calls setWindowButtonBrightness(true) and enters fullscreen, and
     * showing does the reverse.
     */
    public final void toggleTopBar() {
        if (tabLayout != null
                && (commentControl == null || commentControl.getVisibility() != View.VISIBLE)) {
            if (Build.MODEL.contains("Kindle Fire")) {
                if (tabLayout.isShown()) {
                    tabLayout.setVisibility(View.GONE);
                } else {
                    showTab(0);
                    tabLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (tabLayout.isShown()) {
                    tabLayout.setVisibility(View.GONE);
                    ReaderUtil.setWindowButtonBrightness(context, true);
                    setFullScreen(true);
                } else {
                    ReaderUtil.setWindowButtonBrightness(context, false);
                    setFullScreen(false);
                }
            }
        }
    }

    public final View getCommentControlView() {
        return commentControlView;
    }
}
