/*
 * Searches issues by keyword. requestIssueListBySearch builds a paged query with the search text
 * URL-encoded and starts an HttpThread. deliver parses the returned bytes with IssueListHandler
 * into a BookAuthorsResult and hands it to the DataCallback with code 200, or code 300 when
 * parsing fails. The string overload reports code 100, and cancel stops the latest thread.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.bookstore.e.BookAuthorsResult;
import com.dalralio.bookstore.parser.IssueListHandler;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;

public final class IssueListBySearchAction implements ResponseCallback {
    private DataCallback listener;
    private IssueListHandler parser;
    /**
     * Replaced by each request, so cancel reaches only the newest thread.
     */
    private HttpThread task;

    public IssueListBySearchAction(DataCallback paramCallback) {
        this.listener = paramCallback;
        this.parser = new IssueListHandler();
    }

    public final void cancel() {
        if (this.task != null)
            this.task.cancel();
    }

    @Override
    public final void deliver(byte[] paramArrayOfByte) {
        Logger.log("GetIssueListBySearchAction", "in OnFinish()*************************LOCALSHOP_GET_SEARCH_ISSUELIST_ACTION");
        BookAuthorsResult localPageResult = null;
        try {
            localPageResult = (BookAuthorsResult) XmlParser.parse(paramArrayOfByte, this.parser);
            this.listener.setData(200, localPageResult, "LOCALSHOP_GET_SEARCH_ISSUELIST_ACTION");
            return;
        } catch (Exception localException) {
            Log.d("GetIssueListBySearchAction", localException.toString());
            this.listener.setData(300, localPageResult, "LOCALSHOP_GET_SEARCH_ISSUELIST_ACTION");
        }
    }

    @Override
    public final void deliver(String s) {
        this.listener.setData(100, null, "LOCALSHOP_GET_SEARCH_ISSUELIST_ACTION");
    }

    public final void requestIssueListBySearch(String paramString1, String paramString2, String paramString3, String paramString4) {
        HashMap localHashMap = new HashMap();
        if (paramString1 != null)
            localHashMap.put("requesttype", paramString1);
        // Only requestdata goes through LocalShopUtil.urlEncode; the request type and paging
        // values go in as given, and each null argument leaves its key out of the query.
        if (paramString2 != null)
            localHashMap.put("requestdata", LocalShopUtil.urlEncode(paramString2));
        if (paramString3 != null)
            localHashMap.put("page_no", paramString3);
        if (paramString4 != null)
            localHashMap.put("page_size", paramString4);
        // Common parameters are merged last, so a common entry with the same key as a search
        // parameter would replace it.
        localHashMap.putAll(CommonParams.build(null, false));
        String str = this.parser.buildUrl(localHashMap, false);
        this.task = new HttpThread(str, this, null);
        this.task.start();
    }
}
