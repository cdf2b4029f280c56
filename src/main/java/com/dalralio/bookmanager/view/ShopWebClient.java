/*
 * Keeps ShopView2's shop state in step with its web view. Each page start records lastUrlLoaded
 * and shows the progress bar. Each finish hides the bar and sets loadError from the connected
 * flag. Any error clears history and lastUrlLoaded and switches to the NoServer status page. Every
 * link the page navigates to is loaded into the same web view.
 */
package com.dalralio.bookmanager.view;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;

final class ShopWebClient extends WebViewClient {
    final ShopView2 shopView;

    ShopWebClient(ShopView2 shopView2) {
        this.shopView = shopView2;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // This is how lastUrlLoaded receives the URL actually loading, query string included,
        // which the network and cookie reloads reuse.
        this.shopView.lastUrlLoaded = url;
        Logger.debug();
        this.shopView.progressBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(url)) {
            // Matching uses exact string equality, and a null URL list counts as no match.
            String[] urls = BookUtils.getServerUrls();
            boolean inForStart = false;
            if (urls != null) {
                for (String eachUrl : urls) {
                    if (eachUrl.equals(url)) {
                        inForStart = true;
                        break;
                    }
                }
            }
            if (!inForStart) {
                String[] creditUrls = BookUtils.getCustomerCreditUrls();
                if (creditUrls != null) {
                    for (String eachUrl : creditUrls) {
                        if (eachUrl.equals(url)) {
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug();
        this.shopView.progressBar.setVisibility(View.INVISIBLE);
        Logger.debug();
        if (this.shopView.connected) {
            this.shopView.loadError = false;
        } else {
            this.shopView.loadError = true;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Logger.debug();
        Logger.debug();
        this.shopView.loadError = true;
        // With history and lastUrlLoaded cleared, the next network reload falls back to the PDF
        // search page, and onBackKey finds nothing to go back to.
        this.shopView.webView.clearHistory();
        this.shopView.lastUrlLoaded = null;
        this.shopView.setConnectionState(ConnectionState.NoServer);
        this.shopView.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.debug();
        // Loading the url itself and returning true keeps each link inside this web view and
        // routes it through onPageStarted again.
        view.loadUrl(url);
        return true;
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }
}
