/*
 * Handles a tap on one of the year entries, identified by its position in the list's authors and
 * their url values. Nothing happens if that year is already current. Otherwise the issue list
 * comes from the cache through a handler message or from a new request, and the year is recorded
 * while the list and focus are reset.
 */
package com.dalralio.bookstore.activity;

import android.os.Message;
import android.view.View;

class BookDetailActivityClosure8 implements View.OnClickListener {
    final BookDetailActivity activity;
    final int position;

    BookDetailActivityClosure8(BookDetailActivity activity, int position) {
        this.activity=activity;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        if (activity.mCurrentYear == null || !activity.mCurrentYear.equals(activity.mIssueListInfo.authors.get(position).url)) {
            //Use the cached issue list
            if (activity.isUseCashIssueList(activity.mIssueListInfo.authors.get(position).url)) {
                Message msg = new Message();
                // Message code 1 tells the activity's handler to show the cached issue list.
                msg.what = 1;
                activity.mHandler.sendMessage(msg);
            }
            //Request list interface
            else {
                activity.getIssueLIstInfoById("0x104",
                        activity.mCurrentIssueId, activity.mIssueListInfo.authors.get(position).url);
            }
            // The year is recorded at once, before any response arrives, so another tap on the
            // same year does nothing.
            activity.mCurrentYear = activity.mIssueListInfo.authors.get(position).url;
            activity.resetIssueList();
            activity.handlerYearFocusEffect();
        }
    }
}
