/*
 * Registers a new user with an email and a password. regUser sends the credentials in a request
 * body and the common parameters in the URL, then starts an HttpThread with this object as
 * callback. The deliver overloads report to the DataCallback tagged LOCALSHOP_REGUSER_ACTION: 200
 * with the parsed result, or 300 with null on an error or a failed parse.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.ChapterResult;
import com.dalralio.bookstore.parser.RegUserRequest;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;
import java.util.Map;

public final class RegUserAction implements ResponseCallback {
    private HttpThread thread;
    private DataCallback result;
    private RegUserRequest request;

    public RegUserAction(DataCallback dataCallback) {
        result = dataCallback;
        request = new RegUserRequest();
    }

    @Override
    public final void deliver(String error) {
        result.setData(300, null, "LOCALSHOP_REGUSER_ACTION");
    }

    public final void regUser(String account, String passwd) {
        Map map = new HashMap();
        // The credentials go in their own map from the start, so they reach only the body and
        // never the URL.
        Map bodyParams = new HashMap();
        bodyParams.put("email", account);
        bodyParams.put("passwd", passwd);
        // Unlike the other actions in this package, addCommon gets false as its second argument
        // here.
        map.putAll(CommonParams.addCommon(null, false));
        String url = request.buildUrl(map, true);
        String body = request.getBody(bodyParams);
        thread = new HttpThread(url, this, body);
        thread.start();
    }

    @Override
    public final void deliver(byte[] data) {
        Logger.info("RegUserAction",
                "in OnFinish()*************************LOCALSHOP_REGUSER_ACTION");
        ChapterResult res = null;
        try {
            res = (ChapterResult) XmlParser.parse(data, request);
            result.setData(200, res, "LOCALSHOP_REGUSER_ACTION");
        } catch (Exception exception) {
            Log.d("RegUserAction", exception.toString());
            result.setData(300, res, "LOCALSHOP_REGUSER_ACTION");
        }
    }
}
