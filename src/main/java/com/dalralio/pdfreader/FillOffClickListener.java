/*
 * Turns comment fill off. It clears the fill flag in the current comment settings, swaps which of
 * two views is visible, and refreshes the color list.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class FillOffClickListener implements View.OnClickListener {
    final PdfReaderActivity activity;
    final View hiddenView;
    final CommentColorAdapter listAdapter;
    final View shownView;

    FillOffClickListener(PdfReaderActivity activity, View hiddenView, View shownView, CommentColorAdapter listAdapter) {
        this.activity = activity;
        this.hiddenView = hiddenView;
        this.shownView = shownView;
        this.listAdapter = listAdapter;
    }

    @Override
    public final void onClick(View v) {
        // Sets the flag before refreshing the list so the adapter redraws its rows with fill
        // turned off.
        this.activity.mCurrentCommentInfo.setIfFillSelected(false);
        this.hiddenView.setVisibility(View.VISIBLE);
        this.shownView.setVisibility(View.GONE);
        // Makes the color list redraw its rows against the updated fill flag.
        this.listAdapter.notifyDataSetChanged();
    }
}
