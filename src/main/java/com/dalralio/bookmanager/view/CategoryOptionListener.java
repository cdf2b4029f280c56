/*
 * On any tap, switches the CategoryView's net disk account to the stored category and then closes
 * the net disk dialog.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

import com.dalralio.bookmanager.category.Category;

final class CategoryOptionListener implements View.OnClickListener {
    final CategoryView view;
    private Category category;

    public CategoryOptionListener(CategoryView view, Category category) {
        this.view = view;
        this.category = category;
    }

    @Override
    public final void onClick(View v) {
        CategoryView.switchNetDiskAccount(this.view, this.category);
        this.view.netdiskDialog.dismiss();
    }
}
