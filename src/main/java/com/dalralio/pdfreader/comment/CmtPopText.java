/*
 * Pop-up note annotation of type 6, a fixed-size icon at a page position that carries a text
 * string. The position is kept in page coordinates in mRect: the constructor converts a screen
 * point into them and drawRect converts back, both using the zoom factor, offset and document
 * size. The note draws the shared mPixels icon, can be dragged inside the page media box, and is
 * stored as four floats followed by a UTF string.
 */
package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.dalralio.pdfreader.TextSelectAction;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class CmtPopText extends CmtEle {

	/**
	 * Icon size in screen pixels; the stored rectangle is this size divided by the zoom, so the
	 * icon keeps this size on screen.
	 */
	public static int WIDTH = 45;
	public static int HEIGHT = 45;
	/**
	 * Pixel data shared by every pop-up icon, read as WIDTH columns and HEIGHT rows; it must be
	 * set before any draw call.
	 */
	public static int[] mPixels = null;
	
	private RectF mRect = new RectF();
	private String mStr = "";
	
	public CmtPopText() {
		super(6);
	}
	
	public CmtPopText(float x, float y, String str, float factor, float[] offset, float docWidth, float docHeight) {
		super(6);
		mStr = str;
		
		// Example: x 100, offset[0] 20, docWidth 0 and factor 2 give fx 40 and x1 62.5, and
		// drawRect maps 40 back to 40*2+20-0 = 100.
		float fx = (x - offset[0] + docWidth)/factor;
		float fy = (y - offset[1] + docHeight)/factor;
		float x1 = fx + WIDTH/factor;
		float y1 = fy + HEIGHT/factor;

		mRect.set(fx, fy, x1, y1);
		
	}
	
	public CmtPopText(int state) {
		super(6, state);
	}
	
	/**
	 * Inverse of the constructor's mapping from screen to page coordinates.
	 */
	private RectF drawRect(float factor, float[] offset, float docWidth, float docHeight) {
		RectF rc = new RectF();
		
		float x2 = mRect.left*factor + offset[0] - docWidth;
		float y2 = mRect.top*factor + offset[1] - docHeight;
		float x3 = mRect.right*factor + offset[0] - docWidth;
		float y3 = mRect.bottom*factor + offset[1] - docHeight;
		rc.set(x2, y2, x3, y3);

		return rc;
	}
	
	//缩放后的绘制区域drawRect，需要考虑偏移量（居中显示时，偏移量才是零，否则，当显示上下边的时候，会有偏移量
	@Override
	public void draw(Canvas canvas, float[] factors, float[] offset, float docWidth, float docHeight) {
		if(getState() == CmtEle.STATE_DEL)
			return;

		RectF rc = getShowRect(factors, offset, docWidth, docHeight);
		
		// The icon is drawn at the rectangle's top-left at a fixed pixel size, so it does not
		// scale with zoom.
		canvas.drawBitmap(mPixels, 0 , WIDTH, rc.left, rc.top, WIDTH, HEIGHT, true, null);
		
	}
	
	/**
	 * Reads the layout written by toByte; if an IOException occurs, the fields read before it are
	 * kept.
	 */
	@Override
	public void fromByte(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			float left = dis.readFloat();
			float top = dis.readFloat();
			float right = dis.readFloat();
			float bottom = dis.readFloat();
			mRect.set(left, top, right, bottom);
			mStr = dis.readUTF();
			
		} catch (IOException e) {
		} 
	}
	
	public float[] getBounds() {
		float b[] = new float[4];
		b[0] = mRect.left;
		b[1] = mRect.top;
		b[2] = mRect.right;
		b[3] = mRect.bottom;
		
		return b;
	}
	
	@Override
	public RectF getShowRect(float[] factors, float[] offset, float docWidth, float docHeight) {
		// Uses only the page zoom in factors[0]; the screen ratio in factors[1] is not used.
		return drawRect(factors[0], offset, docWidth, docHeight);
	}
	
	//拖动缩放区域改变
	@Override
	public boolean onScroll(int how, float distanceX, float distanceY, float[] factors, float[] offset, float docWidth, float docHeight) {
		boolean handled = false;
		
		float[] bounds = TextSelectAction.getInstanse().getRealPageMediaBox();
		// Without a media box the note is not moved and false is returned.
		if(bounds == null) {
			return handled;
		}
		
		float newLeft, newTop, newRight, newBottom;
		float offSetX, offSetY; 
		
		// Screen deltas are divided by the page zoom, so distanceX 10 at zoom 2 moves the note 5
		// page units.
		offSetX = distanceX/factors[0];
		offSetY = distanceY/factors[0];							//需要除以缩放因子
		
		newLeft = mRect.left + offSetX;
		newTop = mRect.top + offSetY;
		newRight = mRect.right + offSetX;
		newBottom = mRect.bottom + offSetY;
		
		// 超出页面范围时不移动
		if(!(newLeft >= bounds[0] && newRight <= bounds[2])) {
			offSetX = 0.0f;
		}
		if(!(newTop >= bounds[1] && newBottom <= bounds[3])) {
			offSetY = 0.0f;
		}
		

		mRect.offset(offSetX, offSetY);
		
		// The state is set even when both offsets were cancelled.
		setState(STATE_UPDATE);
		
		handled = true;
		
		return handled;
	}
	
	public void setRect(float left, float top, float right, float bottom) {
		mRect.set(left, top, right, bottom);
	}
	
	public void setString(String str) {
		mStr = str;
	}
	
	public void setString(byte[] str) {
		try {
			// Decodes the bytes as big-endian UTF-16.
			mStr = new String(str, "UTF-16BE");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public String string() {
		return mStr;
	}
	
	/**
	 * Length in UTF-16 chars, not in bytes.
	 */
	public int stringLen() {
		return mStr.length();
	}

	@Override
	public byte[] toByte() {
		byte[] b = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		
		try {
			dos.writeFloat(mRect.left);
			dos.writeFloat(mRect.top);
			dos.writeFloat(mRect.right);
			dos.writeFloat(mRect.bottom);
			// writeUTF stores a two-byte length followed by modified UTF-8, so a string whose
			// encoding passes 65535 bytes throws and the result stays null.
			dos.writeUTF(mStr);
			
			b = baos.toByteArray();
			
		} catch (IOException e) {
		}
	
		return b;
	}
}
