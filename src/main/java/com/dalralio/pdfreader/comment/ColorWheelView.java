/*
 * Color wheel for the color picker dialog: a 200-pixel square with a sweep-gradient ring and a
 * filled center circle in the current color. Touches on the ring turn their angle into a color by
 * interpolating the same stops the gradient uses, and set the center color. A gesture that starts
 * inside the center circle highlights it and, if released inside, reports the center color to the
 * listener.
 */
package com.dalralio.pdfreader.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorWheelView extends View {

	/**
	 * Gradient stops. The first and last are equal so the sweep closes without a seam, and
	 * interpolate reads this same array so the picked color matches the drawn ring.
	 */
	private final int[] colors;
	private Paint centerPaint;
	private CmtColorPickerDialog.OnColorChangedListener listener;
	private Paint ringPaint;
	private RectF ovalBounds;
	/**
	 * While pressed, whether the finger is currently inside the center circle; selects full or
	 * half alpha for the highlight ring.
	 */
	private boolean highlighted;
	/**
	 * True when the gesture began inside the center circle; later moves then stop changing the
	 * color.
	 */
	private boolean pressed;

	ColorWheelView(Context paramContext, CmtColorPickerDialog.OnColorChangedListener paramOnColorChangedListener, int paramInt) {
		super(paramContext);
		this.ovalBounds = new RectF();
		this.listener = paramOnColorChangedListener;
		this.colors = new int[] { -1, -16777216, -65536, -65281, -16776961, -16711681, -16711936, -256, -1 };
		SweepGradient localSweepGradient = new SweepGradient(0.0F, 0.0F, this.colors, null);
		this.ringPaint = new Paint(1);
		this.ringPaint.setShader(localSweepGradient);
		this.ringPaint.setStyle(Paint.Style.STROKE);
		this.ringPaint.setStrokeWidth(32.0F);
		this.centerPaint = new Paint(1);
		this.centerPaint.setColor(paramInt);
		this.centerPaint.setStrokeWidth(5.0F);
	}

	/**
	 * Linear blend of two channel values; e.g. 0 to 255 at 0.4 gives 0 + round(102.0) = 102.
	 */
	private static int interpolate(int paramInt1, int paramInt2, float paramFloat) {
		return paramInt1 + Math.round(paramFloat * (paramInt2 - paramInt1));
	}

	protected final void onDraw(Canvas paramCanvas) {
		// 100 minus half the 32-pixel stroke is 84, so the ring's outer edge touches the 200-pixel
		// bounds.
		float radius = 100.0F - 0.5F * this.ringPaint.getStrokeWidth();
		this.ovalBounds.set(-radius, -radius, radius, radius);
		paramCanvas.translate(100.0F, 100.0F);
		paramCanvas.drawOval(this.ovalBounds, this.ringPaint);
		paramCanvas.drawCircle(0.0F, 0.0F, 32.0F, this.centerPaint);
		// Draws a ring of radius 32 + 5 = 37 around the center. setAlpha alters the paint color,
		// so the saved color and FILL style are restored for the next center fill.
		if (this.pressed) {
			int i = this.centerPaint.getColor();
			this.centerPaint.setStyle(Paint.Style.STROKE);
			if (this.highlighted)
				this.centerPaint.setAlpha(255);
			else
				this.centerPaint.setAlpha(128);
			paramCanvas.drawCircle(0.0F, 0.0F, this.centerPaint.getStrokeWidth() + 32.0F, this.centerPaint);
			this.centerPaint.setStyle(Paint.Style.FILL);
			this.centerPaint.setColor(i);
		}
	}

	protected final void onMeasure(int paramInt1, int paramInt2) {
		// Fixed 200 by 200 size, ignoring the parent's specs; the drawing and touch math assume
		// the center is at 100,100.
		setMeasuredDimension(200, 200);
	}

	public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
		float f1 = paramMotionEvent.getX() - 100.0F;
		float f2 = paramMotionEvent.getY() - 100.0F;
		boolean bool2;
		if ((float) Math.sqrt(f1 * f1 + f2 * f2) <= 32.0F)// 半径
			bool2 = true;
		else
			bool2 = false;
		switch (paramMotionEvent.getAction()) {
		case 0:// touch down
			this.pressed = bool2;
			if (this.pressed) {
				this.highlighted = true;
				invalidate();
				break;
			}
			// a touch down outside the center picks a color like a move

		case MotionEvent.ACTION_MOVE:
			if (this.pressed) {
				if (this.highlighted != bool2) {
					this.highlighted = bool2;
					invalidate();
				}
			} else {
				// atan2 divided by 2π gives -0.5 to 0.5, and negatives wrap by adding 1. E.g.
				// straight above the center gives -0.25, which becomes 0.75.
				float f3 = (float) Math.atan2(f2, f1) / 6.283185F;
				if (f3 < 0.0F)
					f3 += 1.0F;
				this.centerPaint.setColor(interpolate(f3));
				invalidate();
			}
			break;

		case 1:// touch up
			// The color is reported only if the gesture both started and ended inside the center;
			// either way the press ends.
			if (this.pressed) {
				if (bool2) {
					CmtColorPickerDialog.OnColorChangedListener localListener = this.listener;
					int i = this.centerPaint.getColor();
					localListener.colorChanged(i);
				}
				this.pressed = false;
				invalidate();
				break;
			}

		}
		// Every event is consumed, so the view keeps receiving the gesture's later events.
		return true;
	}

	private int interpolate(float paramFloat) {
		int[] arrayOfInt = this.colors;
		if (paramFloat <= 0.0F)
			return arrayOfInt[0];
		if (paramFloat >= 1.0F)
			return arrayOfInt[(-1 + arrayOfInt.length)];
		// Spreads the fraction over the 8 gaps between 9 stops. E.g. 0.3 gives 2.4, which mixes
		// stops 2 and 3 at 0.4 per channel.
		float f = paramFloat * (-1 + arrayOfInt.length);
		int i = (int) f;
		paramFloat = f - i;
		int j = arrayOfInt[i];
		int k = arrayOfInt[(i + 1)];
		return Color.argb(interpolate(Color.alpha(j), Color.alpha(k), paramFloat),
				interpolate(Color.red(j), Color.red(k), paramFloat),
				interpolate(Color.green(j), Color.green(k), paramFloat),
				interpolate(Color.blue(j), Color.blue(k), paramFloat));
	}
}
