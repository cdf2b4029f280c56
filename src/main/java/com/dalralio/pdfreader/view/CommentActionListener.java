package com.dalralio.pdfreader.view;

/*
 * 目录/书签滑动菜单打开、关闭的回调
 */
public interface CommentActionListener {
	void onOpen();

	void onClose();
}
