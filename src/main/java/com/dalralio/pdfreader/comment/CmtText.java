package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import com.dalralio.pdfreader.TextSelectAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//文字批注：mWidth 存字号，mPoint 为文字基线起点（原始坐标）
public class CmtText extends CmtEle {
	private PointF mPoint = new PointF();
	private String mStr = "";

	public CmtText() {
		super(1);
	}

	public CmtText(int color, float fontSize, PointF boxPT, String str, float factor, float[] offset, float docWidth, float docHeight) {
		super(1);
		mColor = color;
		mWidth = fontSize;
		mStr = str;
		mPoint.set((boxPT.x - offset[0] + docWidth) / factor, (boxPT.y - offset[1] + docHeight) / factor);
	}

	private TextPaint drawPaint(float screenZoom) {
		TextPaint paint = new TextPaint();
		initTextPaint(paint, mColor, mWidth * screenZoom);
		return paint;
	}

	@Override
	public void draw(Canvas canvas, float[] factors, float[] offset, float docWidth, float docHeight) {
		if (getState() == CmtEle.STATE_DEL)
			return;

		TextPaint paint = drawPaint(factors[1]);
		float x = mPoint.x * factors[0] + offset[0] - docWidth;
		float y = mPoint.y * factors[0] + offset[1] - docHeight;
		canvas.drawText(mStr, x, y, paint);

		if (isSelected()) {
			drawSelectRect(canvas, getShowRect(factors, offset, docWidth, docHeight));
		}
	}

	@Override
	public void fromByte(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			mColor = dis.readInt();
			mWidth = dis.readFloat();
			mPoint.set(dis.readFloat(), dis.readFloat());
			mStr = dis.readUTF();
		} catch (IOException e) {
		}
	}

	@Override
	public RectF getShowRect(float[] factors, float[] offset, float docWidth, float docHeight) {
		TextPaint paint = drawPaint(factors[1]);
		Rect bounds = new Rect();
		paint.getTextBounds(mStr, 0, mStr.length(), bounds);
		float x = mPoint.x * factors[0] + offset[0] - docWidth;
		float y = mPoint.y * factors[0] + offset[1] - docHeight;
		return new RectF(x + bounds.left, y + bounds.top, x + bounds.right, y + bounds.bottom);
	}

	//拖动时整体平移，超出页面范围时不移动
	@Override
	public boolean onScroll(int how, float distanceX, float distanceY, float[] factors, float[] offset, float docWidth, float docHeight) {
		float[] bounds = TextSelectAction.getInstanse().getRealPageMediaBox();
		if (bounds == null) {
			return false;
		}
		float dx = distanceX / factors[0];
		float dy = distanceY / factors[0];
		if (!(mPoint.x + dx >= bounds[0] && mPoint.x + dx <= bounds[2])) {
			dx = 0.0f;
		}
		if (!(mPoint.y + dy >= bounds[1] && mPoint.y + dy <= bounds[3])) {
			dy = 0.0f;
		}
		mPoint.offset(dx, dy);
		setState(STATE_UPDATE);
		return true;
	}

	public void setString(String str) {
		mStr = str;
	}

	public String string() {
		return mStr;
	}

	@Override
	public byte[] toByte() {
		byte[] b = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			dos.writeInt(mColor);
			dos.writeFloat(mWidth);
			dos.writeFloat(mPoint.x);
			dos.writeFloat(mPoint.y);
			dos.writeUTF(mStr);
			b = baos.toByteArray();
		} catch (IOException e) {
		}
		return b;
	}
}
