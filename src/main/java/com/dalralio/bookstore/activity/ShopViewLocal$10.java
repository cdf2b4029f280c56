/*
 * Web client for the local shop's header web view. Each page event is passed to the default
 * handling only while the network is reported available. Link taps are not followed here; they are
 * broadcast to the rest of the app. A failed URL is reloaded once before the error is passed on.
 */
package com.dalralio.bookstore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.bookmanager.Logger;
import com.dalralio.pdfreader.ReaderUtil;

class ShopViewLocal$10 extends WebViewClient {
    final ShopViewLocal shopView;
    /**
     * Last URL that was reloaded after an error, so the same failing URL is retried only once in a
     * row.
     */
    private String mRetriedUrl;
    
    ShopViewLocal$10(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onPageFinished(final WebView webView, final String s) {
        Logger.log("localshopHeadWebView.onPageFinished", "webview===" + webView);
        Logger.log("localshopHeadWebView.onPageFinished", "url===" + s);
        // The false argument appears to ask for the availability check without user feedback,
        // unlike the click handlers, which pass true.
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, false)) {
            super.onPageFinished(webView, s);
        }
    }
    
    public void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
        Logger.log("localshopHeadWebView.onPageStarted", "webview===" + webView);
        Logger.log("localshopHeadWebView.onPageStarted", "url===" + s);
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, false)) {
            super.onPageStarted(webView, s, bitmap);
        }
    }
    
    public void onReceivedError(final WebView webView, final int i, final String s, final String s2) {
        Logger.log("localshopHeadWebView.onReceivedError", "WebView===" + webView);
        Logger.log("localshopHeadWebView.onReceivedError", "errorCode" + i);
        Logger.log("localshopHeadWebView.onReceivedError", "description" + s);
        Logger.log("localshopHeadWebView.onReceivedError", "failingUrl" + s2);
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, false)) {
            // A failure on a new URL (say A) triggers one reload. If A fails again, it matches
            // mRetriedUrl and is not reloaded. A null failing URL is never retried.
            if (s2 != null && !s2.equals(this.mRetriedUrl)) {
                this.mRetriedUrl = s2;
                webView.loadUrl(s2);
            }
            super.onReceivedError(webView, i, s, s2);
        }
    }
    
    /**
     * Returns true so the web view never navigates itself. The tapped URL travels as the
     * "fansjumpurlload" extra of a broadcast with the same action name, and whoever receives it
     * decides what to open.
     */
    public boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
        final Intent intent = new Intent("fansjumpurlload");
        intent.putExtra("fansjumpurlload", s);
        this.shopView.mContext.sendBroadcast(intent);
        return true;
    }
}
