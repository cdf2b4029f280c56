package com.dalralio.bookmanager.view;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalralio.special.R;

final class AuthWebClient extends WebViewClient
{
    final ShelfView owner;
    
    AuthWebClient(ShelfView onwer)
    {
        this.owner = onwer;
    }
    
    @Override
    public final void onPageStarted(WebView webview, String url, Bitmap favicon)
    {
        if (url.startsWith("app://AuthorizeActivity"))
        {
            // Loading stops before the callback runs, so the web view does not go on with the
            // custom-scheme URL.
            webview.stopLoading();
            ShelfView.handleOAuthCallback(owner, url);
            owner.hideNetdiskLogin();
        }
        else
        {
            ((WebView) owner.netdiskLoginView.findViewById(R.id.webview)).clearCache(true);
            super.onPageStarted(webview, url, favicon);
        }
    }
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url)
    {
        if (url.startsWith("app://AuthorizeActivity"))
        {
            ShelfView.handleOAuthCallback(owner, url);
            owner.hideNetdiskLogin();
            return true;
        }
        return false;
    }
}
