/*
 * Web client for the shop's main body web view. Page events reach the default handling only while
 * online. Pages clear history as they start, so back navigation within the view does not return to
 * earlier pages. A failed URL is retried once. Two special URLs are intercepted to switch the
 * shop's own views, and all other links load in place.
 */
package com.dalralio.bookstore.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.pdfreader.ReaderUtil;

class ShopViewLocal$4 extends WebViewClient {
    final ShopViewLocal shopView;
    /**
     * URL last reloaded after an error. A repeat failure on that same URL is passed on without
     * another reload.
     */
    private String mRetriedUrl;
    
    ShopViewLocal$4(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onPageFinished(final WebView webView, final String s) {
        Logger.log("onPageFinished", "network === ============================" + ReaderUtil.isNetworkAvailable(this.shopView.mContext, false));
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, false)) {
            super.onPageFinished(webView, s);
        }
    }
    
    public void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
        Logger.log("onPageStarted", "webview===" + webView);
        Logger.log("onPageStarted", "url===" + s);
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, false)) {
            // Clearing history on every page start means the web view's history never holds more
            // than the current page.
            webView.clearHistory();
            super.onPageStarted(webView, s, bitmap);
        }
    }
    
    public void onReceivedError(final WebView webView, final int i, final String s, final String s2) {
        Logger.log("onReceivedError", "WebView===" + webView);
        Logger.log("onReceivedError", "errorCode" + i);
        Logger.log("onReceivedError", "description" + s);
        Logger.log("onReceivedError", "failingUrl" + s2);
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, false)) {
            // A retry happens when there was no earlier retry or the failing URL differs from it.
            // Failing on A, then B, then A reloads each one.
            if (mRetriedUrl == null || !mRetriedUrl.equals(s2)) {
                mRetriedUrl = s2;
                webView.loadUrl(s2);
            }
            super.onReceivedError(webView, i, s, s2);
        }
    }
    
    /**
     * The customer-credit URL opens the personal center, view 3, on tab 1; the tab switch is
     * skipped when mPersonalCenter has not been created. The server URL reloads the native home
     * page, view 0. True is returned in every case, because the other links are loaded explicitly.
     */
    public boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
        if (BookUtils.getCustomerCreditUrl().equals(s)) {
            this.shopView.switchCurrentView(3, 1);
            if (this.shopView.mPersonalCenter != null) {
                this.shopView.mPersonalCenter.switchTabButton(1, this.shopView.mCurrentIndex);
            }
        }
        else if (BookUtils.getServerUrl().equals(s)) {
            this.shopView.getHomePageInfos();
            this.shopView.switchCurrentView(0, -1);
        }
        else {
            webView.loadUrl(s);
        }
        return true;
    }
}
