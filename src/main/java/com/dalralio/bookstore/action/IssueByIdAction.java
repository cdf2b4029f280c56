/*
 * Fetches the details of one issue by id. requestIssueById puts the id and the common parameters
 * into the query and starts an HttpThread. deliver parses the reply with IssueInfoHandler into a
 * ChapterListResult and passes it to the DataCallback with code 200, or with code 300 if that
 * fails. cancel stops the latest thread.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.ChapterListResult;
import com.dalralio.bookstore.parser.IssueInfoHandler;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;

public final class IssueByIdAction implements ResponseCallback {
    private DataCallback listener;
    private IssueInfoHandler parser;
    private HttpThread task;

    public IssueByIdAction(DataCallback paramCallback) {
        this.listener = paramCallback;
        this.parser = new IssueInfoHandler();
    }

    /**
     * Only the thread from the most recent request can be cancelled.
     */
    public final void cancel() {
        if (this.task != null)
            this.task.cancel();
    }

    @Override
    public final void deliver(byte[] paramArrayOfByte) {
        Logger.log("GetIssueByIdAction", "in OnFinish()*************************LOCALSHOP_GET_BOOKDETAIL_ISSUE_ACTION");
        ChapterListResult localPageResult = null;
        try {
            localPageResult = (ChapterListResult) XmlParser.parse(paramArrayOfByte, this.parser);
            this.listener.setData(200, localPageResult, "LOCALSHOP_GET_BOOKDETAIL_ISSUE_ACTION");
            return;
        } catch (Exception localException) {
            Log.d("GetIssueByIdAction", localException.toString());
            this.listener.setData(300, localPageResult, "LOCALSHOP_GET_BOOKDETAIL_ISSUE_ACTION");
        }
    }

    @Override
    public final void deliver(String s) {
        // Reports code 100 with no data.
        this.listener.setData(100, null, "LOCALSHOP_GET_BOOKDETAIL_ISSUE_ACTION");
    }

    public final void requestIssueById(String paramString) {
        HashMap localHashMap = new HashMap();
        // The id is stored unchecked before the common parameters, so a null id becomes a null
        // value, and a common entry named issueid would replace it.
        localHashMap.put("issueid", paramString);
        localHashMap.putAll(CommonParams.build(null, false));
        String str = this.parser.buildUrl(localHashMap, false);
        this.task = new HttpThread(str, this, null);
        this.task.start();
    }
}
