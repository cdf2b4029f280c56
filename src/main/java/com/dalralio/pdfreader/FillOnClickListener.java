/*
 * Turns comment fill on. It sets the fill flag in the current comment settings, hides the
 * constructor's first view, shows its second, and refreshes the color list.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class FillOnClickListener implements View.OnClickListener {
    final PdfReaderActivity activity;
    final View shownView;
    final CommentColorAdapter listAdapter;
    final View hiddenView;

    FillOnClickListener(PdfReaderActivity activity, View shownView, View hiddenView, CommentColorAdapter listAdapter) {
        this.activity = activity;
        this.shownView = shownView;
        this.hiddenView = hiddenView;
        this.listAdapter = listAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Sets the flag before the list refresh below so the redrawn color rows reflect fill
        // turned on.
        this.activity.mCurrentCommentInfo.setIfFillSelected(true);
        this.shownView.setVisibility(View.GONE);
        this.hiddenView.setVisibility(View.VISIBLE);
        // Makes the color list redraw its rows against the updated fill flag.
        this.listAdapter.notifyDataSetChanged();
    }
}
