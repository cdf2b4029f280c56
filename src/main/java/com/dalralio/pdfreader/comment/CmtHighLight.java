/*
 * Implements a text-bound annotation that renders as a highlight, underline, strike line or the
 * live text selection. It stores its area as a list of rects in page coordinates, plus start and
 * end indexes and their union in mRect. Rects arrive through addRectList, addSelectRegion, the
 * copying constructor or fromByte. draw maps them to screen space through drawRectList and renders
 * them by type. toByte and fromByte share one big-endian layout: rect count, colour, start, end,
 * then four floats per rect. A corner-point array is built lazily from the rect list.
 */
package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;

import com.dalralio.pdfreader.TextSelectAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class CmtHighLight extends CmtEle implements Cloneable {

	private Paint mPaint;

	private int mStart;
	private int mEnd;

	private RectF mRect;
	/**
	 * Eight floats per rect, as x,y pairs for bottom-left, bottom-right, top-left and top-right;
	 * null until built.
	 */
	private float[] mPonits;
	private ArrayList mRectList;
	/**
	 * Length of mPonits when built by the copying constructor; other paths leave it 0.
	 */
	private int mSize;

	public CmtHighLight(int type, int state) {
		super(type, state);
		mRect = new RectF();
		mRectList = new ArrayList();
		mPaint = new Paint();
		// The live selection takes its colour from TextSelectAction at creation time.
		if (type == CmtEle.TY_TEXT_SELECT) {
			mColor = TextSelectAction.mCurrentSelectColor;
		}
	}

	/**
	 * Copies indexes and rect list from cmt, then builds points and bounds and applies the given
	 * colour. ArrayList.clone is shallow, so the RectF objects stay shared with cmt.
	 */
	public CmtHighLight(int type, CmtHighLight cmt, int color) {
		super(type);
		mRect = new RectF();
		mRectList = new ArrayList();
		mPaint = new Paint();
		mStart = cmt.getStart();
		mEnd = cmt.getEnd();
		mRectList = (ArrayList) cmt.getmRectList().clone();
		mSize = (cmt.getmRectList().size() * 8);
		int len = cmt.getmRectList().size();
		mPonits = new float[mSize];
		int index = 0;
		for (int i = 0; i < len; i++) {
			mPonits[(index++)] = (((RectF) cmt.getmRectList().get(i)).left);
			mPonits[(index++)] = (((RectF) cmt.getmRectList().get(i)).bottom);
			mPonits[(index++)] = (((RectF) cmt.getmRectList().get(i)).right);
			mPonits[(index++)] = (((RectF) cmt.getmRectList().get(i)).bottom);
			mPonits[(index++)] = (((RectF) cmt.getmRectList().get(i)).left);
			mPonits[(index++)] = (((RectF) cmt.getmRectList().get(i)).top);
			mPonits[(index++)] = (((RectF) cmt.getmRectList().get(i)).right);
			mPonits[(index++)] = (((RectF) cmt.getmRectList().get(i)).top);
		}
		Iterator rects = mRectList.iterator();
		while (rects.hasNext()) {
			RectF tmp = (RectF) rects.next();
			// RectF.union on an empty rect takes the added rect, so the first union sets the
			// bounds.
			mRect.union(tmp);
		}
		mColor = color;
	}

	/**
	 * Builds points only once, and only if rects exist; rects added later do not refresh an
	 * existing array.
	 */
	private void initPoints() {
		if (mPonits == null) {
			if (!mRectList.isEmpty()) {
				int len = mRectList.size();
				mPonits = new float[len * 8];
				int index = 0;
				for (int i = 0; i < len; i++) {
					mPonits[(index++)] = (((RectF) mRectList.get(i)).left);
					mPonits[(index++)] = (((RectF) mRectList.get(i)).bottom);
					mPonits[(index++)] = (((RectF) mRectList.get(i)).right);
					mPonits[(index++)] = (((RectF) mRectList.get(i)).bottom);
					mPonits[(index++)] = (((RectF) mRectList.get(i)).left);
					mPonits[(index++)] = (((RectF) mRectList.get(i)).top);
					mPonits[(index++)] = (((RectF) mRectList.get(i)).right);
					mPonits[(index++)] = (((RectF) mRectList.get(i)).top);
				}
			}
		}
	}

	public void addRectList(float left, float top, float right, float bottom) {
		mRectList.add(new RectF(left, top, right, bottom));
		mRect.union(left, top, right, bottom);
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, and leaves mRect and mPonits as
	 * they are.
	 */
	public void addSelectRegion(int start, int end, ArrayList list) {
		mStart = start;
		mEnd = end;
		mRectList = list;
	}

	/**
	 * Converts screen rects to page coordinates by removing the page origin, adding back scroll
	 * and dividing by zoom; e.g. a left of 150 with origin 50, scroll 0 and zoom 2 stores 50. The
	 * rects are appended to the existing list.
	 */
	public void addSelectRegion(int start, int end, ArrayList list, float zoom,
			float[] pageShowRegionInfo, float scrollX, float scrollY) {
		mStart = start;
		mEnd = end;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			RectF rect = (RectF) it.next();
			mRectList.add(new RectF(
					((rect.left - pageShowRegionInfo[0] + scrollX) / zoom),
					((rect.top - pageShowRegionInfo[1] + scrollY) / zoom),
					((rect.right - pageShowRegionInfo[0] + scrollX) / zoom),
					((rect.bottom - pageShowRegionInfo[1] + scrollY) / zoom)));
			mRect.union((RectF) mRectList.get(mRectList.size() - 1));
		}
	}

	@Override
	public void draw(Canvas canvas, float[] pageShowRegionInfo, float[] vFactor,
			float scrollX, float scrollY) {
		if (getState() != STATE_DEL) {
			// Screen rects are rebuilt on every draw from the stored page rects.
			ArrayList list = drawRectList(pageShowRegionInfo[0], vFactor,
					scrollX, scrollY);
			mPaint.setColor(mColor);
			switch (type()) {
			case TY_TEXT_HIGHLIGHT: {
				Path arcPath = new Path();
				Iterator it = list.iterator();
				while (it.hasNext()) {
					RectF tmp = (RectF) it.next();
					arcPath.addRoundRect(tmp, 6, 6, Direction.CW);
				}
				canvas.drawPath(arcPath, mPaint);
				break;
			}
			case TY_UNDER_LINE: {
				mPaint.setStrokeWidth(3.0f);
				Iterator it = list.iterator();
				while (it.hasNext()) {
					RectF tmp = (RectF) it.next();
					canvas.drawLine(tmp.left, tmp.bottom, tmp.right,
							tmp.bottom, mPaint);
				}
				break;
			}
			case TY_TEXT_SELECT: {
				Path arcPath = new Path();
				Iterator it = list.iterator();
				while (it.hasNext()) {
					RectF tmp = (RectF) it.next();
					arcPath.addRoundRect(tmp, 6, 6, Direction.CW);
				}
				canvas.drawPath(arcPath, mPaint);
				// Cursor drawing is delegated to the selection singleton, only for this type.
				TextSelectAction.getInstanse().drawSelectCursor(canvas);
				break;
			}
			case TY_DELETE_LINE: {
				mPaint.setStrokeWidth(3.0f);
				Iterator it = list.iterator();
				while (it.hasNext()) {
					RectF tmp = (RectF) it.next();
					// The cast applies to the sum before the shift; e.g. top 10.4 and bottom 21.8
					// sum to 32.2, which becomes 32 and then a y of 16.
					int height = (int) (tmp.bottom + tmp.top) >> 1;
					canvas.drawLine(tmp.left, (float) height, tmp.right,
							(float) height, mPaint);
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Maps page rects to screen as value * pageZoom + vFactor offset - scroll; draw passes
	 * pageShowRegionInfo[0] as pageZoom. Returns new RectF objects, so the stored rects are
	 * untouched.
	 */
	public ArrayList drawRectList(float pageZoom, float[] vFactor,
			float fixScrollX, float fixScrollY) {
		ArrayList rcl = new ArrayList();
		Iterator it = mRectList.iterator();
		while (it.hasNext()) {
			RectF tmp = (RectF) it.next();
			rcl.add(new RectF((tmp.left * pageZoom + vFactor[0] - fixScrollX),
					(tmp.top * pageZoom + vFactor[1] - fixScrollY),
					(tmp.right * pageZoom + vFactor[0] - fixScrollX),
					(tmp.bottom * pageZoom + vFactor[1] - fixScrollY)));
		}
		return rcl;
	}

	/**
	 * Reads the toByte layout and appends to the current rect list without clearing it. On
	 * IOException the fields and rects read so far are kept, and nothing is reported.
	 */
	@Override
	public void fromByte(byte[] bytes) {
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(bytes);
		DataInputStream stream = new DataInputStream(byteInputStream);
		try {
			int size = stream.readInt();
			float left;
			float right;
			float top;
			float bottom;
			int i;
			mColor = stream.readInt();
			mStart = stream.readInt();
			mEnd = stream.readInt();
			for (i = 0; i < size; i++) {
				left = stream.readFloat();
				top = stream.readFloat();
				right = stream.readFloat();
				bottom = stream.readFloat();
				mRectList.add(new RectF(left, top, right, bottom));
				mRect.union(left, top, right, bottom);
			}
			// Builds the points only if they do not already exist.
			initPoints();
		} catch (IOException e) {
		}
	}

	public int getEnd() {
		return mEnd;
	}

	public int[] getIndex() {
		return new int[] { mStart, mEnd };
	}

	public float[] getPoints() {
		return mPonits;
	}

	/**
	 * Needs the points to exist, as after the copying constructor, fromByte, or
	 * setState(STATE_UPDATE) with rects present.
	 */
	public int getPointsLength() {
		return mPonits.length;
	}

	public float[] getRects() {
		return new float[] { mRect.left, mRect.top, mRect.right, mRect.bottom };
	}

	/**
	 * Scales the stored bounds by vFactor[0] and offsets them by the page origin minus scroll.
	 */
	@Override
	public RectF getShowRect(float[] vFactor, float[] pageShowRegionInfo,
			float scrollX, float scrollY) {
		RectF rect = new RectF();
		rect.set((mRect.left * vFactor[0] + pageShowRegionInfo[0] - scrollX),
				(mRect.top * vFactor[0] + pageShowRegionInfo[1] - scrollY),
				(mRect.right * vFactor[0] + pageShowRegionInfo[0] - scrollX),
				(mRect.bottom * vFactor[0] + pageShowRegionInfo[1] - scrollY));
		return rect;
	}

	public int getStart() {
		return mStart;
	}

	public RectF getmRectF() {
		// Returns the live bounds object, so changes made by the caller affect this annotation.
		return mRect;
	}

	public ArrayList getmRectList() {
		return mRectList;
	}

	/**
	 * Highlights are not draggable, so this always reports no change.
	 */
	@Override
	public boolean onScroll(int touched, float distanceX, float distanceY,
			float[] pageShowRegionInfo, float[] vFactor, float fixScrollX,
			float fixScrollY) {
		return false;
	}

	public void setEnd(int end) {
		mEnd = end;
	}

	public void setIndex(int start, int end) {
		mStart = start;
		mEnd = end;
	}

	public void setStart(int start) {
		mStart = start;
	}

	@Override
	public void setState(int state) {
		super.setState(state);
		// An update triggers a lazy build of the points, which does nothing if they already exist.
		if (state == CmtEle.STATE_UPDATE) {
			initPoints();
		}
	}

	/**
	 * Writes the layout that fromByte reads; returns null if the stream throws IOException.
	 */
	@Override
	public byte[] toByte() {
		byte[] bytes = null;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream stream = new DataOutputStream(byteArrayOutputStream);
		try {
			stream.writeInt(mRectList.size());
			stream.writeInt(mColor);
			stream.writeInt(mStart);
			stream.writeInt(mEnd);
			for (int i = 0; i < mRectList.size(); i++) {
				RectF tmp = (RectF) mRectList.get(i);
				stream.writeFloat(tmp.left);
				stream.writeFloat(tmp.top);
				stream.writeFloat(tmp.right);
				stream.writeFloat(tmp.bottom);
			}

			bytes = byteArrayOutputStream.toByteArray();
			return bytes;
		} catch (IOException e) {
		}
		return null;
	}

}
