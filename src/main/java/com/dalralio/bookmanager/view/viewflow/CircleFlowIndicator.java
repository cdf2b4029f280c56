package com.dalralio.bookmanager.view.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one circle per page of a {@link ViewFlow}, the current page's filled.
 */
public class CircleFlowIndicator extends View implements PositionListener {

    private static final float RADIUS = 4.0f;

    private ViewFlow viewFlow;
    private int currentPosition;
    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setStyle(Paint.Style.STROKE);
        inactivePaint.setColor(0x44FFFFFF);
    }

    final void setViewFlow(ViewFlow flow) {
        this.viewFlow = flow;
        invalidate();
    }

    @Override
    public void onPositionChanged(int position) {
        this.currentPosition = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = viewFlow != null && viewFlow.adapter != null ? viewFlow.adapter.getCount() : 3;
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (count * RADIUS * 4 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (RADIUS * 2 * density) + 1 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewFlow == null || viewFlow.adapter == null) {
            return;
        }
        float radius = RADIUS * getResources().getDisplayMetrics().density;
        int count = viewFlow.adapter.getCount();
        float left = getPaddingLeft() + radius;
        float top = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * radius * 4, top, radius, i == currentPosition ? activePaint : inactivePaint);
        }
    }
}
