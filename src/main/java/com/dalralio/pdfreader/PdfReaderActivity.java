/*
 * Hosts the PDF reading screen: it works out which file to open from the launching intent or from
 * saved state, opens it on a background thread through PdfDocumentController, and shows pages in a
 * PdfPageView inside one FrameLayout. Page-turn buttons, floating toolbars and a bookmark side
 * menu share that layout. ReaderPanel (mTabLogic) holds the current interaction mode, and
 * onTouchEvent routes each touch by that mode to the annotation canvas (mode 4), the panel (mode
 * 2) or the page view. Results of background work and timed transparency changes come back through
 * mProgressHandler using the message codes declared near the end. onStart builds the panel and
 * opens the document only while mTabLogic is still null; onPause writes the reading position to
 * the book's row in a content provider and the annotation style choices to shared preferences.
 */
package com.dalralio.pdfreader;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.pdfreader.comment.CmtDrawView;
import com.dalralio.pdfreader.comment.CmtDrawView.CmtDrawViewListener;
import com.dalralio.pdfreader.comment.CmtEle;
import com.dalralio.pdfreader.comment.Comment;
import com.dalralio.pdfreader.comment.CommentInfo;
import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.pdfreader.exception.PasswordNeededException;
import com.dalralio.pdfreader.exception.WrongPasswordException;
import com.dalralio.pdfreader.util.BookmarkListener;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.pdfreader.util.Flags;
import com.dalralio.pdfreader.view.BookMarkView;
import com.dalralio.pdfreader.view.CommentActionListener;
import com.dalralio.pdfreader.view.HorizontialListView;
import com.dalralio.pdfreader.view.LayoutDialog;
import com.dalralio.pdfreader.view.MenuScrollLayout;
import com.dalralio.pdfreader.view.ToolbarActionListener;
import com.dalralio.pdfreader.view.TouchDismissAlertDialog;
import com.dalralio.pdfreader.weibo.WeiboShareHelper;
import com.dalralio.special.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;

public class PdfReaderActivity extends Activity implements BookmarkListener, CmtDrawViewListener,CommentActionListener,ToolbarActionListener {
    /**
     * Static handle to the live instance. onCreate sets it and onDestroy clears it, so code that
     * reads it after the activity is destroyed gets null.
     */
    public static PdfReaderActivity mDroidReaderActivity;
    /**
     * PDF加密时输入密码的对话框
     */
    private static final int DIALOG_GET_PASSWORD = 1;
    /**
     * Extra key for the book's absolute path. When this extra and the "_id" extra (parsed into
     * mUri) are both present, readyOpenPdf treats the launch as coming from the bookshelf and
     * reads page and crop data from that row.
     */
    public static final String INTENT_EXTRA_DATE = "abspath";
    public static final String INTENT_EXTRA_DATA_ID = "_id";
    PdfReaderApplication mApplication;
    BookMarkView mBookMarkContent;
    private LinearLayout mBookMenuLayout;
    private FrameLayout mFrameLayout;
    LayoutDialog mGotoDialog;

    ImageButton mNextButton;

    ImageButton mPrevButton;

    /**
     * Kept from onCreate so that readyOpenPdf can restore the file, zoom, rotation, page and
     * offsets on the first onStart; readyOpenPdf clears it after use so a later reopen does not
     * replay it.
     */
    private Bundle mSavedInstanceState;
    private String mFilePath;
    /**
     * Null until the first onStart fetches the shared AppSettings instance, so methods that read
     * it (readPdfPreferences, dealWithNotFromBM, onTouchEvent) depend on onStart having run.
     */
    AppSettings mSettings;
    private Dialog mShareDialog;
    /**
     * Content URI of this book's database row. It comes either from the "_id" extra or from the
     * lookup and insert in dealWithNotFromBM, and savePageNoToDb writes nothing while it is null.
     */
    private Uri mUri;
    private View mViewBuddle;
    private View mViewCmt;
    private View mViewMulTurnPage;
    private Dialog mCropDialog;
    private LayoutDialog mColorDictDialog;
    private GridView mColorGridView;
    private TextView mColorSizeiew;
    private GridView mSizeGridView;
    public static final int SHOW_EXIT_DIALOG = 336;
    public static final int OPEN_BOOKMAEK_VIEW = 327;
    public static final int CLOSE_BOOKMARK_VIEW = 326;
    public static final int REMOVE_EXIT_DIALOG = 329;

    float mDensity;
    int mWidth, mHeight;
    String mFilename;

    String mPassword;

    protected PdfPageView mReaderView = null;
    protected PdfDocumentController mDocument = null;

    /**
     * Page to open, read from column 13 of the book row; it stays -1 when there is no row, and
     * modifyFilePath then opens page 1 because only positive values are used.
     */
    private int mStartPageNo = -1;
    /**
     * Path stored in the book row, column 1. dealWithProvider prefers it over the path extra when
     * it is present.
     */
    private String mAbsPdfPathDb = null;

    /**
     * Null until onStart builds it through constructTablogicView; onStart uses that null check to
     * run the one-time document opening and toolbar construction.
     */
    ReaderPanel mTabLogic;
    // 标注功能
    CmtDrawView mCDV;
    private View mTurnPageView;
 // 红笔编辑界面图标
    View mCmtControlLayoutIndexView;
    // 标注功能设置选择界面
    View mCmtPenControlLayoutView;
    private ImageView penStyleControl;

    /**
     * Set by onOpen when opening the side menu hides a visible comment toolbar, and consumed by
     * onClose, which shows the toolbar again and clears the flag.
     */
    private boolean mNeedRestorCmtDialog;

    Dialog mPasswdDialog;
    PopupWindow mBuddleDialog;
    PopupWindow mCmtToolbar;
    PopupWindow mMulTurnPageToolbar;
    ImageView mThumbPageImageView;
    /**
     * Message text for the password dialog; onCreateDialog reads it when it builds
     * DIALOG_GET_PASSWORD.
     */
    String mPasswdHint = "";
    Comment mComment;
    boolean mIsShareUi = false;

    private boolean mIsSharePartFlags = false;
    /**
     * Screen position of the comment toolbar; showCmtTool, onConfigurationChanged and
     * updateCmtToolbar recompute it before they place the popup.
     */
    float mCmtDialogX = 0, mCmtDialogY = 0;
    int mCmtPosX;
    int mCmtPosY;
    /**
     * Base delay added to every scheduled fade message in fadeTraTurnPageButton; at 0 the first
     * fade step is queued with no delay.
     */
    private final int mPageButtonDelay = 0;
    /**
     * Full opacity (255). The page-button alphas and the toolbar transparency are reset to this
     * value whenever a fade restarts.
     */
    private final int mMulPageButtonDefaultAlpha = 255;
    int mDefaultAlaph = 255;// the transparent degree of mCmtToolBar
    /**
     * Lower alpha bound for the comment toolbar: onTouchEvent queues a transparency update only
     * while mDefaultAlaph is at or above this value.
     */
    private final int mMinAlaph = 0x1f;
    /**
     * Lower alpha bound for the multi-direction toolbar: onTouchEvent queues an update only while
     * mMulButtonDefaultAlaph is strictly above this value.
     */
    private final int MulMinAlaph = 0x5b;
    int mMulButtonDefaultAlaph = 255;// the transparent degree of MulTurnPage
                                     // ToolBar
    int mMulTurnPagePosX = -1, mMulTurnPagePosY = -1;
    float mMulTurnPageDialogX = 0, mMulTurnPageDialogY = 0;

    private final int UPDATE_TRANSPARENT_MILLISECONDS = 100;
    private final String TAG = "PdfReaderActivity";
    /**
     * Per-annotation-type style settings, keyed by the drawable ids in mCommentControlEles.
     * readPdfPreferences fills one entry per id; saveCommentToDb reads every id back, so it needs
     * readPdfPreferences to have run first.
     */
    HashMap<Integer, CommentInfo> commentInfors = new HashMap<Integer, CommentInfo>();
    /**
     * Nine drawable ids that double as annotation type keys. They act as map keys in
     * commentInfors, as suffixes of the preference names such as "colorid" plus id, and as values
     * of COMMENT_SETTINGDIALOG_TYPE.
     */
    int[] mCommentControlEles = new int[] { R.drawable.comment_layout_control_word,
            R.drawable.comment_layout_control_pen, R.drawable.comment_layout_control_text,
            R.drawable.comment_layout_control_cmt, R.drawable.comment_layout_control_line,
            R.drawable.comment_layout_control_arrow, R.drawable.comment_layout_control_rect,
            R.drawable.comment_layout_control_circle, R.drawable.comment_layout_control_remove };

    int[] mCommentImage = new int[] { R.drawable.hand, R.drawable.pencil, R.drawable.marker,
            R.drawable.text, R.drawable.cmt_settings_bg, R.drawable.undo, R.drawable.clear_all,
            R.drawable.comment_exit,

    };
    /**
     * Nine image slots for the multi-direction page toolbar; the five non-zero entries carry
     * images and the 0 entries stand for slots without one.
     */
    int[] mMulTurnPageImage = new int[] { 0, R.drawable.mul_up_page, 0, R.drawable.mul_left_page,
            R.drawable.mul_center_page, R.drawable.mul_right_page, 0, R.drawable.mul_down_page, 0, };

    int[] mCommentSizeImage = new int[] { R.drawable.pen_size_1, R.drawable.pen_size_2,
            R.drawable.pen_size_3, R.drawable.pen_size_4, R.drawable.pen_size_5,
            R.drawable.pen_size_6, R.drawable.pen_size_7, R.drawable.pen_size_8, };
    /**
     * Stroke color table. A CommentInfo stores an index into it, and onPrepareDialog maps an
     * existing element's color back to an index by comparing only the low 24 bits.
     */
    int[] mColorId = new int[] { Color.RED, Color.BLUE, Color.GREEN, Color.YELLOW, Color.MAGENTA,
            Color.CYAN, Color.BLACK, Color.WHITE, };
    /**
     * Fill color table for rectangle and circle annotations. Index 0 is color value 0, which is
     * fully transparent, so the default fill index of 0 from readPdfPreferences means no visible
     * fill.
     */
    int[] mFillColorId = new int[] { 0, Color.BLUE, Color.GREEN,
            Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.RED, Color.WHITE, };
    /**
     * Pen widths selected by size index; the preference default index 1 picks width 2.
     * onPrepareDialog matches an element's width against this array with exact float equality.
     */
    float[] mPenSize = new float[] { 1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, };
    /**
     * Text sizes for the text annotation type, indexed like mPenSize, so the default index 1 gives
     * 23.
     */
    float[] mTextSize = new float[] { 15f, 23f, 31f, 39f, 47f, 55f, 63f, 71f, };
    float[] mTextSizeShadow = new float[] { 5f, 7f, 9f, 11f, 13f, 15f, 17f, 19f, };
    /**
     * Annotation type for the next settings dialog. showSettingDialog sets it just before
     * showDialog, and onPrepareDialog reads it to choose the CommentInfo and which sections of the
     * dialog to show.
     */
    public static int COMMENT_SETTINGDIALOG_TYPE = 0;
    CommentInfo mCurrentCommentInfo;


