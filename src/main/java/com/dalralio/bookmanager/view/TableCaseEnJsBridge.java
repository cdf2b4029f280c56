/*
 * Holds the ShopView; registered as the tablecaseweb_en JavaScript interface and declares no
 * methods.
 */
package com.dalralio.bookmanager.view;

final class TableCaseEnJsBridge {
  final ShopView shopView;

  TableCaseEnJsBridge(ShopView shopView) {
    this.shopView = shopView;
  }
}
