/*
 * Web view client for ShelfView's ad page. Links the page tries to open go to ShelfView's ad URL
 * handler instead of loading. Finished pages and load errors are reported to ShelfView, and a
 * failed URL is reloaded once while the network is available. The retriedUrl field is its only
 * state.
 */
package com.dalralio.bookmanager.view;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.bookmanager.Logger;
import com.dalralio.pdfreader.ReaderUtil;

final class WebClientAdapter extends WebViewClient
{
    final ShelfView owner;
    
    /**
     * Last URL reloaded after an error. For example, if A fails, A is reloaded; if A fails again,
     * nothing happens; if B then fails, B is reloaded, and A becomes retryable again.
     */
    private String retriedUrl;
    
    WebClientAdapter(ShelfView owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
    {
        super.doUpdateVisitedHistory(view, url, isReload);
    }
    
    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend)
    {
        super.onFormResubmission(view, dontResend, resend);
    }
    
    @Override
    public final void onLoadResource(WebView view, String url)
    {
        super.onLoadResource(view, url);
    }
    
    @Override
    public final void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        // ShelfView is notified after the default handling on every finished page.
        ShelfView.onAdPageFinished(owner);
        Logger.debug();
    }
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // The default start handling runs only while ReaderUtil reports a network; otherwise the
        // callback does nothing.
        if (ReaderUtil.isNetworkAvailable(owner.activity, false))
        {
            super.onPageStarted(view, url, favicon);
        }
    }
    
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The error is reported to ShelfView every time, even when a retry follows.
        ShelfView.onAdLoadError(owner);
        // Retries only when a network exists and the URL differs from the last retried one. This
        // keeps a URL that keeps failing from reloading endlessly.
        if (ReaderUtil.isNetworkAvailable(owner.activity, false) && !TextUtils.equals(failingUrl, retriedUrl))
        {
            retriedUrl = failingUrl;
            view.loadUrl(failingUrl);
        }
    }
    
    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
    {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }
    
    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        super.onReceivedSslError(view, handler, error);
    }
    
    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale)
    {
        super.onScaleChanged(view, oldScale, newScale);
    }
    
    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event)
    {
        super.onUnhandledKeyEvent(view, event);
    }
    
    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
    {
        return super.shouldOverrideKeyEvent(view, event);
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning true stops the web view from navigating by itself, so ShelfView decides what
        // happens with every link.
        ShelfView.handleAdUrl(owner, url);
        return true;
    }
    
    
}
