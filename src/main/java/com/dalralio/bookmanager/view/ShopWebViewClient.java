/*
 * Page client for ShopView's main WebView. It records each started url in lastUrlLoad and shows
 * and hides the progress bar around each load. On a load error it clears history and the last url
 * and switches ShopView to NoServer. Links with one fixed prefix are handed to the app by
 * broadcast instead of being loaded.
 */
package com.dalralio.bookmanager.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;

final class ShopWebViewClient extends WebViewClient {
    final ShopView shopView;

    ShopWebViewClient(ShopView shopView) {
        super();
        this.shopView = shopView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        String logData = "onPageFinished url=" + url;
        Logger.info();
        this.shopView.progressBar.setVisibility(View.INVISIBLE);

        logData = "loadWebShopComplete mIsLoadErr" + this.shopView.isLoadError;
        Logger.info();
        // isLoadError is recomputed from the network flag after each page, so an earlier error is
        // cleared once a page finishes while connected.
        if (this.shopView.isNetworkConnected) {
            this.shopView.isLoadError = false;
        } else {
            this.shopView.isLoadError = true;
        }

        if (null != this.shopView.webView) {
            this.shopView.webView.requestFocus();
        }

    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each started url becomes lastUrlLoad, which reload and the duplicate check in
        // loadWebShop rely on.
        this.shopView.lastUrlLoad = url;
        String logData = "onPageStarted url=" + url;
        Logger.info();
        this.shopView.progressBar.setVisibility(View.VISIBLE);

        boolean flag;
        if (!TextUtils.isEmpty(url)) {
            String[] partnerPages = BookUtils.getServerUrls();
            if (null != partnerPages) {
                flag = false;
                for (int i = 0; i < partnerPages.length; ++i) {
                    if (partnerPages[i].equals(url)) {
                        flag = true;
                        break;
                    }
                }
            } else {
                flag = false;
            }
            if (!flag) {
                partnerPages = BookUtils.getCustomerCreditUrls();
                if (null != partnerPages) {
                    for (int i = 0; i < partnerPages.length; ++i) {
                        if (partnerPages[i].equals(url)) {
                            break;
                        }
                    }
                }
            }

        }

    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        String logData = "onReceivedError url=" + failingUrl;
        Logger.info();
        logData = "loadWebShopErrDeal url=" + failingUrl;
        Logger.info();
        this.shopView.isLoadError = true;
        // Clearing history and lastUrlLoad means the back key finds no earlier page to return to,
        // and the next reload falls back to the PDF search url.
        this.shopView.webView.clearHistory();
        this.shopView.lastUrlLoad = null;
        this.shopView.setState(LoadStatus.NoServer);
        this.shopView.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        boolean ret = super.shouldOverrideKeyEvent(webView, keyEvent);

        return ret;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Urls with this prefix are broadcast with an action and extra both named fansjumpurlload
        // instead of being loaded; any other url is loaded in the same view. Returning true in
        // both cases keeps the WebView from handling the url itself.
        if (url != null && url.startsWith("http://www.community.example")) {
            Intent intent = new Intent("fansjumpurlload");
            intent.putExtra("fansjumpurlload", url);
            this.shopView.activity.sendBroadcast(intent);
        } else {
            view.loadUrl(url);
        }

        return true;
    }
}
