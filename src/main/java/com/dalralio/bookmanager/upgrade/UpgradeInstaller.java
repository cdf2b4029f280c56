package com.dalralio.bookmanager.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.StatFs;

import com.dalralio.bookmanager.BookUtils;

public final class UpgradeInstaller {
    private static long minFreeSpace;
    public static UpgradeInstaller instance;
    static Context context;
    private static Handler handler;

    private static long availableBytes(String path) {
        StatFs itemFile = new StatFs(path);
        long blockSize = itemFile.getBlockSize();
        return blockSize * itemFile.getAvailableBlocks();
    }

    public static Handler getHandler() {
        return handler;
    }

    static {
        minFreeSpace = 10485760L;
    }

    private UpgradeInstaller(Context ctx, Handler ubh) {
        context = ctx;
        handler = ubh;
    }

    public static synchronized UpgradeInstaller getInstance(Context ctx, Handler ubh) {
        if (instance == null) {
            instance = new UpgradeInstaller(ctx, ubh);
            ubh.postDelayed(new UpgradeLauncher(), 5000L);
        } else {
            ubh.postDelayed(new UpgradeThrottle(), 5000L);
        }
        return instance;
    }

    private static boolean openUrl(Activity activity, String url) {
        boolean started = false;
        try {
            activity.startActivity(new Intent(
                    Intent.ACTION_VIEW, Uri.parse(url)));
            started = true;
        } catch (ActivityNotFoundException e) {
        }
        return started;
    }

    private static boolean uploadDeviceInfo(Context context) {
        (new Thread(new DeviceInfoUploader(context))).start();
        return true;
    }

    public static boolean checkUpgrade(Context context, String[] redirectUrls) {
        boolean ret = false;
        String path = BookUtils.getExternalStoragePath();
        if (path != null) {
            if (availableBytes(path) >= minFreeSpace) {
                if (redirectUrls != null) {
                    if (redirectUrls[0] != null || redirectUrls[1] != null) {
                        if (uploadDeviceInfo(context)) {
                            openUpgradeUrl(context, redirectUrls);
                            ret = true;
                        }
                    }
                }
            }
        }
        return ret;
    }

    public static boolean checkUpgrade(String[] redirectUrls) {
        return checkUpgrade(context, redirectUrls);
    }

    private static void openUpgradeUrl(Context ctx, String[] redirectUrls) {
        if (redirectUrls[0] != null) {
            openUrl((Activity) ctx, redirectUrls[0]);
        }
    }

    static long lastCheckTime = 0;
}
