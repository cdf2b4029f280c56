/*
 * Handles a tap on an issue in the list: it makes that issue current, requests its details and
 * shows its cover. The id, name and publish id are copied from the issue list at the tapped
 * position. The picture-download flag is set first and cleared only when the gallery adapter
 * already has a local cover path for that position.
 */
package com.dalralio.bookstore.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.pdfreader.ReaderUtil;

class BookDetailActivityClosure7 implements AdapterView.OnItemClickListener {
    final BookDetailActivity activity;

    BookDetailActivityClosure7(BookDetailActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no network the tap is ignored and the current issue stays unchanged.
        if (!ReaderUtil.isNetworkAvailable(activity, true)) {
            return;
        }
        activity.isNeedDownloadPicture = true;
        activity.mProgressBar.setVisibility(View.VISIBLE);
        activity.mCurrentIssueId = activity.mIssueListInfo.books.get(position).id;
        activity.mCurrentIssueName = activity.mIssueListInfo.books.get(position).title;
        activity.mCurrentIssuePublishId = activity.mIssueListInfo.books.get(position).publishId;
        // Only a publish id of "1" shows the book tip text; any other value, null included, hides
        // it.
        if ("1".equals(activity.mCurrentIssuePublishId)) {
            activity.mBookTipTextView.setVisibility(View.VISIBLE);
        }
        else {
            activity.mBookTipTextView.setVisibility(View.GONE);
        }
        activity.getIssueInfoById(activity.mCurrentIssueId);
        if (activity.mGalleryAdapter.getCoverPath(position) != null) {
            activity.isNeedDownloadPicture = false;
            // The image view is cleared before a new bitmap replaces the old one.
            activity.mBookCoverImageView.setImageBitmap(null);
            if (activity.mBookCoverBitmap != null && !activity.mBookCoverBitmap.isRecycled()) {
                activity.mBookCoverBitmap.isRecycled();
            }
            // The cover is decoded with a 100 by 131 sample target so a small bitmap is loaded
            // from the cached file.
            activity.mBookCoverBitmap = LocalShopUtil.decodeSampledBitmap(activity.mGalleryAdapter.getCoverPath(position),
                100, 131);
            activity.mBookCoverImageView.setImageBitmap(activity.mBookCoverBitmap);
        }
    }
}
