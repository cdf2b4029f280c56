/*
 * Displays PDF pages on a SurfaceView whose drawing is done by a PdfRenderThread that exists from
 * surfaceCreated to surfaceDestroyed; this view owns the page, back and loading bitmaps handed to
 * that thread and reallocates them, with the thread stopped, in resetView. Touch input enters
 * through handleTouchEvent: two-pointer events drive pinch zoom through zoomByScale and
 * updateRenderRect and are applied on pointer-up by commitZoom, while single-pointer events feed a
 * velocity tracker, text selection, comment hit testing and a GestureDetector backed by
 * PdfGestureListener. Scroll and zoom offsets (scrollStartX/Y, zoomBaseWidth/Height,
 * pendingScrollDistance) are state shared between these steps and are written back to the
 * PdfDocumentController. Comment popups are inflated once in the constructor and shown by
 * showCommentPopup according to the selected comment element's type, with one
 * PopWindowItemListener handling all their buttons by tag.
 */
package com.dalralio.pdfreader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalralio.pdfreader.comment.CmtAnnotLink;
import com.dalralio.pdfreader.comment.CmtDrawView;
import com.dalralio.pdfreader.comment.CmtEle;
import com.dalralio.pdfreader.comment.CmtPopTextEditDialog;
import com.dalralio.pdfreader.comment.Comment;
import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.special.R;

import java.util.Timer;

/**
 * Implements the surface callbacks to start and stop rendering, the page-change callbacks to
 * request or freeze redraws, and the pop-text listener so edits from the pop-text dialog reach the
 * comment draw view.
 */
