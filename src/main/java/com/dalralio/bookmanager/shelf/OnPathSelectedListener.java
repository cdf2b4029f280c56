/*
 * Callback that receives a selected path as a string.
 */
package com.dalralio.bookmanager.shelf;

//这是一个监听接口，当选中路径之时的回调
public interface OnPathSelectedListener {
	void onPathSelected(String path);
}
