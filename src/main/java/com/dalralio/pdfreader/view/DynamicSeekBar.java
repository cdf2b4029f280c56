package com.dalralio.pdfreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/*
 * 页码拖动条：松手时跳页（OnSeekListener），拖动中由 OnSeekBarChangeListener 更新页码
 */
public class DynamicSeekBar extends SeekBar {
	private OnSeekListener seekListener;
	private int bookmarkMax;
	private int thumbWidth;

	public DynamicSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSeekBarChangeListener(OnSeekListener listener) {
		seekListener = listener;
	}

	public void updateBookmarkPostion(int max, int thumbWidth) {
		this.bookmarkMax = max;
		this.thumbWidth = thumbWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP && seekListener != null)
			seekListener.onSeek(this);
		return handled;
	}
}
