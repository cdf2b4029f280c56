/*
 * Groups several freehand strokes (CmtLine) into one annotation that can undo and redo whole
 * strokes. lines holds the strokes in drawing order, pList holds the same PointF objects flattened
 * across all of them, and linesTemp is a stack of undone strokes. Drawing is left to each stroke,
 * while bounds, the selection box and onScroll work on pList; because its points are shared, a
 * move or resize made there changes the child strokes directly. The byte form is a header followed
 * by each stroke in its counted layout.
 */
package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalralio.pdfreader.TextSelectAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CmtLines extends CmtEle {

	/**
	 * Strokes in the order they were added; unDo and goBack work on the end of the list.
	 */
	private ArrayList lines;
	/**
	 * Points of all strokes, held by reference rather than copied; used for bounds and onScroll.
	 */
	private ArrayList pList;
	/**
	 * Strokes removed by unDo, last one on top, waiting for goBack.
	 */
	private ArrayList linesTemp;

	public CmtLines() {
		super(11);
		lines = new ArrayList();
		pList = new ArrayList();
		linesTemp = new ArrayList();
	}

	public CmtLines(int type) {
		super(11, type);
		lines = new ArrayList();
		pList = new ArrayList();
		linesTemp = new ArrayList();
	}

	public void addLine(CmtLine line) {
		lines.add(line);
		// Adds the stroke's own PointF objects, so later edits through pList reach the stroke.
		pList.addAll(line.pList);
	}

	public boolean canGoBack() {
		return linesTemp.size() > 0;
	}

	public boolean canUnDo() {
		return lines.size() > 0;
	}

	/**
	 * Reports the first stroke's colour, and only falls back to the inherited value when there are
	 * no strokes.
	 */
	public int color() {
		return lines.size() > 0 ? ((CmtLine) lines.get(0)).color() : super
				.color();
	}

	public void draw(Canvas canvas, float[] sc, float[] mediaBox, float vscale,
			float ves){
		if(this.getState() == STATE_DEL) {
			return;
		}
		if (lines.size() == 0) {
			return;
		}
		RectF rect = new RectF();
		// One Path over every point, used here only to size the selection box; the visible strokes
		// are drawn in the loop below.
		Path path = path(sc[0], mediaBox, vscale, ves);
		Paint p = paint(sc[1]);
		for (int i = 0; i < lines.size(); i++) {
			((CmtLine) lines.get(i)).draw(canvas, sc, mediaBox, vscale, ves);
		}
		if (isSelected()) {
			path.computeBounds(rect, false);
			// sRectInterval adds a margin beyond half the stroke width so the box does not touch
			// the ink.
			rect.inset(-p.getStrokeWidth() / 2 - sRectInterval, -p.getStrokeWidth() / 2 - sRectInterval);
			drawSelectRect(canvas, rect);
		}

	}

	/**
	 * Joins all strokes into one smoothed path, gaps included, which is enough for measuring
	 * bounds; with no points it returns an empty Path.
	 */
	public Path drawPath(float[] sc, float[] mediaBox, float vscale, float ves)
	{
		int size = pList.size();
		Path path = new Path();
		if (size != 0) {
			path.moveTo(((PointF) pList.get(0)).x * sc[0] + mediaBox[0] - vscale,
					((PointF) pList.get(0)).y * sc[1] + mediaBox[1] - ves);

			for (int i = 1; i < size; i++)
			{
				float x1 = ((PointF) pList.get(i - 1)).x * sc[0] + mediaBox[0] - vscale;
				float y1 = ((PointF) pList.get(i - 1)).y * sc[1] + mediaBox[1] - ves;
				float x2 = ((PointF) pList.get(i)).x * sc[0] + mediaBox[0] - vscale;
				float y2 = ((PointF) pList.get(i)).y * sc[1] + mediaBox[1] - ves;
				path.quadTo(x1, y1, (x1 + x2) / 2, (y1 + y2) / 2);
			}
			path.lineTo(((PointF) pList.get(size - 1)).x * sc[0] + mediaBox[0] - vscale,
					((PointF) pList.get(size - 1)).y * sc[1] + mediaBox[1] - ves);
		}
		return path;
	}
	
	/**
	 * Reads the count of strokes, colour and width, then each stroke from the same stream in its
	 * counted layout, the mirror of toByte.
	 */
	public void fromByte(byte[] data) {
		ByteArrayInputStream in = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(in);
		
		try {
			int size = dis.readInt();
			mColor = dis.readInt();
			mWidth = dis.readFloat();
			for (int i = 0; i < size; i++) {
				CmtLine line = new CmtLine();
				// The stroke reads from the shared stream, so it must consume exactly its own
				// bytes before the next stroke starts.
				line.fromByte(dis);
				addLine(line);
			}
		} catch (IOException e) {
		}
	}

	public float[] getBounds() {
		RectF rect = new RectF();
		float[] bounds = new float[4];
		Path path = path(1, new float[] { 0, 0 }, 0, 0);
		path.computeBounds(rect, true);
		bounds[0] = rect.left;
		bounds[1] = rect.top;
		bounds[2] = rect.right;
		bounds[3] = rect.bottom;
		return bounds;
	}

	public ArrayList getLines() {
		return lines;
	}

	public RectF getShowRect(float[] sc, float[] mediaBox,
			float transformalH0, float transformalHeight) {
		RectF rect = new RectF();
		Path path = path(sc[0], mediaBox, transformalH0, transformalHeight);
		Paint p = paint(sc[1]);
		path.computeBounds(rect, false);
		rect.inset(-p.getStrokeWidth() / 2 - sRectInterval, -p.getStrokeWidth() / 2 - sRectInterval);
		return rect;

	}

	/**
	 * Redo: takes the most recently undone stroke and puts its points back into pList through
	 * addLine.
	 */
	public void goBack() {
		if (linesTemp.size() > 0) {
			CmtLine line = (CmtLine) linesTemp.remove(linesTemp.size() - 1);
			addLine(line);
		}
	}

	public int lineSize() {
		return lines.size();
	}

	public boolean onScroll(int type, float dx, float dy, float[] sc,
			float[] mediaBox, float transformalH0, float transformalHeight) {

		// Like CmtLine.onScroll but on every point of the group, and only while the result stays
		// inside the page box.
		int length = pList.size();
		if (pList == null || length <= 0) {
			return false;
		}
		dx = dx / sc[0];
		dy = dy / sc[0];

		Path path = path(1, new float[] { 0, 0 }, 0, 0);
		RectF rect = new RectF();
		path.computeBounds(rect, false);

		float px = dx / rect.width();
		float py = dy / rect.height();
		
		float oldLeft = 0;
		float oldRight = 0;
		float oldTop = 0;
		float oldBottom = 0;
		// Without the page box there is nothing to check against, so nothing moves.
		float[] realPageMediaBox = TextSelectAction.getInstanse().getRealPageMediaBox();
		if(realPageMediaBox == null) {
			return false;
		}

		// type 4 moves the whole drawing, 0..3 scale from a corner
		if (type == 4) {
			// old* hold the bounds the group would have after this step, computed in stored page
			// units.
			oldLeft = rect.left + dx;
			oldRight = rect.right + dx;
			oldTop = rect.top + dy;
			oldBottom = rect.bottom + dy;
		} else if (type == 0) {
			// Dragging the top-left corner keeps the right edge: with left 0, right 100 and px
			// 0.1, left becomes 10 and right stays 100.
			oldLeft = ((1 - px) * rect.left) + (rect.right * px);
			oldRight = ((1 - px) * rect.right) + (rect.right * px);
			oldTop = ((1 - py) * rect.top) + (rect.bottom * py);
			oldBottom = ((1 - py) * rect.bottom) + (rect.bottom * py);
		} else if (type == 1) {
			oldLeft = ((1 + px) * rect.left) - (rect.left * px);
			oldRight = ((1 + px) * rect.right) - (rect.left * px);
			oldTop = ((1 - py) * rect.top) + (rect.bottom * py);
			oldBottom = ((1 - py) * rect.bottom) + (rect.bottom * py);
		} else if (type == 2) {
			oldLeft = ((1 + px) * rect.left) - (rect.left * px);
			oldRight = ((1 + px) * rect.right) - (rect.left * px);
			oldTop = ((1 + py) * rect.top) - (rect.top * py);
			oldBottom = ((1 + py) * rect.bottom) - (rect.top * py);
		} else if (type == 3) {
			oldLeft = ((1 - px) * rect.left) + (rect.right * px);
			oldRight = ((1 - px) * rect.right) + (rect.right * px);
			oldTop = ((1 + py) * rect.top) - (rect.top * py);
			oldBottom = ((1 + py) * rect.bottom) - (rect.top * py);
		}
		
		// A move is limited per axis: with bounds left 10 and right 50, a page from 0 to 100 and
		// dx -15, left would be -5, so dx is set to 0 and only the vertical part is applied.
		if (type == 4) {
			if (oldLeft >= realPageMediaBox[0] && oldRight <= realPageMediaBox[2]) {
			} else {
				dx = 0;
			}
			if (oldTop >= realPageMediaBox[1] && oldBottom <= realPageMediaBox[3]) {
			} else {
				dy = 0;
			}
		} else {
			// A resize that would push any edge outside the page is rejected whole and nothing
			// changes.
			if (oldLeft >= realPageMediaBox[0] && oldRight <= realPageMediaBox[2]) {
			} else {
				return false;
			}
			if (oldTop >= realPageMediaBox[1] && oldBottom <= realPageMediaBox[3]) {
			} else {
				return false;
			}
		}

		// These PointF objects are the same ones held by the child strokes, so each stroke is
		// moved or scaled as well.
		for (int i = 0; i < length; i++) {
			PointF p = (PointF) pList.get(i);
			if (type == 4) {
				p.offset(dx, dy);
			} else if (type == 0) {
				p.set(((1 - px) * p.x), (1 - py) * p.y);
				p.offset((rect.right * px), (rect.bottom * py));
			} else if (type == 1) {
				p.set(((1 + px) * p.x), (1 - py) * p.y);
				p.offset((-rect.left * px), (rect.bottom * py));
			} else if (type == 2) {
				p.set(((1 + px) * p.x), (1 + py) * p.y);
				p.offset((-rect.left * px), (-rect.top * py));
			} else if (type == 3) {
				p.set(((1 - px) * p.x), (1 + py) * p.y);
				p.offset((rect.right * px), (-rect.top * py));
			}
		}
		this.setState(STATE_UPDATE);
		return true;
	}

	public Paint paint(float scale) {
		Paint p = new Paint();
		initLinePaint(p, mColor, mWidth * scale);
		return p;
	}

	public Path path(float iscale, float[] mediaBox, float sx, float sy) {
		float[] sc = new float[] { iscale, iscale };
		Path path = drawPath(sc, mediaBox, sx, sy);
		return path;
	}

	/**
	 * Clears the strokes and their points but keeps linesTemp, so canGoBack can still be true
	 * afterwards.
	 */
	public void removeAll() {
		lines.clear();
		pList.clear();
	}

	/**
	 * Only the child strokes change; the group's own mColor and mWidth stay as they are.
	 */
	public void setColor(int color) {
		for (int i = 0; i < lines.size(); i++) {
			((CmtLine) lines.get(i)).setColor(color);
		}
	}

	/**
	 * Replaces the stroke list only; pList and linesTemp are left as they were.
	 */
	public void setLines(ArrayList lines) {
		this.lines = lines;
	}

	public void setWidth(float width) {
		for (int i = 0; i < lines.size(); i++) {
			((CmtLine) lines.get(i)).setWidth(width);
		}
	}

	/**
	 * Header of stroke count, colour and width, then each stroke writes its own count and points
	 * into the same output.
	 */
	public byte[] toByte() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			dos.writeInt(lines.size());
			dos.writeInt(mColor);
			dos.writeFloat(mWidth);
			for (int i = 0; i < lines.size(); i++) {
				((CmtLine) lines.get(i)).toByte(out);
			}
		} catch (IOException e) {
			return null;
		}
		return out.toByteArray();
	}

	public void unDo() {
		if (lines.size() > 0) {
			// Takes the last stroke's points out of pList before moving the stroke onto the redo
			// stack.
			pList.removeAll(((CmtLine) lines.get(lines.size() - 1)).pList);
			linesTemp.add(lines.remove(lines.size() - 1));
		}
	}

	/**
	 * Reports the first stroke's width, and only falls back to the inherited value when there are
	 * no strokes.
	 */
	public float width() {
		return lines.size() > 0 ? ((CmtLine) lines.get(0)).width() : super
				.width();
	}

}
