/*
 * Touch listener that consumes nothing: returning false lets the button's usual click and focus
 * handling run.
 */
package com.dalralio.pdfreader;

import android.view.MotionEvent;
import android.view.View;

final class CommentImageTouchListener implements View.OnTouchListener {
	final CommentImageAdapter adapter;

	CommentImageTouchListener(final CommentImageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
