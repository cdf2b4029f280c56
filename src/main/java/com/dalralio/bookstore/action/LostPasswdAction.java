/*
 * Sends a lost password request. Only the common parameters, built with the flag set, make up the
 * query, and an HttpThread sends it. deliver parses the reply with LostPasswordHandler into a
 * UserResult for the DataCallback, with code 200 after a parse and code 300 when parsing or the
 * cast throws.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.UserResult;
import com.dalralio.bookstore.parser.LostPasswordHandler;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;

public final class LostPasswdAction implements ResponseCallback {
    private DataCallback listener;
    private LostPasswordHandler parser;
    /**
     * This class has no cancel method, so a started thread cannot be stopped through it.
     */
    private HttpThread task;

    public LostPasswdAction(DataCallback paramCallback) {
        this.listener = paramCallback;
        this.parser = new LostPasswordHandler();
    }

    @Override
    public final void deliver(byte[] paramArrayOfByte) {
        Logger.log("GetLostPasswdAction", "in OnFinish()*************************LOCALSHOP_PERSONALCENTER_GET_LOST_PASSWD_ACTION");
        UserResult localBookList = null;
        try {
            localBookList = (UserResult) XmlParser.parse(paramArrayOfByte, this.parser);
            this.listener.setData(200, localBookList, "LOCALSHOP_PERSONALCENTER_GET_LOST_PASSWD_ACTION");
            return;
        } catch (Exception localException) {
            Log.d("GetLostPasswdAction", localException.toString());
            this.listener.setData(300, localBookList, "LOCALSHOP_PERSONALCENTER_GET_LOST_PASSWD_ACTION");
        }
    }

    @Override
    public final void deliver(String s) {
        // Reports code 100 with no data.
        this.listener.setData(100, null, "LOCALSHOP_PERSONALCENTER_GET_LOST_PASSWD_ACTION");
    }

    public final void requestLostPasswd() {
        HashMap localHashMap = new HashMap();
        localHashMap.putAll(CommonParams.build(null, true));
        // The only action here that calls buildUrl with true as the second argument; the others
        // all pass false.
        String str = this.parser.buildUrl(localHashMap, true);
        this.task = new HttpThread(str, this, null);
        this.task.start();
    }
}
