/*
 * Manages text selection on the current PDF page and the popup of actions that goes with it. A
 * long press starts a selection through the document's current view, or a press or tap on an
 * existing highlight reselects that highlight. The select regions stored on the Comment are then
 * turned into screen rectangles, which place two draggable cursor handles and the popup. Touch
 * events pass through onTouchEventXY: DOWN hit-tests the handles, MOVE drags the active handle via
 * fingerPressMove into the view's selectMove, and UP re-reads the regions and reshows the popup.
 * Screen points become page points by subtracting the pan translation and page offset, then
 * dividing by the zoom factor.
 */
package com.dalralio.pdfreader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dalralio.pdfreader.comment.CmtEle;
import com.dalralio.pdfreader.comment.CmtHighLight;
import com.dalralio.pdfreader.comment.Comment;
import com.dalralio.pdfreader.search.SearchListActivity;
import com.dalralio.pdfreader.selectpanel.PopupMargin;
import com.dalralio.pdfreader.selectpanel.SelectionPopup;
import com.dalralio.pdfreader.util.BookmarkManager;
import com.dalralio.pdfreader.util.ColorDictLauncher;
import com.dalralio.pdfreader.weibo.WeiboShareHelper;
import com.dalralio.special.R;

import java.util.ArrayList;

public class TextSelectAction {

	private static final String SEARCH_BAIDU_URL = "http://www.baidu.com/s?tn=baiduhome_pg&ie=utf-8&wd=";

	/**
	 * Colors are ARGB. Green and blue are semi-transparent, with alpha 0x50, and red is opaque.
	 * setmContext uses green as the default highlight color and red as the underline and
	 * delete-line default. Blue is the plain selection color that clearTextSelect restores.
	 */
	private static final int SELECT_DEAULT_COLOR_GREEN = 0x5000FF00, SELECT_DEAULT_COLOR_BLUE = 0x500000FF,
			SELECT_DEAULT_COLOR_RED = 0xFFFF0000;

	/**
	 * Each action id is a string resource id, so one value serves as both the popup button label
	 * and the case matched in getSelectTextFromNative. That switch handles only copy, share,
	 * bookmark, translate, web search and in-PDF search.
	 */
	public static final int SELECTION_COPY = R.string.select_button_copy,
			SELECTION_SHARE = R.string.select_button_share, SELECTION_TRANSLATE = R.string.select_button_translate,
			SELECTION_SEARCH_BAIDU = R.string.select_button_baidu, SELECTION_BOOKMARK = R.string.select_button_bookmark,
			SELECTION_CANCEL = R.string.select_button_cancel, SELECTION_HIGHLIGHT = R.string.select_button_highlight,
			SELECTION_UNDER_LINE = R.string.select_button_under_line,
			SELECTION_DELETE_LINE = R.string.select_button_delete_line,
			SELECTION_SWITCH_LEFT = R.string.select_button_switch_left,
			SELECTION_SWITCH_RIGHT = R.string.select_button_switch_right,
			SELECTION_SEARCH_IN_PDF = R.string.select_button_pdf, SELECTION_STYLE = R.string.cmt_style,
			SELECTION_REMOVE = R.string.select_button_remove;

	/**
	 * Lazily created by getInstanse; clearSelectAction sets it back to null so the next
	 * getInstanse builds a fresh instance.
	 */
	private static TextSelectAction mSelectAction = null;

	private PdfDocumentController mDocument;
	private SelectionPopup mSelectPopup;
	private Context mContext;
	private ViewGroup mLayout;
	private ArrayList mDrawRectList;
	/**
	 * mCurrentSelectNo is the page index of the active selection, or -1 when there is none.
	 * mMaginFinger* start at -1 and are filled from PopupMargin dpi values on first use. mDis*
	 * hold the touch-to-handle offsets recorded by distanceToCursor, which centered drags reuse.
	 */
	private int mCurrentSelectNo = -1, mTranX = 0, mTranY = 0, mStart, mEnd, mMaginFingerX = -1, mMaginFingerY = -1,
			mDisLX, mDisLY, mDisRX, mDisRY;
	/**
	 * True when the selection came from an existing highlight. While it is set, onTouchEventXY
	 * skips handle hit-tests and drags, and touchUp does not force the right handle active.
	 */
	private boolean mIsTouchOnSelected = false;
	private String mCurrentSelectText;
	public static int mCurrentSelectColor = SELECT_DEAULT_COLOR_BLUE;

