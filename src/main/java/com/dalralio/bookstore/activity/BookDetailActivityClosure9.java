package com.dalralio.bookstore.activity;

import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.download.LocalShopUtil;

class BookDetailActivityClosure9 extends Thread {
    final BookDetailActivity activity;

    BookDetailActivityClosure9(BookDetailActivity activity) {
        this.activity=activity;
    }

    @Override
    public void run() {
        StringBuffer targetFilePath = new StringBuffer().append(CommonParams.coverCachePath);
        targetFilePath.append(ActiveCodec.encode(activity.mIssueInfo.bookInfo.coverUrl));
        LocalShopUtil.loadImage(activity, activity.mIssueInfo.bookInfo.coverUrl,  -1, targetFilePath.toString(),
            null, -1);
    }
}