    protected static final int HIDE_LOADING_DIALOG = 400;

    // 仅DIALOG模式使用的加载对话框
    LinearLayout mAniLayout = null;
    private ImageView mAniImageView = null;
    TextView mAniTextView = null;


    @Override
    public void hideMainToolbar() {
        if (mTabLogic != null && mTabLogic.isTopBarShown()) {
            if (mSettings.getLightLeftTipTimes() > 0 && mTabLogic.isLightTipShown()) {
                mTabLogic.removeLightTip();
            }
            mTabLogic.setTopBarVisible(false);
        }
    }

    /**
     * Must run after mReaderView and mDocument exist, because it registers the new panel as the
     * view's page listener and hands it to the text-selection singleton.
     */
    private void constructTablogicView() {
        mTabLogic = new ReaderPanel(this, mFrameLayout, this, mDocument, mCDV);
        String mBookName = null;
        try {
            // Takes the text between the last slash and the last dot, so "/sdcard/books/a.pdf"
            // gives "a". A name with no dot makes the end index -1, substring throws, the catch
            // swallows it, and the panel receives a null name and nothing is stored.
            mBookName = mFilename.substring(mFilename.lastIndexOf("/") + 1, mFilename.lastIndexOf("."));
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            pref.edit().putString("book_name", mBookName).commit();

        } catch (Exception e) {
        }
        mTabLogic.setPageInfo(mBookName, mStartPageNo);
        mTabLogic.setFullScreen(true);// 默认全屏显示
        mReaderView.setPageListener(mTabLogic);// 设置翻页监听
        TextSelectAction.getInstanse().setTabLogic(mTabLogic);
    }

