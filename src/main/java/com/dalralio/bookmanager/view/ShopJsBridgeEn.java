/*
 * Same as ShopJsBridge, used for every language index other than zero.
 */
package com.dalralio.bookmanager.view;

final class ShopJsBridgeEn {
    final ShopView2 shopView;

    ShopJsBridgeEn(ShopView2 shopView2) {
        this.shopView = shopView2;
    }
}
