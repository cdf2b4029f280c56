/*
 * Runs the interactive login: on creation it fetches a request token through the shared
 * OAuthManager and loads the approval page in a WebView. When the approval redirect comes back as
 * a new intent, it exchanges that token for an access token and checks it by reading account info.
 * Any failure shows a toast and closes the activity.
 */
package com.dalralio.kuaipan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import c.a.OAuthException;

import com.dalralio.kuaipan.oauth.OAuthManager;
import com.dalralio.special.R;

import java.io.IOException;
import java.net.URISyntaxException;

public class AuthorizeActivity extends Activity{
    private OAuthManager manager;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_login);

        manager = OAuthManager.getInstance();
        // Stays false if any of the three checked errors is thrown, so the page is never loaded
        // without a request token.
        boolean tokenReceived = false;
        try {
            manager.requestTemporaryToken();
            tokenReceived = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (!tokenReceived) {
            Toast.makeText(this, R.string.netdisk_login_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final String url = manager.getAuthorizationUrl();

        webView = (WebView)findViewById(R.id.webview);
        Log.d("AuthorizeActivity", "Load Url : " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The page is hidden as soon as the redirect arrives, before the token exchange runs.
        webView.setVisibility(View.GONE);
        Uri uri = intent.getData();
        Log.d("AuthorizeActivity", "Uri : " + uri);
        // The verifier and token in the redirect are only logged; requestAccessToken uses the
        // request token already stored in the manager.
        Log.d("AuthorizeActivity", "Verifier : " + uri.getQueryParameter("oauth_verifier"));
        Log.d("AuthorizeActivity", "Token : " + uri.getQueryParameter("oauth_token"));

        try {
            manager.requestAccessToken();

            // On success the activity stays open with the page hidden; only the failure path
            // finishes it.
            if(manager.getAccountInfo() != null){
                Log.d("AuthorizeActivity", "Oauth Success!!");
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, R.string.netdisk_login_failed, Toast.LENGTH_SHORT).show();
        finish();
    }
}
