/*
 * Requests an account upgrade for a given number of months. upgrade puts the common parameters
 * into the URL and the month value into a request body, then starts an HttpThread with this object
 * as callback. The deliver overloads report to the DataCallback tagged
 * LOCALSHOP_PERSONALCENTER_UPGRADE_ACTION: 200 with the parsed result, or 300 otherwise.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.BookResult;
import com.dalralio.bookstore.parser.UpgradeRequest;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;
import java.util.Map;

public final class UpgradeAction implements ResponseCallback {
    private HttpThread thread;
    private DataCallback result;
    private UpgradeRequest request;

    public UpgradeAction(DataCallback dataCallback) {
        result = dataCallback;
        request = new UpgradeRequest();
    }

    @Override
    public final void deliver(String error) {
        result.setData(300, null, "LOCALSHOP_PERSONALCENTER_UPGRADE_ACTION");
    }

    @Override
    public final void deliver(byte[] data) {
        Logger.info("UpgradeAction",
                "in OnFinish()*************************LOCALSHOP_PERSONALCENTER_UPGRADE_ACTION");
        BookResult res = null;
        try {
            // If the cast fails, res stays null and the 300 call carries null. A throw from the
            // 200 setData call leads to a second call with 300.
            res = (BookResult) XmlParser.parse(data, request);
            result.setData(200, res, "LOCALSHOP_PERSONALCENTER_UPGRADE_ACTION");
        } catch (Exception exception) {
            Log.d("UpgradeAction", exception.toString());
            result.setData(300, res, "LOCALSHOP_PERSONALCENTER_UPGRADE_ACTION");
        }
    }

    public final void upgrade(String month) {
        Map map = new HashMap();
        map.putAll(CommonParams.addCommon(null, true));
        String url = request.buildUrl(map, true);
        // A new map keeps the URL's common parameters out of the body, which carries only month.
        map = new HashMap();
        map.put("month", month);
        String body = request.getBody(map);
        thread = new HttpThread(url, this, body);
        thread.start();
    }
}