public final class PdfPageView extends SurfaceView implements
SurfaceHolder.Callback, PageChangeListener,
CmtPopTextEditDialog.OnTextChangedListener {
    /**
     * Reader panel set through setPageListener; scrollPage resets its mode to 0 after clearing a
     * text selection, so it must be set before taps arrive.
     */
    ReaderPanel pageListener;
    private final float dragThreshold = 30.0f;
    private final int pageStep = 1;
    /**
     * Thread that paints the pages; started in surfaceCreated and stopped in
     * surfaceDestroyed
     */
    protected PdfRenderThread renderThread = null;
    protected ProgressBar loadingBar = null;
    /** Back-reference to the controlling document view */
    protected final PdfDocumentController pdfView;
    /** Activity context */
    protected final Context context;
    /** Cleared while a pinch gesture is in progress */
    boolean tapEnabled = true;
    private boolean pendingScroll = false;
    /** Page size when the pinch started */
    float zoomBaseWidth = 0.0f, zoomBaseHeight = 0.0f;
    /** Timer driving the scroll animation */
    Timer animationTimer = null;
    private int currentPage = 0;
    /** Buffers handed to the render thread */
    private Bitmap pageBitmap = null;
    private Bitmap backBitmap = null;
    /** Shown while the page is loading */
    private Bitmap loadingBitmap = null;
    /** Text shown while the page is loading */
    private String loadingText = "";
    /** Detects taps, scrolls and flings on this view */
    protected final GestureDetector gestureDetector;
    PdfReaderActivity activity;

    /**
     * Views inflated once in the constructor; showCommentPopup rearranges which buttons of the row
     * are visible for each comment type.
     */
    private View cmtPopupView = null;
    private View popTextView = null;
    private TextView popTextContent = null;
    PopupWindow cmtPopup = null;
    PopupWindow popTextPopup = null;
    private Button highlightColorButton = null;
    private Button cancelHighlightButton = null;
    private Button styleButton = null;
    private Button editButton = null;
    private Button deleteButton = null;

    /**
     * Reset to FLIP_DIRECTION_NONE on every single-pointer ACTION_UP.
     */
    int flipState = AppSettings.FLIP_DIRECTION_NONE;

    /**
     * Shared click handler for every popup button; buttons are told apart by the string-resource
     * tag each one is given in the constructor.
     */
    private PopWindowItemListener cmtColorListener = null;
    /**
     * Time and position of the previous ACTION_DOWN, used to derive quickTap; resetLastTouch
     * clears both so the next down counts as a first touch.
     */
    long lastTouchTime = 0;
    Point lastTouchPoint = null;
    /**
     * Set on ACTION_DOWN when the new down came less than 110 ms after the previous one or more
     * than 15 px away on either axis; e.g. a second down 80 ms later at the same spot gives true,
     * one 300 ms later within 10 px gives false.
     */
    boolean quickTap = false;
    /**
     * Relative zoom level computed on each accepted pinch move and handed to setZoom when the
     * pinch ends.
     */
    private float pendingZoom = 0.0f;
    /**
     * Finger distance the next pinch step is measured against; replaced after every successful
     * zoom step so each ratio is incremental.
     */
    private double pinchStartDistance = 0;
    /**
     * Set when the second pointer lifts; until the next ACTION_DOWN, single-pointer MOVE and UP
     * events are swallowed so the remaining finger does not scroll.
     */
    private boolean pinchEnded = false;
    /**
     * Scroll offsets captured at pinch start and rewritten by updateRenderRect with the clamped
     * clip origin; commitZoom and scrollZoomedPage copy them back to the controller.
     */
    float scrollStartX = 0.0f, scrollStartY = 0.0f;
    /**
     * Popup geometry in pixels, read from dimension resources in the constructor.
     */
    private int popButtonWidth = 0;
    private int popButtonWidthSmall;
    private int popButtonHeight;
    private int popMargin;
    private int popTextHeight;
    private int popTextWidth;
    /**
     * Raised after the first successful zoomByScale in a pinch and cleared when the pinch is
     * committed.
     */
    boolean zoomChanged = false;
    /**
     * Pinch midpoint in view coordinates on entry to zoomByScale, which turns it into the scaled
     * focus in page coordinates.
     */
    float zoomFocusX = 0.0f, zoomFocusY = 0.0f;
    /**
     * Page size the current pinch step asks for; becomes the new base size only when the render
     * rect accepts it.
     */
    private float zoomTargetWidth = 0.0f, zoomTargetHeight = 0.0f;
    View lightView;
    TextView lightText;
    PopupWindow lightPopup;
    long lastFlingTime = 0;
    /**
     * Obtained lazily on the first single-pointer event and fed every such event, so ACTION_UP can
     * read the release velocity.
     */
    private VelocityTracker velocityTracker = null;

    /**
     * Comment hit type under the last ACTION_DOWN, or -1 when no touch is active; reset on
     * ACTION_UP.
     */
    int touchedType = -1;

    /**
     * Distance left to animate for a flip started by handleFlip; a nonzero value means ACTION_UP
     * must finish that flip.
     */
    private int pendingScrollDistance = 0;

    /**
     * Direction of the pending flip: true toward the next page.
     */
    private boolean pendingScrollForward = false;

    /**
     * Construct the view with a reference to the current document and register
     * it as the document's page listener
     */
    public PdfPageView(final Context context, final PdfDocumentController pdfView) {
        super(context, null);
        this.context = context;
        this.surfaceHolder = this.getHolder();
        this.surfaceHolder.setFormat(PixelFormat.RGBA_8888);
        this.pdfView = pdfView;
        // Makes this view the controller's page listener, the role this class fills through
        // PageChangeListener.
        this.pdfView.pageListener = this;

        // Relies on the activity's static instance already being set; the inflater and window used
        // below come from it.
        activity = PdfReaderActivity.mDroidReaderActivity;

        // Surface callbacks tie the render thread's lifetime to the surface.
        this.surfaceHolder.addCallback(this);

        gestureDetector = new GestureDetector(new PdfGestureListener(this));

        lightView = activity.getLayoutInflater().inflate(
                R.layout.screenlight, null);
        lightText = (TextView) lightView.findViewById(R.id.TextLight);
        lightPopup = new PopupWindow(lightView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        final LayoutParams attributes = activity.getWindow().getAttributes();
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(activity);
        // A brightness saved under screen_light overrides the window's current value; a negative
        // result means the window follows the system setting.
        attributes.screenBrightness = sharedPreferences.getFloat("screen_light",
                attributes.screenBrightness);
        // System brightness is read on a 0 to 255 scale, so dividing by 255 normalises it; e.g.
        // 128 becomes about 0.502. If the setting is missing, BRIGHTNESS keeps its previous value.
        if (attributes.screenBrightness < 0) {
            try {
                AppSettings.BRIGHTNESS = Settings.System.getFloat(
                        this.context.getContentResolver(),
                        "screen_brightness") / 255;
            } catch (final SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            AppSettings.BRIGHTNESS = attributes.screenBrightness;
        }
        // Applies the possibly restored brightness to the activity window.
        activity.getWindow().setAttributes(attributes);

        cmtColorListener = new PopWindowItemListener(this);
        // The same listener serves the text-selection style actions and both popups built below.
        TextSelectAction.getInstanse()
        .setCmtColorStyleLisener(cmtColorListener);

        {
            // Pixel sizes used to place and size popups in showCommentPopup.
            popButtonWidth = getResources().getDimensionPixelSize(
                    R.dimen.pop_button_width);
            popButtonWidthSmall = getResources().getDimensionPixelSize(
                    R.dimen.pop_button_width01);
            popButtonHeight = getResources().getDimensionPixelSize(
                    R.dimen.pop_button_height);
            popMargin = getResources().getDimensionPixelSize(
                    R.dimen.pop_margin);
            popTextHeight = getResources().getDimensionPixelSize(
                    R.dimen.pop_poptext_height);
            popTextWidth = getResources().getDimensionPixelSize(
                    R.dimen.pop_poptext_width);
        }

        {
            cmtPopupView = activity.getLayoutInflater().inflate(
                    R.layout.cmt_popup_set, null);

            highlightColorButton = (Button) cmtPopupView
                    .findViewById(R.id.cmt_hight_light_color);
            cancelHighlightButton = (Button) cmtPopupView
                    .findViewById(R.id.cmt_cancel_hight_light);
            styleButton = (Button) cmtPopupView.findViewById(R.id.cmt_pop_style);
            editButton = (Button) cmtPopupView.findViewById(R.id.cmt_pop_edit);
            deleteButton = (Button) cmtPopupView.findViewById(R.id.cmt_pop_del);

            highlightColorButton.setOnClickListener(cmtColorListener);
            cancelHighlightButton.setOnClickListener(cmtColorListener);
            styleButton.setOnClickListener(cmtColorListener);
            editButton.setOnClickListener(cmtColorListener);
            deleteButton.setOnClickListener(cmtColorListener);
            // Tags hold string resource ids so the shared listener can tell which action was
            // clicked.
            highlightColorButton
            .setTag(R.string.cmt_hight_light_color);
            cancelHighlightButton
            .setTag(R.string.cmt_cancel_hight_light);
            styleButton.setTag(R.string.cmt_style);
            editButton.setTag(R.string.cmt_edit);
            deleteButton.setTag(R.string.cmt_del);

            // Created to wrap content; showCommentPopup sets its width explicitly before each
            // show.
            cmtPopup = new PopupWindow(cmtPopupView, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

        }

        {
            popTextView = activity.getLayoutInflater().inflate(
                    R.layout.cmt_popup_set_forpoptext, null);

            final Button edit = (Button) popTextView
                    .findViewById(R.id.cmt_pop_edit_forpoptext);
            final Button del = (Button) popTextView
                    .findViewById(R.id.cmt_pop_del_forpoptext);
            edit.setOnClickListener(cmtColorListener);
            del.setOnClickListener(cmtColorListener);
            edit.setTag(R.string.cmt_edit);
            del.setTag(R.string.cmt_del);

            popTextContent = (TextView) popTextView
                    .findViewById(R.id.cmt_poptext_content);

            // Separate popup with only edit and delete plus a content preview, used for pop-text
            // comments.
            popTextPopup = new PopupWindow(popTextView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        // No background and no drawing cache; the surface is painted by the render thread.
        this.setBackgroundDrawable(null);
        this.setDrawingCacheEnabled(false);
        this.setWillNotCacheDrawing(true);

        // Receives the delayed message sent from ACTION_UP when brightness does not follow the
        // system.
        uiHandler = new BrightnessHandler(this);

        // Needs the controller's targetWidth and targetHeight to be positive already, since
        // Bitmap.createBitmap rejects zero or negative sizes.
        allocateBitmaps();
    }

    Handler uiHandler;

    /**
     * Instantiate and start the rendering thread, which tracks the SurfaceHolder
     */
    private void startRenderThread(final SurfaceHolder holder) {
        // Hands over whichever bitmaps are current, so allocateBitmaps must have run first; the
        // constructor and resetView keep that order.
        renderThread = new PdfRenderThread(holder, pdfView);
        renderThread.setBitmaps(backBitmap, pageBitmap, loadingBitmap,
                loadingText);
        renderThread.start();
    }

    /**
     * Changes the current zoom level by the given amount around the pinch
     * focus point
     * 
     * @param amount
     *            - Positive marks zoom in, negative is zoom out
     * 
     * @return - True if the renderer was able to zoom to the suggested position
     */
    final boolean zoomByScale(final float amount) {
        boolean r = false;

        // Keeps the unscaled focus so the shift of the focus point can be computed after scaling.
        final float currentWidth = zoomFocusX;
        final float currentHeight = zoomFocusY;
        // Moves the focus from view coordinates into page coordinates by adding the scroll offset
        // recorded at pinch start.
        zoomFocusX += scrollStartX;
        zoomFocusY += scrollStartY;
        float scale;

        // The scale is symmetric: amount 0.2 enlarges by 1.2 and amount -0.2 shrinks by dividing
        // by 1.2.
        scale = 1.0f + Math.abs(amount);
        // E.g. base 1000x1400, focus (100,200), scroll start (50,60), amount 0.2: target becomes
        // 1200x1680 and the focus (150,260) times 1.2 gives (180,312).
        if (amount > 0) {
            zoomTargetWidth = zoomBaseWidth * scale;
            zoomTargetHeight = zoomBaseHeight * scale;
            zoomFocusX *= scale;
            zoomFocusY *= scale;
        } else {
            zoomTargetWidth = zoomBaseWidth / scale;
            zoomTargetHeight = zoomBaseHeight / scale;
            zoomFocusX /= scale;
            zoomFocusY /= scale;
        }
        // The new clip origin keeps the focus under the fingers; in the example the delta is
        // (80,112), which updateRenderRect then clamps to the page.
        final float delta_w = zoomFocusX - currentWidth;
        final float delta_h = zoomFocusY - currentHeight;

        final PdfPage page = pdfView.fetchCurrentPage();
        if (page != null) {
            final float[] mediabox = page.mMediabox;
            // The base size and scale advance only when the render thread accepted the rect, so a
            // failed step leaves the next one measured from the same size.
            if (updateRenderRect(delta_w, delta_h, zoomTargetWidth,
                    zoomTargetHeight)) {
                // Display mode -2.0 fits by width, so the scale is target width over mediabox
                // width; otherwise target height over mediabox height. E.g. 1200 over a 600-wide
                // mediabox gives 2.0.
                if (AppSettings.getSettingInstanse().getDisplayModeStatus() == -2.0f) {
                    pdfView.setBaseScale(zoomTargetWidth
                            / (mediabox[2] - mediabox[0]));
                } else {
                    pdfView.setBaseScale(zoomTargetHeight
                            / (mediabox[3] - mediabox[1]));
                }
                zoomBaseWidth = zoomTargetWidth;
                zoomBaseHeight = zoomTargetHeight;
                r = true;
            }
        }

        return r;

    }

    /**
     * Paging behavior which depends on the tapped cell of the document's grid
     * @param xPos   -- x position of the event returned by the GestureDetector
     * @param yPos   -- y position of the event returned by the GestureDetector
     * @return True if the tap was handled
     */
    final boolean scrollPage(final float xPos, final float yPos) {
        boolean res = false;

        // selectedRect stays 0 when no grid rect contains the point, so such a tap is treated like
        // cell 0.
        final int sz = pdfView.gridRects.length;
        int i, selectedRect = 0;

        // Enumerate the fixed rectangles and determine if any of them
        // contain this event's coordinates
        for (i = 0; i < sz; i++) {
            if (pdfView.gridRects[i].contains((int) xPos, (int) yPos)) {
                selectedRect = i;
                break;
            }
        }

        // Cells 5, 6, 9 and 10 do no paging; they only post message 312 to the UI handler and
        // consume the tap.
        if (selectedRect == 5
                || selectedRect == 6
                || selectedRect == 9
                || selectedRect == 10) {

            pdfView.getUiHandler().sendEmptyMessage(312);
            return true;
        }

        // Any other tap first dismisses an active text selection and puts the reader panel back in
        // mode 0.
        if (TextSelectAction.getInstanse().isSelectCursorShown()) {
            TextSelectAction.getInstanse().clearTextSelect();
            pageListener.setMode(0);
        }

        // Handle left and right hard boundaries
        if (selectedRect == 4
                || selectedRect == 8) {
            try {
                pdfView.gotoPage(-1, true);
                return true;
            } catch (final PageLoadException e) {
                e.printStackTrace();
            }
        } else if (selectedRect == 7
                || selectedRect == 11) {
            try {
                pdfView.gotoPage(1, true);
                return true;
            } catch (final PageLoadException e) {
                e.printStackTrace();
            }
        }

        // Do nothing while the document is flagged or has no page view
        if (pdfView.isFlagged || pdfView == null
                || pdfView.getCurrentView() == null) {
            return res;
        }

        // A page shorter than the target area cannot scroll, so cells 0 to 3 and 12 to 15 page
        // directly; a taller page scrolls one screen per tap and pages only at an edge, where
        // scrollY 0 counts as the top and the bottom requires the visible window to end exactly at
        // the view height.
        if (pdfView.getCurrentView().getViewHeight() < pdfView.targetHeight) {
            // Default scrolling behavior
            if (selectedRect == 0
                    || selectedRect == 1
                    || selectedRect == 2
                    || selectedRect == 3) {
                try {
                    pdfView.gotoPage(-1, true);
                    res = true;
                } catch (final PageLoadException e) {
                    e.printStackTrace();
                }
            } else if (selectedRect == 12
                    || selectedRect == 13
                    || selectedRect == 14
                    || selectedRect == 15) {
                try {
                    pdfView.gotoPage(1, true);
                    res = true;
                } catch (final PageLoadException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Default scrolling behavior
            if (selectedRect == 0
                    || selectedRect == 1
                    || selectedRect == 2
                    || selectedRect == 3) {
                // If at the absolute top of the page, move to the previous
                // page instead of scrolling beyond bounds
                if (pdfView.getScrollY() == 0) {
                    try {
                        pdfView.jumpToPage(-1, 0, -1);
                    } catch (final PageLoadException e) {
                        e.printStackTrace();
                    }
                } else {
                    scrollPages(-1);
                }
                res = true;
            } else if (selectedRect == 12
                    || selectedRect == 13
                    || selectedRect == 14
                    || selectedRect == 15) {
                // If at the absolute bottom of the page, move to the next
                // page instead of scrolling beyond bounds
                if ((pdfView.getScrollY() + pdfView.targetHeight) == pdfView
                        .getCurrentView().getViewHeight()) {
                    try {
                        pdfView.gotoPage(1, true);
                    } catch (final PageLoadException e) {
                        e.printStackTrace();
                    }
                } else {
                    scrollPages(1);
                }
                res = true;
            }
        }

        return res;
    }

    /**
     * Jump to the specified point in the document, ensuring the coordinates
     * properly match up with the renderer buffers
     */
    private boolean updateRenderRect(float dw, float dh, float w, float h) {
        // Clamps the requested origin so the target-sized window stays inside a page of size w by
        // h.
        final float targetX = pdfView.targetWidth;
        final float targetY = pdfView.targetHeight;

        if (dw < 0) {
            dw = 0;
        }
        if (dh < 0) {
            dh = 0;
        }
        // E.g. targetX 800, w 1200, dw 500: the window would end at 1300, so dw drops to 400, the
        // last origin that still fits.
        if (dw + targetX > w) {
            dw -= dw + targetX - w;
        }
        if (dh + targetY > h) {
            dh -= dh + targetY - h;
        }
        // When the page is smaller than the target area on an axis there is nothing to scroll, so
        // that origin is pinned at 0.
        if (h < targetY) {
            dh = 0;
        }
        if (w < targetX) {
            dw = 0;
        }

        final Rect r = new Rect();
        // Rect.set takes left, top, right, bottom, so the rect spans from the clamped origin to
        // the full page size.
        r.set((int) dw, (int) dh, (int) w, (int) h);
        boolean res = false;
        // Without a render thread nothing is stored and false is returned, which also keeps
        // zoomByScale and scrollZoomedPage from committing.
        if (renderThread != null) {
            float padW = 0, padH = 0;

            // Pad the renderer clip to center the contents inside the buffer
            if (h < pdfView.targetHeight) {
                padH = 0.5f * (pdfView.targetHeight - h);
            }
            if (w < pdfView.targetWidth) {
                padW = 0.5f * (pdfView.targetWidth - w);
            }

            // Apply the new clipping dimensions while saving the base offsets
            renderThread.startRectZoom(r, padW, padH);
            // These clamped offsets become the scroll position that commitZoom and
            // scrollZoomedPage write back.
            scrollStartX = dw;
            scrollStartY = dh;
            res = true;
        }
        return res;
    }

    /**
     * Performs the application-level updates with the current scroll metrics;
     * may trigger a repaint of the renderer
     * @param x    -- x displacement of the current scroll
     * @param y    -- y displacement of the current scroll
     */
    final boolean scrollByDelta(int x, int y) {
        boolean res = false;

        // Without a current view nothing moves and false is returned.
        if (pdfView.getCurrentView() != null) {
            final int clipWidth = pdfView.targetWidth;
            final int clipHeight = pdfView.targetHeight;
            final int bmpWidth = pdfView.getCurrentView().getViewWidth();
            final int bmpHeight = pdfView.getCurrentView().getViewHeight();
            int clipX = (int) (pdfView.getScrollX() + x);
            int clipY = (int) (pdfView.getScrollY() + y);

            // Constrains the drawing in the rendering thread
            if (clipX <= 0) {
                clipX = 0;
            } else if (clipX + clipWidth > bmpWidth) {
                clipX = bmpWidth - clipWidth;
            }
            if (clipY <= 0) {
                clipY = 0;
            } else if (clipY + clipHeight > bmpHeight) {
                clipY = bmpHeight - clipHeight;
            }
            // These checks run last so a page no larger than the clip pins to 0, even when the
            // clamp above produced a negative origin.
            if (bmpHeight <= clipHeight) {
                clipY = 0;
            }
            if (bmpWidth <= clipWidth) {
                clipX = 0;
            }

            // The controller is updated before the renderer so both hold the same clip origin.
            pdfView.setScroll(clipX, clipY);
            res = true; // always returns true

            // It is necessary to update the renderer bounds since the scroll
            // rectangle has moved
            if (renderThread != null) {
                renderThread.setScrollPosition(clipX, clipY);
            }
        }

        return res;
    }

    /**
     * Scrolls the page at the current scale by the given offsets
     */
    final boolean scrollZoomedPage(final float dx, final float dy) {
        final PdfPage page = pdfView.fetchCurrentPage();
        if (page != null) {
            // Page size in pixels at the current scale, from the mediabox width and height; e.g. a
            // 600-wide mediabox at scale 2.0 gives 1200.
            final int pageWidth = (int) (page.mMediabox[2] - page.mMediabox[0]);
            final int pageHeight = (int) (page.mMediabox[3] - page.mMediabox[1]);
            final int scaledWidth = (int) (pageWidth * pdfView.scale);
            final int scaledHeight = (int) (pageHeight * pdfView.scale);
            // Adds the deltas to the current scroll and lets updateRenderRect clamp them; the
            // clamped values come back in scrollStartX and scrollStartY.
            if (updateRenderRect(pdfView.getScrollX() + dx,
                    pdfView.getScrollY() + dy, scaledWidth, scaledHeight)) {
                pdfView.setScroll(scrollStartX, scrollStartY);
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a task that animates the scroll every 10 ms
     */
    final void startScrollAnimation(final float velocityX, final float velocityY) {
        // Cancels any running animation first so only one FlingTask ticks at a time.
        cancelAnimation();
        final FlingTask task = new FlingTask(this,
                velocityX, velocityY);
        animationTimer = new Timer();
        // Runs the task on the Timer's own thread, starting at once and repeating every 10 ms
        // until cancelAnimation.
        animationTimer.schedule(task, 0L, 10L);
    }

    /**
     * Forgets the last touch down position and time
     */
    final void resetLastTouch() {
        lastTouchPoint = null;
        lastTouchTime = 0L;
    }

    /**
     * Terminate the pending scroll animation
     */
    final void cancelAnimation() {
        if (animationTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is cleared and the next
            // animation creates a new one.
            animationTimer.cancel();
            animationTimer = null;
        }
    }

    /**
     * Applies the finished zoom to the document and refreshes the page
     */
    final void commitZoom() {
        // Order matters: the clamped offsets from the last accepted zoom step are stored, the
        // scale built up in zoomByScale becomes the live scale, then cached page content is
        // recycled and redrawn at that scale.
        pdfView.setScroll(scrollStartX, scrollStartY);
        pdfView.scale = pdfView.getBaseScale();
        pdfView.pageRecycle();
        pdfView.refreshPage();
    }

    /**
     * Notifies the UI handler when a flip hits the first or last page
     */
    final void notifyPageChanged() {
        // Called from handleFlip when a flip would pass the first or last page; posts message 264.
        pdfView.getUiHandler().sendEmptyMessage(264);
    }

    /**
     * Notifies the UI handler that the zoom level changed
     */
    final void notifyZoomChanged() {
        // Posted just before commitZoom when a pinch that zoomed ends.
        pdfView.getUiHandler().sendEmptyMessage(272);
    }

    /**
     * (Re)allocates the bitmaps handed to the render thread, sized to the
     * document's target area
     */
    private void allocateBitmaps() {
        final int width = pdfView.targetWidth;
        final int height = pdfView.targetHeight;
        StringBuilder sb;

        // Release the old bitmaps before allocating new ones
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        if (backBitmap != null) {
            backBitmap.recycle();
            backBitmap = null;
        }
        if (loadingBitmap != null) {
            loadingBitmap.recycle();
            loadingBitmap = null;
        }

        // Both buffers match the target area at 4 bytes per pixel; e.g. 800x1280 costs about 4 MB
        // each.
        pageBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        backBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        loadingBitmap = BitmapFactory.decodeResource(this.context
                .getResources(), R.drawable.view_loading);
        // Loading text from resources, kept as a plain String for the render thread.
        sb = new StringBuilder(
                this.context.getResources().getText(R.string.loading_txt).toString());
        loadingText = sb.toString();
    }

    /**
     * Asks the render thread to redraw
     */
    @Override
    public final void onPageLoaded() {
        // Does nothing between surfaceDestroyed and the next surfaceCreated, when no thread
        // exists.
        if (renderThread != null) {
            renderThread.requestRender();
        }
    }

    /**
     * Draws the current page onto the given canvas
     */
    public final void drawPage(final Canvas c) {
        // Requires a running render thread; renderThread is null before surfaceCreated and after
        // stopRenderThread.
        renderThread.drawSavedPage(c);
    }

    /**
     * Shows the popup that fits the current comment element above the given
     * bounds
     */
    public final void showCommentPopup(final RectF bb) {

        // Works on the currently selected comment element; with none selected nothing is shown.
        final CmtEle ele = pdfView.getComment().curEle();

        if (ele == null)
            return;

        final int cmtType = ele.type();

        switch (cmtType) {
        // Type 6 gets the pop-text popup centred over the bounds and raised by the margin plus its
        // height; e.g. width 300 over bounds at left 100 with width 100 gives px 0.
        case 6:
            int px = (int) (bb.left - (popTextWidth - bb.width()) / 2);
            int py = (int) bb.top - popMargin - popTextHeight;
            popTextPopup.showAtLocation(PdfPageView.this, Gravity.NO_GRAVITY, px, py);
            popTextPopup.update();

            final CmtDrawView dv = pdfView.getComment().getDrawView();
            popTextContent.setText(dv.getCurrentPopTextString());
            break;

        // Types 3, 12 and 13 hand off to the text-selection popup instead.
        case 3:
        case 12:
        case 13:
            TextSelectAction.getInstanse().showPopBySingleTapConfirmed();
            break;
        // Type 9 is cast to CmtAnnotLink, and its goto number travels to the UI handler as arg1 of
        // message 324.
        case 9:
            final int gotoNo = ((CmtAnnotLink) ele).getGotoNo();

            final Message m = new Message();
            m.what = 324;
            m.arg1 = gotoNo;
            pdfView.getUiHandler().sendMessage(m);

            break;
        default:
            int popWidth;
            switch (cmtType) {
            // Type 1 shows style, edit and delete, so the popup is three buttons wide.
            case 1:
                styleButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                highlightColorButton.setVisibility(View.GONE);
                cancelHighlightButton.setVisibility(View.GONE);

                popWidth = popButtonWidth * 3;
                break;
            // Types 2, 4, 5, 10 and 11 show only style and delete; any other type leaves
            // visibility as it was and uses width 0.
            case 2:
            case 4:
            case 5:
            case 10:
            case 11:
                styleButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                highlightColorButton.setVisibility(View.GONE);
                cancelHighlightButton.setVisibility(View.GONE);

                popWidth = popButtonWidth * 2;
                break;
            default:
                popWidth = 0;
                break;
            }
            // Centres the button row over the bounds; e.g. two 80 px buttons over bounds at left
            // 200 with width 100 give px 170, and py sits one margin plus a button height above
            // the top.
            px = (int) (bb.left + (bb.width() - popWidth) / 2);
            py = (int) bb.top - popMargin - popButtonHeight;
            // Width is set on every show because the number of visible buttons differs per type.
            cmtPopup.setWidth(popWidth);
            cmtPopup.showAtLocation(PdfPageView.this, Gravity.NO_GRAVITY, px, py);

            cmtPopup.update();
            break;
        }

    }

    public final void setPageListener(final ReaderPanel v) {
        pageListener = v;
    }

    public final void setPendingScroll(final boolean b) {
        pendingScroll = b;
    }

    /**
     * Moves by one target height minus 60 px so consecutive screens overlap; e.g. target height
     * 1000 scrolls 940 px per step, and a negative step scrolls up.
     */
    public final boolean scrollPages(final int step) {
        return scrollByDelta(0, (step * (pdfView.targetHeight - 60)));
    }

    /**
     * Decides from the drag origin, on the axis chosen by the flip direction, whether a flip
     * animation starts, and stores its distance and direction for ACTION_UP to finish.
     */
    public final boolean handleFlip(int PivotX, int PivotY, int moveX,
            int moveY) {
        boolean res = false;

        final int displayMode = AppSettings.getSettingInstanse()
                .getFlipDirection();
        if (displayMode == AppSettings.FLIP_DIRECTION_LAND) {
            // A turn-page status of 1 disables horizontal flips here, and status 2 disables
            // vertical ones below.
            if (AppSettings.getSettingInstanse().getTurnPageDirStatus() == 1)
                return false;
            final int width = pdfView.targetWidth;
            // A negative origin flips backward by its magnitude, except on page 1, which only
            // notifies.
            if (PivotX < 0) {
                if (pdfView.getCurrentPageIndex() == 1) {
                    notifyPageChanged();
                } else {

                    pendingScrollDistance = -PivotX;
                    pendingScrollForward = false;
                    pdfView.setScrollX(PivotX);
                    res = true;
                }
            } else if (PivotX + width > moveX) {
                // The index is compared with the page count, so page indices here count from 1.
                if (pdfView.getCurrentPageIndex() == pdfView.getPageCount()) {
                    notifyPageChanged();
                } else {

                    pendingScrollDistance = PivotX + width
                            - (moveX < width ? width : moveX);
                    pendingScrollForward = true;
                    pdfView.setScrollX(PivotX);
                    res = true;
                }
            }
        } else if (displayMode == AppSettings.FLIP_DIRECTION_PORT) {
            if (AppSettings.getSettingInstanse().getTurnPageDirStatus() == 2)
                return false;
            final int width = pdfView.targetHeight;
            if (PivotY < 0) {
                if (pdfView.getCurrentPageIndex() == 1) {
                    notifyPageChanged();// 首页不可再做向上翻
                } else {

                    pendingScrollDistance = -PivotY;
                    pendingScrollForward = false;
                    pdfView.setScrollY(PivotY);
                    res = true;
                }
            } else if (PivotY + width > moveY) {
                if (pdfView.getCurrentPageIndex() == pdfView.getPageCount()) {
                    notifyPageChanged();
                } else {

                    pendingScrollDistance = PivotY + width
                            - (moveY < width ? width : moveY);
                    pendingScrollForward = true;
                    pdfView.setScrollY(PivotY);
                    res = true;
                }
            }
        }

        // The first requestFlip call passes true; if the thread declines, the pending flip is
        // dropped so ACTION_UP does not finish it.
        if (res) {
            if (renderThread != null
                    && !renderThread.requestFlip(true,
                            pendingScrollDistance, pendingScrollForward, 0,
                            displayMode)) {
                pendingScrollDistance = 0;
                pendingScrollForward = false;
            }
        }

        return res;
    }

    public final boolean handleTouchEvent(final MotionEvent t) {
        boolean r = false;
        float focusX = 0.0f;
        float focusY = 0.0f;
        // Events are consumed but ignored while no render thread exists.
        if (renderThread == null) {
            return true;
        }
        // Any touch stops a running fling animation.
        cancelAnimation();
        final int displayMode = AppSettings.getSettingInstanse()
                .getFlipDirection();
        final int count = t.getPointerCount();

        // Pinch zoom needs exactly two pointers, a device model other than the excluded one and a
        // page not in fit-to-page mode; otherwise two-pointer events take the single-pointer path.
        if (count == 2 && !Build.MODEL.equalsIgnoreCase("SmartQN7")
                && !pdfView.isFitToPage()) {
            // Stays false until the next ACTION_DOWN resets it.
            tapEnabled = false;
            if (TextSelectAction.getInstanse().isSelectCursorShown())
                TextSelectAction.getInstanse().clearTextSelect(); // 取消选字状况

            float x1 = t.getX(0);
            float y1 = t.getY(0);
            float x2 = t.getX(1);
            float y2 = t.getY(1);
            switch (t.getAction()) {
            // Second pointer pressed
            case MotionEvent.ACTION_POINTER_DOWN:
            case 0x00000105:
                // The starting finger distance is recorded even when the document is flagged, but
                // the base size and scroll start are captured only with a current view.
                pinchStartDistance = Math.sqrt((x2 - x1) * (x2 - x1)
                        + (y2 - y1) * (y2 - y1));
                if (pdfView.isFlagged || (pdfView.getCurrentView() == null)) {
                    break;
                }
                zoomBaseWidth = pdfView.getCurrentView().getViewWidth();
                zoomBaseHeight = pdfView.getCurrentView().getViewHeight();
                // Record the scroll values when zoom is starting
                scrollStartX = pdfView.getScrollX();
                scrollStartY = pdfView.getScrollY();
                break;
            // Multi-touch motions
            case MotionEvent.ACTION_MOVE:
                // The midpoint of the two fingers becomes the zoom focus.
                focusX = x1 + x2;
                focusX *= .5f;
                zoomFocusX = focusX;
                focusY = y1 + y2;
                focusY *= .5f;
                zoomFocusY = focusY;
                final double delta = FloatMath.sqrt((x2 - x1) * (x2 - x1)
                        + (y2 - y1) * (y2 - y1));
                // The change is relative to the last accepted step: fingers moving from 200 to 240
                // px apart give 1.2, so zoom is 0.2.
                double iChange = delta / pinchStartDistance;

                final float zoom = (float) (iChange - 1.0);

                // Changes under 5 px are treated as jitter.
                if (Math.abs(delta - pinchStartDistance) < 5.0) {
                    // Ignore minor zoom movements
                } else {

                    // threshold is the current size relative to the target area on the fitted
                    // axis, and the pinch keeps threshold plus zoom strictly between 1 and 3; e.g.
                    // base width 1600 over target 800 gives 2.0, and zoom 0.2 gives 2.2, which is
                    // accepted.
                    final float threshold = AppSettings.getSettingInstanse()
                            .getDisplayModeStatus() == -2.0f ? (zoomBaseWidth / pdfView.targetWidth)
                            : (zoomBaseHeight / pdfView.targetHeight);
                    if (zoom > 0) {
                        if (threshold + zoom < 3.0f)
                            ;
                        else {
                            break;
                        }
                    } else {
                        if (threshold + zoom > 1.0f) {
                        } else {
                            break;
                        }
                    }
                    final boolean zoomed; // don't rely on zoomChanged since the
                    // first zoom event may fail
                    pendingZoom = threshold + zoom;
                    // On success the distance baseline moves to the current spread, so the next
                    // move is measured from here.
                    if ((zoomed = zoomByScale(zoom))) // new zoom value
                        pinchStartDistance = delta;
                    if (zoomed)
                        zoomChanged = true;
                }
                break;
            // Pinch operation completed
            case MotionEvent.ACTION_POINTER_UP:
            case 262:
                // Only a pinch that zoomed at least once is committed: the controller gets the
                // final relative zoom and is flagged, the UI is notified, and commitZoom applies
                // scroll and scale.
                if (zoomChanged) {
                    // Zoom is complete
                    pdfView.setZoom(pendingZoom);
                    pdfView.isFlagged = zoomChanged; // true
                    zoomChanged = false;
                    notifyZoomChanged();
                    commitZoom();
                }
                // Set even without a zoom so trailing single-finger events are filtered.
                pinchEnded = true;
                break;
            }
            r = true;
        } else if (count > 2) {
            r = true; // 多点触控情况
        }
        // 判定pinch后置标志并适当过发滤非MOVE/UP事件
        else if (pinchEnded
                && ((t.getAction() == MotionEvent.ACTION_UP) || (t.getAction() == MotionEvent.ACTION_MOVE))) {
            // Patch for spurious motion events
            r = true;
        } else {
            // The tracker is created once and reused for every single-pointer event.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }

            velocityTracker.addMovement(t);

            switch (t.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tapEnabled = true; // 仅依靠ActionDown来标志一个点击
                pinchEnded = false; // 当收到ActionDown后,立即判定已经脱离与pinch有关的动作
                if (lastTouchPoint == null && lastTouchTime <= 0) {// 触点首次落下
                    lastTouchPoint = new Point();
                } else {
                    final long intervalTime = t.getEventTime() - lastTouchTime;
                    final int intervalX = (int) Math.abs(t.getX()
                            - lastTouchPoint.x);
                    final int intervalY = (int) Math.abs(t.getY()
                            - lastTouchPoint.y);

                    if (intervalTime < 110 || intervalX > 15 || intervalY > 15) {
                        quickTap = true;

                    } else {
                        quickTap = false;
                    }
                }
                // The point and time are recorded after the comparison so the next down is
                // compared against this one.
                lastTouchPoint.set((int) t.getX(), (int) t.getY());
                lastTouchTime = t.getEventTime();

                // 保存滚动起始位置
                if (displayMode == AppSettings.FLIP_DIRECTION_LAND) {
                    pdfView.saveScrollX();
                } else {
                    pdfView.saveScrollY();
                }

                // When text selection claims the touch, long press is turned off so the detector
                // reports no long press for it.
                if (TextSelectAction.getInstanse().onTouchEventXY(t)) {
                    gestureDetector.setIsLongpressEnabled(false);
                } else {
                    gestureDetector.setIsLongpressEnabled(true);
                }

                // Hit-tests comments at the down point; touchedType keeps the result until
                // ACTION_UP.
                if (pdfView.getComment() != null) {
                    touchedType = pdfView.getComment().touchedType(t.getX(),
                            t.getY());
                }

                // A new touch hides any open comment popup.
                if (cmtPopup != null) {
                    cmtPopup.dismiss();
                }
                if (popTextPopup != null) {
                    popTextPopup.dismiss();
                }
                break;
            case MotionEvent.ACTION_UP:
                flipState = AppSettings.FLIP_DIRECTION_NONE;
                // Unless brightness follows the system, message 1 goes to the brightness handler
                // one second later.
                if (!AppSettings.getSettingInstanse().isSystemBrig())
                    uiHandler.sendEmptyMessageDelayed(1, 1000);
                // Any finished touch leaves fit-to-page mode.
                pdfView.setFitToPage(false);
                // 随滚动Rect,更新随鼠标事件的画面.
                if (renderThread != null && pendingScrollDistance != 0) {
                    // Release velocity in pixels per second along the flip axis finishes the flip
                    // started in handleFlip; the pending distance is then cleared so the flip is
                    // finished once.
                    velocityTracker.computeCurrentVelocity(1000);
                    final float velocityX = velocityTracker.getXVelocity();
                    final float velocityY = velocityTracker.getYVelocity();
                    float v = displayMode == AppSettings.FLIP_DIRECTION_PORT ? velocityY
                            : velocityX;
                    renderThread.requestFlip(false, pendingScrollDistance,
                            pendingScrollForward, (int) v, displayMode);
                    pendingScrollDistance = 0;
                }
                // An open text selection also receives the up event.
                if (TextSelectAction.getInstanse().isSelectCursorShown()) {
                    TextSelectAction.getInstanse().onTouchEventXY(t);
                }

                touchedType = -1;
                break;
            }
            r = gestureDetector.onTouchEvent(t); // 由手势监听器处理触屏手势
            if (!r) {
                // Falls back to the SurfaceView handling when the detector does not consume the
                // event.
                r = super.onTouchEvent(t);
            }
        }
        return r;
    }

    /**
     * Asks the render thread to pause drawing
     */
    @Override
    public final void onPageUnloaded() {
        // Freezes drawing while the page is unloaded; does nothing without a thread.
        if (renderThread != null) {
            renderThread.requestFreeze();
        }
    }

    /**
     * Applies the paging rules of scrollPage's top and bottom cells from a direction flag, except
     * that a page exactly as tall as the target area also pages directly and paging back resets
     * the vertical scroll to 0.
     */
    public final void scrollWithDirection(final boolean scrollUp) {
        if (pdfView == null || pdfView.getCurrentView() == null)
            return;
        if (scrollUp) {
            try {
                if (pdfView.getCurrentView().getViewHeight() <= pdfView.targetHeight) {
                    pdfView.gotoPage(-1, true);
                    pdfView.setScrollY(0);
                } else {
                    if (pdfView.getScrollY() == 0) {
                        pdfView.jumpToPage(-1, 0, -1);
                    } else {
                        scrollPages(-1);
                    }
                }
            } catch (final PageLoadException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                // Other exceptions are logged and swallowed, so no Exception escapes to the
                // caller.
                Log.d("Exception in scrollWithDrection:", e.toString());
            }

        } else {
            try {
                if (pdfView.getCurrentView().getViewHeight() <= pdfView.targetHeight) {
                    pdfView.gotoPage(1, true);
                } else {
                    if (pdfView.getScrollY() + pdfView.targetHeight == pdfView
                            .getCurrentView().getViewHeight()) {
                        pdfView.gotoPage(1, true);
                    } else {
                        scrollPages(1);
                    }
                }
            } catch (final PageLoadException e) {
                e.printStackTrace();
            } catch (final Exception e) {
                Log.d("Exception in scrollWithDrection:", e.toString());
            }
        }
    }

    /**
     * Order matters: popups close, the thread is stopped and joined before allocateBitmaps
     * recycles the buffers it drew into, and a new thread starts with fresh buffers on the current
     * holder.
     */
    protected final void resetView() {
        dismissPopups();
        this.stopRenderThread();
        this.allocateBitmaps();
        startRenderThread(surfaceHolder);
    }

    /** SurfaceHolder the thread renders to */
    protected SurfaceHolder surfaceHolder;

    /**
     * Signals the render thread to cleanup and disappear. Ensures the thread
     * has terminated before returning.
     */
    public final void stopRenderThread() {
        if (renderThread != null) {
            // Clearing running and interrupting wakes the thread if it is waiting, and join then
            // blocks the caller until it exits.
            renderThread.running = false;
            renderThread.interrupt();
            try {
                renderThread.join();
            } catch (final InterruptedException ex) {
            }
            // Drops the thread's bitmap references; the bitmaps themselves stay owned by this
            // view.
            renderThread.setBitmaps(null, null, null, null);
            renderThread = null;
        }
    }

    /**
     * Reclaims any memory allocated for the app bitmaps
     */
    public final void recycleBitmaps() {
        // After this, startRenderThread would hand null buffers to a new thread until
        // allocateBitmaps runs again.
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
        if (backBitmap != null) {
            backBitmap.recycle();
            backBitmap = null;
        }
        if (loadingBitmap != null) {
            loadingBitmap.recycle();
            loadingBitmap = null;
        }
    }

    /** Returns a reference to the current bitmap used to render the active page */
    public final Bitmap getCurrentBitmap() {
        // Requires a render thread and returns whatever page bitmap it currently holds.
        return renderThread.getPageBitmap();
    }

    public final void dismissPopups() {
        if (cmtPopup != null) {
            cmtPopup.dismiss();
        }
        if (popTextPopup != null) {
            popTextPopup.dismiss();
        }
    }

    @Override
    public final void popTextChanged(final String newString) {
        // Receives the edited text: the comment's draw view stores it and the open pop-text popup
        // shows it at once.
        final Comment co = pdfView.getComment();
        final CmtDrawView dv = co.getDrawView();
        dv.popTextChanged(newString);
        popTextContent.setText(newString);
    }

    /**
     * Size changes are not handled here; resetView is the path that reallocates the buffers.
     */
    @Override
    public final void surfaceChanged(final SurfaceHolder holder,
            final int format, final int width, final int height) {
    }

    @Override
    public final void surfaceCreated(final SurfaceHolder holder) {
        // Keeps the new holder so resetView can later restart rendering on it.
        surfaceHolder = holder;
        startRenderThread(holder);
    }

    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        // Stops and joins the thread before the surface goes away, so it no longer draws to the
        // released surface.
        stopRenderThread();
    }
}
