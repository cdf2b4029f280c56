/*
 * Provides the abstract base for annotation elements drawn over a page, with type, lifecycle
 * state, colour, fill colour, width, a selection flag and an id. Subclasses supply drawing, screen
 * bounds through getShowRect, drag handling through onScroll, and byte serialisation through
 * toByte and fromByte. The base class builds hit testing, corner-handle detection and the
 * selection frame on top of getShowRect. Every element shares the three static selection paints,
 * and initSelectPaint reconfigures them on each construction. setState also raises the global
 * AppSettings save flag for any state other than STATE_NONE.
 */
package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.ReaderUtil;

public abstract class CmtEle {

	public static String KEY_DRAWTYPE = "cmtdrawtype";
	public static String KEY_NORMAL_COLOR = "cmtnormalcolor";
	public static String KEY_NORMAL_WIDTH = "cmtnormalwidth";
	public static String KEY_TEXT_COLOR = "cmttextcolor";
	public static String KEY_TEXT_SIZE = "cmttextsize";
	/**
	 * Lifecycle values kept in mState; setState and touchedType treat STATE_NEW and STATE_DEL
	 * specially.
	 */
	public static int STATE_NONE = 0;
	public static int STATE_NEW = 1;
	public static int STATE_DEL = 2;
	public static int STATE_UPDATE = 3;
	/**
	 * Results of touchedType; values 0 to 3 are also the indexes of the corner rects built by
	 * getRelativeRects, in the order top-left, top-right, bottom-right, bottom-left.
	 */
	public static final int TOUCHED_NONE = -1;
	public static final int TOUCHED_POINT0 = 0;
	public static final int TOUCHED_POINT1 = 1;
	public static final int TOUCHED_POINT2 = 2;
	public static final int TOUCHED_POINT3 = 3;
	public static final int TOUCHED_INSIDE = 4;
	public static final int TOUCHED_UNSELECT = 5;
	public static final int TY_LINE = 0;
	public static final int TY_TEXT = 1;
	public static final int TY_BEELINE = 2;
	public static final int TY_TEXT_HIGHLIGHT = 3;
	public static final int TY_RECT = 4;
	public static final int TY_CIRCLE = 5;
	public static final int TY_POPTEXT = 6;
	public static final int TY_LINE_SELECT = 7;
	public static final int TY_TEXT_SELECT = 8;
	public static final int TY_LINK = 9;
	public static final int TY_ARROW = 10;
	public static final int TY_CMTLINES = 11;
	public static final int TY_UNDER_LINE = 12;
	public static final int TY_DELETE_LINE = 13;
	/**
	 * Source of ids for the constructors that assign one; it starts at 1 and is shared by all
	 * elements, so the first such element gets 1, the next 2, and so on.
	 */
	private static int gIdCount = 1;
	/**
	 * These paints are static, so every element draws its selection frame with the same objects.
	 */
	protected static Paint mCirclePaint;
	protected static Paint mDragRectPaint;
	protected static Paint mSelectedPaint;
	/**
	 * Side length in pixels of each square corner handle, converted from 25 dp.
	 */
	private final int SIDE = ReaderUtil.dpToPx(25.0f);
	public static int sRectInterval = 10;
	/**
	 * Radius in raw pixels of the corner circles drawn by drawSelectRect; it is not converted from
	 * dp.
	 */
	protected final int RADIUS = 8;
	private int mId;
	private boolean mIsSelected;
	private int mState;
	protected int mType;
	protected int mColor;
	protected int mFillColor;
	protected float mWidth;

	static {
		mSelectedPaint = new Paint();
		mDragRectPaint = new Paint();
		mCirclePaint = new Paint();
	}

	/**
	 * Takes a fresh id from gIdCount and keeps state STATE_NEW.
	 */
	public CmtEle(int type) {
		mType = TY_CMTLINES;
		mState = STATE_NEW;
		mId = -1;
		mIsSelected = false;
		mColor = Color.BLACK;
		mFillColor = Color.TRANSPARENT;
		mWidth = 2.0f;
		mType = type;
		mId = gIdCount++;
		initSelectPaint();
	}

	/**
	 * Like the one-argument constructor but with a caller-chosen state; it also consumes an id.
	 */
	public CmtEle(int type, int state) {
		mType = TY_CMTLINES;
		mState = STATE_NEW;
		mId = -1;
		mIsSelected = false;
		mColor = Color.BLACK;
		mFillColor = Color.TRANSPARENT;
		mWidth = 2.0f;
		mType = type;
		mState = state;
		mId = gIdCount++;
		initSelectPaint();
	}

