package com.dalralio.pdfreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/*
 * 手动裁剪框：左、右、上三条边可拖动，getCropRect 返回 {左, 右, 上}（屏幕像素）
 */
public class CropView extends View {
	private final float[] cropRect = new float[3];
	private final Paint paint = new Paint();
	private int dragEdge = -1;

	public CropView(Context context) {
		super(context);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(3.0F);
	}

	public float[] getCropRect() {
		return cropRect;
	}

	public void reset() {
		int w = getResources().getDisplayMetrics().widthPixels;
		int h = getResources().getDisplayMetrics().heightPixels;
		cropRect[0] = w / 10.0F;
		cropRect[1] = w * 9 / 10.0F;
		cropRect[2] = h / 10.0F;
		invalidate();
	}

	public void handleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float dl = Math.abs(x - cropRect[0]);
			float dr = Math.abs(x - cropRect[1]);
			float dt = Math.abs(y - cropRect[2]);
			dragEdge = dt < dl && dt < dr ? 2 : (dl < dr ? 0 : 1);
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragEdge == 0 && x < cropRect[1])
				cropRect[0] = x;
			else if (dragEdge == 1 && x > cropRect[0])
				cropRect[1] = x;
			else if (dragEdge == 2)
				cropRect[2] = y;
			invalidate();
			break;
		default:
			dragEdge = -1;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawLine(cropRect[0], 0, cropRect[0], getHeight(), paint);
		canvas.drawLine(cropRect[1], 0, cropRect[1], getHeight(), paint);
		canvas.drawLine(0, cropRect[2], getWidth(), cropRect[2], paint);
	}
}
