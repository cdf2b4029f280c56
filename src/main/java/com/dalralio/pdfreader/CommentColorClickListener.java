/*
 * Click handler for one palette cell: it stores the position as the temporary fill or stroke
 * index, depending on fill mode, and refreshes the grid so the highlight moves.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class CommentColorClickListener implements View.OnClickListener {
	final CommentColorAdapter adapter;
	final int position;

	CommentColorClickListener(final CommentColorAdapter adapter,
			final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		if (adapter.activity.mCurrentCommentInfo.isIfFillSelected()) {
			adapter.activity.mCurrentCommentInfo
					.setmFillColorIndexTemp(position);
		} else {
			adapter.activity.mCurrentCommentInfo.setColorIndexTemp(position);
		}
		adapter.notifyDataSetChanged();
	}
}
