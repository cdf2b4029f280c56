/*
 * Fetches the current user's info from the server. fetch builds a URL from the common parameters
 * and starts an HttpThread with a null body, passing this object as its callback. One of the two
 * deliver overloads then reports to the DataCallback under the tag GET_USERINFO_ACTION. A parsed
 * response gives code 200, a parse failure 300, and the string overload 100.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.ImageResult;
import com.dalralio.bookstore.parser.UserInfoRequest;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;
import java.util.Map;

public final class GetUserInfoAction implements ResponseCallback {
    /**
     * Holds only the most recent thread; each fetch call replaces it with a new one.
     */
    private HttpThread thread;
    private DataCallback result;
    private UserInfoRequest request;

    public GetUserInfoAction(DataCallback dataCallback) {
        result = dataCallback;
        request = new UserInfoRequest();
    }

    public final void fetch() {
        Map params = new HashMap();
        params.putAll(CommonParams.addCommon(null, true));
        String url = request.buildUrl(params, false);
        thread = new HttpThread(url, this, null);
        thread.start();
    }

    @Override
    public final void deliver(String error) {
        // This uses 100 rather than the 300 of a parse failure, so the callback can tell the two
        // cases apart. The error text itself is not passed on.
        result.setData(100, null, "GET_USERINFO_ACTION");
    }

    @Override
    public final void deliver(byte[] data) {
        Logger.info("GetUserInfoAction",
                "in OnFinish()*************************GET_USERINFO_ACTION");
        ImageResult res = null;
        try {
            res = (ImageResult) XmlParser.parse(data, request);
            result.setData(200, res, "GET_USERINFO_ACTION");
        } catch (Exception exception) {
            Log.d("GetUserInfoAction", exception.toString());
            result.setData(300, res, "GET_USERINFO_ACTION");
        }
    }
}
