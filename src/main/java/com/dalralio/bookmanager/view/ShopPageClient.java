/*
 * Page client for ShopView's jsWebView, the local page shown in the loading area. When that page
 * finishes, it sets ShopView to Disconnect if no network is available and to Loading otherwise. A
 * load error on the page also forces Disconnect.
 */
package com.dalralio.bookmanager.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.bookmanager.Logger;
import com.dalralio.pdfreader.ReaderUtil;

final class ShopPageClient extends WebViewClient {
    final ShopView shopView;

    ShopPageClient(ShopView shopView) {
        super();
        this.shopView = shopView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.info();
        boolean connected = ReaderUtil.isNetworkAvailable(this.shopView.activity, false);
        if (!connected) {
            this.shopView.setState(LoadStatus.Disconnect);
        } else {
            this.shopView.setState(LoadStatus.Loading);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        String logData = "mMuilteStatusWeb onReceivedError description=" + description;
        Logger.info();
        super.onReceivedError(view, errorCode, description, failingUrl);
        // setState ignores repeats, so repeated errors do not rebuild the loading area.
        this.shopView.setState(LoadStatus.Disconnect);
    }
}
