/*
 * Represents a link area of element type 9 that holds a link type, a page number, a jump target
 * and a rectangle in page units. It has no byte form, since toByte returns null and fromByte does
 * nothing. It ignores drags and draws its rectangle in translucent blue only while selected.
 * getShowRect reports the same page-to-screen mapping that drawing uses.
 */
package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CmtAnnotLink extends CmtEle {
    private int mGotoNo;
    private int mLinkType;
    private int mPageNo;
    private Paint mPaint;
    private RectF mRect;

    public CmtAnnotLink(boolean flag) {
        super(9);
    }

    public CmtAnnotLink() {
        super(9);
    }

    public CmtAnnotLink(int id) {
        super(9, id);
    }

    public byte[] toByte() {
        return null;
    }

    public void fromByte(byte[] ele) {
    }

    /**
     * Only this constructor creates the paint and rectangle that draw and getShowRect read.
     */
    public CmtAnnotLink(int type, int page, float left, float top, float right, float bottom, int gotoNo) {
        super(9);
        this.mLinkType = type;
        this.mPageNo = page;
        this.mGotoNo = gotoNo;
        this.mPaint = new Paint();
        this.mPaint.setColor(-16776961);
        this.mPaint.setAlpha(100);
        // The caller's bottom goes into RectF's top slot, and the caller's top goes into its
        // bottom slot.
        this.mRect = new RectF(left, bottom, right, top);
        setState(CmtEle.STATE_NONE);
    }

    /**
     * Maps page units to screen as value * scale + origin - scroll; for example, left 10, scale 2,
     * org[0] 5 and scroll 3 give 10*2 + 5 - 3 = 22.
     */
    private RectF drawRect(float _scale, float org[], float scollX, float scollY) {
        RectF rectF = new RectF();
        rectF.set((this.mRect.left * _scale) + org[0] - scollX, (this.mRect.top * _scale) + org[1] - scollY, (this.mRect.right * _scale) + org[0] - scollX, (this.mRect.bottom * _scale) + org[1] - scollY);
        return rectF;
    }

    public void draw(Canvas canvas, float scale[], float org[], float scollX, float scollY) {
        if (isSelected()) {
            canvas.drawRect(drawRect(scale[0], org, scollX, scollY), this.mPaint);
        }
    }

    public boolean onScroll(int action, float x, float y, float scale[], float org[], float scollX, float scollY) {
        return false;
    }

    public RectF getShowRect(float scale[], float org[], float scollX, float scollY) {
        return drawRect(scale[0], org, scollX, scollY);
    }

    public int getGotoNo() {
        return this.mGotoNo;
    }

    public int getLinkType() {
        return this.mLinkType;
    }

    public int getPageNo() {
        return this.mPageNo;
    }

    public void setGotoNo(int no) {
        this.mGotoNo = no;
    }
}
