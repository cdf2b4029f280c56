/*
 * Keeps an oval annotation's box in page units, draws it on screen, saves it to bytes and changes
 * it on drag. The geometry constructor divides a screen box by the zoom to get page units;
 * drawRect multiplies back, so the two invert each other. onScroll moves or resizes mRect inside
 * the page media box from TextSelectAction and then marks the element as updated. toByte and
 * fromByte use one fixed field order, so a change to one must be matched in the other.
 */
package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dalralio.pdfreader.TextSelectAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmtOval extends CmtEle{
	private RectF mRect = new RectF();
	private static int R_OFFSET = 0;
	
	public CmtOval() {
		super(5);
	}

	public CmtOval(int cmtId) {
		super(5, cmtId);
	}

	/**
	 * 椭圆类的构造函数
	 * @param color 画笔颜色
	 * @param fillcolor 填充颜色
	 * @param width 线宽
	 * @param rect 控件区域
	 * @param pageMapZoom 缩放倍数
	 * @param origin 页面与控件的距离
	 */
	public CmtOval(int color, int fillcolor, float width, RectF rect,float pageMapZoom, float[] origin, float mLeftOffset, float mTopOffset){
		super(5);
		mColor = color;
		mFillColor = fillcolor;
		mWidth = width;
		// Screen to page: with rect.left 300, origin[0] 100, mLeftOffset 20 and zoom 2, the stored
		// left is (300 - 100 + 20) / 2 = 110.
		mRect.set((rect.left - origin[0] + mLeftOffset) / pageMapZoom,
				  (rect.top - origin[1] + mTopOffset) / pageMapZoom,
				  (rect.right - origin[0] + mLeftOffset) / pageMapZoom,
				  (rect.bottom - origin[1] + mTopOffset) / pageMapZoom);
	}

	@Override
	public void draw(Canvas canvas, float[] zoom, float[] origin, float mLeftOffset, float mTopOffset) {
		if (getState() == CmtEle.STATE_DEL) {
			return;
		}
		// zoom[0] scales the geometry and zoom[1] scales the stroke width.
		RectF rect = drawRect(zoom[0], origin,mLeftOffset, mTopOffset);
		Paint paint = drawPaint(zoom[1]);
		Paint fillPaint = drawOvalPaint(zoom[1]);
		/**
		 * 先画填充然后再画边框，这样可以使得边框有填充颜色
		 */
		canvas.drawOval(rect, fillPaint);
		canvas.drawOval(rect, paint);
		
		if (isSelected()){
			// The selection frame is pushed out by half the stroke, so it clears the drawn line.
			float r_r = paint.getStrokeWidth() / 2 + R_OFFSET;
			rect.inset(-r_r , -r_r);
			drawSelectRect(canvas, rect);
		}
	}

	@Override
	public void fromByte(byte[] bArray) {
		ByteArrayInputStream bais = new ByteArrayInputStream(bArray);
		DataInputStream ois = new DataInputStream(bais);
		float left = 0;
		float right = 0;
		float top = 0;
		float bottom = 0;
		
		try {
			// Reads two ints and five floats, 28 bytes, in toByte's order; if the array is too
			// short, fields read before the failure keep their new values and mRect is left
			// unchanged.
			mColor = ois.readInt();
			mFillColor = ois.readInt();
			mWidth = ois.readFloat();
			left = ois.readFloat();
			top = ois.readFloat();
			right = ois.readFloat();
			bottom = ois.readFloat();
			mRect.set(left, top, right, bottom);
		} catch (IOException e) {
		}
		
	}

	@Override
	public RectF getShowRect(float[] zoom, float[] origin, float mLeftOffset,
			float mTopOffset) {
		RectF rect = drawRect(zoom[0], origin, mLeftOffset, mTopOffset);
		Paint paint = drawPaint(zoom[1]);
		float r_r = paint.getStrokeWidth() / 2 + R_OFFSET;
		RectF r = new RectF(rect);
		r.inset(-r_r , -r_r);
		return rect;
	}

	@Override
	public boolean onScroll(int type, float dx, float dy, float[] zoom,
			float[] origin, float mLeftOffset, float mTopOffset) {
		float left, top, right, bottom;
		left = top = right = bottom = 0;
		float[] lorigin = {0,0};
		float[] lzoom = {1,1};
		// Drag deltas come in screen pixels; dividing by the zoom gives page units.
		dx = dx / zoom[0];
		dy = dy / zoom[0];
		//获取全面显示区域
		RectF showr = this.getShowRect(lzoom, lorigin, 0, 0);
		float widthr = dx / showr.width();
		float heightr = dy / showr.height();
		float[] textLimit = TextSelectAction.getInstanse().getRealPageMediaBox();
		if (textLimit == null){
			return false;
		}
		// Type 4 moves the box; types 0 to 3 resize it, each keeping one corner fixed.
		if (type == 4){
			left = mRect.left + dx;
			top = mRect.top + dy;
			right = mRect.right + dx;
			bottom = mRect.bottom + dy;
		}else{
		//按拖动的角调整区域
			if (type == 0){
				// Type 0 fixes the right and bottom edges: for a box from 100 to 200 and dx 10,
				// widthr is 0.1, left becomes 100*0.9 + 200*0.1 = 110 and right stays 200.
				left = mRect.left * (1 - widthr) + showr.right * widthr;
				top = mRect.top * (1 - heightr) + showr.bottom * heightr;
				right = mRect.right * (1 - widthr) + showr.right * widthr;
				bottom = mRect.bottom * (1 - heightr) + showr.bottom * heightr;
				
			} else if (type == 1){
				// Type 1 fixes the left edge, so right becomes 200*1.1 - 100*0.1 = 210 in the same
				// example.
				left = mRect.left * (1 + widthr) - showr.left * widthr;
				top = mRect.top * (1 - heightr) + showr.bottom * heightr;
				right = mRect.right * (1 + widthr) - showr.left * widthr;
				bottom = mRect.bottom * (1 - heightr) + showr.bottom * heightr;
				
			}else if (type == 2){
				left = mRect.left * (1 + widthr) - showr.left * widthr;
				top = mRect.top * (1 + heightr) - showr.top * heightr;
				right = mRect.right * (1 + widthr) - showr.left * widthr;
				bottom = mRect.bottom * (1 + heightr) - showr.top * heightr;
				
			}else if  (type == 3){
				left = mRect.left * (1 - widthr) + showr.right * widthr;
				top = mRect.top * (1 + heightr) - showr.top * heightr;
				right = mRect.right * (1 - widthr) + showr.right * widthr;
				bottom = mRect.bottom * (1 + heightr) - showr.top * heightr;
				
			}
		}
		//如果是拖动则不进行缩放，只偏移,且要在页面区域内
		if (type == 4){
			// Each axis is checked on its own, so the box can still slide along one axis when the
			// other would leave the media box.
			if ((left >= textLimit[0]) && (right <= textLimit[2])){
			} else {
				dx = 0;
			}
			if ((top >= textLimit[1]) && (bottom <= textLimit[3])){
			} else {
				
				dy = 0;
			}
			mRect.offset(dx, dy);
		} else {
			/**
			 * 每个都判断，如果有越界则去边界值
			 */
			left = left >= textLimit[0] ? left : textLimit[0];
			top = top >= textLimit[1] ? top : textLimit[1];
			right = right <= textLimit[2] ? right : textLimit[2];
			bottom = bottom <= textLimit[3] ? bottom : textLimit[3];
			/**
			 * 区域过小时不更新，保持当前值
			 */
			if (((right - left) > 16)&&
					(bottom - top) > 16){
				mRect.set(left, top, right, bottom);
			}
		}
		// Reached on every path except a missing media box, which returns false and leaves the box
		// unchanged.
		setState(STATE_UPDATE);
		return true;
	}

	@Override
	public byte[] toByte() {
		// Stays null if a write fails.
		byte[] bArray = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream oos = new DataOutputStream(baos);
		
		try {
			oos.writeInt(mColor);
			oos.writeInt(mFillColor);
			oos.writeFloat(mWidth);
			oos.writeFloat(mRect.left);
			oos.writeFloat(mRect.top);
			oos.writeFloat(mRect.right);
			oos.writeFloat(mRect.bottom);
				
			bArray = baos.toByteArray();
		} catch (IOException e) {
		}
		
		return bArray;
	}

	/**
	 * 获取椭圆在原始坐标系中的边界
	 * @return res[0]-res[1]分别对应左边和上边，res[2]-res[3]分别对应右边和底边
	 */
	public float[] getBounds(){
		// Returns a new array on each call, so callers cannot change mRect through it.
		float[] res=new float[4];
		res[0] = mRect.left;
		res[1] = mRect.top;
		res[2] = mRect.right;
		res[3] = mRect.bottom;
		return res;
	}

	public void setRect(float left, float top, float right, float bottom){
		mRect.set(left, top, right, bottom);
	}
	
	/**
	 * 矩形区域变换
	 * 
	 * @param pageMapZoom 缩放倍数
	 * @param orings 原始偏移坐标
	 * @param mLeftOffset X轴偏移坐标
	 * @param mTopOffset Y轴偏移坐标
	 * @return RectF
	 */
	RectF drawRect(float pageMapZoom, float[] orings, float mLeftOffset,
			float mTopOffset){
		RectF screenRect = new RectF();
		// Page to screen, the reverse of the constructor: 110 * 2 + 100 - 20 gives back 300.
		screenRect.set(mRect.left * pageMapZoom + orings[0] - mLeftOffset,
					   mRect.top * pageMapZoom + orings[1] - mTopOffset,
					   mRect.right * pageMapZoom + orings[0] - mLeftOffset,
					   mRect.bottom * pageMapZoom + orings[1] - mTopOffset);
		return screenRect;
	}
	
	Paint drawPaint(float pageMapZoom){
		Paint paint = new Paint();
		// Stroke width grows with the zoom, so the line keeps its size relative to the page.
		float width = mWidth * pageMapZoom;
		initLinePaint(paint, mColor, width);
		return paint;
	}
	
	/**
	 * 椭圆填充的画笔
	 * @return Paint
	 */
	private Paint drawOvalPaint(float pageMapZoom){
		Paint mPaint = new Paint();
		float width = mWidth * pageMapZoom;
		initOvalPaint(mPaint, mFillColor, width);
		return mPaint;
	}
		
}
