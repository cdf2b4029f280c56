/*
 * Keeps one freehand pen stroke as a list of points in page units, and draws it on a Canvas as a
 * smoothed Path. The constructor that takes screen points divides out the zoom and offsets, and
 * drawPath applies the same mapping in reverse, so points are stored once and rendered at any
 * scale. getBounds, getShowRect and onScroll all build the Path first and then measure it;
 * onScroll moves or corner-resizes the points in place and marks the element for update. There are
 * two byte layouts: toByte(ByteArrayOutputStream) pairs with fromByte(DataInputStream), and
 * toByte() pairs with fromByte(byte[]).
 */
package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CmtLine extends CmtEle {

	/**
	 * Holds PointF objects in page units; CmtLines.addLine puts these same objects into its
	 * combined list, so moving them there moves this stroke too.
	 */
	public ArrayList pList;
	/**
	 * Set only by fromByte(DataInputStream) from the stored count; addPoint leaves it unchanged.
	 */
	private int plistSize;

	public CmtLine() {
		super(0, false);
		pList = new ArrayList();
		plistSize = 0;
	}

	public CmtLine(int cmTtype) {
		super(0, cmTtype, false);
		pList = new ArrayList();
		plistSize = 0;
	}

	/**
	 * 画线批注
	 */
	public CmtLine(int color, float width, ArrayList pList, float scale,
			float[] mediaBox, float vscale, float ves) {
		super(0, false);
		this.pList = new ArrayList();
		this.plistSize = 0;
		this.mColor = color;
		this.mWidth = width;
		int size = pList.size();
		for (int i = 0; i < size; i++) {
			PointF np = new PointF();
			PointF p = (PointF) pList.get(i);
			// Undoes drawPath's mapping: with scale 2, mediaBox[0] 10 and vscale 4, screen x 30 is
			// stored as (30-10+4)/2 = 12, and drawPath at scale 2 gives back 12*2+10-4 = 30.
			np.set((p.x - mediaBox[0] + vscale) / scale, (p.y - mediaBox[1] + ves) / scale);
			this.pList.add(np);
		}

	}

	public void addPoint(float x, float y) {
		pList.add(new PointF(x, y));
	}

	public void addPoint(PointF p) {
		pList.add(p);
	}

	public void draw(Canvas canvas, float[] sc, float[] mediaBox, float vscale, float ves) {
		if(this.getState() == STATE_DEL) {
			return;
		}
		RectF rect = new RectF();
		// sc[0] places the points and sc[1] scales the stroke width.
		Path path = path(sc[0], mediaBox, vscale, ves);
		Paint p = paint(sc[1]);
		canvas.drawPath(path, p);
		if (isSelected()) {
			path.computeBounds(rect, false);
			// Path bounds run along the centre of the stroke, so the box grows by half the stroke
			// width on each side to enclose the drawn line.
			rect.inset(-p.getStrokeWidth() / 2, -p.getStrokeWidth() / 2);
			drawSelectRect(canvas, rect);
		}
	}

	/**
	 * Expects at least one point, because the first and last points are read without a size check.
	 */
	public Path drawPath(float[] sc, float[] mediaBox, float vscale, float ves){

		int size = pList.size();
		Path path = new Path();
		path.moveTo(((PointF) pList.get(0)).x * sc[0] + mediaBox[0] - vscale,
				((PointF) pList.get(0)).y * sc[1] + mediaBox[1] - ves);
		for (int i = 1; i < size; i++) {
			float x1 = ((PointF) pList.get(i - 1)).x * sc[0] + mediaBox[0]
					- vscale;
			float y1 = ((PointF) pList.get(i - 1)).y * sc[1] + mediaBox[1]
					- ves;
			float x2 = ((PointF) pList.get(i)).x * sc[0] + mediaBox[0] - vscale;
			float y2 = ((PointF) pList.get(i)).y * sc[1] + mediaBox[1] - ves;
			// Each segment curves toward the previous point and ends at the midpoint between it
			// and the current one, which rounds the corners of the raw polyline.
			path.quadTo(x1, y1, (x1 + x2) / 2, (y1 + y2) / 2);
		}

		// The last quad ends at a midpoint, so a straight segment reaches the final point.
		path.lineTo(
				((PointF) pList.get(size - 1)).x * sc[0] + mediaBox[0] - vscale,
				((PointF) pList.get(size - 1)).y * sc[1] + mediaBox[1] - ves);

		return path;
	}

	/**
	 * Reads count, colour, width, then count x/y float pairs, matching
	 * toByte(ByteArrayOutputStream); points are appended to any already in the list.
	 */
	public void fromByte(DataInputStream dis) {
		try {
			plistSize = dis.readInt();
			mColor = dis.readInt();
			mWidth = dis.readFloat();
			// On IOException the loop stops quietly and keeps the points read so far.
			for (int i = 0; i < plistSize; i++) {
				PointF p = new PointF();
				p.set(dis.readFloat(), dis.readFloat());
				pList.add(p);
			}
		} catch (IOException e) {
		}
	}

	  /**
	   * Compact layout with no count: colour, width, then x/y pairs to the end of the array.
	   */
	  public void fromByte(byte[] data)
	  {
	    ByteArrayInputStream in = new ByteArrayInputStream(data);
	    DataInputStream dis = new DataInputStream(in);
	    int len = data.length;

	    try
	    {
	      this.mColor = dis.readInt();
	      this.mWidth = dis.readFloat();
	      // Colour and width take 8 bytes and each float takes 4: a 48-byte array gives (48-8)/4 =
	      // 10 floats, and stepping i by 2 reads 5 points.
	      int listsize = (len - 8) / 4;
	      for (int i = 0; i < listsize; i += 2) {
	       
	        PointF p = new PointF();
	        p.set(dis.readFloat(), dis.readFloat());
	        this.pList.add(p);
	      }
	    } catch (IOException e) {
	    }
	  }

	public float[] getBounds() {
		RectF rect = new RectF();
		float[] bounds = new float[4];
		// Scale 1 with zero offsets gives bounds in the stored page units.
		Path path = path(1, new float[] { 0, 0 }, 0, 0);
		path.computeBounds(rect, true);
		bounds[0] = rect.left;
		bounds[1] = rect.top;
		bounds[2] = rect.right;
		bounds[3] = rect.bottom;
		return bounds;
	}

	public RectF getShowRect(float[] sc, float[] mediaBox,
			float transformalH0, float transformalHeight) {
		RectF rect = new RectF();
		Path path = path(sc[0], mediaBox, transformalH0, transformalHeight);
		Paint p = paint(sc[1]);
		path.computeBounds(rect, false);
		rect.inset(-p.getStrokeWidth() / 2, -p.getStrokeWidth() / 2);
		return rect;

	}

	/**
	 * type 4 translates every point; types 0 to 3 stretch the stroke so that the dragged corner
	 * follows the finger and the opposite corner stays fixed.
	 */
	public boolean onScroll(int type, float dx, float dy, float[] sc,
			float[] mediaBox, float transformalH0, float transformalHeight) {

		int length = pList.size();
		if (pList == null || length <= 0) {
			return false;
		}
		// Both deltas are divided by sc[0], the same factor that drawPath uses for x and y.
		dx = dx / sc[0];
		dy = dy / sc[0];

		Path path = path(1, new float[] { 0, 0 }, 0, 0);
		RectF rect = new RectF();
		path.computeBounds(rect, false);

		// px and py are the drag as a fraction of the bounds; an empty width or height gives 0, so
		// there is no division by zero.
		float px = rect.width() == 0 ? 0 : dx / rect.width();
		float py = rect.height() == 0 ? 0 : dy / rect.height();

		for (int i = 0; i < length; i++) {
			PointF p = (PointF) pList.get(i);
			// type 4 moves the whole line, 0..3 scale from a corner
			if (type == 4) {
				p.offset(dx, dy);
			} else if (type == 0) {
				// x becomes x + px*(right - x), so the right edge stays put: with left 0, right
				// 100 and dx 10, px is 0.1, x 0 moves to 10 and x 100 stays at 100.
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
		// Marks the change so it will be saved.
		this.setState(STATE_UPDATE);
		return true;
	}

	public Paint paint(float scale) {
		Paint p = new Paint();
		initLinePaint(p, mColor, mWidth * scale);
		return p;
	}

	/**
	 * Uses one scale for both axes.
	 */
	public Path path(float iscale, float[] mediaBox, float sx, float sy) {
		float[] sc = new float[] { iscale, iscale };
		Path path = drawPath(sc, mediaBox, sx, sy);
		return path;
	}

	/**
	 * Returns the live list, so changes made by callers alter this stroke.
	 */
	public ArrayList pointList() {
		return pList;
	}

	/**
	 * Writes the count first so that fromByte(DataInputStream) knows where this stroke ends inside
	 * a longer stream.
	 */
	public void toByte(ByteArrayOutputStream out) {
		DataOutputStream dos = new DataOutputStream(out);
		try {
			dos.writeInt(pList.size());
			dos.writeInt(mColor);
			dos.writeFloat(mWidth);
			int size = pList.size();
			for (int i = 0; i < size; i++) {
				PointF p = (PointF) pList.get(i);
				dos.writeFloat(p.x);
				dos.writeFloat(p.y);
			}
		} catch (IOException e) {
			return;
		}
	}

	/**
	 * Has no count, so only fromByte(byte[]), which works the count out from the array length, can
	 * read it back.
	 */
	public byte[] toByte() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			dos.writeInt(mColor);
			dos.writeFloat(mWidth);
			int size = pList.size();
			for (int i = 0; i < size; i++) {
				PointF p = (PointF) pList.get(i);
				dos.writeFloat(p.x);
				dos.writeFloat(p.y);
			}
		} catch (IOException e) {
			return null;
		}

		return out.toByteArray();

	}

}