	/****************** For linear select ************************/
	private Point mSelectCursorPointLeft, mSelectCursorPointRight;
	/**
	 * Active handle: None, Left or Right. None also means no handles are drawn (see
	 * isSelectCursorIsNull).
	 */
	private PopupMargin mCurrentCursor;
	private final Paint mFillPaint;
	private Paint mCursorPaint;

	private ReaderPanel mTabLogic;

	private PopWindowItemListener mPopWindowItemListener;

	/**
	 * Stay -1 until setmContext loads them from default shared preferences.
	 */
	private int mCurrentHighLightColor = -1, mCurrentUnderLineColor = -1, mCurrentDeleteLineColor = -1;

	public TextSelectAction() {
		mDocument = null;
		mDrawRectList = new ArrayList();
		mCurrentSelectText = null;
		mFillPaint = new Paint();
		mCursorPaint = null;
		mCursorPaint = new Paint();
		mCursorPaint.setAntiAlias(true);
		mCursorPaint.setDither(true);
		mCursorPaint.setStyle(Paint.Style.STROKE);
		mCursorPaint.setStrokeJoin(Paint.Join.ROUND);
		mCursorPaint.setStrokeCap(Paint.Cap.ROUND);
		mCursorPaint.setARGB(192, 106, 106, 106);
		mCursorPaint.setStrokeWidth(1);
		mFillPaint.setARGB(192, 210, 205, 200);
		mFillPaint.setStyle(Paint.Style.FILL);
		mSelectCursorPointLeft = new Point();
		mSelectCursorPointRight = new Point();
	}

	/**
	 * The handle's hit box spans cursor.x-w to cursor.x+w and cursor.y to cursor.y+h, where w is
	 * an eighth and h a quarter of the dpi. The method returns the larger axis distance outside
	 * that box, so a point inside gives 0. Example: w=20, h=40, cursor (100,200), touch (130,250)
	 * gives dx=10, dy=10, result 10. A null cursor gives Integer.MAX_VALUE, so it never wins the
	 * comparison.
	 */
	private int distanceToCursor(int x, int y, Point cursor, boolean left) {
		int ret = 0;
		if (cursor == null) {
			return 0x7FFFFFFF;
		}
		int dx = 0, dy = 0;
		int w = PopupMargin.getEighthDpi();
		if (x < cursor.x - w) {
			dx = -(cursor.x - w - x);
		} else if (x > cursor.x + w) {
			dx = x - cursor.x - w;
		}
		int h = PopupMargin.getQuarterDpi();
		if (y < cursor.y) {
			dy = -(cursor.y - y);
		} else if (y > cursor.y + h) {
			dy = y - cursor.y - h;
		}
		ret = Math.max(Math.abs(dx), Math.abs(dy));
		// Records the signed offset plus the current translation for later centered drags. This
		// happens on every call, even when the handle is not picked.
		if (left) {
			mDisLX = dx + mTranX;
			mDisLY = dy + mTranY;
		} else {
			mDisRX = dx + mTranX;
			mDisRY = dy + mTranY;
		}
		return ret;
	}

	/**
	 * Starts at the last vertex and visits every vertex, so the outline comes back closed. x and y
	 * must be the same non-zero length.
	 */
	private void drawPolygonalLine(Canvas canvas, int x[], int y[]) {
		if (canvas != null) {
			Path path = new Path();
			int cend = x.length - 1;

			path.moveTo(x[cend], y[cend]);
			for (int itnr = 0; itnr <= cend; itnr++) {
				path.lineTo(x[itnr], y[itnr]);
			}
			canvas.drawPath(path, mCursorPaint);
		}
	}

