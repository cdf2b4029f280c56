/*
 * Switches the shelf to the category at the tapped position, looking it up in the adapter's
 * bookShelfAdapter and passing it to onCategoryChanged; the view and id arguments are ignored.
 */
package com.dalralio.bookmanager.shelf;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.bookmanager.category.Category;

final class ItemClickListener implements AdapterView.OnItemClickListener {

	final ShelfAdapter manager;

    ItemClickListener(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View paramView, int position, long paramLong) {
    	Category category = (Category) manager.bookShelfAdapter.getItem(position);
        manager.onCategoryChanged(category);
    }
}
