package com.dalralio.pdfreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/*
 * 目录/书签滑动菜单：第一个子视图为菜单，toggle 打开或关闭
 */
public class MenuScrollLayout extends FrameLayout {
	private CommentActionListener menuListener;
	private boolean opened = false;

	public MenuScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuListener(CommentActionListener listener) {
		menuListener = listener;
	}

	public boolean isMenuOpen() {
		return opened;
	}

	public boolean isOpened() {
		return opened;
	}

	public void toggle() {
		opened = !opened;
		resetMenuPosition();
		if (menuListener != null) {
			if (opened)
				menuListener.onOpen();
			else
				menuListener.onClose();
		}
	}

	public void closeMenu() {
		if (opened)
			toggle();
	}

	/** 菜单打开时, 点击菜单旁的页面关闭菜单 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!opened)
			return false;
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() > getChildAt(0).getRight())
			closeMenu();
		return true;
	}

	public void resetMenuPosition() {
		if (getChildCount() > 0)
			getChildAt(0).setVisibility(opened ? View.VISIBLE : View.GONE);
	}
}