    final void copyAssetsLambskinToStorage() {
        // The path is registered with ReaderUtil before the copy is attempted, so it is set even
        // when the copy later fails.
        String mypath = getFilesDir().getAbsolutePath() + "/default.jpg";
        ReaderUtil.setCurrentPath(mypath);
        File outputFile = new File(mypath);
        // The asset is copied only once; later calls find the file and keep whatever is already
        // there.
        if (!outputFile.exists()) {
            try {
                InputStream in = getAssets().open("lambskin.jpg");
                OutputStream out = new FileOutputStream(outputFile);
                byte[] buffer = new byte[4096];
                int read;
                // read returns -1 at end of stream, so the loop stops on the first non-positive
                // count after copying the asset in 4096-byte chunks.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    private void createMulTurnPageBar() {

        LayoutInflater inflater = getLayoutInflater();

        mViewMulTurnPage = inflater.inflate(R.layout.multurnpage_toolbar_dialog, null);

        // Fixed size of 190 by 195 pixels; showMulTurnPageButton and onConfigurationChanged place
        // the popup at width minus 190 and height minus 195 so that it sits in the bottom-right
        // corner.
        mMulTurnPageToolbar = new PopupWindow(mViewMulTurnPage, 190, 195);

        // Not focusable, so key events keep reaching the activity while the toolbar is visible.
        mMulTurnPageToolbar.setFocusable(false);
        mMulTurnPageToolbar.setTouchable(true);
        mMulTurnPageToolbar.setOutsideTouchable(true);
    }

    /**
     * Handles a file opened from outside the bookshelf: it finds or creates the book's row by
     * path, then passes any stored crop values to the settings.
     */
    private void dealWithNotFromBM() {
        File file = new File(mFilename);
        long openTime = System.currentTimeMillis();
        long filelenth = file.length();
        String tempPath = null;
        String defaultCrop = null;
        String documentCrop = null;
        // The canonical path resolves symbolic links, so the same file opened through different
        // paths maps to one row; if that fails the absolute path is used instead. Both then go
        // through getDirectlyPath.
        try {
            tempPath = getDirectlyPath(file.getCanonicalPath());
        } catch (IOException e) {
            tempPath = getDirectlyPath(file.getAbsolutePath());
        }
        ContentResolver resolver = getContentResolver();
        // 路径作为参数传入，避免路径中的引号破坏查询
        String where = "_abspath=?";
        Cursor cursor = resolver.query(Uri.parse("content://com.dalralio.special.bookmanager.BooksDBProvider/currentTable"),
                ReaderUtil.columns, where, new String[] { tempPath }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mAbsPdfPathDb = cursor.getString(1);
                // A row whose stored file no longer exists gives no mUri and no start page, so the
                // document opens at page 1 and the page is not saved back.
                if (new File(mAbsPdfPathDb).exists()) {
                    int _id = cursor.getInt(0);
                    mStartPageNo = cursor.getInt(13);
                    defaultCrop = cursor.getString(16);
                    documentCrop = cursor.getString(14);
                    // The row id is appended to the table URI so that later updates, such as the
                    // page number written in onPause, target only this book.
                    mUri = Uri.withAppendedPath(Uri.parse("content://com.dalralio.special.bookmanager.BooksDBProvider/currentTable"),"" + _id);
                    ContentValues value = new ContentValues();
                    value.put("_lasttime", openTime);
                    resolver.update(mUri, value, null, null);
                } else {
                    // 记录中的文件已不存在，不使用其裁边参数
                    defaultCrop = null;
                }
            } else {
                // No row yet: a new one is inserted with an open count of 1 and the file length,
                // and the URI returned by the insert becomes mUri.
                ContentValues value = new ContentValues();
                value.put("_abspath", tempPath);
                value.put("_opencount", "1");
                value.put("_lenth", filelenth);
                value.put("_lasttime", openTime);
                value.put("_oldrecord", 0);
                mUri = resolver.insert(Uri.parse("content://com.dalralio.special.bookmanager.BooksDBProvider/currentTable"), value);
            }

            cursor.close();
            // Runs only when the query returned a cursor. In the missing-file case both crop
            // values are null at this point.
            mSettings.checkBookHasCrop(defaultCrop, documentCrop);
        }
    }

    /**
     * 从书架打开时，从数据库记录中读取页码和裁边参数
     * @param intent
     */
    private void dealWithProvider(Intent intent) {
        // Reads the row named by the "_id" extra. When the row is missing, mAbsPdfPathDb stays
        // null and the path from the "abspath" extra is used instead.
        Cursor cursor = getContentResolver().query(mUri, ReaderUtil.columns, null, null, null);
        String documentCrop = null;
        String defaultCrop = null;
        if (cursor != null && cursor.moveToFirst()) {
            mAbsPdfPathDb = cursor.getString(1);
            mStartPageNo = cursor.getInt(13);
            defaultCrop = cursor.getString(16);
            documentCrop = cursor.getString(14);
            cursor.close();
        }
        if (mFilePath != null) {
            if (mAbsPdfPathDb != null) {
                mFilename = mAbsPdfPathDb; // 从书架上打开
            } else {
                mFilename = mFilePath;
            }
        }
        mSettings.checkBookHasCrop(defaultCrop, documentCrop);

    }

    /**
     * 销毁openPdf的线程
     */
    final void destoryOpenThread() {
        // join blocks the caller until the open task ends, so the document is never closed while
        // it is still being parsed. The field is cleared so that openDocument creates a fresh
        // thread next time; if join is interrupted the field keeps the old thread.
        if (mOpenThread != null) {
            try {
                mOpenThread.interrupt();
                mOpenThread.join();
                mOpenThread = null;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Drops queued render requests and cached pages so nothing from the old document is drawn
     * after closeDocument or reopen.
     */
    final void destoryRenderThread() {
        mDocument.resetPending();
        mDocument.clearPageCache();
    }

    final void destoryViewThread() {
        if (mReaderView != null) {
            // Recycled bitmaps can no longer be drawn, which is why getEntiredBitmap checks
            // isRecycled before it uses the current bitmap.
            mReaderView.stopRenderThread();
            mReaderView.recycleBitmaps();
        }
    }

    private void disAppDialog() {
        // Stops the seekbar display and cancels any pending manual-crop update before both popups
        // are dismissed, so no queued message touches them after teardown.
        mProgressHandler.sendEmptyMessage(STOP_SHOW_SEEKBAR);
        mProgressHandler.removeMessages(UPDATE_MANUAL_CROP);
        if (mCmtToolbar != null) {
            mCmtToolbar.dismiss();
        }
        if (mMulTurnPageToolbar != null) {
            mMulTurnPageToolbar.dismiss();
        }
    }

    /**
     * Does nothing unless the comment toolbar is actually showing; otherwise it redraws the
     * current view and returns the panel to browse mode (0).
     */
    private void dismissCmttool() {
        if (mCmtToolbar != null && mCmtToolbar.isShowing()) {
            mDocument.openCurrentView();
            mCmtToolbar.dismiss();
            mTabLogic.setMode(0);/* 设置为浏览模式 */
        }
    }

    /**
     * 退出Activity，并设置退出调用栈
     */
    final void doDestory() {
        // The exit tip is posted first so it can appear while CloseReaderTask runs. Any later
        // call, after the close thread has been created, only clears the reader-open flag and
        // removes the tip instead of closing a second time.
        mProgressHandler.sendEmptyMessage(SHOW_EXIT_DIALOG);
        if (destoryThread == null) {
            destoryThread = new Thread(new CloseReaderTask(PdfReaderActivity.this));
            destoryThread.start();
        } else {
            AppSettings2.isReaderOpen = false;
            mProgressHandler.sendEmptyMessage(REMOVE_EXIT_DIALOG);
        }
    }

    private Thread destoryThread = null;

    /**
     * @param leftPageTurn
     *            : 0 隐藏 1 显示
     * @param rightPageTurn
     *            : 0 隐藏 1 显示
     */
    final void fadeTraTurnPageButton(boolean leftPageTurn, boolean rightPageTurn) {
        int ledlay = 0;
        int gap = 100;

        if (leftPageTurn) {
            mLAlpha = mMulPageButtonDefaultAlpha;
            mProgressHandler.removeMessages(LPAGE_BUTTON_ALPHA_GRADUAL);
            for (int i = 0; i < 8; i++) {
                ledlay = i * gap;
                mProgressHandler.sendEmptyMessageDelayed(LPAGE_BUTTON_ALPHA_GRADUAL, mPageButtonDelay + ledlay);
            }
        }
        if (rightPageTurn) {
            mRAlpha = mMulPageButtonDefaultAlpha;
            mProgressHandler.removeMessages(RPAGE_BUTTON_ALPHA_GRADUAL);
            for (int i = 0; i < 8; i++) {
                ledlay = i * gap;
                mProgressHandler.sendEmptyMessageDelayed(RPAGE_BUTTON_ALPHA_GRADUAL, mPageButtonDelay + ledlay);
            }
        }
    }

    /**
     * 此方法只完成截图位图生成并保存，不做分享地址的管理
     * @param fileName
     * @param path
     * @param flag
     *            0, entire screen capture, 1, partial screen capture
     * @return true | false
     */
    final boolean genCurScreenViewBmp(String fileName, Path path, int flag) {
        boolean successful = false;
        Bitmap bitmap = null;
        // Flag 0 captures the whole page; flag 1 needs a clip path and cuts that region out. Any
        // other flag leaves the bitmap null, and the method returns false.
        if (flag == 0) {
            bitmap = getEntiredBitmap();
        } else if (flag == 1) {
            if (path == null) {
                return successful;
            }
            bitmap = getTearedBitmap(path, -1);
        }
        if (bitmap != null) {
            successful = ReaderUtil.saveBitmap(bitmap, fileName);
            // The media scan is requested whenever a bitmap was produced, even if saving it
            // failed.
            mApplication.getService().scanFile(fileName);
        }
        return successful;
    }

    /**
     * 将 /mem/ 路径替换为 /mnt/
     * @param path
     * @return
     */
    private String getDirectlyPath(String path) {
        return path.contains("/mem/") ? path.replace("/mem/", "/mnt/") : path;
    }

    /**
     * 生成一个尚未存在的截图文件名
     * @param flag
     *            0, entire screen capture, 1, partial screen capture
     * @return 分享文件的地址
     */
    private String getSharedFile(int flag) {
        String fileName = null;
        String totalFileName = null;
        File pdfFile = new File(mDocument.getDocument().fileName());
        int curPageNo = mDocument.getCurrentPdfPage().mNumber;
        String fn = pdfFile.getName();
        int dot = fn.lastIndexOf('.');
        // A file name without a dot is used whole as the book name.
        String bookName = dot >= 0 ? fn.substring(0, dot) : fn;
        String cachePath = ReaderUtil.getScreenCacheDir();
        if (cachePath == null) {
            return null;
        }
        totalFileName = cachePath + "/" + bookName + "-" + curPageNo;
        int index = 0;
        while (true) {
            if (flag == 1) {
                fileName = totalFileName + "-L" + index + ".jpg";
            } else if (flag == 0) {
                fileName = totalFileName + "-E" + index + ".jpg";
            }
            File f = new File(fileName);
            if (!f.exists()) {
                break;
            }
            index++;
        }
        return fileName;
    }

    final String getSummary(int resId) {
        String str = getString(resId);
        return str;
    }

    private View getTurnPageButton() {
        LayoutInflater inflater = getLayoutInflater();
        // Also stored in mTurnPageView; showTraTurnPageButton later adds it to the frame and
        // removes it again.
        View toolbar = inflater.inflate(R.layout.turn_page_button, (ViewGroup) findViewById(R.id.turnpagebutton));
        mTurnPageView = toolbar;
        mPrevButton = (ImageButton) toolbar.findViewById(R.id.button_prev);
        mPrevButton.setOnClickListener(new PrevPageListener(PdfReaderActivity.this));

        mNextButton = (ImageButton) toolbar.findViewById(R.id.button_next);
        mNextButton.setOnClickListener(new NextPageListener(PdfReaderActivity.this));
        return toolbar;
    }

    /**
     * 将文件地址转换为本地路径后打开文档
     */
    private void modifyFilePath() {
        if (mFilename.startsWith("file://")) {
            mFilename = mFilename.substring(7);
        } else if (!mFilename.startsWith("/")) {
            // That content-URI prefix is 37 characters long, so substring(37) keeps its final
            // slash and leaves an absolute path. Any other non-file URI is rejected with a toast
            // and a null file name, which skips opening.
            if (mFilename.startsWith("content://com.metago.astro.filesystem/")) {
                mFilename = mFilename.substring(37);
            } else {
                Toast.makeText(PdfReaderActivity.this, R.string.error_only_file_uris, Toast.LENGTH_SHORT).show();
                mFilename = null;
            }
        }
        if (mFilename != null) {
            ReaderUtil.logDebug(TAG, "" + mFilename);
            // The password is reset to empty for every newly resolved file, so a password entered
            // for another document is never reused.
            mPassword = "";
            if (mStartPageNo > 0) {
                openDocument(mStartPageNo, 0, 0);
            } else {
                openDocument(1, 0, 0);
            }

        }
    }

    /**
     * 阻塞式开启文档，只有解析文档完毕后方可进行下一步操作
     * @param pageNo
     * @param start_x
     * @param start_y
     */
    final void openDocumentBlock(int pageNo, int start_x, int start_y) {
        try {
            mDocument.openDocument(mFilename, mPassword, pageNo, start_x, start_y);
        } catch (PasswordNeededException e) {
            mProgressHandler.post(new PasswordDialogTask(this));
            return;
        } catch (WrongPasswordException e) {
            mProgressHandler.post(new WrongPasswordRunnable(this));
            return;
        } catch (Exception e) {
            ReaderUtil.logDebug(TAG, "error is: " + e.getMessage());
            mProgressHandler.post(new ShowErrorToastRunnable(this));
            mProgressHandler.postDelayed(new DestroyDocumentRunnable(this),3000);
            return;
        }
        // With page 0 and lock set, openPage's guard skips gotoPage, so the page that openDocument
        // chose stays in place.
        openPage(0, true);
    }

    /**
     * Loads per-book view preferences: turn-button visibility, the stored toolbar position and one
     * CommentInfo per annotation type, then redraws the current view with them.
     */
    private void readPdfPreferences() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (mSettings.isTurnPageStatus()) {
            toggleTraditionalTurnPageButton(true);
        } else {
            toggleTraditionalTurnPageButton(false);
        }
        // Default position is relative to screen size; for example, width 720, height 1280 and
        // density 2 give x = 520 and y = 1280 - 400 - 50 = 830.
        mMulTurnPagePosX = sp.getInt("key_mul_turn_pagex", mWidth - 200);
        mMulTurnPagePosY = sp.getInt("key_mul_turn_pagey", mHeight - (int) (200 * mDensity) - 50);
        for (int cmtType : mCommentControlEles) {
            CommentInfo info = new CommentInfo();
            info.setColorIndex(sp.getInt("colorid" + cmtType, 0));
            info.setmFillColorIndex(sp.getInt("fillcolorid" + cmtType, 0));
            // Defaults are color index 0, fill index 0, size index 1 and alpha 255 for a type that
            // was never saved.
            info.setSizeIndex(sp.getInt("sizeid" + cmtType, 1));
            info.setAlpha(sp.getInt("alpha" + cmtType, 255));
            commentInfors.put(cmtType, info);
        }
        mDocument.openCurrentView();
    }

    /**
     * Sets rendering DPI and tile size from shared preferences, measured against the current
     * display metrics, so it must run again after rotation; restoreAllComents does that.
     */
    private void readPreferences() {
        SharedPreferences mSharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (mSharedPref.getBoolean("dpi_auto", true)) {
            mDocument.setDpi((int) metrics.xdpi, (int) metrics.ydpi);
        } else {
            int dpi = Integer.parseInt(mSharedPref.getString("dpi_manual", "160"));
            // A manual DPI outside 1..4096 falls back to 160.
            if (dpi <= 0 || dpi > 4096) {
                dpi = 160;
            }
            mDocument.setDpi(dpi, dpi);
        }
        if (mSharedPref.getBoolean("tilesize_by_factor", true)) {
            Float factor = Float.parseFloat(mSharedPref.getString("tilesize_factor", "2.0"));
            // Tile size is the screen size times the factor; for example, a 720 by 1280 screen
            // with factor 2.0 gives 1440 by 2560.
            mDocument.setViewSize((int) (metrics.widthPixels * factor), (int) (metrics.heightPixels * factor));
        } else {
            int x = Integer.parseInt(mSharedPref.getString("tilesize_x", "800"));
            int y = Integer.parseInt(mSharedPref.getString("tilesize_x", "600"));
            // The manual pair is taken as given in portrait and swapped in landscape.
            if (metrics.widthPixels < metrics.heightPixels) {
                mDocument.setViewSize(x, y);
            } else {
                mDocument.setViewSize(y, x);
            }

        }
    }

    /**
     * Picks the source of the file in priority order: bookshelf extras (path plus row URI), then
     * the intent's data URI, then saved instance state.
     */
    private void readyOpenPdf(Intent intent) {
        if (mFilePath != null && mUri != null) {
            dealWithProvider(intent);
            modifyFilePath();
        } else if (intent.getData() != null) {

            // For content URIs the local path is taken from the DATA column of the query result;
            // if there is no row or no such column the name stays null and nothing is opened.
            if (intent.getData().toString().startsWith("content://")) {
                mFilename = null;
                Cursor cursor = getContentResolver().query(intent.getData(), null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (idx != -1) {
                        mFilename = cursor.getString(idx);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else {
                mFilename = intent.getData().getPath();
            }
            if (mFilename != null) {
                dealWithNotFromBM();
                modifyFilePath();
            }
        } else if (mSavedInstanceState != null) {
            mFilename = mSavedInstanceState.getString("filename");
            File pdfFile = new File(mFilename);
            // State is restored only when the saved file still exists; either way the bundle is
            // cleared so it is not applied again.
            if (pdfFile.exists()) {
                mPassword = mSavedInstanceState.getString("password");
                mDocument.scale = mSavedInstanceState.getFloat("zoom");
                mDocument.extraRotation = mSavedInstanceState.getInt("rotation");
                // 恢复偏移量
                int offsetX = mSavedInstanceState.getInt("offsetX");
                int offsetY = mSavedInstanceState.getInt("offsetY");
                openDocument(mSavedInstanceState.getInt("page"), offsetX, offsetY);
            }
            mSavedInstanceState.clear();
        }
    }

    /**
     * 重新获取屏幕的宽和高
     */
    private void resetSize() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        mWidth = display.getWidth();
        mHeight = display.getHeight();
        Flags.firstValue = mWidth;
        Flags.secondValue = mHeight;
        Flags.thirdValue = (mWidth >> 1);
        Flags.fourthValue = (mWidth >> 1);
        mDensity = dm.density;
    }

    /**
     * Rebuilds layout-dependent state after a configuration change: screen size, grid rectangles,
     * DPI and tile size, the panel mode, and finally a reload of the current page. Any exception
     * is only printed, so a failure leaves the previous state in place.
     */
    private void restoreAllComents() {
        try {
            Display display = getWindowManager().getDefaultDisplay();
            mWidth = display.getWidth();
            mHeight = display.getHeight();
            mSettings.setScreenWidth(mWidth);
            mSettings.setScreenHeight(mHeight);
            mTabLogic.updateTitleWidth();
            mDocument.setTargetSize(mWidth, mHeight);
            mDocument.initGridRects();
            mDocument.setScroll(0.0F, 0.0F);
            readPreferences();
            // Mode 4 is kept while the comment toolbar is visible so that touches still reach the
            // annotation canvas after rotation.
            if (mCmtToolbar.isShowing()) {
                mTabLogic.setMode(4);
            } else {
                mTabLogic.setMode(0);
            }
            removeDialog(DIALOG_HIT_SHARE_SINA);
            // A partial-share selection in progress is dropped, because its region was drawn for
            // the old layout.
            if (mIsSharePartFlags) {
                mCDV.dismissPartDialogTransfer();
                mIsSharePartFlags = false;
                if (mDocument.getComment() != null) {
                    ReaderUtil.logDebug(TAG, "now into onRestart createToggleView@@@@@@@@@@@@@@@@2");
                }
                mTabLogic.setMode(0);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 关闭全屏
            if (mBuddleDialog != null && mBuddleDialog.isShowing()) {
                mBuddleDialog.dismiss();
            }
            // Polls every 20 ms while the open thread is still running, so that the reload below
            // does not race with document parsing.
            while (mOpenThread.getState() == Thread.State.RUNNABLE) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                ReaderUtil.logDebug(TAG, "into openDocument's state: " + mOpenThread.getState().toString());
            }

            if (mReaderView != null) {
                mReaderView.resetView();
            }
            try {
                mDocument.restoreCacheMode();
                // PageLoadException is ignored here; the view simply keeps whatever it already
                // shows.
                mDocument.reloadPage(0, true);
            } catch (PageLoadException e) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Persists the style of every annotation type and the toolbar position into default shared
     * preferences, using the same keys that readPdfPreferences reads.
     */
    private void saveCommentToDb() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        for (int cmtType : mCommentControlEles) {
            CommentInfo info = commentInfors.get(cmtType);
            editor.putInt("colorid" + cmtType, info.getColorIndex());
            editor.putInt("fillcolorid" + cmtType, info.getmFillColorIndex());
            editor.putInt("sizeid" + cmtType, info.getSizeIndex());
            editor.putInt("alpha" + cmtType, info.getAlpha());
        }
        // The stored multi-toolbar position only matters when that toolbar is in use, that is when
        // traditional page turning is off.
        if (!mSettings.isTurnPageStatus()) {
            editor.putInt("key_mul_turn_pagex", mMulTurnPagePosX).commit();
            editor.putInt("key_mul_turn_pagey", mMulTurnPagePosY).commit();
        }
        editor.commit();
        mSettings.storeSettingStatus();
    }

    private void savePageNoToDb() {
        if (mUri != null && mDocument != null) {
            ContentResolver resolver = getContentResolver();
            ContentValues value = new ContentValues();
            // Only the current page index is written to the book row; with no row URI or no
            // document nothing is saved.
            value.put("_mark5page", mDocument.getCurrentPageIndex());
            if (resolver.update(mUri, value, null, null) < 0) {
                ReaderUtil.logDebug(TAG, "update page no to db error!");
            }
        }
    }

    final void sendPdfEmailTest(int flag) {
        String fileName = getSharedFile(flag);
        // Builds the capture file name, saves the current screen into it and hands it to an
        // ACTION_SEND chooser as a JPEG; if no activity can take the intent, START_EAMIL_ERROR is
        // posted instead.
        if (fileName != null) {
            genCurScreenViewBmp(fileName, null, 0);
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android" + getSummary(R.string.mail));
            emailIntent.setType("image/jpeg");
            try {
                startActivity(emailIntent);
            } catch (Exception e) {
                mProgressHandler.sendEmptyMessage(PdfReaderActivity.START_EAMIL_ERROR);
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the comment toolbar only when it is not already showing and an annotation model
     * exists, first forcing browse mode and full opacity.
     */
    private void showCmtTool() {
        if (mCmtToolbar != null && !mCmtToolbar.isShowing() && mComment != null) {
            mTabLogic.setMode(0);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 关闭全屏
            restoreCmtDialogTransparent();
            GridView gridview = (GridView) mViewCmt.findViewById(R.id.CmtGridView);
            gridview.setAdapter(new CommentImageAdapter(this));
            // For example, width 720 and height 1280 place the toolbar at x = 720*4/5 - 180 = 396
            // and y = 1280 - 253 = 1027; update moves it to (mCmtPosX, mCmtPosY) after it is
            // shown.
            mCmtPosX = mWidth * 4 / 5 - 180;
            mCmtPosY = mHeight - 253;
            mCmtToolbar.showAtLocation(mFrameLayout, Gravity.NO_GRAVITY, mCmtPosX, mCmtPosX);
            mCmtToolbar.update(mCmtPosX, mCmtPosY, -1, -1);
            gridview.setOnTouchListener(new CmtDialogTouchListener(this));
        }
    }

    /**
     * Replaces the top bar with the annotation control strip and wires its buttons.
     * penStyleControl is set here, so changePenControlViewTip has no effect before this runs.
     */
    private void showCommentControlLayout() {
        mTabLogic.setTopBarVisible(false);
        mTabLogic.setCommentVisible(false);
        View controlView = mTabLogic.getCommentControlView();
        mCommentListItemListener = new CommentControlClickListener(this);
        HorizontialListView listview = ((HorizontialListView) controlView.findViewById(R.id.comment_control_listview));
        mCommentListAdapter = new CommentControlAdapter(PdfReaderActivity.this);
        listview.bindAdapter(mCommentListAdapter);
        mCmtControlLayoutIndexView = controlView.findViewById(R.id.comment_control_layout_index);
        mCmtPenControlLayoutView = controlView.findViewById(R.id.comment_pen_control_layout);
        // The pen panel consumes its own touches so that they do not fall through to the page
        // underneath.
        mCmtPenControlLayoutView.setOnTouchListener(new ConsumeTouchListener(PdfReaderActivity.this));

        ((TextView) mCmtPenControlLayoutView.findViewById(R.id.comment_pen_control_cancel))
                .setOnClickListener(new CancelCommentListener(PdfReaderActivity.this));
        ((TextView) mCmtPenControlLayoutView.findViewById(R.id.comment_pen_control_confirm))
                .setOnClickListener(new DoCommentListener(PdfReaderActivity.this));
        ImageView undo = ((ImageView) mCmtPenControlLayoutView.findViewById(R.id.comment_pen_control_undo));
        ImageView antiUndo = ((ImageView) mCmtPenControlLayoutView.findViewById(R.id.comment_pen_control_return));
        penStyleControl = ((ImageView) mCmtPenControlLayoutView.findViewById(R.id.pen_style_control));
        undo.setOnClickListener(new UndoListener(PdfReaderActivity.this));
        antiUndo.setOnClickListener(new AntiUndoListener(PdfReaderActivity.this));
        penStyleControl.setOnClickListener(new ShowPenSettingListener(PdfReaderActivity.this));
    }

    /**
     * 显示或隐藏多方向翻页工具条
     */
    final void showMulTurnPageButton(boolean showMul) {
        // Showing always places the toolbar in the bottom-right corner and replaces the stored
        // position with that corner. Hiding is a no-op when the toolbar was never created or is
        // not visible.
        if (showMul) {

            GridView gridview = (GridView) mViewMulTurnPage.findViewById(R.id.MulTurnPage_GridView);
            gridview.setAdapter(new MulTurnPageAdapter(this));

            mMulTurnPagePosX = (mWidth - 190);
            mMulTurnPagePosY = (mHeight - 195);
            mMulTurnPageToolbar.showAtLocation(mFrameLayout, Gravity.NO_GRAVITY, mMulTurnPagePosX, mMulTurnPagePosY);
            gridview.setOnTouchListener(new MulTurnPageDialogTouchListener(this));

        } else {
            if (mMulTurnPageToolbar != null && mMulTurnPageToolbar.isShowing()) {
                mMulTurnPageToolbar.dismiss();
            }
        }
    }

    private void showTraTurnPageButton(boolean show) {
        if (show) {
            // The view is removed before it is re-added because ViewGroup.addView throws if the
            // child already has a parent; the fade then starts from full opacity on both sides.
            if (mTurnPageView.getParent() == mFrameLayout) {
                mFrameLayout.removeView(mTurnPageView);
            }
            mFrameLayout.addView(mTurnPageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            mTurnPageView.setVisibility(View.VISIBLE);
            fadeTraTurnPageButton(true, true);
        } else {
            if (mTurnPageView.getParent() == mFrameLayout) {
                mFrameLayout.removeView(mTurnPageView);
            }
        }
    }

    /**
     * BookmarkListener
     */
    @Override
    public void OnBookmarkChanged() {
        // Bookmark changes can be reported from any thread, so the refresh is moved onto the UI
        // thread.
        runOnUiThread(new BookMarkRefreshTask(this));
    }

     @Override
     public void changePenControlViewTip(int argb) {
     if(penStyleControl!= null) penStyleControl.setBackgroundColor(argb);
     }

    @Override
    public void closeComment() {
        if (mComment.getCurCmtPage() != null && mComment.getCurCmtPage().curEle() != null) {
            mComment.getCurCmtPage().unSelectComment();
            mComment.getCurCmtPage().addHighLight(TextSelectAction.getInstanse().getDefaultColor());
            mDocument.openCurrentView();
        }
        // 标注编辑结束，需要清除之前选中的标注
        mReaderView.dismissPopups();
        mTabLogic.setMode(0);
        if (mCommentListAdapter != null) {
            mCommentListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void commentControlViewChange(boolean visible) {
        mTabLogic.setCommentVisible(visible);
    }

    @Override
    public Bitmap getTearedBitmap(Path path, int fillColor) {
        Bitmap newBmp = null;
        try {
            Bitmap bmp = getEntiredBitmap();
            newBmp = mDocument.createShadowBitmap(bmp, path, fillColor);
        } catch (OutOfMemoryError e) {
            mProgressHandler.sendEmptyMessage(CMT_APRT_SHARE_TIPS);
        }
        return newBmp;
    }

    /**
     * Draws the page into the bitmap that getCurrentBitmap returns and hands back that same
     * object; it returns null if there is none or it has been recycled.
     */
    public Bitmap getEntiredBitmap() {
        Bitmap bitmap = null;
        bitmap = mReaderView.getCurrentBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Canvas cas = new Canvas(bitmap);
        mReaderView.drawPage(cas);
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is used as the page number. RESULT_OK is -1 and RESULT_CANCELED is 0, so
        // only positive codes cause a jump.
        if (resultCode > 0) {
            if (mDocument != null) {
                mDocument.markPendingScroll();
                mDocument.setPendingPage(resultCode);
                mDocument.setCurrentPageIndex(resultCode);
                mDocument.clearPageCache();
            }
            openPage(resultCode, false);
        }
    }

    int mBackCount = 0;

    @Override
    public void onBackPressed() {
        // The panel gets the first chance to use Back, for example to close an open part.
        // Otherwise two presses are needed to exit; BackCountResetTask runs after 2000 ms, so the
        // first press only shows a toast.
        if (!mTabLogic.handleBack()) {
            mBackCount++;
            if (mBackCount >= 2) {
                doDestory();
            } else {
                Toast.makeText(PdfReaderActivity.this, getText(R.string.activ_exit), Toast.LENGTH_SHORT).show();
                Timer exitTimer = new Timer();
                exitTimer.schedule(new BackCountResetTask(this), 2000);
            }
        }
    }


    @Override
    public void onClose() {
        showMulTurnPageButton(!mSettings.isTurnPageStatus());
        if (mNeedRestorCmtDialog) {
            showCmtTool();
            mNeedRestorCmtDialog = false;
        }
        if (mSettings.isTurnPageStatus()) {
            toggleTraditionalTurnPageButton(true);
        } else {
            toggleTraditionalTurnPageButton(false);
        }

    }

    @Override
    public synchronized void onConfigurationChanged(Configuration newConfig) {
        mDocument.resetScale();
        super.onConfigurationChanged(newConfig);
        resetSize();

        TextSelectAction.getInstanse().clearTextSelect();
        if (mGotoDialog != null) {
            mGotoDialog.updateWindowSize();
            mGotoDialog.getContentView().requestLayout();
        }
        if (mColorDictDialog != null) {
            mColorDictDialog.updateWindowSize();
            mColorDictDialog.getContentView().requestLayout();
        }
        if (mComment != null)
            mComment.screenRotated();
        // Runs before the popups are repositioned, so they use the mWidth and mHeight measured for
        // the new orientation.
        restoreAllComents();
        if (mCmtToolbar.isShowing()) {
            mCmtPosX = mWidth * 4 / 5 - 180;
            mCmtPosY = mHeight - 253;
            mCmtToolbar.dismiss();
            mCmtToolbar.showAtLocation(mFrameLayout, Gravity.NO_GRAVITY, mCmtPosX, mCmtPosY);
        }
        if (mMulTurnPageToolbar != null) {
            if (mMulTurnPageToolbar.isShowing()) {

                mMulTurnPagePosX = mWidth - 190;
                mMulTurnPagePosY = mHeight - 195;
                mMulTurnPageToolbar.dismiss();
                mMulTurnPageToolbar.showAtLocation(mFrameLayout, Gravity.NO_GRAVITY, mMulTurnPagePosX, mMulTurnPagePosY);
            }

        }
        // The crop and share dialogs are sized for the screen, so the crop dialog is rebuilt and
        // shown again, and the share dialog is removed together with its thumbnail.
        if (mCropDialog != null && mCropDialog.isShowing()) {
            removeDialog(DIALOG_CROP_PAGE);
            showDialog(DIALOG_CROP_PAGE);
        }
        if (mShareDialog != null && mShareDialog.isShowing()) {
            int mode;
            mode = DIALOG_SHARE_FULL;
            removeDialog(mode);

            if (mThumbPageImageView != null) {
                mThumbPageImageView.setImageBitmap(null);
            }
        }
        if (mCDV != null) {// 屏幕旋转需要重新初始化一些大小
            mCDV.onConfigurationChanged();
        }
        if (mBookMarkContent != null) {
            mBookMarkContent.updateLayout();
            if (menuScrollLayout.isMenuOpen()) {
                menuScrollLayout.resetMenuPosition();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ReaderUtil.setWindowButtonBrightness(this, true);
        /** 初始化界面全局变量 **/
        mApplication = (PdfReaderApplication) getApplication();
        // The handler is registered application-wide before anything else that might post to it is
        // created.
        PdfReaderApplication.setMainHandler(mProgressHandler);
        if (getIntent().getExtras() != null) {
            mFilePath = getIntent().getExtras().getString(INTENT_EXTRA_DATE);
            String id = getIntent().getExtras().getString(INTENT_EXTRA_DATA_ID);
            if (id != null) {
                mUri = Uri.parse(id);
            }
        }
        mDroidReaderActivity = this;
        resetSize();
        /* 1 外部全局变量 */
        BookmarkManager.getInstance().setContext(this);// 书签管理
        // Bookmarks are keyed by the path extra, which is null when the file did not come from the
        // bookshelf.
        BookmarkManager.getInstance().loadBookmarks(mFilePath);
        /* 2内部全局变量 标注相关 */
        if (mCDV == null) {
            mCDV = new CmtDrawView(this);
            mCDV.setListener(this);
        }
        {// 标注
            if (mComment == null) {
                mComment = new Comment();
                mComment.setDrawView(mCDV);
            }
        }

        /* 3 View模型 */
        {// 文档解析器
            if (mDocument == null) {
                mDocument = new PdfDocumentController();
                mDocument.setComment(mComment);
                mDocument.setTargetSize(mWidth, mHeight);
                ReaderUtil.logDebug(TAG, "now device use:" + Build.MODEL);
            }
        }

        /* 4页面显示 */
        PdfRender.setRenderBackend(new ActivityHelper(this));
        setContentView(R.layout.main);
        mFrameLayout = (FrameLayout) findViewById(R.id.read_view_frame);
        Rect r = new Rect();
        mFrameLayout.getWindowVisibleDisplayFrame(r);
        // 主要的显示内容
        mReaderView = new PdfPageView(this, mDocument);
        ReaderUtil.setSoftwareLayerType(mReaderView);
        mFrameLayout.addView(mReaderView);
        mTurnPageView = getTurnPageButton(); // 翻页按钮

        // text select
        TextSelectAction.getInstanse().setDocument(mDocument);
        TextSelectAction.getInstanse().setmContext(this);
        TextSelectAction.getInstanse().setmLayout(mFrameLayout);
        mSavedInstanceState = savedInstanceState;

        mBookMenuLayout = (LinearLayout) findViewById(R.id.bookmark_menu_layout);
        menuScrollLayout = (MenuScrollLayout) findViewById(R.id.meunscrollLayout);
        menuScrollLayout.setMenuListener(this);
        mBookMarkContent = new BookMarkView(this, mDocument);
        mBookMenuLayout.addView(mBookMarkContent.getView());

        if (AppSettings.getSettingInstanse().getFlipMode() == AppSettings.FLIP_MODE_DIALOG) {
            mAniImageView = (ImageView) findViewById(R.id.loading);
            AnimationDrawable drawable = (AnimationDrawable) mAniImageView.getDrawable();
            drawable.start();
            mAniTextView = (TextView) findViewById(R.id.load_text);
            mAniLayout = (LinearLayout) findViewById(R.id.load_layout);
        }
        // The application keeps the controller and page view, presumably so that its service can
        // call back into them.
        mApplication.setCallbacks(mDocument, mReaderView);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DIALOG_GET_PASSWORD:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(mPasswdHint);
            LayoutInflater factory = getLayoutInflater();
            final View textEntryView = factory.inflate(R.layout.passworddialog, (ViewGroup) findViewById(R.id.PasswdLayout));
            // Minimum width keeps the password field usable on narrow screens.
            textEntryView.setMinimumWidth(150);
            builder.setView(textEntryView);
            // The password dialog cannot be cancelled, so the user must either open or cancel
            // through the buttons.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.button_pwddialog_open, new PasswordDialogListener(this));
            builder.setNegativeButton(R.string.button_pwddialog_cancel, new CancelDialogListener(this));
            mPasswdDialog = builder.create();
            dialog = mPasswdDialog;
            break;
        case DIALOG_CLEAR_COMMENT:
            TouchDismissAlertDialog clearDialog = new TouchDismissAlertDialog(this);
            dialog = clearDialog;
            clearDialog.setMessage(getString(R.string.clear_comment_tip));
            clearDialog.setTitle(getString(R.string.dialog_tip_title));
            clearDialog.setButton(getString(R.string.ok), new ClearCommentListener(this));
            clearDialog.setButton2(getString(R.string.cancel), new ReaderDismissListener(this));
            break;
        case DIALOG_HIT_SHARE_SINA:
            TouchDismissAlertDialog tipDialog = new TouchDismissAlertDialog(this);
            dialog = tipDialog;
            tipDialog.setTitle(getString(R.string.share_part));
            tipDialog.setMessage(getString(R.string.hit_share_part));
            tipDialog.setButton2(getString(R.string.ok), new ReaderCancelListener(this));
            tipDialog.setCancelable(true);
            break;
        case DIALOG_SHARE_FULL:
            LayoutDialog sdlg = new LayoutDialog(this, R.layout.share_page, (byte) 0);
            View view = sdlg.getContentView();
            Button weiXinButton = (Button) view.findViewById(R.id.sinaweibo_btn);
            Button emailShareButton = (Button) view.findViewById(R.id.mail_btn);
            Button saveBitmapButton = (Button) view.findViewById(R.id.save_btn);
            Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
            mThumbPageImageView = (ImageView) view.findViewById(R.id.thumb_imageview);
            mThumbPageImageView.setImageBitmap(null);
            // The share thumbnail is the live page bitmap from getEntiredBitmap, and it can be
            // null when the view has no current bitmap.
            mThumbPageImageView.setImageBitmap(getEntiredBitmap());
            weiXinButton.setOnClickListener(new SaveThumbnailListener(this));
            emailShareButton.setOnClickListener(new SendEmailListener(this));
            saveBitmapButton.setOnClickListener(new SaveBitmapToFileListener(this));
            cancelButton.setOnClickListener(new ClearThumbnailListener(this));
            sdlg.setCanceledOnTouchOutside(true);
            sdlg.setCancelable(true);
            dialog = sdlg;
            break;
        case DIALOG_TOP_GOTO:
            mGotoDialog = new LayoutDialog(this, R.layout.top_goto_dialog);
            View v = mGotoDialog.getContentView();
            TextView summary = (TextView) v.findViewById(R.id.top_pageno_text);
            // The prompt shows the valid range, for example "(1-120):" for a 120-page document.
            summary.setText(getSummary(R.string.goto_pageno_title_pre) + "(1-" + mDocument.getDocument().getPageCount() + "):");
            Button confirmbtn = (Button) v.findViewById(R.id.goto_dialog_button_confirm);
            Button cancelbtn = (Button) v.findViewById(R.id.goto_dialog_button_cancel);
            EditText editor = (EditText) v.findViewById(R.id.pageno_editText);
            editor.setOnKeyListener(new ButtonEnterKeyListener(this, confirmbtn));
            confirmbtn.setOnClickListener(new GotoPageListener(this));
            cancelbtn.setOnClickListener(new DismissGotoDialogListener(this));
            mGotoDialog.setCanceledOnTouchOutside(true);
            mGotoDialog.setCancelable(true);
            dialog = mGotoDialog;
            break;
        case DIALOG_CROP_PAGE:
            LayoutDialog cdlg = new LayoutDialog(this, R.layout.cropselectdialog);
            View viewCrop = cdlg.getContentView();
            Button autoCrop = (Button) viewCrop.findViewById(R.id.share_dialog_button1);
            Button manualCrop = (Button) viewCrop.findViewById(R.id.share_dialog_button2);
            Button tabCrop = (Button) viewCrop.findViewById(R.id.share_dialog_button3);
            Button ZoomCrop = (Button) viewCrop.findViewById(R.id.share_dialog_button4);
            autoCrop.setText(R.string.crop_orig);
            // The four crop buttons are relabelled here; the second runs automatic cropping and
            // the third and fourth reset the crop and then switch tabs, as their listener names
            // show.
            manualCrop.setText(R.string.auto_remove_margin);
            tabCrop.setText(R.string.manual_remove_margin);
            ZoomCrop.setText(R.string.zoom_remove_margin);

            autoCrop.setOnClickListener(new ResetCropListener(this));
            manualCrop.setOnClickListener(new AutoCropListener(this));
            tabCrop.setOnClickListener(new ResetCropAndTabTwoListener(this));
            ZoomCrop.setOnClickListener(new ResetCropAndTabOneListener(this));

            cdlg.setCanceledOnTouchOutside(true);
            cdlg.setCancelable(true);
            dialog = cdlg;
            break;
        case DIALOG_EXIT_TIPS:
            AlertDialog.Builder exitBuilder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(PdfReaderActivity.this).inflate(R.layout.localshop_largr_progress_dialog, null);
            TextView dialogTipView = (TextView) dialogView.findViewById(R.id.info);
            dialogTipView.setText(getText(R.string.reader_exiting_tips));
            exitBuilder.setView(dialogView);
            // The exit-progress dialog cannot be cancelled, so the user cannot interact while
            // CloseReaderTask is running.
            exitBuilder.setCancelable(false);
            dialog = exitBuilder.create();
            break;
        case DIALOG_INSTALL_COLOR: {
            // Reuses the go-to-page layout as a plain confirmation by hiding its number field and
            // changing the title and text.
            mColorDictDialog = new LayoutDialog(this, R.layout.top_goto_dialog);
            View v2 = mColorDictDialog.getContentView();
            // hidden the page number editText
            View textEditor = v2.findViewById(R.id.pageno_editText);
            textEditor.setVisibility(View.GONE);
            TextView title = (TextView) v2.findViewById(R.id.categorytitle);
            title.setText(R.string.select_title_tips);
            String tipsContent = getSummary(R.string.select_install_dic);
            TextView summary2 = (TextView) v2.findViewById(R.id.top_pageno_text);
            summary2.setText(tipsContent);
            Button confirmButton = (Button) v2.findViewById(R.id.goto_dialog_button_confirm);
            Button dictCancelButton = (Button) v2.findViewById(R.id.goto_dialog_button_cancel);
            confirmButton.setOnClickListener(new ExternalActionListener(this));
            dictCancelButton.setOnClickListener(new DismissDialog18Listener(this));
            mColorDictDialog.setCanceledOnTouchOutside(true);
            mColorDictDialog.setCancelable(true);
            dialog = mColorDictDialog;
            break;
        }
        case DIALOG_COMMENT_SETTING: {
            ColorSelectDialog colorSelectDialog = new ColorSelectDialog(this);

            View mColorView = colorSelectDialog.getColorView();

            final View mTextView = mColorView.findViewById(R.id.textview01_flag);
            final View mTextView2 = mColorView.findViewById(R.id.textview02_flag);

            Button _OKButton = (Button) mColorView.findViewById(R.id.confirm);
            Button _CancelButton = (Button) mColorView.findViewById(R.id.cancel);

            _OKButton.setOnClickListener(new CommentSettingConfirmListener(this, mTextView, mTextView2));
            _CancelButton.setOnClickListener(new DismissDialog7Listener(this));
            dialog = colorSelectDialog;

            break;
        }
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: popups and queued handler work stop first; then, if a document is still
        // open, the opening and rendering work stop before it is closed. References are dropped
        // last and the app's background processes are killed.
        ReaderUtil.logDebug(TAG, "into onDestroy***********************");
        disAppDialog();
        super.onDestroy();
        if (mDocument != null && mDocument.getDocument().getPageCount() != 0) {// 未经退出流程: 关闭文档并保存批注
            destoryOpenThread();
            destoryRenderThread();
            mDocument.closeDocument();
        }
        mApplication.release();

        mTabLogic = null;
        mCDV = null;
        mDocument = null;
        mComment = null;
        mReaderView = null;

        // All pending messages are removed before the handler is nulled, so no queued message
        // reaches a destroyed activity.
        mProgressHandler.removeCallbacksAndMessages(null);
        mProgressHandler = null;

        mDroidReaderActivity = null;
        this.destoryThread = null;
        AppSettings2.isReaderOpen = false;
        ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityMgr.killBackgroundProcesses(getPackageName());
    }

    // 消除不必要KEY事件互动
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int pageDelta = 0;
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.getRepeatCount() > 0)
                return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (mReaderView != null && mDocument != null && mDocument.pageReady) {
                pageDelta = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? 1 : -1;
                mReaderView.scrollPages(pageDelta);
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.isLongPress()) {// 屏蔽info
                return consumed;
            }

            if (menuScrollLayout != null) {
                if (menuScrollLayout.isMenuOpen()) {
                    return consumed;
                }
            }

            if (mTabLogic == null) {
                return consumed;
            }
            // 显示顶部菜单
            mTabLogic.toggleTopBar();
        }

        if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() > 0) {
            // consumed
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // consumed
        } else {
            consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        mFilePath = null;// comes from other APPS
        if (menuScrollLayout.isMenuOpen()) {
            menuScrollLayout.closeMenu();
        }
        mTabLogic.setMode(0);
        mTabLogic.setTopBarVisible(false);
        mCmtToolbar.dismiss();
        // 关闭线程
        destoryOpenThread();
        destoryRenderThread();
        mDocument.closeDocument();
        BookmarkManager.getInstance().clearBookmarks();
        readyOpenPdf(intent);
        try {
            mDocument.reloadPage(0, true);
        } catch (PageLoadException e) {
        }
        if (mFilename != null) {
            int nameStart = mFilename.lastIndexOf("/") + 1;
            int nameEnd = mFilename.lastIndexOf(".");
            // With no dot after the last slash the name runs to the end, so "/a/b" gives "b"
            // instead of throwing.
            String mBookName = mFilename.substring(nameStart, nameEnd >= nameStart ? nameEnd : mFilename.length());
            mTabLogic.setTitle(mBookName);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onOpen() {
        showMulTurnPageButton(false);
        if (mCmtToolbar != null) {
            if (mCmtToolbar.isShowing()) {
                mCmtToolbar.dismiss();
                mNeedRestorCmtDialog = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ReaderUtil.logDebug(TAG, "into onPause***********************");
        savePageNoToDb();
        saveCommentToDb();
        BookmarkManager.getInstance().saveBookmarks(mFilePath);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {
        // 标注Index设置
        case DIALOG_COMMENT_SETTING:
            mCurrentCommentInfo = commentInfors.get(COMMENT_SETTINGDIALOG_TYPE);
            final View mTextView = dialog.findViewById(R.id.textview01_flag);
            final View mTextView2 = dialog.findViewById(R.id.TextView01);
            final View mTextView3 = dialog.findViewById(R.id.TextView02);
            final View mTextView4 = dialog.findViewById(R.id.textview02_flag);
            final View mTextViewLabel = dialog.findViewById(R.id.select_flag);

            // Only rectangles and circles show the fill controls; for every other type they are
            // hidden.
            if ((COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_circle)
                    || (COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_rect)) {
                // comment settings
                mTextView3.setVisibility(View.VISIBLE);
                mTextViewLabel.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.VISIBLE);
                mTextView4.setVisibility(View.GONE);
            } else {
                // comment settings
                mTextView.setVisibility(View.GONE);
                mTextView3.setVisibility(View.GONE);
                mTextView4.setVisibility(View.GONE);
                mTextViewLabel.setVisibility(View.GONE);
            }
            mCurrentCommentInfo.setIfFillSelected(false);
            mSizeGridView = (GridView) dialog.findViewById(R.id.GrideSelection);
            mSizeGridView.setAdapter(new CommentPenSizeAdapter(PdfReaderActivity.this));
            mColorGridView = (GridView) dialog.findViewById(R.id.GrideColor);
            mColorSizeiew = (TextView) dialog.findViewById(R.id.TextViewText);
            final CommentColorAdapter colorDapter = new CommentColorAdapter(PdfReaderActivity.this);
            mColorGridView.setAdapter(colorDapter);
            mColorGridView.setOnKeyListener(new ConsumeKeyListener(this));
            mTextView2.setOnClickListener(new FillOffClickListener(this, mTextView, mTextView4, colorDapter));
            mTextView3.setOnClickListener(new FillOnClickListener(this, mTextView, mTextView4, colorDapter));

            if (mDocument.getComment() != null) {
                CmtEle ele = mDocument.getComment().curEle();
                if (ele != null) {
                    // 选择颜色
                    int color = ele.color();
                    int fillColor = ele.getmFillColor();
                    float width = ele.width();
                    // Shifting left by 8 drops the alpha byte, so only RGB is compared; for
                    // example 0x80FF0000 and Color.RED (0xFFFF0000) both become 0xFF000000 and
                    // select index 0. A color with no match leaves the temporary index unchanged.
                    for (int i = 0; i < mColorId.length; i++) {
                        if (mColorId[i] << 8 == color << 8) {
                            mCurrentCommentInfo.setColorIndexTemp((i));
                            break;
                        }
                    }
                    for (int i = 0; i < mFillColorId.length; i++) {
                        if (mFillColorId[i] << 8 == fillColor << 8) {
                            mCurrentCommentInfo.setmFillColorIndexTemp(i);
                            break;
                        }
                    }
                    float[] size = mPenSize;
                    if (COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_pen) {
                        size = mPenSize;
                    } else if (COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_text) {
                        size = mTextSize;
                    }
                    // 选择大小
                    for (int i = 0; i < size.length; i++) {
                        if (size[i] == width) {
                            mCurrentCommentInfo.setSizeIndexTemp(i);
                        }
                    }
                    // 选择Alpha
                    mCurrentCommentInfo.setAlphaTemp(color >>> 24);
                }
            }

            Window mWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = mWindow.getAttributes();
            lp.width = getResources().getDimensionPixelSize(R.dimen.cmt_popdialog_width);
            mWindow.setAttributes(lp);

            View mSizeLayout = dialog.findViewById(R.id.size_select_layout);
            View mMarkLayout = dialog.findViewById(R.id.transparent_layout);
            // The word-highlight type has no size choice, so its size section is hidden.
            if (COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_word) {
                mSizeLayout.setVisibility(View.GONE);
            } else {
                mSizeLayout.setVisibility(View.VISIBLE);
            }
            if (COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_pen
                    || COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_line
                    || COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_rect
                    || COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_circle
                    || COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_arrow
                    || COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_word) {
                mMarkLayout.setVisibility(View.VISIBLE);
                SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekbar);
                seekBar.setProgress((int) ((mCurrentCommentInfo.getAlphaTemp() / 255f) * 100));
                seekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));

            } else {
                mMarkLayout.setVisibility(View.GONE);
            }

            if (COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_text) {
                mSizeGridView.setAdapter(new TextSizeAdapter(this));
                mColorSizeiew.setText(getString(R.string.comment_text_size));
            } else {
                mSizeGridView.setAdapter(new CommentPenSizeAdapter(PdfReaderActivity.this));
                if (COMMENT_SETTINGDIALOG_TYPE == R.drawable.comment_layout_control_pen) {
                    mColorSizeiew.setText(getString(R.string.comment_pen_size));
                } else {
                    mColorSizeiew.setText(getString(R.string.comment_marker_size));
                }
            }
            break;
        case DIALOG_GET_PASSWORD:
            break;
        case DIALOG_TOP_GOTO:
            // A page number from a tapped link pre-fills the field once and is then reset to -1,
            // so the next plain opening starts empty.
            if (mAnnotLinkPageNo > 0) {
                EditText text = (EditText) dialog.findViewById(R.id.pageno_editText);
                text.setText("" + mAnnotLinkPageNo);
                mAnnotLinkPageNo = -1;
            } else {
                EditText text = (EditText) dialog.findViewById(R.id.pageno_editText);
                text.setText("");
            }
            break;
        case DIALOG_CLEAR_COMMENT:
            break;
        case DIALOG_SHARE_FULL:
        case DIALOG_SHARE_APART:
            mShareDialog = dialog;
            // The partial-share flag is checked in onResume and restoreAllComents to drop the
            // partial selection when the user comes back.
            if (id == DIALOG_SHARE_APART) {
                mIsSharePartFlags = true;
            }
            break;
        case DIALOG_CROP_PAGE:
            Window cropWindow = dialog.getWindow();
            WindowManager.LayoutParams cropLp = cropWindow.getAttributes();
            // Screens 480 pixels wide or narrower get 8/9 of the width, for example 480 gives 426;
            // wider ones get 7/8, for example 720 gives 630.
            if (mWidth <= 480) {
                cropLp.width = (int) (mWidth * (8 / 9f));
            } else {
                cropLp.width = (int) (mWidth * (7 / 8f));
            }
            cropWindow.setAttributes(cropLp);
            // The button matching the current crop status, 0 to 3, is highlighted and the others
            // are drawn normal; any other status changes no button.
            int status = mSettings.getCropStatus();
            switch (status) {
            case 0:
                dialog.findViewById(R.id.share_dialog_button1).setBackgroundResource(R.color.btn_pressed);
                dialog.findViewById(R.id.share_dialog_button2).setBackgroundResource(R.color.btn_normal);
                dialog.findViewById(R.id.share_dialog_button3).setBackgroundResource(R.color.btn_normal);
                dialog.findViewById(R.id.share_dialog_button4).setBackgroundResource(R.color.btn_normal);
                break;
            case 1:
                dialog.findViewById(R.id.share_dialog_button1).setBackgroundResource(R.color.btn_normal);
                dialog.findViewById(R.id.share_dialog_button2).setBackgroundResource(R.color.btn_pressed);
                dialog.findViewById(R.id.share_dialog_button3).setBackgroundResource(R.color.btn_normal);
                dialog.findViewById(R.id.share_dialog_button4).setBackgroundResource(R.color.btn_normal);
                break;
            case 2:
                dialog.findViewById(R.id.share_dialog_button1).setBackgroundResource(R.color.btn_normal);
                dialog.findViewById(R.id.share_dialog_button2).setBackgroundResource(R.color.btn_normal);
                dialog.findViewById(R.id.share_dialog_button3).setBackgroundResource(R.color.btn_pressed);
                dialog.findViewById(R.id.share_dialog_button4).setBackgroundResource(R.color.btn_normal);
                break;
            case 3:
                dialog.findViewById(R.id.share_dialog_button1).setBackgroundResource(R.color.btn_normal);
                dialog.findViewById(R.id.share_dialog_button2).setBackgroundResource(R.color.btn_normal);
                dialog.findViewById(R.id.share_dialog_button3).setBackgroundResource(R.color.btn_normal);
                dialog.findViewById(R.id.share_dialog_button4).setBackgroundResource(R.color.btn_pressed);
                break;

            }
            mCropDialog = dialog;
            break;
        case DIALOG_HIT_SHARE_SINA:
            mIsSharePartFlags = true;
            // The share-part hint switches the panel to annotation mode (4) so that the next
            // touches draw the region to share.
            mTabLogic.setMode(4);
            break;
        case DIALOG_EXIT_TIPS:
            break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ReaderUtil.logDebug(TAG, "into onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsSharePartFlags) {
            mIsSharePartFlags = false;
            if (mDocument.getComment() != null) {
                refreshView();
            }
            mTabLogic.setMode(0);
        }
        if (!AppSettings.getSettingInstanse().isShowComment()) {
            mReaderView.dismissPopups();
        }
        AppSettings.getSettingInstanse().resetScreenTimeOut();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ReaderUtil.logDebug(TAG, "into onSaveInstanceState***********************");
        super.onSaveInstanceState(outState);
        if (mDocument != null && mDocument.isPageOpen()
                ) {
            outState.putFloat("zoom", mDocument.scale);
            outState.putInt("rotation", mDocument.extraRotation);
            outState.putInt("page", mDocument.getCurrentPdfPage().mNumber);
            outState.putInt("offsetX", mDocument.pageOffsetX);
            outState.putInt("offsetY", mDocument.pageOffsetY);
            outState.putString("password", mPassword);
            outState.putString("filename", mFilename);
        }
    }

    @Override
    protected synchronized void onStart() {
        super.onStart();
        BookmarkManager.getInstance().addListener(this);
        if (mSettings == null) {
            mSettings = AppSettings.getSettingInstanse();
            mSettings.setSettingContext(this, mUri);
            mSettings.setScreenWidth(mWidth);
            mSettings.setScreenHeight(mHeight);
        } else {
            showMulTurnPageButton(!mSettings.isTurnPageStatus());
        }
        if (mMulTurnPageToolbar == null) {
            createMulTurnPageBar();
        }
        // The traditional buttons are shown only when traditional page turning is on and the
        // flip-button setting is also on.
        boolean flag = !mSettings.isTurnPageStatus() || !mSettings.isFlipButtonexit() ? false : true;
        showTraTurnPageButton(flag);
        readPdfPreferences();
        if (mApplication.isReady()) {
            try {
                mDocument.resetScale();
                // Reloads the current page at reset scale, then setReady(false) makes sure this
                // happens only once per ready signal.
                mDocument.reloadPage(mDocument.getCurrentPageIndex(), false);
            } catch (PageLoadException e) {
                e.printStackTrace();
            }
            mApplication.setReady(false);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (mTabLogic == null) {
            mDocument.initGridRects();
            ReaderUtil.logDebug(TAG, "now get Preference in OnStart");
            readPreferences();
            readyOpenPdf(getIntent());
            constructTablogicView();
            View contentView = getLayoutInflater().inflate(R.layout.buddle_dialog, null);

            mViewBuddle = contentView;
            // Russian gets a wider bubble popup, 185 instead of 155 pixels.
            int dialogWidth = 155;
            if (Locale.getDefault().getLanguage().equals("ru")) {
                dialogWidth = 185;
            }
            mBuddleDialog = new PopupWindow(mViewBuddle, dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBuddleDialog.setFocusable(true);
            mBuddleDialog.setTouchable(true);
            mBuddleDialog.setOutsideTouchable(true);
            contentView.setOnTouchListener(new DismissBubbleTouchListener(this));
            LayoutInflater inflater = getLayoutInflater();
            mViewCmt = inflater.inflate(R.layout.cmt_toolbar_dialog, null);
            int cmtDialogWidth = 240;
            // Flags.firstValue holds the screen width from resetSize, so screens narrower than 360
            // pixels get a 240-pixel comment toolbar and the others get 360.
            if (Flags.firstValue < 360) {
                cmtDialogWidth = 240;
            } else {
                cmtDialogWidth = 360;
            }
            mCmtToolbar = new PopupWindow(mViewCmt, cmtDialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCmtToolbar.setFocusable(false);
            mCmtToolbar.setTouchable(true);
            mCmtToolbar.setOutsideTouchable(true);
            new UsageStats(this).trackUsage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ReaderUtil.logDebug(TAG, "into onStop");
        removeDialog(DIALOG_SHARE_FULL);
        if (mIsShareUi) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
     
        if (menuScrollLayout.isMenuOpen()) {
            return true;
        }
        if (mSettings.getLightLeftTipTimes() > 0 && mTabLogic != null && mTabLogic.isLightTipShown()) {
            mTabLogic.removeLightTip();
        }
        if (mDefaultAlaph >= mMinAlaph) {
            if (mCmtToolbar.isShowing()) {
                updateTransparentMessage();
            }
        }
        if (mMulButtonDefaultAlaph > MulMinAlaph) {
            if ((mMulTurnPageToolbar.isShowing())) {
                updateMulTurnPageMessage();
            }
        }
        if (mTabLogic.getMode() == 4 && mCDV != null) {
            // Drawing is ignored until a page is open and the document's isFlagged flag is clear.
            if (!mDocument.isFlagged && mDocument.isPageOpen()) {
                mCDV.onTouchEventXY(event);
            }
        } else if (mTabLogic.getMode() == 2) {
            mTabLogic.handleTouch(event);
        } else {
            mTabLogic.isTopBarShown();
            mReaderView.handleTouchEvent(event);
        }
        return true;
    }

    
    // 采用多线程解析文档，防止UI无响应
    protected void openDocument(final int pageNo, final int startX, final int startY) {
        mDocument.setHandler(mProgressHandler);
        if (mOpenThread == null) {
            mOpenThread = new Thread(new OpenDocumentTask(this,pageNo, startX, startY));
        }
        mOpenThread.start();
    }

    private Thread mOpenThread = null;

    /**
     * 跳转到指定页
     * @param pageNo
     * @param lockPage
     */
    protected void openPage(int pageNo, boolean lockPage) {
        if (pageNo != 0 || !lockPage) {
            try {
                mDocument.gotoPage(pageNo, lockPage);
            } catch (PageLoadException e) {
                Log.d(TAG, "error happend: " + e.getMessage());
            }
        }
    }

    // 标注接口恢复正常状态setMode for TabLogic
    @Override
    public void quit() {
        mTabLogic.setMode(0);
    }

    @Override
    public void refreshView() {
        mDocument.openCurrentView();
    }

    /**
     * Puts the comment toolbar back to full opacity and cancels pending transparency steps so that
     * no queued update fades it again.
     */
    protected void restoreCmtDialogTransparent() {
        mDefaultAlaph = mMulPageButtonDefaultAlpha;
        mProgressHandler.removeMessages(UPDATE_COMMENT_DIALOG_TRANSPARENT);
        updateCmtDialogTransparent(mDefaultAlaph);

    }

    /**
     * Works only when the toolbar is not already at full opacity, so repeated calls do not redraw
     * its buttons needlessly.
     */
    protected void restoreMulTurnDialogTransparent() {
        if (mMulButtonDefaultAlaph != mMulPageButtonDefaultAlpha) {
            mMulButtonDefaultAlaph = mMulPageButtonDefaultAlpha;
            mProgressHandler.removeMessages(MUL_PAGE_BUTTON_ALPHA_GRADUAL);
            mProgressHandler.removeMessages(UPDATE_MULTURNPAGE_DIALOG_TRANSPARENT);
            updateMulTurnPageDialogTransparent(mMulButtonDefaultAlaph);
        }
    }

    @Override
    public void returnToNormalStatus() {
        mDocument.openCurrentView();
        mTabLogic.setMode(0);

        if (mCommentListAdapter != null) {
            mCommentListAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void saveBitmap(int flag, boolean isSinaShare, Path path) {
        mTabLogic.setMode(0);
        if (ReaderUtil.isNetworkAvailable(this, true)) {

            if (mDocument == null
                    || mDocument.getCurrentView() == null
                    || mDocument.getCurrentView().mViewState != PageViewState.VIEW_OK
            ) {
                return;
            }
            if (mDocument == null
                    || mDocument.getCurrentPdfPage() == null
                    || mDocument.getCurrentPdfPage().mHandle == 0) {
                return;
            }
            String fileName = getSharedFile(flag);
            if (fileName == null) {
                return;
            }
            // Email capture and sending run on SendPdfEmailThread; the other branch prepares the
            // share helper with the file name and generates the bitmap on a separate thread.
            if (!isSinaShare) {
                // 直接发送邮件
                ReaderUtil.showToast(getString(R.string.send_email), this);
                new SendPdfEmailThread(this,flag).start();
                mIsShareUi = true;
            } else {
                mIsShareUi = true;
                // 发送到新浪微博
                WeiboShareHelper.getInstance();
                WeiboShareHelper.init(this);
                WeiboShareHelper.getInstance().prepareShare(null, fileName);
                // 生成截屏
                if (fileName != null) {
                    new GenScreenBitmapBroadcastThread(PdfReaderActivity.this, fileName, path, flag).start();
                }
            }
        }
    }

    @Override
    public boolean saveBitmapToFile(int flag, Path path) {
        mTabLogic.setMode(0);
        ReaderUtil.showToast(getSummary(R.string.screenshoting), this);
        String viewFileName = getSharedFile(flag);
        new GenScreenBitmapMessageThread(PdfReaderActivity.this, viewFileName, path, flag).start();
        return true;
    }

    @Override
    public void setTabIndex(int type) {
        switch (type) {
        case 1:
            dismissCmttool();
            break;
        case 2:
            dismissCmttool();
            break;
        case 3:
            dismissCmttool();
            break;
        case 4:

            if (!new File(mFilename).canWrite()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PdfReaderActivity.this);
                builder.setTitle(R.string.dialog_tip_title);
                builder.setMessage(R.string.pdf_write_protected);
                builder.setPositiveButton(getString(R.string.ok), new DialogDismissListener(this));
                builder.show();
            } else {
                showCommentControlLayout();
            }
            break;
        case 5:
            dismissCmttool();
            break;
        }
    }

    @Override
    public void showCmtPopWindow() {
        // The comment popup is shown only when comments are enabled in settings; showCmtPopWindos
        // fills rect with the area the popup anchors to.
        if (mComment != null && AppSettings.getSettingInstanse().isShowComment()) {
            RectF rect = new RectF();
            mComment.showCmtPopWindos(rect);
            mReaderView.showCommentPopup(rect);
            mDocument.openCurrentView();
        }

    }

    /**
     * The type is stored before showDialog, because onPrepareDialog reads it while it sets up the
     * dialog.
     */
    public void showSettingDialog(int cmtType) {
        PdfReaderActivity.COMMENT_SETTINGDIALOG_TYPE = cmtType;
        showDialog(DIALOG_COMMENT_SETTING);
    }

    @Override
    public void showTearedBitmap() {
        mProgressHandler.sendEmptyMessage(PdfReaderActivity.SHOW_PART_SHARE_IMG);
    }

    // set the traditional turn page button visible
    protected void toggleTraditionalTurnPageButton(boolean isTurepage) {
        if (mTurnPageView != null) {
            if (isTurepage && mSettings.isFlipButtonexit()) {
                showTraTurnPageButton(true);
                mReaderView.setPendingScroll(isTurepage);
            } else {
                showTraTurnPageButton(false);
                mReaderView.setPendingScroll(isTurepage);
            }
        }
    }

    /**
     * Applies one alpha to the toolbar background and to every visible grid cell; cells not yet
     * laid out are not affected.
     */
    protected void updateCmtDialogTransparent(int alpha) {
        mViewCmt.getBackground().setAlpha(alpha);
        GridView gridView = (GridView) mViewCmt.findViewById(R.id.CmtGridView);
        for (int i = 0; i < gridView.getChildCount(); i++) {
            gridView.getChildAt(i).getBackground().setAlpha(alpha);
            gridView.postInvalidate();
        }
        mViewCmt.postInvalidate();
    }

    @Override
    public void updateCmtToolbar() {
        mCmtPosY = 20;
        mCmtPosX = 20;
        mCmtToolbar.update(mCmtPosX, mCmtPosY, -1, -1);
    }

    @Override
    public void updateLineControlViews() {
        if (mCDV != null) {
            ImageView mOnUndoClickListener = ((ImageView) mTabLogic.getCommentControlView().findViewById(R.id.comment_pen_control_undo));
            ImageView mOnAntiUndoClickListener = ((ImageView) mTabLogic.getCommentControlView().findViewById(R.id.comment_pen_control_return));
            if (mCDV.canUnDo()) {
                mOnUndoClickListener.setClickable(true);
                mOnUndoClickListener.setImageResource(R.drawable.comment_pen_control_undo_normal);
            } else {
                mOnUndoClickListener.setClickable(false);
                mOnUndoClickListener.setImageResource(R.drawable.comment_pen_control_undo__unuse);
            }
            if (mCDV.canReturn()) {
                mOnAntiUndoClickListener.setClickable(true);
                mOnAntiUndoClickListener.setImageResource(R.drawable.comment_pen_control_return_normal);
            } else {
                mOnAntiUndoClickListener.setClickable(false);
                mOnAntiUndoClickListener.setImageResource(R.drawable.comment_pen_control_return_unuse);
            }
        }

    }

    /**
     * The button position is carried in arg1 so the handler knows which single toolbar cell to
     * fade; the message is sent after 100 ms.
     */
    protected void updateMulButtonMessage(int index) {
        Message msg = new Message();
        msg.arg1 = index;
        msg.what = MUL_PAGE_BUTTON_ALPHA_GRADUAL;
        mProgressHandler.sendMessageDelayed(msg, 100);
    }
    
    /**
     * index must be a child already laid out in the grid, because the alpha is set on that child's
     * image background.
     */
    protected void updateMulTurnPageButtonByPosition(int alpha, int index) {
        GridView gridView = (GridView) mViewMulTurnPage.findViewById(R.id.MulTurnPage_GridView);
        gridView.getChildAt(index).findViewById(R.id.mul_img).getBackground().setAlpha(alpha);
        gridView.postInvalidate();
    }

    /**
     * 设置多方向翻页工具条所有按钮的透明度
     * @param alpha
     */
    protected void updateMulTurnPageDialogTransparent(int alpha) {

        GridView gridView = (GridView) mViewMulTurnPage.findViewById(R.id.MulTurnPage_GridView);
        for (int i = 0; i < gridView.getChildCount(); i++) {

            gridView.getChildAt(i).findViewById(R.id.mul_img).getBackground().setAlpha(alpha);

            gridView.postInvalidate();
        }
        mViewMulTurnPage.postInvalidate();

    }

    protected void updateMulTurnPageMessage() {
        Message msg = new Message();
        msg.what = UPDATE_MULTURNPAGE_DIALOG_TRANSPARENT;
        mProgressHandler.sendMessageDelayed(msg, 100);

    }

    protected void updateTransparentMessage() {
        Message msg = new Message();
        msg.what = UPDATE_COMMENT_DIALOG_TRANSPARENT;
        mProgressHandler.sendMessageDelayed(msg, 100);

    }

    /**
     * Message codes handled by mProgressHandler. Some are written in hex, for example 0x134 is
     * 308, so a new code must be checked against both forms to avoid a clash.
     */
    protected final static int TABLOGIC_GOTO_ERROR_PAGENO = 322;
    protected final static int START_EAMIL_ERROR = 292;

    /* 交给 mProgressHandler 处理的消息 */
    protected final static int UPDATE_MAIN_BAR = 274;
    protected final static int UPDATE_COMMENT_DIALOG_TRANSPARENT = 288;
    protected final static int UPDATE_MANUAL_CROP = 290;
    protected final static int STOP_SHOW_SEEKBAR = 272;
    protected final static int SHOW_SEEKBAR = 264;
    protected final static int SAVE_FILE_MESSAGE = 0x134;
    protected final static int TABLOGIC_SHOW_FROM_SINGLETAP = 312;
    protected final static int LPAGE_BUTTON_ALPHA_GRADUAL = 278;
    protected final static int RPAGE_BUTTON_ALPHA_GRADUAL = 280;
    protected final static int MUL_PAGE_BUTTON_ALPHA_GRADUAL = 0x136;
    protected final static int UPDATE_MULTURNPAGE_DIALOG_TRANSPARENT = 0x132;
    protected final static int NOTIFY_PAGE_CHANGE = 0x114;
    protected final static int SHOW_PART_SHARE_IMG = 0x145;
    protected final static int SHOW_DIALOG_GOTO = 324;

    protected final static int SHOW_LOADING_DIALOG = 393;

    /**
     * Ids for showDialog, removeDialog and the onCreateDialog/onPrepareDialog switches; they only
     * need to differ from each other and from DIALOG_GET_PASSWORD.
     */
    private static final int DIALOG_CLEAR_COMMENT = 8;
    private static final int DIALOG_HIT_SHARE_SINA = 10;
    private static final int DIALOG_SHARE_APART = 14;
    private static final int DIALOG_SHARE_FULL = 13;
    private static final int DIALOG_TOP_GOTO = 15;
    private static final int DIALOG_CROP_PAGE = 16;
    private static final int DIALOG_COMMENT_SETTING = 7;
    private static final int DIALOG_EXIT_TIPS = 17;
    private static final int CMT_APRT_SHARE_TIPS = 328;
    public static final int DIALOG_INSTALL_COLOR = 18;
    /**
     * Created at field initialisation, so it exists before onCreate registers it with the
     * application; onDestroy empties it and sets it to null.
     */
    protected Handler mProgressHandler = new PdfReaderHandler(this);

    /**
     * Page number from a tapped link to pre-fill the go-to dialog; -1 means none.
     */
    int mAnnotLinkPageNo = -1;
    /**
     * Current alpha of the right and left turn buttons; fadeTraTurnPageButton resets both to 255
     * when a fade starts.
     */
    int mRAlpha = 255;
    int mLAlpha = 255;

    int index = 0;
    CommentControlClickListener mCommentListItemListener = null;
    CommentControlAdapter mCommentListAdapter = null;
    /**
     * Assigned in onCreate; onTouchEvent, onKeyUp and onNewIntent check isMenuOpen on it.
     */
    MenuScrollLayout menuScrollLayout;

}
