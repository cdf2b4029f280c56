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
      if ((this.categoryView.book != null) && (this.categoryView.book.isValid()) && (this.categoryView.book.getType() != 65537)) {
          CategoryView.access$3700(this.categoryView,this.categoryView.book);
      } else
    if ((this.categoryView.book != null) && (this.categoryView.book.isValid()) && (this.categoryView.book.getType() == 65537)) {
          CategoryView.access$6500(this.categoryView,this.categoryView.book);
      }
  }
}