	/**
	 * Does not touch gIdCount, so the element keeps id -1.
	 */
	public CmtEle(int type, int state, boolean state2) {
		mType = TY_CMTLINES;
		mState = STATE_NEW;
		mId = -1;
		mIsSelected = false;
		mColor = Color.BLACK;
		mFillColor = Color.TRANSPARENT;
		mWidth = 2.0f;
		mType = type;
		mState = state;
		initSelectPaint();
	}

	/**
	 * Keeps state STATE_NEW and id -1 without consuming a counter value.
	 */
	public CmtEle(int type, boolean hasInited) {
		mType = TY_CMTLINES;
		mState = STATE_NEW;
		mId = -1;
		mIsSelected = false;
		mColor = Color.BLACK;
		mFillColor = Color.TRANSPARENT;
		mWidth = 2.0f;
		mType = type;
		initSelectPaint();
	}

	/**
	 * Configures a rounded stroke paint; the width is given in dp and converted to pixels.
	 */
	public static void initLinePaint(Paint paint, int color,
			float strokeWidthInDIP) {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
		paint.setStrokeWidth(ReaderUtil.dpToPx(strokeWidthInDIP));
	}

	/**
	 * Same as initLinePaint except that the style is FILL, so shapes drawn with it are filled.
	 */
	public static void initOvalPaint(Paint paint, int color,
			float strokeWidthInDIP) {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
		paint.setStrokeWidth(ReaderUtil.dpToPx(strokeWidthInDIP));
	}

	public static void initRectPaint(Paint paint, int color, float strokeWidth) {
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(color);
		paint.setStrokeWidth(ReaderUtil.dpToPx(strokeWidth));
	}

	/**
	 * Resets the shared static paints; both outline paints use one blue colour, and the circle
	 * paint copies that colour from mSelectedPaint.
	 */
	private static void initSelectPaint() {
		mSelectedPaint.setColor(Color.rgb(88, 148, 226));
		mSelectedPaint.setStyle(Paint.Style.STROKE);
		mSelectedPaint.setStrokeWidth(ReaderUtil.dpToPx(1.0f));
		mDragRectPaint.setColor(Color.rgb(88, 148, 226));
		mDragRectPaint.setStyle(Paint.Style.STROKE);
		mDragRectPaint.setStrokeWidth(ReaderUtil.dpToPx(3.0f));
		mDragRectPaint.setAntiAlias(true);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setDither(true);
		mCirclePaint.setColor(mSelectedPaint.getColor());
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mCirclePaint.setStrokeWidth(ReaderUtil.dpToPx(2.0f));
	}

	public static void initTextPaint(TextPaint paint, int color,
			float textSizeInDIP) {
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(ReaderUtil.dpToPx(textSizeInDIP));
	}

	public int color() {
		return mColor;
	}

	/**
	 * Hit test against the subclass's screen rect for the current page layout and scroll.
	 */
	public boolean contains(int x, int y, float vFactor[],
			float pageShowRegionInfo[], float scrollX, float scrollY) {
		RectF rect = this.getShowRect(vFactor, pageShowRegionInfo, scrollX,
				scrollY);
		if (rect.contains(x, y)) {
			return true;
		}
		return false;
	}

	public abstract void draw(Canvas canvas, float[] pageShowRegionInfo,
			float[] vFactor, float scrollX, float scrollY);

	/**
	 * Draws the frame and then a circle at each corner twice: first with the 2 dp circle paint,
	 * then with the 3 dp drag paint.
	 */
	public void drawSelectRect(Canvas canvas, RectF rectF) {
		canvas.drawRect(rectF, mSelectedPaint);
		canvas.drawCircle(rectF.left, rectF.top, RADIUS, mCirclePaint);
		canvas.drawCircle(rectF.left, rectF.top, RADIUS, mDragRectPaint);
		canvas.drawCircle(rectF.right, rectF.top, RADIUS, mCirclePaint);
		canvas.drawCircle(rectF.right, rectF.top, RADIUS, mDragRectPaint);
		canvas.drawCircle(rectF.right, rectF.bottom, RADIUS, mCirclePaint);
		canvas.drawCircle(rectF.right, rectF.bottom, RADIUS, mDragRectPaint);
		canvas.drawCircle(rectF.left, rectF.bottom, RADIUS, mCirclePaint);
		canvas.drawCircle(rectF.left, rectF.bottom, RADIUS, mDragRectPaint);
		return;
	}

	public abstract void fromByte(byte[] bytes);

	public int getId() {
		return mId;
	}

