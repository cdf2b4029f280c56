/*
 * Maps the load outcome of ShopView2's status web view to a connection state. When a page
 * finishes, an available network puts the view into Loading and no network puts it into
 * Disconnect. A load error always forces Disconnect, with no network check.
 */
package com.dalralio.bookmanager.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.bookmanager.Logger;
import com.dalralio.pdfreader.ReaderUtil;

final class PageStatusClient extends WebViewClient {
    final ShopView2 shopView;

    PageStatusClient(ShopView2 shopView2) {
        this.shopView = shopView2;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug();
        // setConnectionState ignores a state equal to the one already shown, so reloading the
        // status page while in Loading does not rebuild the layout.
        if (ReaderUtil.isNetworkAvailable(this.shopView.activity, false)) {
            this.shopView.setConnectionState(ConnectionState.Loading);
        } else {
            this.shopView.setConnectionState(ConnectionState.Disconnect);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.debug();
        super.onReceivedError(view, errorCode, description, failingUrl);
        this.shopView.setConnectionState(ConnectionState.Disconnect);
    }
}