	/**
	 * A non-negative regionNumber appends a rectangle shifted by the page offset, and region 1
	 * also records the start index. A negative regionNumber hands the accumulated rectangles to
	 * the Comment as one select region for the current page, from mStart to end, then empties the
	 * list.
	 */
	private void drawSelectRegion(int topX, int topY, int bottomX, int bottomY, int regionNumber, int start, int end) {
		Comment current = mDocument.getComment();
		try {
			if (regionNumber >= 0) {

				if (regionNumber == 1) {
					this.mStart = start;
				}
				mDrawRectList.add(new RectF((int) getOffsetXY()[0] + topX, (int) getOffsetXY()[1] + topY,
						(int) getOffsetXY()[0] + bottomX, (int) getOffsetXY()[1] + bottomY));

			} else {
				mEnd = end;
				current.addSelectRegion(mDocument.getCurrentPageIndex(), mStart, mEnd, mDrawRectList);
				mDrawRectList.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same closed path as drawPolygonalLine but fills it. Unlike that method, it requires
	 * a non-null canvas.
	 */
	private void fillPolygon(Canvas canvas, int x[], int y[]) {
		Path path = new Path();
		int cend = x.length - 1;

		path.moveTo(x[cend], y[cend]);
		for (int itnr = 0; itnr <= cend; itnr++) {
			path.lineTo(x[itnr], y[itnr]);
		}
		canvas.drawPath(path, mFillPaint);
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized TextSelectAction getInstanse() {
		if (mSelectAction == null) {
			mSelectAction = new TextSelectAction();
		}
		return mSelectAction;
	}

	/**
	 * Points are stored without the translation; the draw and hit-test code subtracts or adds
	 * mTranX/mTranY separately.
	 */
	private void onFingerReleased(int leftX, int leftY, int rightX, int rightY) {
		mSelectCursorPointLeft.x = leftX;
		mSelectCursorPointLeft.y = leftY;
		mSelectCursorPointRight.x = rightX;
		mSelectCursorPointRight.y = rightY;
	}

	/**
	 * The text is URI-encoded before it is appended to the query URL, so spaces and symbols
	 * survive. The URL is opened with ACTION_VIEW, which needs mContext to be set.
	 */
	private void searchByInternet(String selectText) {
		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_VIEW);

		Uri data = Uri.parse(SEARCH_BAIDU_URL + Uri.encode(selectText));
		intent.setData(data);
		mContext.startActivity(intent);
	}

	/**
	 * mContext must be an Activity because of the cast used for startActivityForResult with
	 * request code 0. The extras carry the page count, a flag to search at once, and the keyword.
	 */
	private void searchInPdf(String selectText) {
		Intent intent = new Intent(mContext, SearchListActivity.class);
		intent.putExtra("pageCount", mDocument.getPageCount());
		intent.putExtra("startSearchRightNow", true);
		intent.putExtra("KEY_SEARCH_KEYWORD", selectText);
		((Activity) mContext).startActivityForResult(intent, 0);
	}

	public void clearSelectAction() {

		mSelectAction = null;
	}

	/**
	 * Zeroing the drag offsets keeps the next centered drag from reusing a stale finger-to-handle
	 * offset.
	 */
	public void clearSelectDrawPage() {
		mCurrentCursor = PopupMargin.None;
		mDisLX = 0;
		mDisLY = 0;
		mDisRX = 0;
		mDisRY = 0;
	}

	/**
	 * Does nothing when no selection is active. The order matters: regions and rectangles are
	 * dropped and the popup hidden before the redraw, then the page marker, the view's native
	 * selection and the color are reset.
	 */
	public void clearTextSelect() {
		if (mCurrentSelectNo != -1) {
			ReaderUtil.logDebug("clearTextSelect  ======================================= ", "PAGE NO IS"
					+ mCurrentSelectNo);
			Comment comment = mDocument.getComment();

			if (comment != null) {
				comment.removeSelectRegions();
			}
			mDrawRectList.clear();
			clearSelectDrawPage();
			if (mSelectPopup != null) {
				mSelectPopup.hide();
			}
			reShowCurPageView();
			mCurrentSelectNo = -1;
			resetSelectIndex();
			mIsTouchOnSelected = false;
			mCurrentSelectColor = SELECT_DEAULT_COLOR_BLUE;

		}
	}

	/**
	 * Delegates to the Comment with the stored delete-line color. It is synchronized on this
	 * instance, along with highlightSelect and underLineSelect.
	 */
	public synchronized void deletLineSelect() {
		Comment cm = mDocument.getComment();
		cm.addDeleteLine(mCurrentDeleteLineColor);
	}

	public void drawSelectCursor(Canvas canvas) {

		if (!isSelectCursorIsNull()) {
			drawSelectionCursor(canvas, true);
			drawSelectionCursor(canvas, false);
		}
	}

	/**
	 * Builds a four-point tab that hangs below the anchor, because the anchor is a text
	 * rectangle's bottom. Example with x=100, y=200, w=20, h=40, h2=16: the left handle is
	 * (100,200),(100,240),(80,240),(80,216). The right handle mirrors it with x+w.
	 */
	public void drawSelectionCursor(Canvas canvas, boolean left) {
		int x = 0;
		int y = 0;
		if (left) {
			x = mSelectCursorPointLeft.x;
			y = mSelectCursorPointLeft.y;
		} else {
			x = mSelectCursorPointRight.x;
			y = mSelectCursorPointRight.y;
		}

		int w = PopupMargin.getEighthDpi();
		int h = PopupMargin.getQuarterDpi();
		int h2 = PopupMargin.getTenthDpi();
		int ltx[] = { x, x, x - w, x - w };
		int lty[] = { y, y + h, y + h, y + h2 };

		int rtx[] = { x, x, x + w, x + w };
		if (left) {
			fillPolygon(canvas, ltx, lty);
			drawPolygonalLine(canvas, ltx, lty);
		} else {
			fillPolygon(canvas, rtx, lty);
			drawPolygonalLine(canvas, rtx, lty);
		}
	}

	/**
	 * The touch point is moved into untranslated space before measuring. The nearer handle is
	 * chosen, with a tie going to the left one, and None is the result when it lies farther than
	 * range. The method also updates mCurrentCursor.
	 */
	public PopupMargin findSelectionCursor(int x, int y, int range) {
		int lDis = distanceToCursor(x - mTranX, y - mTranY, mSelectCursorPointLeft, true);
		int rDis = distanceToCursor(x - mTranX, y - mTranY, mSelectCursorPointRight, false);
		if (rDis < lDis) {
			mCurrentCursor = rDis > range ? PopupMargin.None : PopupMargin.Right;
		} else {
			mCurrentCursor = lDis > range ? PopupMargin.None : PopupMargin.Left;
		}
		return mCurrentCursor;
	}

	/**
	 * A positive regionNumber colors the selection with the highlight color, and any other value
	 * uses blue. A press on an existing highlight is handled first, and that path returns true.
	 * Any exception or OutOfMemoryError yields false.
	 */
	public boolean fingerLongPressed(int x, int y, int regionNumber) {

		boolean select = true;
		try {
			if (regionNumber > 0) {
				mCurrentSelectColor = mCurrentHighLightColor;
			} else {
				mCurrentSelectColor = SELECT_DEAULT_COLOR_BLUE;
			}

			if (mMaginFingerX < 0) {
				mMaginFingerX = PopupMargin.getEighthDpi() >> 1;
				mMaginFingerY = PopupMargin.getQuarterDpi() + (PopupMargin.getTenthDpi() >> 1);
			}
			mIsTouchOnSelected = false;
			if (!isLongTouchPressOnHighLight(x, y)) {

				// Page coordinates are (screen - translation - offset) / zoom. Example:
				// translation 0, offset 50, zoom 2, x=250 gives 100.
				int tempx = (int) ((x - mTranX - getOffsetXY()[0]) / getZoomFactor());
				int tempy = (int) ((y - mTranY - getOffsetXY()[1]) / getZoomFactor());

				select = mDocument.getCurrentView().isPressTextRegion(mDocument.getCurrentPageIndex(), PdfDocument.mHandle,
						tempx, tempy, regionNumber);

				if (select) {
					mCurrentSelectNo = mDocument.getCurrentPageIndex();
					// Starts the native selection with -1 positions and the start-finger flag. The
					// release then reads back the select regions to place the handles and show the
					// popup, and the right handle becomes active.
					fingerPressStart(-1, -1, true);
					fingerPressRelease(true);
					mCurrentCursor = PopupMargin.Right;
				} else {
					mCurrentSelectNo = -1;
				}
			}
			return select;
		} catch (Exception e) {
			e.printStackTrace();
			select = false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			select = false;
		}

		return select;
	}

	public void fingerPressMove(int x, int y, boolean left) {
		int x1, y1;

		try {
			// The HW terms are subtracted here and added back below, so they cancel. Example:
			// HW[4]=10, offset 50, zoom 2, x=250 gives x1=240, then (240-50+10)/2=100.
			x1 = (int) (x - getHW()[4]);
			y1 = (int) (y - getHW()[5]);

			x1 = (int) ((x1 - getOffsetXY()[0] + getHW()[4]) / getZoomFactor());
			y1 = (int) ((y1 - getOffsetXY()[1] + getHW()[5]) / getZoomFactor());

			mDocument.getCurrentView().selectMove(mDocument.getCurrentPageIndex(), x1, y1, left);

			reShowCurPageView();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns the Comment's select regions into screen rectangles. The left handle goes at the
	 * bottom-left of the first rectangle and the right handle at the bottom-right of the last. An
	 * empty region list throws on get(0), which lands in the catch and clears the selection.
	 */
	public void fingerPressRelease(boolean showPopup) {
		try {
			Comment comment = mDocument.getComment();
			if (comment != null && comment.getSelectRegions() != null) {
				ArrayList rects = comment.getSelectRegions().drawRectList(getZoomFactor(), getOffsetXY(),
						getHW()[4], getHW()[5]);
				RectF first = (RectF) rects.get(0);
				RectF last = (RectF) rects.get(rects.size() - 1);

				int lx = (int) first.left;
				int ly = (int) first.bottom;
				onFingerReleased(lx, ly, (int) last.right, (int) last.bottom);

				// The popup anchors are the top-center of the first rectangle and the
				// bottom-center of the last, with the translation added. Example: first rectangle
				// (10,100,60,120) and translation (0,30) give (35,130).
				int popX = (int) (lx + first.right) / 2 + mTranX;
				int popY = (int) first.top + mTranY;

				int behindY = (int) first.bottom - popY;

				int popX2 = (int) (last.left + last.right) / 2 + mTranX;
				int popY2 = (int) last.bottom + mTranY;
				if (showPopup) {
					showPopSelectWindow(popX, popY, popX2, popY2, behindY);
				}

				reShowCurPageView();
				fingerReleaseSwicth();
			}

		} catch (Exception e) {
			clearTextSelect();
			e.printStackTrace();
		}

	}

	public void fingerPressStart(int x, int y, boolean isStartFinger) {
		mDocument.getCurrentView().selectPress(mDocument.getCurrentPageIndex(), x, y, PdfDocument.mHandle,
				isStartFinger);

	}

	public void fingerReleaseSwicth() {

		mDocument.getCurrentView().selectRelease();
	}

	/**
	 * Adds the current page's comments to the Comment before returning its page list.
	 */
	public ArrayList getCmtPageList() {
		Comment cm = mDocument.getComment();
		cm.addCurPageCmt();
		return cm.commentPages();
	}

	public PopupMargin getCurrentCursor() {
		return mCurrentCursor;
	}

	public String getCurrentSelectText() {
		return mCurrentSelectText;
	}

	public int getDefaultColor() {
		return mCurrentHighLightColor;
	}

	/**
	 * Indices 4 and 5 are the x and y terms that the coordinate conversions add and subtract.
	 */
	public float[] getHW() {

		return mDocument.getComment().getCurCmtPage().getHW();
	}

	public float[] getOffsetXY() {
		return mDocument.getComment().getCurCmtPage().offsetXY();
	}

	/**
	 * Null when there is no current page.
	 */
	public float[] getRealPageMediaBox() {

		return mDocument.getCurrentPdfPage() != null ? mDocument.getCurrentPdfPage().mMediabox : null;
	}

	public Point getSelectCursorPointLeft() {
		return mSelectCursorPointLeft;
	}

	public Point getSelectCursorPointRight() {
		return mSelectCursorPointRight;
	}

	/**
	 * The text is read before clearTextSelect, because clearing also clears the view's native
	 * selection. Text containing "??" counts as an encoding failure, and a null text throws inside
	 * the try; both cases show a toast and skip the action.
	 */
	public void getSelectTextFromNative(int id) {
		mCurrentSelectText = mDocument.getCurrentView().getSelectText(mDocument.getCurrentPageIndex());
		clearTextSelect();
		ReaderUtil.logDebug("setSelectText ======================", " == " + mCurrentSelectText);

		try {
			if (mCurrentSelectText.contains("??")) {
				ReaderUtil.showToast(mContext.getString(R.string.select_encode_error), mContext);
				return;
			}
		} catch (Exception e1) {
			ReaderUtil.showToast(mContext.getString(R.string.select_encode_error), mContext);
			return;
		}

		switch (id) {
		case SELECTION_COPY:

			ReaderUtil.showToast(mContext.getString(R.string.select_copy_text), mContext);
			ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(mCurrentSelectText);
			break;

		case SELECTION_SHARE:
			if (ReaderUtil.isNetworkAvailable(mContext, true)) {
				WeiboShareHelper.getInstance();
				WeiboShareHelper.init(mContext);
				WeiboShareHelper.getInstance().share(mCurrentSelectText, null);
			}
			break;
		case SELECTION_BOOKMARK:

			// The bookmark stores the current time in milliseconds and the current page index,
			// both as strings.
			String time = String.valueOf(System.currentTimeMillis()), page = String.valueOf(mDocument
					.getCurrentPageIndex());
			boolean success = BookmarkManager.getInstance().addBookmark(mCurrentSelectText, time, page, true);
			if (success) {
				ReaderUtil.showToast(mContext.getString(R.string.select_bookmark_success), mContext);
			}
			break;
		case SELECTION_TRANSLATE:
			ColorDictLauncher.lookupWord((Activity) mContext, mCurrentSelectText);
			break;
		case SELECTION_SEARCH_BAIDU:
			searchByInternet(mCurrentSelectText);
			break;
		case SELECTION_SEARCH_IN_PDF:
			searchInPdf(mCurrentSelectText);
			break;
		}
	}

	public int getTranX() {
		return mTranX;
	}

	public int getTranY() {
		return mTranY;
	}

	public float getZoomFactor() {
		return mDocument.getComment().getCurCmtPage().zoomFactor();
	}

	public void hideSelect() {

		if (mSelectPopup != null) {
			mSelectPopup.hide();
		}
	}

	public void hideSelectCursor() {
		mCurrentCursor = PopupMargin.None;

	}

	public void hideSelectPopwindow() {
		if (mSelectPopup != null) {
			mSelectPopup.hide();
		}
	}

	public synchronized void highLightSelect() {
		Comment cm = mDocument.getComment();
		cm.addHighLight(mCurrentHighLightColor);
	}

	/**
	 * Runs only when the current comment page has highlights. It converts the point to page
	 * coordinates, including the HW terms, then scans elements of type 3 that are not deleted. The
	 * first one whose rectangle contains the point is reselected by its start and end, registered
	 * as the select region, and given the popup with handles hidden. It returns false on a miss or
	 * on any error.
	 */
	public boolean isLongTouchPressOnHighLight(int eventX, int eventY) {
		try {

			if (mDocument == null || mDocument.getComment() == null
					|| mDocument.getComment().getCurCmtPage() == null
					|| !mDocument.getComment().getCurCmtPage().haveHighLights()) {

			} else {
				mCurrentCursor = PopupMargin.None;
				if (mMaginFingerX < 0) {
					mMaginFingerX = PopupMargin.getEighthDpi() >> 1;
					mMaginFingerY = PopupMargin.getQuarterDpi() + (PopupMargin.getTenthDpi() >> 1);
				}

				mCurrentSelectNo = mDocument.getCurrentPageIndex();
				int tempx = (int) ((eventX - mTranX - getOffsetXY()[0] + getHW()[4]) / getZoomFactor());
				int tempy = (int) ((eventY - mTranY - getOffsetXY()[1] + getHW()[5]) / getZoomFactor());

				java.util.ArrayList eleList = mDocument.getComment().getCurCmtPage().eleList();
				for (int i = 0; i < eleList.size(); i++) {
					CmtEle ele = (CmtEle) eleList.get(i);
					if (ele.type() == 3) {
						CmtHighLight cmtHighLight = (CmtHighLight) ele;
						if (cmtHighLight.getState() != CmtEle.STATE_DEL && cmtHighLight.getmRectF().contains(tempx, tempy)) {
							ReaderUtil.logDebug("press in select region ##############",
									cmtHighLight.getStart() + ";" + cmtHighLight.getEnd());
							int start, end;
							start = cmtHighLight.getStart();
							end = cmtHighLight.getEnd();
							mIsTouchOnSelected = true;
							fingerPressStart(start, end, false);
							mDocument.getComment().addSelectRegion(cmtHighLight);
							fingerPressRelease(true);
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
		mIsTouchOnSelected = false;
		return mIsTouchOnSelected;
	}

	/**
	 * True when no handle is active, which also means no handles are drawn.
	 */
	public boolean isSelectCursorIsNull() {
		return mCurrentCursor == PopupMargin.None;
	}

	/**
	 * Reports whether a selection is active on some page, not whether handles are visible.
	 */
	public boolean isSelectCursorShown() {

		return mCurrentSelectNo >= 0;
	}

	public boolean isSelectPopShown() {

		return mSelectPopup != null && mSelectPopup.isShowing();
	}

	/**
	 * Uses a fixed hit range of 80 pixels and lazily sets the finger margin.
	 */
	public boolean isToutchOnSelectCursor(int x, int y) {

		if (mMaginFingerX < 0) {

			mMaginFingerX = PopupMargin.getEighthDpi() >> 1;
			mMaginFingerY = PopupMargin.getQuarterDpi() + (PopupMargin.getTenthDpi() >> 1);
		}

		if (isSelectCursorShown()) {
			return findSelectionCursor(x, y, 80) != PopupMargin.None;
		} else {
			return false;
		}

	}

	/**
	 * In direct mode the active handle jumps to the touch point minus the translation. In centered
	 * mode the finger margin and the recorded offset are subtracted, so the handle keeps its
	 * position relative to the finger. Example: margin (10,46), mDisR (5,0), touch (300,400) gives
	 * (285,354). The recorded offsets include the translation captured when they were set.
	 */
	public void moveSelectionCursor(int x, int y, boolean isCenter) {
		if (!isCenter) {
			boolean left = false;
			if (mCurrentCursor == PopupMargin.Right) {
				mSelectCursorPointRight.x = x - mTranX;
				mSelectCursorPointRight.y = y - mTranY;
			} else if (mCurrentCursor == PopupMargin.Left) {
				mSelectCursorPointLeft.x = x - mTranX;
				mSelectCursorPointLeft.y = y - mTranY;
				left = true;
			}
			fingerPressMove(x - mTranX, y - mTranY, left);

		} else {
			int y1 = y - mMaginFingerY;
			int x1 = x - mMaginFingerX;
			if (mCurrentCursor == PopupMargin.Right) {

				x1 -= mDisRX;
				y1 -= mDisRY;

				mSelectCursorPointRight.x = x1;
				mSelectCursorPointRight.y = y1;
				fingerPressMove(x1, y1, false);
			} else if (mCurrentCursor == PopupMargin.Left) {
				x1 -= mDisLX;
				y1 -= mDisLY;
				mSelectCursorPointLeft.x = x1;
				mSelectCursorPointLeft.y = y1;
				fingerPressMove(x1, y1, true);
			}
		}
	}

	/**
	 * Only starts a selection when the tab logic is in mode 0. Passing region 0 means the
	 * selection uses the plain blue color.
	 */
	public boolean onLongTouched(int eventX, int eventY) {
		if (mTabLogic.getMode() != 0) {
			return false;
		}

		return fingerLongPressed(eventX, eventY, 0);

	}

	/**
	 * Returns true only for a DOWN that hits a handle. UP always finishes the selection and shows
	 * the popup.
	 */
	public boolean onTouchEventXY(MotionEvent event) {

		float x = event.getX();
		float y = event.getY();
		boolean onSelect = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			if (!mIsTouchOnSelected) {
				onSelect = isToutchOnSelectCursor((int) event.getX(), (int) event.getY());
			}

			break;
		case MotionEvent.ACTION_UP:

			touchUp(true);
			break;

		case MotionEvent.ACTION_MOVE:

			if (!mIsTouchOnSelected) {
				moveSelectionCursor((int) x, (int) y, true);
			}
			break;

		}

		return onSelect;
	}

	/**
	 * Re-opens the current view so changed selection state is redrawn.
	 */
	public void reShowCurPageView() {
		mDocument.openCurrentView();
	}

	/**
	 * Marks the current comment element deleted, if there is one, then clears the selection either
	 * way.
	 */
	public void removeHighLightSelect() {
		Comment cmt = mDocument.getComment();
		if (cmt.getCurCmtPage() != null && cmt.getCurCmtPage().curEle() != null) {

			cmt.getCurCmtPage().curEle().setState(CmtEle.STATE_DEL);
		}
		clearTextSelect();
	}

	public void resetSelectIndex() {

		if (mDocument != null && mDocument.getCurrentView() != null) {

			mDocument.getCurrentView().selectClear();
		}
	}

	public void setCmtColorStyleLisener(PopWindowItemListener listener) {
		mPopWindowItemListener = listener;
	}

	public void setCurrentCursor(PopupMargin currentCursor) {
		this.mCurrentCursor = currentCursor;
	}

	/**
	 * Each color is saved under its button-label string as the key, which are the same keys
	 * setmContext reads back. mContext must already be set.
	 */
	public void setDefaultColor(int color) {
		mCurrentHighLightColor = color;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putInt(mContext.getString(R.string.select_button_highlight), mCurrentHighLightColor);
		editor.commit();
	}

	public void setDefaultDeleteLineColor(int color) {
		mCurrentDeleteLineColor = color;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putInt(mContext.getString(R.string.select_button_delete_line), mCurrentDeleteLineColor);
		editor.commit();
	}

	public void setDefaultUnderLineColor(int color) {
		mCurrentUnderLineColor = color;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putInt(mContext.getString(R.string.select_button_under_line), mCurrentUnderLineColor);
		editor.commit();
	}

	public void setDocument(PdfDocumentController document) {
		this.mDocument = document;
	}

	public void setIsTouchOnSelected(boolean isTouchOnSelected) {
		this.mIsTouchOnSelected = isTouchOnSelected;
	}

	public void setTabLogic(ReaderPanel mTabLogic) {
		this.mTabLogic = mTabLogic;
	}

	/**
	 * Must run before the color setters and popup actions, since they all use mContext.
	 */
	public void setmContext(Context context) {
		this.mContext = context;
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mCurrentHighLightColor = sharedPreferences.getInt(mContext.getString(R.string.select_button_highlight),
				SELECT_DEAULT_COLOR_GREEN);
		mCurrentUnderLineColor = sharedPreferences.getInt(mContext.getString(R.string.select_button_under_line),
				SELECT_DEAULT_COLOR_RED);
		mCurrentDeleteLineColor = sharedPreferences.getInt(mContext.getString(R.string.select_button_delete_line),
				SELECT_DEAULT_COLOR_RED);
	}

	public void setmLayout(ViewGroup layout) {
		this.mLayout = layout;
	}

	/**
	 * Works as a toggle. A tap while the popup shows clears the selection and returns false.
	 * Otherwise the Comment's current element is reselected as a highlight. A null element returns
	 * false, and a failed cast or any other exception is caught and returns false.
	 */
	public boolean showPopBySingleTapConfirmed() {
		try {
			if (mSelectPopup != null && mSelectPopup.isShowing()) {
				clearTextSelect();
				return false;
			} else {
				CmtHighLight cmtHighLight = (CmtHighLight) mDocument.getComment().curEle();
				if (cmtHighLight == null) {
					return false;
				}
				mCurrentCursor = PopupMargin.None;
				if (mMaginFingerX < 0) {
					mMaginFingerX = PopupMargin.getEighthDpi() >> 1;
					mMaginFingerY = PopupMargin.getQuarterDpi() + (PopupMargin.getTenthDpi() >> 1);
				}
				mCurrentSelectNo = mDocument.getCurrentPageIndex();
				ReaderUtil.logDebug("press in select region ##############", cmtHighLight.getStart() + ";"
						+ cmtHighLight.getEnd());
				int start, end;
				start = cmtHighLight.getStart();
				end = cmtHighLight.getEnd();
				mIsTouchOnSelected = true;
				fingerPressStart(start, end, false);
				mDocument.getComment().addSelectRegion(cmtHighLight);
				fingerPressRelease(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mIsTouchOnSelected = false;
			return mIsTouchOnSelected;
		}

		return true;
	}

	/**
	 * The popup is built once with the layout and listener present at that moment. Setting a new
	 * listener later does not reach an existing popup. Errors are only logged.
	 */
	public void showPopSelectWindow(int x, int y, int x1, int y1, int dy1) {
		try {
			if (mSelectPopup == null) {
				mSelectPopup = new SelectionPopup((Activity) mContext, mLayout, mPopWindowItemListener);
			}
			mSelectPopup.show(x, y, x1, y1, mIsTouchOnSelected);
		} catch (Exception e) {

			ReaderUtil.logDebug("showPopSelectWindow ========= ", "" + e.toString());
		}
	}

	/**
	 * For a selection that did not come from a highlight, the right handle becomes active before
	 * the regions are re-read.
	 */
	public void touchUp(boolean showPopup) {
		if (!mIsTouchOnSelected) {
			mCurrentCursor = PopupMargin.Right;
		}
		getInstanse().fingerPressRelease(showPopup);
		if (mSelectCursorPointLeft != null && mSelectCursorPointRight != null) {
			// swap the cursors when the left one lies below the right one
			if (mSelectCursorPointLeft.y > mSelectCursorPointRight.y) {
				Point swap = mSelectCursorPointLeft;
				mSelectCursorPointLeft = mSelectCursorPointRight;
				mSelectCursorPointRight = swap;
			}
		}
	}

	/**
	 * Stores the pan offset. Every screen-to-page conversion, handle hit-test and popup position
	 * uses it.
	 */
	public void translateChanged(int tranX, int tranY) {
		this.mTranX = tranX;
		this.mTranY = tranY;

		if (mTabLogic == null) {
		}
	}

	public synchronized void underLineSelect() {
		Comment cm = mDocument.getComment();

		cm.addUnderLine(mCurrentUnderLineColor);
	}

}