	// Square drag handles of size SIDE centered on each corner of the rect
	protected RectF[] getRelativeRects(RectF rect) {
		RectF[] rects = new RectF[4];
		float left = rect.left;
		float top = rect.top;
		float right = rect.right;
		float bottom = rect.bottom;
		float halfSide = ((float) SIDE) / 2f;
		rects[0] = new RectF(left - halfSide, top - halfSide, left + halfSide, top + halfSide);
		rects[1] = new RectF(right - halfSide, top - halfSide, right + halfSide, top + halfSide);
		rects[2] = new RectF(right - halfSide, bottom - halfSide, right + halfSide, bottom + halfSide);
		rects[3] = new RectF(left - halfSide, bottom - halfSide, left + halfSide, bottom + halfSide);
		return rects;
	}

	public abstract RectF getShowRect(float[] vFactor,
			float[] pageShowRegionInfo, float scrollX, float scrollY);

	public int getState() {
		return mState;
	}

	public int getmFillColor() {
		return mFillColor;
	}

	/**
	 * Applies default colour and width for the given type; the type argument is used, not mType,
	 * and unlisted types leave the current values unchanged.
	 */
	public void init(int type) {
		switch (type) {
		case TY_TEXT:
			mColor = Color.BLACK;
			// For text the width value is 12 rather than a stroke width.
			mWidth = 12;
			break;
		case TY_BEELINE:
			mColor = Color.BLACK;
			mWidth = 1.0f;
			break;
		case TY_RECT:
			mColor = Color.BLACK;
			mWidth = 1.0f;
			break;
		case TY_CIRCLE:
			mColor = Color.BLACK;
			mWidth = 1.0f;
			break;
		case TY_ARROW:
			mColor = Color.BLACK;
			mWidth = 1.0f;
			break;
		case TY_CMTLINES:
			mColor = Color.BLACK;
			mWidth = 1.0f;
			break;
		default:
			break;
		}
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public abstract boolean onScroll(int touched, float distanceX,
			float distanceY, float[] pageShowRegionInfo, float[] vFactor,
			float fixScrollX, float fixScrollY);

	public void setColor(int color) {
		mColor = color;
	}

	public void setSelected(boolean selected) {
		mIsSelected = selected;
	}

	/**
	 * Any state other than STATE_NONE marks annotations as needing a save.
	 */
	public void setState(int state) {
		if (state != STATE_NONE) {
			ReaderUtil.logDebug("state set =================== ", state + "");
			AppSettings.needSaveAnnotFinally = 1;
		}
		// An element still STATE_NEW stays NEW when asked for STATE_UPDATE, so it is still treated
		// as new; e.g. NEW then UPDATE stays NEW, while NONE then UPDATE becomes UPDATE.
		if ((state != STATE_UPDATE) || (mState != STATE_NEW)) {
			mState = state;
		}
	}

	/**
	 * Sets the state directly, with no save flag and no NEW-over-UPDATE rule.
	 */
	public void setStateByCash(int state) {
		mState = state;
	}

	public void setWidth(float f) {
		mWidth = f;
	}

	public void setmFillColor(int color) {
		mFillColor = color;
	}

	public void setmType(int type) {
		mType = type;
	}

	public abstract byte[] toByte();

	/**
	 * Returns -1 for deleted elements or misses, 0 to 3 for a corner handle, or TOUCHED_INSIDE for
	 * a hit inside the bounds.
	 */
	public int touchedType(int x, int y, float[] vFactor,
			float[] pageShowRegionInfo, float scrollX, float scrollY) {
		int touchedType = -1;
		if (mState != STATE_DEL) {
			RectF rect = this.getShowRect(vFactor, pageShowRegionInfo,
					scrollX, scrollY);
			int index;
			// Highlight, underline and strike-line elements skip the corner check, so they can
			// only report inside or none.
			if (mType != CmtEle.TY_TEXT_HIGHLIGHT) {
				if (mType != TY_UNDER_LINE) {
					if (mType != TY_DELETE_LINE) {
						RectF[] arrRect = this.getRelativeRects(rect);
						index = 0;
						while (index < arrRect.length) {
							// Grows each handle by 16 px on every side, so a handle becomes SIDE +
							// 32 px square; corners are checked before the interior, so a corner
							// hit wins.
							arrRect[index].inset(-16.0f, -16.0f);
							if (arrRect[index].contains(x, y)) {
								return index;
							}
							++index;

						}
					}
				}
			}
			if (rect.contains(x, y)) {
				touchedType = TOUCHED_INSIDE;
			}
		}
		return touchedType;
	}

	public int type() {
		return mType;
	}

	public float width() {
		return mWidth;
	}
}
