/*
 * Holds the ShopView; registered as the tablecaseweb JavaScript interface and declares no methods.
 */
package com.dalralio.bookmanager.view;

final class TableCaseJsBridge {
  final ShopView shopView;
  TableCaseJsBridge(ShopView shopView){
    this.shopView = shopView;
  }
}
