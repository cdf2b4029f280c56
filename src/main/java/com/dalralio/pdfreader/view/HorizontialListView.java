package com.dalralio.pdfreader.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/*
 * 横向排列的列表：把 adapter 的每一项依次加入
 */
public class HorizontialListView extends LinearLayout {

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void bindAdapter(final BaseAdapter adapter) {
		fill(adapter);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				fill(adapter);
			}
		});
	}

	private void fill(BaseAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
			addView(adapter.getView(i, null, this));
	}
}
