/*
 * Plain holder of one row's child views and its BookItem. The click listeners read it back from
 * the row's tag to reach the item.
 */
package com.dalralio.bookmanager.shelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.bookmanager.preview.ObjectBindView;
import com.dalralio.bookmanager.view.MarqueeTextView;

//item视图ViewHolder
public final class ItemViewHolder {
	public RelativeLayout container;
	public ImageView cover;
	public TextView dateView;
	public TextView sizeView;
	public MarqueeTextView titleView;
	public BookItem item;
	//item菜单
    public View menuView;
    //item视图
    public ObjectBindView bindView;
}
