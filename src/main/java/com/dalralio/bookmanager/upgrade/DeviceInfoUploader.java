package com.dalralio.bookmanager.upgrade;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.SmartqDevice;

import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class DeviceInfoUploader implements Runnable {
    final Context context;

    DeviceInfoUploader(Context ctx) {
        this.context = ctx;
    }

    @Override
    public final void run() {
        DefaultHttpClient c = new DefaultHttpClient();
        HttpPost m = new HttpPost("http://app.reader-stats.example/webserver.php");
        ArrayList<BasicNameValuePair> p = new ArrayList<BasicNameValuePair>();
        int versionCode = 0;
        try {
            versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        WifiInfo wifiInfo = ((WifiManager) this.context.getSystemService(
                Context.WIFI_SERVICE)).getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        p.add(new BasicNameValuePair("Software", "SmartQReader"));
        p.add(new BasicNameValuePair("VersionCode", Integer.toString(versionCode)));
        p.add(new BasicNameValuePair("EBKMID", AppSettings2.encode(SmartqDevice.getSmartqDeviceId())));
        p.add(new BasicNameValuePair("MACAddress", macAddress));
        try {
            m.setEntity(new UrlEncodedFormEntity(p, HTTP.ISO_8859_1));
            c.execute(m);
        } catch (Exception e) {
        }
    }
}
