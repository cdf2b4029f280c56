package com.dalralio.bookstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.dalralio.special.R;

import java.util.List;
import java.util.Map;

/**
 * The store's category strip: one name per category, the selected one marked.
 */
public class CategoryAdapter extends SimpleAdapter {
    private List mCategories;
    private int mSelectedIndex = -1;

    public CategoryAdapter(Context context, List<? extends Map<String, ?>> data, String[] from, int[] to) {
        super(context, data, R.layout.localshop_category_item, from, to);
    }

    public void setData(List categories) {
        mCategories = categories;
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mCategories != null && position < mCategories.size() ? mCategories.get(position) : super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setSelected(position == mSelectedIndex);
        view.setBackgroundColor(position == mSelectedIndex ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
