/*
 * Sends a new password and email for the account. modAccount puts the common parameters into the
 * URL and the two fields into a request body, then starts an HttpThread with this object as
 * callback. The deliver overloads pass the outcome to the DataCallback tagged
 * LOCALSHOP_PERSONALCENTER_MOD_ACCOUNT_ACTION: 200 with the parsed result, or 300 with null when
 * the string overload fires or parsing fails.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.ShelfResult;
import com.dalralio.bookstore.parser.ModAccountRequest;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;
import java.util.Map;

public final class ModAccountAction implements ResponseCallback {
    private HttpThread thread;
    private DataCallback result;
    private ModAccountRequest request;

    public ModAccountAction(DataCallback dataCallback) {
        result = dataCallback;
        request = new ModAccountRequest();
    }

    @Override
    public final void deliver(String error) {
        result.setData(300, null, "LOCALSHOP_PERSONALCENTER_MOD_ACCOUNT_ACTION");
    }

    public final void modAccount(String password, String email) {
        Map map = new HashMap();
        map.putAll(CommonParams.addCommon(null, true));
        String url = request.buildUrl(map, true);
        // A fresh map keeps the common parameters out of the body, so password and email end up
        // only in the body and never in the URL.
        map = new HashMap();
        map.put("password", password);
        map.put("email", email);
        String body = request.getBody(map);
        thread = new HttpThread(url, this, body);
        thread.start();
    }

    @Override
    public final void deliver(byte[] data) {
        Logger.info("ModAccountAction",
                "in OnFinish()*************************LOCALSHOP_PERSONALCENTER_MOD_ACCOUNT_ACTION");
        ShelfResult res = null;
        try {
            // The same request object that built the URL also drives parsing. If the cast fails,
            // res is still null, so 300 is sent with null.
            res = (ShelfResult) XmlParser.parse(data, request);
            result.setData(200, res, "LOCALSHOP_PERSONALCENTER_MOD_ACCOUNT_ACTION");
        } catch (Exception exception) {
            Log.d("ModAccountAction", exception.toString());
            result.setData(300, res, "LOCALSHOP_PERSONALCENTER_MOD_ACCOUNT_ACTION");
        }
    }
}
