package com.dalralio.bookmanager;

import android.os.AsyncTask;

import com.dalralio.bookmanager.activity.MoreActivity;
import com.dalralio.bookmanager.upgrade.UpgradeInfo;
import com.dalralio.bookmanager.upgrade.UpgradeInstaller;
import com.dalralio.special.R;

/**
 * "Check update" of the More screen: asks the upgrade server in the background; a newer version is fetched at once
 * (device statistics posted, file url opened), otherwise the user is told he already has the newest one.
 */
public final class CallBackProxy extends AsyncTask<String, Void, UpgradeInfo> {
    final MoreActivity activity;

    public CallBackProxy(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final UpgradeInfo doInBackground(String... params) {
        return BookUtils.fetchUpgradeInfo(this.activity, BookUtils.getUpdateCheckUrl());
    }

    @Override
    protected final void onPostExecute(UpgradeInfo info) {
        if (BookUtils.getVersionCode(this.activity, "com.dalralio.special") < info.getVersionCode()) {
            if (!UpgradeInstaller.checkUpgrade(this.activity, new String[] { info.getUrl(), null })) {
                BookUtils.showToast(this.activity, this.activity.getResources().getString(R.string.download_fileerr_info));
            }
        } else {
            BookUtils.showToast(this.activity, this.activity.getResources().getString(R.string.already_new_version_tip));
        }
    }
}
