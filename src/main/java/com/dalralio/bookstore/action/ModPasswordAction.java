/*
 * Changes the account password by sending the old and new password in a request body. The common
 * parameters go into the URL. modPassword starts an HttpThread with this object as callback. The
 * deliver overloads report to the DataCallback tagged
 * LOCALSHOP_PERSONALCENTER_MOD_PASSWORD_ACTION: 200 with the parsed result, or 300 after an error
 * or a failed parse.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.SubjectResult;
import com.dalralio.bookstore.parser.ModPasswordRequest;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;
import java.util.Map;

public final class ModPasswordAction implements ResponseCallback {
    private ModPasswordRequest request;
    private HttpThread thread;
    private DataCallback result;

    public ModPasswordAction(DataCallback dataCallback) {
        result = dataCallback;
        request = new ModPasswordRequest();
    }

    @Override
    public final void deliver(String error) {
        result.setData(300, null, "LOCALSHOP_PERSONALCENTER_MOD_PASSWORD_ACTION");
    }

    public final void modPassword(String passwd, String newPasswd) {
        Map map = new HashMap();
        map.putAll(CommonParams.addCommon(null, true));
        String url = request.buildUrl(map, true);
        // Starting a new map means the body holds only passwd and newpasswd, without the common
        // entries that went into the URL.
        map = new HashMap();
        map.put("passwd", passwd);
        map.put("newpasswd", newPasswd);
        String body = request.getBody(map);
        thread = new HttpThread(url, this, body);
        thread.start();
    }

    @Override
    public final void deliver(byte[] data) {
        Logger.info("ModPasswordAction",
                "in OnFinish()*************************LOCALSHOP_PERSONALCENTER_MOD_PASSWORD_ACTION");
        SubjectResult res = null;
        try {
            // If setData throws during the 200 call, the catch calls it again with 300 and the
            // already parsed result, so the callback can see both codes.
            res = (SubjectResult) XmlParser.parse(data, request);
            result.setData(200, res, "LOCALSHOP_PERSONALCENTER_MOD_PASSWORD_ACTION");
        } catch (Exception exception) {
            Log.d("ModPasswordAction", exception.toString());
            result.setData(300, res, "LOCALSHOP_PERSONALCENTER_MOD_PASSWORD_ACTION");
        }
    }
}
