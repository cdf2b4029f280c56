/*
 * Turns touch gestures on a document page into comment elements (freehand lines, straight lines,
 * arrows, rectangles, ovals, text, pop-up notes, text highlights) stored on the current CmtPage,
 * and supports an area-select mode that opens a share dialog. onTouchEventXY sends down, move and
 * up events to touch_start, touch_move and touch_up, which branch on mDrawType (set by penChanged)
 * to preview, record and commit the gesture. Finished freehand strokes are painted into an
 * off-screen ARGB_4444 bitmap, and shapes are previewed in onDraw until touch up. Points are
 * stored in page coordinates by subtracting the mTranX/mTranY translation. Pen colours, sizes and
 * the draw type are kept in SharedPreferences by restorePaintData and savePaintData. setListener
 * and cmtPageChanged must be called before touches, because the touch handlers use mListener and
 * mCurCmtPage without null checks.
 */
package com.dalralio.pdfreader.comment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dalralio.pdfreader.TextSelectAction;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.pdfreader.view.LayoutDialog;
import com.dalralio.special.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CmtDrawView extends View implements CmtColorPickerDialog.OnColorChangedListener, CmtSizePickerDialog.OnSizeChangedListener, CmtTextPickerDialog.OnTextChangedListener
{
    private static final int   MIN_ANNOT_LENGTH     = 10;
    /**
     * Offset passed to fingerLongPressed when a highlight gesture starts.
     */
    private static final int   OFFSET_ANNOT_HIGHLIGHT = 20;

    /**
     * Must be set through setListener before any touch, since touch_start, touch_up and drawText
     * call it without a null check.
     */
    CmtDrawViewListener        mListener            = null;

    /**
     * Screen-coordinate path of the current freehand stroke or selection outline; it is reset when
     * a stroke starts and after it is committed.
     */
    private Path               mPath                = new Path();
    private Paint              mNormalPaint         = null;                            //普通线条画笔
    /**
     * Base sizes are independent of zoom; the real stroke width or text size is dpToPx(base *
     * screenZoomFactor).
     */
    private float              mNormalBaseSize      = 1.0f;
    private TextPaint          mTextPaint           = null;                            //文字画笔
    private float              mTextBaseSize        = 15f;
    private Paint              mSelectPaint         = null;                            //选中画笔
    /**
     * Pen and draw type saved by penChanged(7), so that dismissPartDialog and refreshAfterSave can
     * restore the pen used before area select.
     */
    Paint                      mLastPaint           = null;
    int                        mLastType            = 0;
    /**
     * One of mNormalPaint, mTextPaint or mSelectPaint, chosen by penChanged; every preview and
     * commit reads its colour.
     */
    Paint                      mCurPaint            = null;
    private float              mCurBaseSize         = 1.0f;
    /**
     * Interior paint for rectangles and ovals; its default transparent colour means no fill, and
     * its colour is stored with each shape.
     */
    private Paint              mfillPaint           = null;
    /**
     * Off-screen surface holding committed strokes; onSizeChanged rebuilds both to match the view
     * size.
     */
    private Canvas             mCanvas              = null;
    private Bitmap             mBitmap              = null;
    
    private int                mNormalColor         = Color.RED;
    private int                mTextColor           = Color.BLUE;

    /**
     * Page translation in view pixels, subtracted from touch points before they are stored so
     * elements keep page positions; reset to zero on page change.
     */
    private float              mTranX               = 0;
    private float              mTranY               = 0;

    private CmtPage            mCurCmtPage          = null;
    private Rect               mDirtyRect           = new Rect();

    /**
     * When true, onDraw paints only a transparent colour instead of the bitmap; touch_start sets
     * it back to false.
     */
    private boolean            mNeedClear           = false;
    /**
     * PointF list of the current freehand stroke in page coordinates, filled on down and move and
     * cleared after the stroke is committed.
     */
    private ArrayList          mpList               = new ArrayList();

    // 1 text, 2 straight line, 3 text highlight, 4 rect, 5 oval, 6 pop text,
    // 7 area select, 10 arrow, 11 free line
    int                        mDrawType            = 0;
    /**
     * Start and end of the line, arrow, rectangle or oval being dragged, in screen coordinates.
     */
    float                      mStartX;
    float                      mStartY;
    float                      mStopX;
    float                      mStopY;

    /**
     * Last touch point, used as the quadratic control point for smoothing and as the anchor for
     * text and pop-up notes.
     */
    private float              mX;
    private float              mY;
    /**
     * Copy of the selection outline, needed because handleSelect resets mPath right after starting
     * the thumbnail thread.
     */
    Path                       myPath;
    LayoutDialog               mMbDialog            = null;

    private ImageView          mThumbView           = null;

    RectF                      mRect                = new RectF();
    RectF                      mOvalRect            = new RectF();
    Bitmap                     mTearedBmp           = null;
    private RectF              mBounds              = new RectF();
    /**
     * True selects the small dirty rectangle around the path, false the whole bitmap. It starts
     * true on legacy devices and is recomputed on every onDraw from the canvas's hardware
     * acceleration.
     */
    private boolean            mInvalidDirty        = false;
    
    private String TAG = "CmtDrawView";
    private boolean LOG = false;

    public CmtDrawView(Context context)
    {
        super(context);
        
        mNormalPaint = new Paint();
        mTextPaint = new TextPaint();
        mSelectPaint = new Paint();
        mfillPaint = new Paint();
  
        // Legacy devices use partial invalidation until the first onDraw can check acceleration.
        if (ReaderUtil.isLegacyDevice())
        {
            mInvalidDirty = true;
        }

        // Must run before the paints are set up so saved colours and sizes are used; it also
        // restores mDrawType, which picks mCurPaint below.
        restorePaintData();
        
        CmtEle.initLinePaint(mNormalPaint, mNormalColor, mNormalBaseSize);
        CmtEle.initTextPaint(mTextPaint, mTextColor, mTextBaseSize);
        CmtEle.initLinePaint(mSelectPaint, Color.GREEN, 2f);
        CmtEle.initRectPaint(mfillPaint, Color.TRANSPARENT, 1);
        
        // Dashed outline for area selection: 5 px on, 5 px off, phase 1.
        mSelectPaint.setPathEffect(new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1));

        // Only the text type uses the text paint; every other restored type starts with the normal
        // line paint.
        if (mDrawType == 1)
        {
            mCurPaint = mTextPaint;
            mCurBaseSize = mTextBaseSize;
        }
        else
        {
            mCurPaint = mNormalPaint;
            mCurBaseSize = mNormalBaseSize;
        }

        // Share dialog is built once; each button's listener gets this view so it can reach the
        // selection path and restore the pen.
        mMbDialog = new LayoutDialog(context, R.layout.share_part, (byte) 0);
        View view = mMbDialog.getContentView();
        Button savebtn = (Button) view.findViewById(R.id.sinaweibo_btn);
        Button sendemailbtn = (Button) view.findViewById(R.id.mail_btn);
        Button refreshbtn = (Button) view.findViewById(R.id.reselect_btn);
        Button savetofilebtn = (Button) view.findViewById(R.id.save_btn);
        Button quitbtn = (Button) view.findViewById(R.id.cancel_btn);

        mThumbView = (ImageView) view.findViewById(R.id.thumb_imageview);

        savebtn.setOnClickListener(new SaveClickListener(this, context));
        sendemailbtn.setOnClickListener(new SendEmailClickListener(this, context));
        savetofilebtn.setOnClickListener(new SaveToFileClickListener(this));
        quitbtn.setOnClickListener(new QuitClickListener(this));
        refreshbtn.setOnClickListener(new RefreshClickListener(this));
        
        mMbDialog.setCanceledOnTouchOutside(true);
        mMbDialog.setCancelable(true);
        mMbDialog.setOnCancelListener(new CancelListener(this));
        
        // Loads the pop-up note icon pixels into CmtPopText's static fields before any pop-up note
        // can be drawn.
        preparePopTextData();
    }

    /**
     * Orders the dragged corners so left <= right and top <= bottom for any drag direction, e.g.
     * start (50,80) and stop (20,100) give left 20, top 80, right 50, bottom 100.
     */
    private void calRealRect(RectF rect)
    {
        rect.left = mStartX > mStopX ? mStopX : mStartX;
        rect.right = mStartX > mStopX ? mStartX : mStopX;
        rect.top = mStartY > mStopY ? mStopY : mStartY;
        rect.bottom = mStartY > mStopY ? mStartY : mStopY;
    }
    
    /**
     * Guarded by mNeedClear so repeated calls wipe and invalidate only once; CLEAR mode erases the
     * bitmap whatever colour is passed.
     */
    private void clear()
    {
        if (!mNeedClear)
        {
            mNeedClear = true;
            
            if (mCanvas != null)
            {
                mCanvas.drawColor(0x00ffffff, PorterDuff.Mode.CLEAR);
            }//if (mCanvas != null)

            invalidate();
        }//if (!mNeedClear)
    }

    /**
     * Text (type 1) is stored in page coordinates and also painted at screen coordinates into the
     * bitmap for immediate display; a pop-up note (type 6) is only stored. Both need mCanvas, so
     * onSizeChanged must have run.
     */
    private void drawText(float x, float y, String text)
    {
        if (mDrawType == 1)
        {
            mCurCmtPage.addText(mCurPaint.getColor(), mCurBaseSize, new PointF(x - mTranX, y - mTranY), text);

            mCanvas.drawText(text, x, y, mCurPaint);
            
            invalidate();
        }
        else if (mDrawType == 6)
        {
            mCurCmtPage.addPopText(x - mTranX, y - mTranY, text);
        }
        
        // Runs for every type, so the view leaves text mode after each placement.
        mListener.returnToNormalStatus();
    }

    /**
     * Mode 0 takes the path bounds grown on each side by base size * zoom: bounds
     * (100,100)-(200,150), base 3, zoom 2 give (94,94)-(206,156). Mode 1 takes the whole bitmap;
     * any other value keeps the previous rectangle.
     */
    private void getDirty(int canvas)
    {
        if (canvas == 0)
        {
            int rectAdjust = (int) (mCurBaseSize * mCurCmtPage.screenZoomFactor());
            mPath.computeBounds(mBounds, false);
            mDirtyRect.left = (int) mBounds.left - rectAdjust;
            mDirtyRect.top = (int) mBounds.top - rectAdjust;
            mDirtyRect.right = (int) mBounds.right + rectAdjust;
            mDirtyRect.bottom = (int) mBounds.bottom + rectAdjust;
        }
        else if (canvas == 1)
        {
            mDirtyRect.left = 0;
            mDirtyRect.top = 0;
            mDirtyRect.right = mBitmap.getWidth();
            mDirtyRect.bottom = mBitmap.getHeight();
        }
    }

    /**
     * The selection counts only if its bounding area is strictly above 20 square px; a 4x5 box
     * (20) only refreshes the view.
     */
    private void handleSelect()
    {
        mPath.computeBounds(mBounds, false);
        if (mBounds.width() * mBounds.height() > 20.0f)
        {
            myPath = new Path(mPath);
            mMbDialog.show();
            // Clears the previous thumbnail so an old image is not shown while the new one is
            // prepared.
            mThumbView.setImageBitmap(null);

            new Thread(new TearedBitmapTask(this)).start();
        }
        else
        {
            if (mListener != null)
            {
                mListener.refreshView();
            }
        }

        // Reset in both branches so the next gesture starts a fresh path.
        mPath.reset();
    }
    
    /**
     * Looks the method up by reflection so it can run on canvases without it; any exception yields
     * false, which onDraw treats as dirty-rectangle mode.
     */
    private boolean isHardwareAcceleratedReflect(Canvas canvas) 
    {
        Class Clazz = canvas.getClass();
        Method localMethod;
        boolean reflectOK = false;
        try
        {
            localMethod = Clazz.getMethod("isHardwareAccelerated");
            reflectOK = (Boolean) localMethod.invoke(canvas);
        }
        catch (Exception e)
        {

        }
        return reflectOK;
    }

    /**
     * Keeps the current alpha while taking RGB from the picked colour: OR sets all RGB bits, then
     * AND copies the picked RGB. E.g. current 0x80FF0000 and picked 0xFF00FF00 give 0x80FFFFFF &
     * 0xFF00FF00 = 0x8000FF00.
     */
    private void lineColorChanged(int color)
    {
        int curColor = mCurPaint.getColor();
        curColor |= 0xffffff;
        curColor &= color;
        mCurPaint.setColor(curColor);
    }

    /**
     * Copies all pixels row by row (stride w) into an int array with the size, then recycles the
     * bitmap because only the pixel data is kept.
     */
    private void preparePopTextData()
    {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.poptext);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        CmtPopText.mPixels = pixels;
        CmtPopText.WIDTH = w;
        CmtPopText.HEIGHT = h;
        bmp.recycle();
    }

    private void touch_move(float x, float y)
    {
        // Text and pop-up notes ignore movement; their anchor is the lift point.
        if (mDrawType == 1 || mDrawType == 6)
        {
        }
        else if (mDrawType == 2)
        {
            mStopX = x;
            mStopY = y;
            invalidate();
        }
        else if (mDrawType == 10)
        {
            mStopX = x;
            mStopY = y;
            invalidate();
        }
        else if (mDrawType == 4)
        {
            mStopX = x;
            mStopY = y;
            // Rectangle and oval previews re-normalise on every move so onDraw always gets a valid
            // rectangle.
            calRealRect(mRect);
            invalidate();
        }
        else if (mDrawType == 5)
        {
            mStopX = x;
            mStopY = y;
            calRealRect(mOvalRect);
            invalidate();
        }
        else if (mDrawType == 3)
        {
            TextSelectAction.getInstanse().moveSelectionCursor((int)x, (int)y, false);
        }
        else
        {
            // Curves to the midpoint of the previous and new points, using the previous point as
            // control, e.g. previous (10,10) and new (20,30) give quadTo(10,10,15,20); this branch
            // handles freehand (11), area select (7) and any other type.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

            mpList.add(new PointF(x - mTranX, y - mTranY));
            // Software canvases invalidate only the region around the path; accelerated ones
            // invalidate the whole bitmap area.
            getDirty(mInvalidDirty ? 0 : 1);
            invalidate(mDirtyRect);
        }
    }

    private void touch_start(float x, float y)
    {
        mListener.hideMainToolbar();
        // A new gesture makes onDraw show the bitmap again after a clear.
        mNeedClear = false;
        if (mDrawType == 1 || mDrawType == 6)
        {

        }
        else if (mDrawType == 2)
        {
            mStartX = x;
            mStartY = y;
            mStopX = x;
            mStopY = y;
        }
        else if (mDrawType == 10)
        {
            mStartX = x;
            mStartY = y;
            mStopX = x;
            mStopY = y;
        }
        else if (mDrawType == 4)
        {
            mStartX = x;
            mStartY = y;
            mStopX = x;
            mStopY = y;
        }
        else if (mDrawType == 5)
        {        
            mStartX = x;
            mStartY = y;
            mStopX = x;
            mStopY = y;
        }
        else if (mDrawType == 3)
        {     
           // Highlight starts a text selection at the touch point as if long-pressed, then hides
           // the selection cursor and popup for the drag.
           TextSelectAction.getInstanse().fingerLongPressed((int)x, (int)y, OFFSET_ANNOT_HIGHLIGHT);

           TextSelectAction.getInstanse().hideSelectCursor();
           TextSelectAction.getInstanse().hideSelectPopwindow();
        }
        else
        {
            // Freehand starts a new path here, and its first point also goes into mpList in page
            // coordinates.
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;

            mpList.add(new PointF(x - mTranX, y - mTranY));
        }

        // Area select leaves the comment controls as they are; every other type signals drawing
        // started and touch_up signals the end.
        if (mDrawType != 7)
            mListener.commentControlViewChange(true);
    }

    private void touch_up(float x, float y)
    {
        if (mDrawType == 1)
        {
            mX = x;
            mY = y;
            // Text is placed later through textBorn when the dialog returns a string, using the
            // anchor saved just above.
            CmtTextPickerDialog dialog = new CmtTextPickerDialog(getContext(), this);
            dialog.show();
            mListener.updateCmtToolbar();
        }
        else if (mDrawType == 2)
        {
            // A tap with no movement on an axis pushes the end 10 px along it so the line never
            // has zero length, e.g. down and up at (40,40) give end (50,50).
            mStopX = (x != mStartX) ? x : (x + 10.0f);
            mStopY = (y != mStartY) ? y : (y + 10.0f);
            mCurCmtPage.addBeeLine(mCurPaint.getColor(), mCurBaseSize, new PointF(mStartX - mTranX, mStartY - mTranY),
                    new PointF(mStopX - mTranX, mStopY - mTranY));
            mListener.returnToNormalStatus();
            mListener.showCmtPopWindow();
        }
        else if (mDrawType == 10)
        {
            mStopX = (x != mStartX) ? x : (x + 10.0f);
            mStopY = (y != mStartY) ? y : (y + 10.0f);
            mCurCmtPage.addArrow(mCurPaint.getColor(), mCurBaseSize, new PointF(mStartX - mTranX, mStartY - mTranY),
                    new PointF(mStopX - mTranX, mStopY - mTranY));
            mListener.returnToNormalStatus();
            mListener.showCmtPopWindow();
        }
        else if (mDrawType == 4)
        {
            mStopX = x;
            mStopY = y;
            calRealRect(mRect);
            // Empty shapes or ones under 100 square px grow by 10 px on each side, e.g. 4x3
            // becomes 24x23; the rectangle then moves into page coordinates before it is stored.
            if (mRect.isEmpty() || (mRect.width() * mRect.height() < 10 * 10))
            {
                mRect.inset(-10, -10);
            }
            mRect.offset(-mTranX, -mTranY);
            mCurCmtPage.addRect(mCurPaint.getColor(), mfillPaint.getColor(), mCurBaseSize, mRect);
            // Emptied so the next onDraw no longer draws the preview.
            mRect.setEmpty();
            mListener.returnToNormalStatus();
            mListener.showCmtPopWindow();
        }
        else if (mDrawType == 5)
        {
            mStopX = x;
            mStopY = y;
            calRealRect(mOvalRect);
            if (mOvalRect.isEmpty() || (mOvalRect.width() * mOvalRect.height() < 10 * 10))
            {
                mOvalRect.inset(-10, -10);
            }
            mOvalRect.offset(-mTranX, -mTranY);
            mCurCmtPage.addOval(mCurPaint.getColor(), mfillPaint.getColor(), mCurBaseSize, mOvalRect);
            mOvalRect.setEmpty();
            mListener.returnToNormalStatus();
            mListener.showCmtPopWindow();
        }
        else if (mDrawType == 6)
        {
            mX = x;
            mY = y;
            CmtTextPickerDialog dialog = new CmtTextPickerDialog(getContext(), this);
            dialog.show();
            mListener.updateCmtToolbar();
        }
        else if (mDrawType == 3)
        {
            // Turns the dragged selection into a highlight, then drops the selection.
            TextSelectAction.getInstanse().highLightSelect();
            TextSelectAction.getInstanse().clearTextSelect();
            mListener.returnToNormalStatus();
        }
        else
        {
            // Finishes the path at the last move point and paints it into the bitmap so it stays
            // visible after mPath is reset.
            mPath.lineTo(mX, mY);
            mCanvas.drawPath(mPath, mCurPaint);
            if (mDrawType == 7)
            {
                handleSelect();
                mpList.clear();
                mPath.reset();
            }//if (mDrawType == 7)
            else
            {
                // The stroke is stored from mpList in page coordinates; the full bitmap is then
                // invalidated so the finished stroke shows completely.
                mCurCmtPage.addLineCmtToLines(mCurPaint.getColor(), mCurBaseSize, mpList);
                mpList.clear();
                getDirty(1);
                mPath.reset();
                invalidate(mDirtyRect);

                mListener.updateLineControlViews();
            }
        }//else if (mDrawType == 7)

        if (mDrawType != 7)
            mListener.commentControlViewChange(false);
    }

    public void antiUndo()
    {
        mCurCmtPage.addUndoEle();
    }

    public boolean canReturn()
    {
        return mCurCmtPage.canReturn();
    }

    public boolean canUnDo()
    {
        return mCurCmtPage.canUnDo();
    }

    /**
     * Clears the page's elements, then wipes the bitmap and hides any selection popup.
     */
    public void clearCurCmtPage()
    {
        mCurCmtPage.clear();
        clear();
        TextSelectAction.getInstanse().hideSelectPopwindow();
        mListener.returnToNormalStatus();
    }

    //切换页面时按页面缩放比例更新画笔大小
    public void cmtPageChanged(CmtPage cmtPage)
    {
        // Resets the translation to zero for the new page and rescales the line and text paints by
        // its zoom; mCurPaint points to one of them, so the active pen follows.
        mCurCmtPage = cmtPage;

        mTranX = mTranY = 0.0f;
        float screenZoom = mCurCmtPage.screenZoomFactor();
        mNormalPaint.setStrokeWidth(ReaderUtil.dpToPx(mNormalBaseSize * screenZoom));
        mTextPaint.setTextSize(ReaderUtil.dpToPx(mTextBaseSize * screenZoom));
    }

    /**
     * Colour picker callback; the pen keeps its alpha, and the listener updates its pen tip to the
     * picked colour.
     */
    @Override
    public void colorChanged(int color)
    {
        lineColorChanged(color);
        mListener.changePenControlViewTip(color);
    }
    
    /**
     * Replaces only the alpha of the pen and fill colours; a fully transparent fill stays
     * transparent so "no fill" is not turned into a tinted fill.
     */
    public void colorChangedByAlpha(int alpha) 
    {
        int tempColor = mCurPaint.getColor();
        tempColor = Color.argb(alpha, Color.red(tempColor), Color.green(tempColor), Color.blue(tempColor));
        mCurPaint.setColor(tempColor);
        
        tempColor = mfillPaint.getColor();
        
        if(tempColor != Color.TRANSPARENT)
        {
            tempColor = Color.argb(alpha, Color.red(tempColor), Color.green(tempColor), Color.blue(tempColor));
            mfillPaint.setColor(tempColor);
        }
    }

    public float curBaseSize()
    {
        return mCurBaseSize;
    }
    
    public int curDrawType()
    {
        return mDrawType;
    }
    
    /**
     * These current-element methods change only the selected element on the page, and do nothing
     * if there is no page or no selection.
     */
    public void currentEleSizeChanged(float size)
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
            mCurCmtPage.curEle().setWidth(size);
    }

    public void currentFillColorChanged(int color)
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
        {
            mCurCmtPage.curEle().setmFillColor(color);
        }
    }
    
    /**
     * For highlight (3), underline (12) and strike-through (13) the new colour also becomes the
     * default in TextSelectAction for later marks of that kind; for any other type the element is
     * left unchanged.
     */
    public void currentHighLightColorChangedByAlpha(int color, int alpha) 
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
        {
            int argb = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
            if(mCurCmtPage.curEle().type() == 3)
            {
                TextSelectAction.getInstanse().setDefaultColor(argb);
            }
            else if(mCurCmtPage.curEle().type() == 12)
            {
                TextSelectAction.getInstanse().setDefaultUnderLineColor(argb);
            }
            else if(mCurCmtPage.curEle().type() == 13)
            {
                TextSelectAction.getInstanse().setDefaultDeleteLineColor(argb);
            }
            else
            {
                return;
            }
            mCurCmtPage.curEle().setColor(argb);
        }
    }
    
    public void currentLineColorChanged(int color)
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
        {
            mCurCmtPage.curEle().setColor(color);
        }
    }
    
    /**
     * Same alpha-only change as colorChangedByAlpha, applied to the selected element's stroke and
     * non-transparent fill.
     */
    public void currentLineColorChangedByAlpha(int alpha) 
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
        {
            int tempColor = mCurCmtPage.curEle().color();
            tempColor = Color.argb(alpha, Color.red(tempColor), Color.green(tempColor), Color.blue(tempColor));
            mCurCmtPage.curEle().setColor(tempColor);
            
            tempColor = mCurCmtPage.curEle().getmFillColor();
            if(tempColor != Color.TRANSPARENT)
            {
                tempColor = Color.argb(alpha, Color.red(tempColor), Color.green(tempColor), Color.blue(tempColor));
                mCurCmtPage.curEle().setmFillColor(tempColor);
            }
        }
    }
    
    /**
     * The selected element is cast to CmtPopText, so callers must call this only when a pop-up
     * note is selected.
     */
    public void currentPopTextStringChange(CmtPopTextEditDialog.OnTextChangedListener listener)
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
        {
            CmtPopText popText = (CmtPopText)mCurCmtPage.curEle();
            String str = popText.string();
            
            CmtPopTextEditDialog dialog = new CmtPopTextEditDialog(getContext(), listener, str);
            dialog.show();
        }
    }
    

    /**
     * The selected element is cast to CmtText; the dialog reports back through textChanged or
     * textBorn on this view.
     */
    public void currentTextStringChange()
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
        {
            CmtText text = (CmtText)mCurCmtPage.curEle();
            String str = text.string();
            CmtTextPickerDialog dialog = new CmtTextPickerDialog(getContext(), this, str);
            dialog.show();
        }
    }

    /**
     * Works only while the share dialog is showing: it restores the pen saved on entering area
     * select, then lets the listener leave the mode and redraw.
     */
    public void dismissPartDialog()
    {
        if (mMbDialog != null && mMbDialog.isShowing())
        {
            mCurPaint = mLastPaint;
            mDrawType = mLastType;
            if (mListener != null)
            {
                mListener.quit();
                mListener.refreshView();
            }
            mMbDialog.dismiss();
        }
    }

    /**
     * Same restore without the listener's quit and refresh calls.
     */
    public void dismissPartDialogTransfer()
    {
        if (mMbDialog != null && mMbDialog.isShowing())
        {
            mCurPaint = mLastPaint;
            mDrawType = mLastType;
            mMbDialog.dismiss();
        }
    }
    
    public void doThisTime()
    {
        mCurCmtPage.doThisTime();
    }

    public void fillColorChanged(int color)
    {
        mfillPaint.setColor(color);
    }
    
    /**
     * Returns an empty string when nothing is selected.
     */
    public String getCurrentPopTextString()
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
        {
            CmtPopText popText = (CmtPopText)mCurCmtPage.curEle();
            return popText.string();
        }
        
        return "";
    }

    public int lineColor()
    {
        return mCurPaint.getColor();
    }

    /**
     * Closes the share dialog without restoring the pen saved for area select.
     */
    public void onConfigurationChanged()
    {
        mMbDialog.dismiss();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (LOG)
        {
            Log.d(TAG, "onDraw()");
        }
        
        // Checked on each frame, so the choice between partial and full invalidation follows the
        // canvas actually used.
        mInvalidDirty = !isHardwareAcceleratedReflect(canvas);
        
        if (!mNeedClear)
        {
            // Freehand and selection copy only the dirty region of the bitmap, then draw the live
            // path on top.
            if (mDrawType == 11 || mDrawType == 7)
            {
                canvas.drawBitmap(mBitmap, mDirtyRect, mDirtyRect, null);
                canvas.drawPath(mPath, mCurPaint);
            }
            else if (mDrawType == 2)
            {
                // Line and arrow draw the whole bitmap plus a straight-line preview; the arrow
                // head appears only once the element is stored.
                canvas.drawBitmap(mBitmap, 0, 0, null);
                canvas.drawLine(mStartX, mStartY, mStopX, mStopY, mCurPaint);
            }
            else if (mDrawType == 10)
            {
                canvas.drawBitmap(mBitmap, 0, 0, null);
                canvas.drawLine(mStartX, mStartY, mStopX, mStopY, mCurPaint);
            }
            else if (mDrawType == 4)
            {
                // Fill is drawn before the outline so the border stays on top.
                canvas.drawBitmap(mBitmap, 0, 0, null);
                canvas.drawRect(mRect, mfillPaint);
                canvas.drawRect(mRect, mCurPaint);
            }
            else if (mDrawType == 5)
            {
                canvas.drawBitmap(mBitmap, 0, 0, null);
                canvas.drawOval(mOvalRect, mfillPaint);
                canvas.drawOval(mOvalRect, mCurPaint);
            }
            else if (mDrawType == 3)
            {
               //do nothing
            }
            else
            {
                canvas.drawBitmap(mBitmap, 0, 0, null);
            }
        }//if (!mNeedClear)
        else
        {
            // Draws only a fully transparent colour, so no bitmap content is shown after a clear.
            canvas.drawColor(0x00ffffff);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bitmap is created on the first layout and recreated only when the size changes;
        // earlier strokes in it are lost.
        if (mBitmap == null)
        {
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        }
        else
        {
            if (w != mBitmap.getWidth() || h != mBitmap.getHeight())
            {
                mBitmap.recycle();
                mBitmap = null;
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            }
        }

        if (mCanvas != null)
        {
            mCanvas = null;
        }
        // The canvas is rebuilt on every size change so it always draws into the current bitmap.
        mCanvas = new Canvas(mBitmap);
    }

    public boolean onTouchEventXY(MotionEvent event)
    {
        // Events are consumed but ignored until a page is set.
        if (mCurCmtPage == null)
            return true;
        
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            touch_start(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            touch_move(x, y);
            break;
        case MotionEvent.ACTION_UP:
            touch_up(x, y);
            break;
        // Other actions, such as cancel or extra pointers, are ignored.
        default:
            break;
        }
        return true;
    }

    public void penChanged(int drawType)
    {
        // Freehand also asks the page to start a new line group with the current colour and size.
        if (drawType == 11)
        {
            mCurPaint = mNormalPaint;
            mCurBaseSize = mNormalBaseSize;
            mCurCmtPage.createCmtLines(mCurPaint.getColor(), mCurBaseSize);
        }
        else if (drawType == 1)
        {
            mCurPaint = mTextPaint;
            mCurBaseSize = mTextBaseSize;
        }
        else if (drawType == 7)
        {
            // Area select keeps the previous pen and type and switches to the dashed paint without
            // changing the base size.
            mLastPaint = mCurPaint;
            mLastType = mDrawType;
            mCurPaint = mSelectPaint;
        }
        else if (drawType == 2)
        {
            mCurPaint = mNormalPaint;
            mCurBaseSize = mNormalBaseSize;
        }
        else if (drawType == 10)
        {
            mCurPaint = mNormalPaint;
            mCurBaseSize = mNormalBaseSize;
        }
        else if (drawType == 4)
        {
            mCurPaint = mNormalPaint;
            mCurBaseSize = mNormalBaseSize;
        }
        else if (drawType == 5)
        {
            mCurPaint = mNormalPaint;
            mCurBaseSize = mNormalBaseSize;
        }

        // Stored for every type, including 3 and 6, which keep the current paint.
        mDrawType = drawType;
    }
    
    /**
     * Casts the selected element to CmtPopText, updates its string, marks it for redraw and
     * refreshes the view.
     */
    public void popTextChanged(String str)
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
        {
            CmtPopText popText = (CmtPopText)mCurCmtPage.curEle();
            popText.setString(str);
            popText.setState(CmtEle.STATE_UPDATE);
            mListener.refreshView();
        }
    }
    
    /**
     * Same pen restore and listener calls as dismissPartDialog, without closing the dialog.
     */
    public void refreshAfterSave()
    {
        mCurPaint = mLastPaint;
        mDrawType = mLastType;
        if (mListener != null)
        {
            mListener.quit();
            mListener.refreshView();
        }
    }

    public void restorePaintData()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Draw type defaults to 0; the other values fall back to the current field values.
        mDrawType = prefs.getInt(CmtEle.KEY_DRAWTYPE, 0);
        mNormalColor = prefs.getInt(CmtEle.KEY_NORMAL_COLOR, mNormalColor);
        mNormalBaseSize = prefs.getFloat(CmtEle.KEY_NORMAL_WIDTH, mNormalBaseSize);
        mTextColor = prefs.getInt(CmtEle.KEY_TEXT_COLOR, mTextColor);
        mTextBaseSize = prefs.getFloat(CmtEle.KEY_TEXT_SIZE, mTextBaseSize);
    }

    public void savePaintData()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();

        // In area select the type used before selection is saved, so restorePaintData never starts
        // the view in select mode.
        if (mDrawType == 7)
        {
            editor.putInt(CmtEle.KEY_DRAWTYPE, mLastType);
        }
        else
        {
            editor.putInt(CmtEle.KEY_DRAWTYPE, mDrawType);
        }

        editor.putInt(CmtEle.KEY_NORMAL_COLOR, mNormalPaint.getColor());
        editor.putFloat(CmtEle.KEY_NORMAL_WIDTH, mNormalBaseSize);
        editor.putInt(CmtEle.KEY_TEXT_COLOR, mTextPaint.getColor());
        editor.putFloat(CmtEle.KEY_TEXT_SIZE, mTextBaseSize);

        // commit writes synchronously and returns only when done.
        editor.commit();
    }

    /**
     * Unlike clear, this always wipes and never invalidates, so the caller must trigger the
     * redraw.
     */
    public void setClear()
    {
        mNeedClear = true;
        
        if (mCanvas != null)
        {
            mCanvas.drawColor(0x00ffffff, PorterDuff.Mode.CLEAR);
        }//if (mCanvas != null)
    }

    public void setListener(CmtDrawViewListener listener)
    {
        mListener = listener;
    }

    /**
     * Pixel size is dpToPx(zoom * size), e.g. size 2 at zoom 1.5 gives dpToPx(3). Line-type pens
     * share mNormalBaseSize, the text pen uses mTextBaseSize, and mCurBaseSize is updated for
     * every type.
     */
    public void sizeChanged(float size)
    {
        if (mDrawType == 11)
        {
            mCurPaint.setStrokeWidth(ReaderUtil.dpToPx(mCurCmtPage.screenZoomFactor() * size));
            mNormalBaseSize = size;
        }
        else if (mDrawType == 1)
        {
            mCurPaint.setTextSize(ReaderUtil.dpToPx(mCurCmtPage.screenZoomFactor() * size));
            mTextBaseSize = size;
        }
        else if (mDrawType == 2)
        {
            mCurPaint.setStrokeWidth(ReaderUtil.dpToPx(mCurCmtPage.screenZoomFactor() * size));
            mNormalBaseSize = size;
        }
        else if (mDrawType == 10)
        {
            mCurPaint.setStrokeWidth(ReaderUtil.dpToPx(mCurCmtPage.screenZoomFactor() * size));
            mNormalBaseSize = size;
        }
        else if (mDrawType == 4)
        {
            mCurPaint.setStrokeWidth(ReaderUtil.dpToPx(mCurCmtPage.screenZoomFactor() * size));
            mNormalBaseSize = size;
        }
        else if (mDrawType == 5)
        {
            mCurPaint.setStrokeWidth(ReaderUtil.dpToPx(mCurCmtPage.screenZoomFactor() * size));
            mNormalBaseSize = size;
        }
        mCurBaseSize = size;
    }

    /**
     * The size type from the dialog is ignored; the current draw type decides which paint changes.
     */
    @Override
    public void sizeChanged(int type, float size)
    {
        sizeChanged(size);
    }

    /**
     * Text dialog callback; places the string at the anchor saved in touch_up.
     */
    @Override
    public void textBorn(String str)
    {
        drawText(mX, mY, str);
        mListener.showCmtPopWindow();
    }

    @Override
    public void textCanceled()
    {
        mListener.returnToNormalStatus();
    }

    // 改变字符串
    @Override
    public void textChanged(String str)
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
        {
            CmtText text = (CmtText)mCurCmtPage.curEle();
            text.setString(str);
            text.setState(CmtEle.STATE_UPDATE);
            
            mListener.refreshView();
        }
    }

    /**
     * View-pixel offset of the page; later touches are stored relative to it.
     */
    public void translateChanged(float x, float y)
    {
        mTranX = x;
        mTranY = y;
    }

    public void unDo()
    {
        mCurCmtPage.unDo();
    }
    
    public void unDoThisTime()
    {
        mCurCmtPage.removeThisTime();
    }

    /**
     * Marks the selected element for redraw after an outside change.
     */
    public void updateCurrentElement()
    {
        if(mCurCmtPage != null && mCurCmtPage.curEle() != null)
            mCurCmtPage.curEle().setState(CmtEle.STATE_UPDATE);
    }

    /**
     * Shows the selection bitmap only once it exists; until then the thumbnail stays cleared by
     * handleSelect.
     */
    public void updateThumbImage()
    {
        if (mTearedBmp != null)
        {
            mThumbView.setImageBitmap(mTearedBmp);
            mThumbView.invalidate();
        }
    }

    /**
     * Host callbacks for toolbars, popups, redraws, leaving a mode, and getting or saving bitmaps
     * cut out by a selection path.
     */
    public interface CmtDrawViewListener {
        void changePenControlViewTip(int i);

        void commentControlViewChange(boolean z);

        Bitmap getTearedBitmap(Path path, int i);

        void hideMainToolbar();

        void quit();

        void refreshView();

        void returnToNormalStatus();

        void saveBitmap(int i, boolean z, Path path);

        boolean saveBitmapToFile(int i, Path path);

        void showCmtPopWindow();

        void showTearedBitmap();

        void updateCmtToolbar();

        void updateLineControlViews();
    }
}
