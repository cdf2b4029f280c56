/*
 * A straight-line annotation of element type 2, changed to 10 by setIsArrow, stored as two
 * endpoints in page units plus a color and a width. The screen-point constructor converts touch
 * positions into page units, and draw and getShowRect map them back with scale[0], origin and
 * scroll. onScroll edits the endpoints from drag distances, clamps them to the page media box from
 * TextSelectAction and marks the element STATE_UPDATE. toByte and fromByte share one fixed 28-byte
 * layout.
 */
package com.dalralio.pdfreader.comment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dalralio.pdfreader.TextSelectAction;
import com.dalralio.pdfreader.ReaderUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CmtBeeLine extends CmtEle {
    private int isArrow;
    private PointF mStartPoint;
    private PointF mStopPoint;

    public CmtBeeLine(int id) {
        super(2, id);
        this.mStartPoint = new PointF();
        this.mStopPoint = new PointF();
        this.isArrow = 0;
    }

    public CmtBeeLine() {
        super(2);
        this.mStartPoint = new PointF();
        this.mStopPoint = new PointF();
        this.isArrow = 0;
    }

    public CmtBeeLine(int color, float width, PointF start, PointF stop, float scale, float org[], float x, float y) {
        super(2);
        this.mStartPoint = new PointF();
        this.mStopPoint = new PointF();
        this.isArrow = 0;
        this.mColor = color;
        this.mWidth = width;
        // Inverts the drawing mapping as page = (screen - org + scroll) / scale. For example,
        // screen x 220, org[0] 20, scroll 0 and scale 2 give 100, which drawStartPoint maps back
        // to 100*2 + 20 = 220.
        this.mStartPoint.set(((start.x - org[0]) + x) / scale, ((start.y - org[1]) + y) / scale);
        this.mStopPoint.set(((stop.x - org[0]) + x) / scale, ((stop.y - org[1]) + y) / scale);
    }

    /**
     * The layout is an int arrow flag, an int color, a float width, then start x, start y, stop x
     * and stop y, 28 bytes in all; fromByte reads this same order.
     */
    public byte[] toByte() {
        byte[] ret = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeInt(this.isArrow);
            dos.writeInt(this.mColor);
            dos.writeFloat(this.mWidth);
            dos.writeFloat(this.mStartPoint.x);
            dos.writeFloat(this.mStartPoint.y);
            dos.writeFloat(this.mStopPoint.x);
            dos.writeFloat(this.mStopPoint.y);
            ret = baos.toByteArray();
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * A record shorter than 28 bytes stops at the first missing field, and that exception is
     * swallowed, so the remaining fields keep their old values.
     */
    public void fromByte(byte[] ele) {
        ByteArrayInputStream bais = new ByteArrayInputStream(ele);
        DataInputStream dis = new DataInputStream(bais);
        try {
            this.isArrow = dis.readInt();
            this.mColor = dis.readInt();
            this.mWidth = dis.readFloat();
            this.mStartPoint.set(dis.readFloat(), dis.readFloat());
            this.mStopPoint.set(dis.readFloat(), dis.readFloat());
        } catch (IOException e) {
        }
    }

    public float[] getBounds() {
        return new float[]{this.mStartPoint.x, this.mStartPoint.y, this.mStopPoint.x, this.mStopPoint.y};
    }

    public void setStartPoint(float x, float y) {
        this.mStartPoint.set(x, y);
    }

    public void setStopPoint(float x, float y) {
        this.mStopPoint.set(x, y);
    }

    /**
     * Switches the element type to 10 whatever arrow value is passed.
     */
    public void setIsArrow(int arrow) {
        setmType(10);
        this.isArrow = arrow;
    }

    public int isArrow() {
        return this.isArrow;
    }

    private Paint drawPaint(float _scale) {
        Paint paint = new Paint();
        initLinePaint(paint, this.mColor, this.mWidth * _scale);
        return paint;
    }

    private PointF drawStartPoint(float _scale, float[] org, float x, float y) {
        PointF pointF = new PointF();
        pointF.set((this.mStartPoint.x * _scale) + org[0] - x, (this.mStartPoint.y * _scale) + org[1] - y);
        return pointF;
    }

    private PointF drawStopPoint(float _scale, float[] org, float x, float y) {
        PointF pointF = new PointF();
        pointF.set((this.mStopPoint.x * _scale) + org[0] - x, (this.mStopPoint.y * _scale) + org[1] - y);
        return pointF;
    }

    public void draw(Canvas canvas, float[] scale, float[] org, float x, float y) {
        if (getState() != CmtEle.STATE_DEL) {
            PointF start = drawStartPoint(scale[0], org, x, y);
            PointF stop = drawStopPoint(scale[0], org, x, y);
            // Stroke width is scaled by scale[1], while positions use scale[0].
            Paint paint = drawPaint(scale[1]);
            canvas.drawLine(start.x, start.y, stop.x, stop.y, paint);
            if (this.isArrow == 1) {
                ReaderUtil.drawArrow(canvas, paint, start.x, start.y, stop.x, stop.y);
            }
            if (isSelected()) {
                drawSelectRect(canvas, getShowRect(scale, org, x, y));
            }
        }
    }

    // type 4 moves the whole line, types 0-3 stretch it against the opposite corner of its bounds
    public boolean onScroll(int type, float distanceX, float distanceY, float[] scale, float[] org, float x, float y) {
        // Gets the current bounds in page units by asking getShowRect for scale 1, zero origin and
        // no scroll. It converts the screen drag into page units by dividing by scale[0].
        float[] mDrawOrg = new float[]{0.0f, 0.0f};
        float[] mDrawScale = new float[]{1.0f, 1.0f};
        float preDistanceX = distanceX / scale[0];
        float preDistanceY = distanceY / scale[0];
        RectF originRect = getShowRect(mDrawScale, mDrawOrg, 0.0f, 0.0f);
        // Insets by the negation of getShowRect's padding, which brings the rectangle back to the
        // line's bare bounding box.
        originRect.inset(-ReaderUtil.dpToPx(-sRectInterval), -ReaderUtil.dpToPx(-sRectInterval));
        // The stretch ratio is the drag distance over the box size. A zero width or height, as
        // with a vertical or horizontal line, gives 0, so that axis does not change and nothing
        // divides by zero.
        float zoomRatioX = originRect.width() == 0.0f ? 0.0f : preDistanceX / originRect.width();
        float zoomRatioY = originRect.height() == 0.0f ? 0.0f : preDistanceY / originRect.height();
        float startX = 0.0f;
        float startY = 0.0f;
        float stopX = 0.0f;
        float stopY = 0.0f;
        // Indexes 0 and 1 act as the box's lower x and y bounds, and 2 and 3 as its upper bounds.
        // Without a box the line is left untouched and false is returned.
        float[] pageMediaBox = TextSelectAction.getInstanse().getRealPageMediaBox();
        if (pageMediaBox == null) {
            return false;
        }
        if (type == 4) {
            startX = this.mStartPoint.x + preDistanceX;
            startY = this.mStartPoint.y + preDistanceY;
            stopX = this.mStopPoint.x + preDistanceX;
            stopY = this.mStopPoint.y + preDistanceY;
        } else if (type == 0) {
            // Scales both points about the box's right and bottom edges. With left 10, right 110
            // and a page drag of 20 the ratio is 0.2, so x 10 becomes 10*0.8 + 110*0.2 = 30, while
            // x 110 stays 110.
            startX = (this.mStartPoint.x * (1.0f - zoomRatioX)) + (originRect.right * zoomRatioX);
            startY = (this.mStartPoint.y * (1.0f - zoomRatioY)) + (originRect.bottom * zoomRatioY);
            stopX = (this.mStopPoint.x * (1.0f - zoomRatioX)) + (originRect.right * zoomRatioX);
            stopY = (this.mStopPoint.y * (1.0f - zoomRatioY)) + (originRect.bottom * zoomRatioY);
        } else if (type == 1) {
            // Holds the left and bottom edges fixed; x stretches away from the left edge by the
            // ratio, and y behaves as in type 0.
            startX = (this.mStartPoint.x * (1.0f + zoomRatioX)) - (originRect.left * zoomRatioX);
            startY = (this.mStartPoint.y * (1.0f - zoomRatioY)) + (originRect.bottom * zoomRatioY);
            stopX = (this.mStopPoint.x * (1.0f + zoomRatioX)) - (originRect.left * zoomRatioX);
            stopY = (this.mStopPoint.y * (1.0f - zoomRatioY)) + (originRect.bottom * zoomRatioY);
        } else if (type == 2) {
            // Holds the left and top edges fixed. With left 10, right 110 and a drag of 20, x 110
            // becomes 110*1.2 - 10*0.2 = 130.
            startX = (this.mStartPoint.x * (1.0f + zoomRatioX)) - (originRect.left * zoomRatioX);
            startY = (this.mStartPoint.y * (1.0f + zoomRatioY)) - (originRect.top * zoomRatioY);
            stopX = (this.mStopPoint.x * (1.0f + zoomRatioX)) - (originRect.left * zoomRatioX);
            stopY = (this.mStopPoint.y * (1.0f + zoomRatioY)) - (originRect.top * zoomRatioY);
        } else if (type == 3) {
            // Holds the right and top edges fixed.
            startX = (this.mStartPoint.x * (1.0f - zoomRatioX)) + (originRect.right * zoomRatioX);
            startY = (this.mStartPoint.y * (1.0f + zoomRatioY)) - (originRect.top * zoomRatioY);
            stopX = (this.mStopPoint.x * (1.0f - zoomRatioX)) + (originRect.right * zoomRatioX);
            stopY = (this.mStopPoint.y * (1.0f + zoomRatioY)) - (originRect.top * zoomRatioY);
        }
        if (type == 4) {
            // An axis of the move is dropped when either endpoint would leave the box on that
            // axis, so a drag past the page's side still moves the line along the other axis. The
            // negated comparisons also drop a NaN result.
            if (!(startX >= pageMediaBox[0]) || !(stopX <= pageMediaBox[2]) || !(startX <= pageMediaBox[2]) || !(stopX >= pageMediaBox[0])) {
                preDistanceX = 0.0f;
            }
            if (!(startY >= pageMediaBox[1]) || !(stopY <= pageMediaBox[3]) || !(startY <= pageMediaBox[3]) || !(stopY >= pageMediaBox[1])) {
                preDistanceY = 0.0f;
            }
            // Applies the possibly zeroed distances rather than the computed coordinates, so a
            // blocked axis stays exactly where it was.
            this.mStartPoint.offset(preDistanceX, preDistanceY);
            this.mStopPoint.offset(preDistanceX, preDistanceY);
        } else {
            // A start coordinate outside the box snaps to the lower box edge when it lies below
            // the stop coordinate, and to the upper edge otherwise.
            if (!(startX >= pageMediaBox[0]) || !(startX <= pageMediaBox[2])) {
                if (startX < stopX) {
                    startX = pageMediaBox[0];
                } else {
                    startX = pageMediaBox[2];
                }
            }
            if (!(startY >= pageMediaBox[1]) || !(startY <= pageMediaBox[3])) {
                if (startY < stopY) {
                    startY = pageMediaBox[1];
                } else {
                    startY = pageMediaBox[3];
                }
            }
            // The stop clamp compares against the already-snapped start: it uses the upper edge
            // when start is below stop, and the lower edge otherwise.
            float clampedStopX = stopX <= pageMediaBox[2] && stopX >= pageMediaBox[0] ? stopX
                    : startX < stopX ? pageMediaBox[2] : pageMediaBox[0];
            float clampedStopY = stopY >= pageMediaBox[1] && stopY <= pageMediaBox[3] ? stopY
                    : startY < stopY ? pageMediaBox[3] : pageMediaBox[1];
            this.mStartPoint.set(startX, startY);
            this.mStopPoint.set(clampedStopX, clampedStopY);
        }
        // Every drag that gets past the media-box check marks the element updated and returns
        // true, even when clamping left the points where they were.
        setState(STATE_UPDATE);
        return true;
    }

    public RectF getShowRect(float[] scale, float[] org, float scollX, float scollY) {
        PointF start = drawStartPoint(scale[0], org, scollX, scollY);
        PointF stop = drawStopPoint(scale[0], org, scollX, scollY);
        // Sorts the endpoints into min and max per axis, because the line may run in any
        // direction.
        float startX = start.x > stop.x ? stop.x : start.x;
        float stopX = start.x > stop.x ? start.x : stop.x;
        float startY = start.y > stop.y ? stop.y : start.y;
        RectF rectF = new RectF(startX, startY, stopX, start.y > stop.y ? start.y : stop.y);
        // Pads each side with an inset of dpToPx(-sRectInterval); onScroll applies the opposite
        // inset to remove it.
        rectF.inset(ReaderUtil.dpToPx(-sRectInterval), ReaderUtil.dpToPx(-sRectInterval));
        return rectF;
    }
}
