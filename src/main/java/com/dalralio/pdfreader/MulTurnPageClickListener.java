/*
 * Performs the page-turn grid actions. Positions 1 and 7 scroll the reader view in opposite
 * directions, 3 and 5 go back or forward one page, and 4 restores the pad's transparency. Before
 * any move, the fade is either continued when the alpha is 255 or reset to 255 for this button.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.exception.PageLoadException;

final class MulTurnPageClickListener implements View.OnClickListener {
	final MulTurnPageAdapter adapter;
	final int position;

	MulTurnPageClickListener(final MulTurnPageAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		// Every click closes comment mode first, even for positions with no action.
		adapter.activity.closeComment();
		switch (position) {
		case 1:
			// Scrolling is skipped while the document's isFlagged is set, whereas the page jumps
			// at 3 and 5 do not check it.
			if (!adapter.activity.mDocument.isFlagged) {
				if (adapter.activity.mMulButtonDefaultAlaph == 255) {
					adapter.activity.updateMulTurnPageMessage();
				} else {
					adapter.activity.mMulButtonDefaultAlaph = 255;
					adapter.activity.updateMulButtonMessage(position);
				}
				adapter.activity.mReaderView.scrollWithDirection(true);
			}
			break;
		case 3:
			try {
				if (adapter.activity.mMulButtonDefaultAlaph == 255) {
					adapter.activity.updateMulTurnPageMessage();
				} else {
					adapter.activity.mMulButtonDefaultAlaph = 255;
					adapter.activity.updateMulButtonMessage(position);
				}
				adapter.activity.mDocument.gotoPage(-1, true);
			} catch (PageLoadException e) {
				e.printStackTrace();
			}
			break;
		case 5:
			try {
				if (adapter.activity.mMulButtonDefaultAlaph == 255) {
					adapter.activity.updateMulTurnPageMessage();
				} else {
					adapter.activity.mMulButtonDefaultAlaph = 255;
					adapter.activity.updateMulButtonMessage(position);
				}
				adapter.activity.mDocument.gotoPage(1, true);
			} catch (PageLoadException e) {
				e.printStackTrace();
			}
			break;
		case 7:
			if (!adapter.activity.mDocument.isFlagged) {

				if (adapter.activity.mMulButtonDefaultAlaph == 255) {
					adapter.activity.updateMulTurnPageMessage();
				} else {
					adapter.activity.mMulButtonDefaultAlaph = 255;
					adapter.activity.updateMulButtonMessage(position);
				}

				adapter.activity.mReaderView.scrollWithDirection(false);
			}
			break;
		case 4:
			adapter.activity.restoreMulTurnDialogTransparent();
			break;
		}
	}
}
