/*
 * Click handler that removes the given category through the CategoryManager bound to the view's
 * context, then dismisses the dialog it was built with; the dialog passed to onClick is ignored.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;

import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.category.CategoryManager;

final class CategoryDeleteListener implements DialogInterface.OnClickListener {
    final Category category;
    final BaseDialog dialog;
    final CategoryView view;

    CategoryDeleteListener(CategoryView view, Category category, BaseDialog dialog) {
        this.view = view;
        this.category = category;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CategoryManager.getInstance(this.view.context).removeCategory(this.category);
        this.dialog.dismiss();
    }
}
