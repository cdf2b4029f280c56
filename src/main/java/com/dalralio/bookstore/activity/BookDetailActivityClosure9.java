/*
 * Downloads the current issue's cover image on a background thread. The target path is the cover
 * directory plus the picture url passed through the encoder, so each url maps to its own file. The
 * caller must start the thread after issue info has loaded.
 */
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
        StringBuffer targetFilePath = new StringBuffer().append(CommonParams.coverDir);
        targetFilePath.append(ActiveCodec.encode(activity.mIssueInfo.page.picUrl));
        LocalShopUtil.loadImage(activity, activity.mIssueInfo.page.picUrl,  -1, targetFilePath.toString(),
            null, -1);
    }
}
