/*
 * Loads a paged book list for a request type and request data. requestBookList assembles the query
 * and starts an HttpThread. deliver parses the returned bytes with BookListHandler into a
 * PageResult for the DataCallback, and cancel stops the most recently started thread. Each new
 * request overwrites the task field, so cancel cannot reach an earlier one that is still running.
 */
package com.dalralio.bookstore.action;

import android.util.Log;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.d.DataCallback;
import com.dalralio.bookstore.d.HttpThread;
import com.dalralio.bookstore.d.ResponseCallback;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.e.PageResult;
import com.dalralio.bookstore.parser.BookListHandler;
import com.dalralio.bookstore.xml.XmlParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class BookListAction implements ResponseCallback {
    private DataCallback listener;
    private BookListHandler parser;
    private HttpThread task;

    public BookListAction(DataCallback paramCallback) {
        this.listener = paramCallback;
        this.parser = new BookListHandler();
    }

    public final void cancel() {
        if (this.task != null)
            this.task.cancel();
    }

    @Override
    public final void deliver(String s) {
        // Reports code 100 with no data.
        this.listener.setData(100, null, "BOOK_LIST_ACTION");
    }

    public final void requestBookList(String paramString1, String paramString2, String paramString3, String paramString4) {
        HashMap localHashMap = new HashMap();
        if (paramString1 != null)
            localHashMap.put("requesttype", paramString1);
        if (paramString2 != null)
            localHashMap.put("requestdata", paramString2);
        if (paramString3 != null)
            localHashMap.put("page_no", paramString3);
        if (paramString4 != null)
            localHashMap.put("page_size", paramString4);
        localHashMap.putAll(CommonParams.build(null, false));
        String str2;
        // When requestdata is the string 0x108, requesttype is forced to that same value and the
        // URL is built by hand against the issue list endpoint instead of through the handler.
        if ("0x108".equals(paramString2)) {
            localHashMap.put("requesttype", "0x108");
            StringBuffer localStringBuffer = new StringBuffer("http://api.bookstore.example/");
            localStringBuffer.append("smartq.bookstore.getIssueList.xml");
            // Always true here, since requesttype was just put into the map.
            if (!localHashMap.isEmpty()) {
                Set localSet = localHashMap.keySet();
                localStringBuffer.append('?');
                Iterator localIterator = localSet.iterator();
                while (localIterator.hasNext()) {
                    String str1 = (String) localIterator.next();
                    // Every pair is followed by '&', including the last, values are not encoded,
                    // and the order follows HashMap iteration. With only requesttype=0x108 and
                    // page_no=1, the tail reads ?requesttype=0x108&page_no=1& in some order.
                    localStringBuffer.append(str1).append('=').append((String) localHashMap.get(str1)).append('&');
                }
            }
            str2 = localStringBuffer.toString();
        } else {
            str2 = this.parser.buildUrl(localHashMap, false);
        }
        this.task = new HttpThread(str2, this, null);
        this.task.start();
    }

    @Override
    public final void deliver(byte[] paramArrayOfByte) {
        Logger.log("BookListAction", "in OnFinish()*************************");
        PageResult localSearchResult = null;
        try {
            localSearchResult = (PageResult) XmlParser.parse(paramArrayOfByte, this.parser);
            this.listener.setData(200, localSearchResult, "BOOK_LIST_ACTION");
            return;
        } catch (Exception localException) {
            Log.d("BookListAction", localException.toString());
            // The result here is null unless parsing succeeded and the listener's code 200 call
            // threw.
            this.listener.setData(300, localSearchResult, "BOOK_LIST_ACTION");
        }
    }
}
