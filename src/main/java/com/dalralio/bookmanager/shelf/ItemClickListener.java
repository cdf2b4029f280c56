package com.dalralio.bookmanager.shelf;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.bookmanager.category.Category;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final StoreDiskManager manager;

    ItemClickListener(StoreDiskManager storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View paramView, int position, long paramLong) {
    	Category category = manager.listAdapter.getItem(position);
        manager.onCategorySelected(category);
    }
}
