/*
 * Handles taps on a category's manage menu. The rename, delete and encrypt items each open the
 * matching dialog on the CategoryView for the stored category, and the manager dialog is then
 * closed.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

import com.dalralio.bookmanager.category.Category;
import com.dalralio.special.R;

final class CategoryMenuListener implements View.OnClickListener {
    final CategoryView view;
    private Category category;

    public CategoryMenuListener(CategoryView view, Category category) {
        this.view = view;
        this.category = category;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.category_rename:
                this.view.showRenameDialog(this.category);
                break;
            case R.id.category_delete:
                CategoryView.showDeleteDialog(this.view, this.category);
                break;
            case R.id.category_encrypt:
                CategoryView.showEncryptDialog(this.view, this.category);
                break;
        }
        // This runs for every id, including ones no case matches, so any tap closes the menu.
        this.view.managerDialog.dismiss();
    }
}
