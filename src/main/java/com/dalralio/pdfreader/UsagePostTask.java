/*
 * Background job that gathers device, network and install details and posts them as a URL-encoded
 * form over HTTP with Apache HttpClient. Four identifier strings are hashed into one UUID, the
 * installation id comes from its UsageStats owner, and the hourly usage counters are read and
 * reset through UsageStats.getTimeRecount. Failures of the post are only logged.
 */
package com.dalralio.pdfreader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class UsagePostTask implements Runnable {
    UsagePostTask(UsageStats usageStats, Context context) {
        owner = usageStats;
        this.context = context;
    }

    final UsageStats owner;

    final Context context;

    @Override
    public final void run() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost("http://app.reader.example/webservice.php?q=tongji");
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // Stays 0 when the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Prefixing an empty string turns a null result into the text "null", so the hashCode
        // calls below never see null.
        String macAddress = "" + ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getMacAddress();
        String routerMacAddress = "" + ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getBSSID();
        String wifiRssi = "" + ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getRssi();
        String wifiSsid = "" + ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getSSID();
        // These reads sit outside the try below, so an exception here, such as a missing
        // permission, ends the thread before anything is posted.
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = "" + telephonyManager.getDeviceId();
        String simSerialNumber = "" + telephonyManager.getSimSerialNumber();
        String androidId = ""
                + Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        // Packs four 32-bit hash codes into two longs: the high halves come from the MAC and
        // device id hashes, the low halves from the Android id and SIM serial hashes.
        UUID deviceUuid = new UUID((long) macAddress.hashCode() << 32 | androidId.hashCode(),
                (long) deviceId.hashCode() << 32 | simSerialNumber.hashCode());
        String deviceUuidString = deviceUuid.toString();
        // The empty prefix maps a null id, returned when the file could not be made or read, to
        // "null".
        String installationId = "" + owner.getInstallationId(context);
        // getTimeRecount zeroes each hourly counter as it reads it, so running this task starts
        // the counts over whether or not the post below succeeds.
        String timeRecount = UsageStats.getTimeRecount(context);
        params.add(new BasicNameValuePair("Software", "SmartQPDFReader"));
        params.add(new BasicNameValuePair("VersionCode", Integer.toString(versionCode)));
        params.add(new BasicNameValuePair("Brand", Build.BRAND));
        params.add(new BasicNameValuePair("BuildModel", Build.MODEL));
        params.add(new BasicNameValuePair("MACAddress", macAddress));
        params.add(new BasicNameValuePair("RouterMACAddress", routerMacAddress));
        params.add(new BasicNameValuePair("DeviceId", deviceId));
        params.add(new BasicNameValuePair("SimSerialNumber", simSerialNumber));
        params.add(new BasicNameValuePair("AndroidId", androidId));
        params.add(new BasicNameValuePair("EBKMID", deviceUuidString));
        params.add(new BasicNameValuePair("RandomEBKMID", installationId));
        params.add(new BasicNameValuePair("TimeRecount", timeRecount));
        params.add(new BasicNameValuePair("DataType", "0"));
        params.add(new BasicNameValuePair("WifiRssi", wifiRssi));
        params.add(new BasicNameValuePair("WifiSSID", wifiSsid));
        params.add(new BasicNameValuePair("SystemVersion", Integer
                .toString(Build.VERSION.SDK_INT)));
        params.add(new BasicNameValuePair("Market", "googleplay"));
        try {
            // An unsupported charset name or a network error during execute lands in the catch and
            // is only logged.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "ISO-8859-1"));
            httpClient.execute(httpPost);
        } catch (Exception e) {
            Log.d("collection", "exception happens " + e.toString());
        }
    }
}
