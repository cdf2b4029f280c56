/*
 * Keeps the ShopView2 that it is registered with as the page's JavaScript interface.
 */
package com.dalralio.bookmanager.view;

final class ShopJsBridge {
    final ShopView2 shopView;

    ShopJsBridge(ShopView2 shopView2) {
        this.shopView = shopView2;
    }
}
