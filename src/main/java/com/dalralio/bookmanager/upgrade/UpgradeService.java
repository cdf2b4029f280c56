package com.dalralio.bookmanager.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;

public class UpgradeService extends IntentService {
    private static final String TAG;

    static {
        TAG = UpgradeService.class.getSimpleName();
    }

    public UpgradeService() {
        super("UpgradeService");
        Logger.log();
    }

    public static void start(Context ctx) {
        ctx.startService(new Intent(ctx, UpgradeService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        UpgradeInfo busInfo = BookUtils.fetchUpgradeInfo(this, BookUtils.getUpdateCheckUrl());
        int oldVersion = BookUtils.getVersionCode(this, "com.dalralio.special");

        if (oldVersion < busInfo.getVersionCode()) {
            Message msg = new Message();
            msg.what = 263;
            Bundle data = new Bundle();
            data.putString("changelog", busInfo.getChangelog());
            data.putInt("newversion", busInfo.getVersionCode());

            String[] urls = new String[2];
            if (oldVersion < busInfo.getVersionCode())
                urls[0] = busInfo.getUrl();
            data.putStringArray("urls", urls);

            msg.setData(data);
            UpgradeInstaller.getHandler().sendMessage(msg);
        }
    }
}
