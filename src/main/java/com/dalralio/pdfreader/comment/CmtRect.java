package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 矩形批注 (type 4): an oval's frame, colours and storage, drawn as a rectangle.
 */
public class CmtRect extends CmtOval {

	public CmtRect() {
		super();
		mType = 4;
	}

	public CmtRect(int cmtId) {
		super(cmtId);
		mType = 4;
	}

	public CmtRect(int color, int fillcolor, float width, RectF rect, float pageMapZoom, float[] origin, float mLeftOffset, float mTopOffset) {
		super(color, fillcolor, width, rect, pageMapZoom, origin, mLeftOffset, mTopOffset);
		mType = 4;
	}

	@Override
	public void draw(Canvas canvas, float[] zoom, float[] origin, float mLeftOffset, float mTopOffset) {
		if (getState() == CmtEle.STATE_DEL) {
			return;
		}
		RectF rect = drawRect(zoom[0], origin, mLeftOffset, mTopOffset);
		Paint paint = drawPaint(zoom[1]);
		Paint fillPaint = new Paint();
		initRectPaint(fillPaint, mFillColor, mWidth * zoom[1]);
		canvas.drawRect(rect, fillPaint);
		canvas.drawRect(rect, paint);
		if (isSelected()) {
			float r_r = paint.getStrokeWidth() / 2;
			rect.inset(-r_r, -r_r);
			drawSelectRect(canvas, rect);
		}
	}
}
