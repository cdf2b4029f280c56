package com.dalralio.pdfreader.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalralio.special.R;

/**
 * 搜索结果列表: 每项为页码和摘录
 */
final class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private SearchListActivity activity;

	SearchResultAdapter(Context context, SearchListActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.mSearchContent == null ? 0 : activity.mSearchContent.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.mSearchContent.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		SearchContent content = (SearchContent) activity.mSearchContent.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(context.getString(R.string.page) + " " + content.getPageNo());
		((TextView) view.findViewById(android.R.id.text2)).setText(content.getExtracts());
		return view;
	}
}
