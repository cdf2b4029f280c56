/*
 * Feeds a list of Category objects into CategoryView rows, reusing the recycled row when one is
 * passed in. The first row gets top padding and the last row gets bottom padding. Both use a
 * header height read once from resources, so the content clears space at both ends of the shelf.
 */
package com.dalralio.bookmanager.shelf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.view.CategoryView;
import com.dalralio.special.R;

import java.util.ArrayList;

//书架 适配器
public final class BookShelfAdapter extends BaseAdapter {
	private Context context;
	private ArrayList items;
	private int headerHeight;

	public BookShelfAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList();
        this.headerHeight = this.context.getResources().getDimensionPixelSize(R.dimen.bookshelf_header_height);
	}

	public final Category getItemAt(int position) {
		return (Category)this.items.get(position);
	}

	/**
	 * Stores the caller's list itself, so later changes to it show up here. This method sends no
	 * change notification.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int position) {
		return getItemAt(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CategoryView mOrigView;
		if(convertView != null) {
			mOrigView = (CategoryView)convertView;
		} else {
			mOrigView = new CategoryView(this.context);
		}

		mOrigView.setBook((Category)this.items.get(position));
		// Padding is set on every branch because a recycled view may still carry the padding of
		// its earlier position. With a single item, the position 0 branch wins, so only top
		// padding is applied.
		if(position == 0) {
			mOrigView.setPadding(0, this.headerHeight, 0, 0);
		} else if(position == this.getCount() - 1) {
			mOrigView.setPadding(0, 0, 0, this.headerHeight);
		} else {
			mOrigView.setPadding(0, 0, 0, 0);
		}
		return mOrigView;
	}
}
