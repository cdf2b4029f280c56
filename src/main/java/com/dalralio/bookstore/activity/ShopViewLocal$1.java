/*
 * Handles cancellation of the shop view's progress dialog: it logs the event, cancels
 * mProgressDialog, then calls cancelAction on the owning ShopViewLocal, in that order.
 */
package com.dalralio.bookstore.activity;

import android.content.DialogInterface;

import com.dalralio.bookmanager.Logger;

class ShopViewLocal$1 implements DialogInterface.OnCancelListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$1(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onCancel(final DialogInterface dialogInterface) {
        Logger.log("ShopViewLocal", "==OnCancelListener! ************************************************");
        this.shopView.mProgressDialog.cancel();
        this.shopView.cancelAction();
    }
}
