/*
 * Background task that fetches the shelf's item list from the download manager and hands it to the
 * adapter's handler as message 2. When the list is null or empty, it shows the empty view for the
 * state the manager reported.
 */
package com.dalralio.bookmanager.shelf;

import android.os.Message;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.ActiveStateHolder;
import com.dalralio.bookmanager.active.Task;

import java.util.ArrayList;

final class DateQuestTask extends Task {

	final ShelfAdapter manager;

    DateQuestTask(ShelfAdapter storediskmanager) {
        manager = storediskmanager;
    }

    @Override
    public final String name() {
        return (new StringBuilder(String.valueOf(ShelfAdapter.TAG))).append(" QuestGetDate").toString();
    }

    @Override
    public final void run() {
        // listItems fills this holder, so the empty case can pass the reported state to
        // showEmptyView.
        ActiveStateHolder activestateholder = new ActiveStateHolder();
        ArrayList arraylist = manager.downloadManager.listItems(activestateholder);
        String s1 = (new StringBuilder("mQuestGetDate ")).append(activestateholder.getState()).append("|date=").append(arraylist).toString();
        Logger.debug();
        if (null != arraylist && !arraylist.isEmpty()) {
            Message message = Message.obtain();
            message.what = 2;
            message.obj = arraylist;
            manager.handler.sendMessage(message);
        } else {
            ActiveEvent activeevent = activestateholder.getState();
            manager.showEmptyView(activeevent);
        }
    }
}
