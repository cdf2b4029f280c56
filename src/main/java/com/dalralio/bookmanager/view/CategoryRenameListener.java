/*
 * Receives the text confirmed in a rename input and applies it to the stored category through
 * CategoryManager.
 */
package com.dalralio.bookmanager.view;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.special.R;

final class CategoryRenameListener implements TextInputCallback {
    final CategoryView view;
    private Category category;

    public CategoryRenameListener(CategoryView view, Category category) {
        this.view = view;
        this.category = category;
    }

    @Override
    public final void onInputConfirmed(String name) {
        // Null, empty or unchanged names are ignored. A name already in use shows a toast.
        // Otherwise the rename goes through the manager, and only if it reports success is the
        // view's label refreshed and observers notified. Example: renaming "A" to "B" while "B"
        // exists only shows the toast.
        if (!(name == null || "".equals(name) || name.equals(this.category.getName()))) {
            CategoryManager manager = CategoryManager.getInstance(this.view.context);
            if (manager.hasCategory(name)) {
                BookUtils.showToast(this.view.context, this.view.context.getString(R.string.ategory_add_exist, new Object[]{name}));
            } else if (manager.renameCategory(this.category, name)) {
                this.view.nameView.setText(this.category.getName());
                this.category.notifyObservers();
            }
        }
    }
}
