/*
 * Message handler for the reader activity, where each code in what toggles the top bar or menu,
 * shows dialogs or toasts, or steps a fade of the page-turn pad, the comment toolbar or the arrow
 * buttons. A fade step lowers an alpha and, while the result stays above a floor, applies it,
 * drops queued copies of the same code and calls the activity's matching update method.
 * handleMessage is synchronized on the handler.
 */
package com.dalralio.pdfreader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalralio.special.R;

final class PdfReaderHandler extends Handler {
	final PdfReaderActivity activity;

	PdfReaderHandler(final PdfReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final synchronized void handleMessage(final Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 272:
			activity.mTabLogic.setTopBarVisible(false);
			break;
		case 264:
			// The top bar appears only once the document has pages, and the side menu is closed
			// first if it is open.
			if (activity.mDocument.getDocument().getPageCount() != 0) {
				if (activity.mTabLogic != null) {
					if (activity.menuScrollLayout.isOpened()) {
						activity.menuScrollLayout.toggle();
					}
					activity.mTabLogic.setTopBarVisible(true);
				}
			}
			break;
		case 276:
			activity.closeComment();
			if (activity.mTabLogic != null) {
				activity.mTabLogic.setTopBarVisible(false);
			}
			break;
		case 290:
			// The pad is not shown while the menu is open, while turn-page status is set, or when
			// it is already showing.
			if (activity.menuScrollLayout.isOpened()) {
				break;
			}
			boolean bInkModel6 = activity.mSettings.isTurnPageStatus();
			if (bInkModel6) {
				break;
			}

			if (!activity.mMulTurnPageToolbar.isShowing()) {
				activity.showMulTurnPageButton(true);
				activity.updateMulTurnPageMessage();
			}
			break;
		case 306:
			// Example: starting at 255, 7 is taken per step, the 23rd step applies 94 and the 24th
			// gives 87, which ends the fade.
			activity.mMulButtonDefaultAlaph = activity.mMulButtonDefaultAlaph - 7;
			if (activity.mMulButtonDefaultAlaph > 91) {
				activity.updateMulTurnPageDialogTransparent(activity.mMulButtonDefaultAlaph);
				activity.mProgressHandler.removeMessages(306);
				activity.updateMulTurnPageMessage();
			}

			break;
		case 310:
			// Steps of 58 from 255 apply 197 and 139; the next step gives 81, which ends the fade.
			// arg1 carries the button position.
			activity.mMulButtonDefaultAlaph = activity.mMulButtonDefaultAlaph - 58;
			if (activity.mMulButtonDefaultAlaph > 91) {
				activity.updateMulTurnPageButtonByPosition(activity.mMulButtonDefaultAlaph, msg.arg1);
				activity.mProgressHandler.removeMessages(310);
				activity.updateMulButtonMessage(msg.arg1);
			}

			break;
		case 278:
			// These arrow alphas drop by 28 with no floor checked here, so 255 becomes 227.
			activity.mLAlpha = activity.mLAlpha - 28;
			activity.mPrevButton.getBackground().setAlpha(activity.mLAlpha);
			activity.mPrevButton.invalidate();
			break;
		case 280:
			activity.mRAlpha = activity.mRAlpha - 28;
			activity.mNextButton.getBackground().setAlpha(activity.mRAlpha);
			activity.mNextButton.invalidate();
			break;
		case 288:
			activity.mDefaultAlaph = activity.mDefaultAlaph - 7;
			// The floor here is 31: starting from 255, the 31st step applies the last value, 38.
			if (activity.mDefaultAlaph > 31) {
				activity.updateCmtDialogTransparent(activity.mDefaultAlaph);
				activity.mProgressHandler.removeMessages(288);
				activity.updateTransparentMessage();
			}
			break;
		case 326:
			Bundle b = msg.getData();
			int openMenuMark = b.getInt("open_menu_mark");
			activity.mTabLogic.setTopBarVisible(false);
			// Marks 1 and 0 both toggle the menu, and any other mark leaves it as it is.
			if (openMenuMark == 1) {
				activity.menuScrollLayout.toggle();
			} else if (openMenuMark == 0) {
				activity.menuScrollLayout.toggle();
			}
			break;
		case 327:
			activity.mTabLogic.setTopBarVisible(false);
			activity.closeComment();
			int openMenuMark2 = msg.getData().getInt("open_menu_mark");

			// The menu is toggled and the bookmark content is reloaded before it is shown.
			activity.menuScrollLayout.toggle();
			activity.mBookMarkContent.reload();
			activity.mBookMarkContent.show();

			break;
		case 393:
			activity.mTabLogic.setTopBarVisible(false);
			activity.mAniTextView.setText(activity.getString(R.string.which) + activity.mDocument.getCurrentPageIndex()
					+ activity.getString(R.string.page));
			activity.mAniLayout.setVisibility(View.VISIBLE);
			break;
		case 400:
			activity.mAniLayout.setVisibility(View.INVISIBLE);
			break;
		case 308:
			switch (msg.arg1) {
			case 0:
				ReaderUtil.showToast(activity.getSummary(R.string.error_screen), activity);
				break;
			case 1:
				ReaderUtil.showToast(activity.getSummary(R.string.save_file_ok), activity);
				break;
			}
			break;
		case 312:
			activity.mTabLogic.toggleTopBar();
			break;
		case 322:
			ReaderUtil.showToast(activity.getString(R.string.goto_pageno_error), activity);
			break;
		case 324:
			// The link's target page is stored from arg1 before dialog 15 opens, so the dialog can
			// read it.
			activity.mAnnotLinkPageNo = msg.arg1;
			activity.showDialog(15);
			break;
		case 325:
			activity.mCDV.updateThumbImage();
			break;
		case 328:
			Toast.makeText(activity, R.string.out_mem, 3000).show();
			break;
		case 329:
			// Sent by CloseReaderTask after teardown: it closes dialog 17, which code 336 shows,
			// and finishes the activity.
			activity.dismissDialog(17);
			activity.finish();
			break;
		case 336:
			activity.showDialog(17);
			break;
		case 292:
			ReaderUtil.showToast(activity.getString(R.string.mail_error), activity);
			break;
		}
	}
}
