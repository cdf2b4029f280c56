/*
 * Acts on a comment toolbar button: it restores the toolbar's transparency, records the position
 * as the focused index, and then runs the action for positions 4 to 7. Any other position stops
 * after the first two steps.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class CommentImageClickListener implements View.OnClickListener {
	final CommentImageAdapter adapter;
	final int position;

	CommentImageClickListener(final CommentImageAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.activity.restoreCmtDialogTransparent();
		adapter.activity.index = position;
		switch (position) {
		case 4:
			adapter.activity.showDialog(7);
			break;
		// An undo happens only when both mComment and mCDV exist, and the view is then reopened.
		case 5:
			if (adapter.activity.mComment != null) {
				if (adapter.activity.mCDV != null) {
					adapter.activity.mCDV.unDo();
				}
				adapter.activity.mDocument.openCurrentView();
			}

			break;
		case 6:
			adapter.activity.showDialog(8);
			break;
		// Position 7 leaves comment mode, redraws and dismisses the toolbar.
		case 7:
			if (adapter.activity.mComment != null) {
				adapter.activity.mTabLogic.setMode(0);
			}
			adapter.activity.mDocument.openCurrentView();
			adapter.activity.mCmtToolbar.dismiss();
			break;
		}
	}
}
