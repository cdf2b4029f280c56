/*
 * Background task that builds an OAuth client and fetches the account info. It uses the stored
 * token pair when both parts exist and a plain client otherwise. In every case it posts message 6
 * to NetDiskHandler, whose obj is null when the fetch threw.
 */
package com.dalralio.bookmanager.netdisk;

import android.os.Message;
import android.text.TextUtils;

import c.a.OAuthException;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.kuaipan.model.AccountInfo;
import com.dalralio.kuaipan.oauth.OAuthManager;

import java.io.IOException;
import java.net.URISyntaxException;

final class LoginTask extends Task {
    final NetDiskManager manager;

    LoginTask(NetDiskManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final String name() {
        return new StringBuilder(String.valueOf(NetDiskManager.TAG)).append(" mQuestLoginDate").toString();
    }

    @Override
    public final void run() {
        AccountInfo accountInfo = null;
        String token = NetDiskTokenStore.getToken(NetDiskManager.context);
        String tokenSecret = NetDiskTokenStore.getTokenSecret(NetDiskManager.context);
        // The saved session is reused only when both the token and the secret are non-empty.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenSecret)) {
            this.manager.client = OAuthManager.getInstance();
        } else {
            this.manager.client = OAuthManager.getInstance(token, tokenSecret);
        }
        try {
            accountInfo = this.manager.client.getAccountInfo();
        } catch (IOException e) {
            Logger.error();
        } catch (OAuthException e2) {
            Logger.error();
        } catch (URISyntaxException e3) {
            Logger.error();
        } finally {
            Message msg = Message.obtain();
            msg.what = 6;
            msg.obj = accountInfo;
            this.manager.handler.sendMessage(msg);
        }
    }
}
