/*
 * Opens a dialog for the clicked CategoryView's current book; nothing happens when no book is set
 * or the book is not editable.
 */
package com.dalralio.bookmanager.view;

import android.view.View;

final class CategoryClickListener implements View.OnClickListener {
  final CategoryView categoryView;
  
  CategoryClickListener(CategoryView categoryView){
      this.categoryView = categoryView;
  }

  /**
   * Called when a view has been clicked.
   *
   * @param v The view that was clicked.
   */
  @Override
  public final void onClick(View v) {
      // Both branches need a non-null editable book. Type 65537 goes to showNetDiskDialog and any
      // other type goes to showManagerDialog.
      if ((this.categoryView.book != null) && (this.categoryView.book.isEditable()) && (this.categoryView.book.getType() != 65537)) {
          CategoryView.showManagerDialog(this.categoryView,this.categoryView.book);
      } else
    if ((this.categoryView.book != null) && (this.categoryView.book.isEditable()) && (this.categoryView.book.getType() == 65537)) {
          CategoryView.showNetDiskDialog(this.categoryView,this.categoryView.book);
      }
  }
}
