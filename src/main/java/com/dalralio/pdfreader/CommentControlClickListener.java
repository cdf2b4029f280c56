/*
 * Handles taps on the comment tool bar. It first clears any text selection and, when there is a
 * current comment page, deselects its comment, adds a highlight in the default color and reopens
 * the view. The tapped icon's drawable id then serves both as the key into commentInfors and as
 * the switch case. Most tools set mode 4 and push the pen type plus the saved color, size and
 * alpha into the draw view, turning stored indexes into values through the activity's tables.
 * Finally the list adapter is refreshed so the pressed icon follows the new draw type.
 */
package com.dalralio.pdfreader;

import android.view.View;
import android.widget.Toast;

import com.dalralio.pdfreader.comment.CmtDrawView;
import com.dalralio.pdfreader.comment.CommentInfo;
import com.dalralio.special.R;

final class CommentControlClickListener implements View.OnClickListener {
	final PdfReaderActivity activity;

	CommentControlClickListener(PdfReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		TextSelectAction.getInstanse().clearTextSelect();
		if (activity.mComment != null) {
			if (activity.mComment.getCurCmtPage() != null) {
				activity.mComment.getCurCmtPage().unSelectComment();
				int highlightColor = TextSelectAction.getInstanse().getDefaultColor();
				activity.mComment.getCurCmtPage().addHighLight(highlightColor);
				activity.mDocument.openCurrentView();
			}
		}
		// The tag is the drawable id set by CommentControlAdapter; commentInfors needs an entry
		// for each tool whose branch reads commentInfo.
		int tag = (Integer) view.getTag();
		CommentInfo commentInfo = activity.commentInfors.get(tag);
		switch (tag) {
		// Pen swaps the index controls for the pen controls, selects pen type 11 and refreshes the
		// line controls.
		case R.drawable.comment_layout_control_pen:
			activity.mCmtControlLayoutIndexView.setVisibility(View.GONE);
			activity.mCmtPenControlLayoutView.setVisibility(View.VISIBLE);
			activity.mTabLogic.setMode(4);
			if (activity.mComment != null) {
				CmtDrawView drawView = activity.mComment.getDrawView();
				drawView.penChanged(11);
				drawView.colorChanged(activity.mColorId[commentInfo.getColorIndex()]);
				drawView.sizeChanged(activity.mPenSize[commentInfo.getSizeIndex()]);
				drawView.colorChangedByAlpha(commentInfo.getAlpha());
			}
			activity.updateLineControlViews();
			break;
		case R.drawable.comment_layout_control_text:
			activity.mTabLogic.setMode(4);
			if (activity.mComment != null) {
				CmtDrawView drawView = activity.mComment.getDrawView();
				drawView.penChanged(1);
				drawView.colorChanged(activity.mColorId[commentInfo.getColorIndex()]);
				// Text takes its size from mTextSize instead of mPenSize and sets no alpha.
				drawView.sizeChanged(activity.mTextSize[commentInfo.getSizeIndex()]);
			}
			Toast.makeText(activity, R.string.click_toadd_text_hint, Toast.LENGTH_SHORT).show();
			break;
		case R.drawable.comment_layout_control_line:
			activity.mTabLogic.setMode(4);
			if (activity.mComment != null) {
				CmtDrawView drawView = activity.mComment.getDrawView();
				drawView.penChanged(2);
				drawView.colorChanged(activity.mColorId[commentInfo.getColorIndex()]);
				drawView.sizeChanged(activity.mPenSize[commentInfo.getSizeIndex()]);
				drawView.colorChangedByAlpha(commentInfo.getAlpha());
			}
			break;
		// Word highlighting changes only the pen type, so the color and size stay as they were.
		case R.drawable.comment_layout_control_word:
			Toast.makeText(activity, R.string.annot_highlight_tips, Toast.LENGTH_SHORT).show();
			activity.mTabLogic.setMode(4);
			if (activity.mComment != null) {
				CmtDrawView drawView = activity.mComment.getDrawView();
				drawView.penChanged(3);
			}
			break;
		case R.drawable.comment_layout_control_rect:
			activity.mTabLogic.setMode(4);
			if (activity.mComment != null) {
				CmtDrawView drawView = activity.mComment.getDrawView();
				drawView.penChanged(4);
				// Rectangle and circle also set a fill color, looked up in mFillColorId through
				// the saved fill index.
				drawView.fillColorChanged(activity.mFillColorId[commentInfo.getmFillColorIndex()]);
				drawView.colorChanged(activity.mColorId[commentInfo.getColorIndex()]);
				drawView.sizeChanged(activity.mPenSize[commentInfo.getSizeIndex()]);
				drawView.colorChangedByAlpha(commentInfo.getAlpha());
			}
			break;
		case R.drawable.comment_layout_control_circle:
			activity.mTabLogic.setMode(4);
			if (activity.mComment != null) {
				CmtDrawView drawView = activity.mComment.getDrawView();
				drawView.penChanged(5);
				drawView.fillColorChanged(activity.mFillColorId[commentInfo.getmFillColorIndex()]);
				drawView.colorChanged(activity.mColorId[commentInfo.getColorIndex()]);
				drawView.sizeChanged(activity.mPenSize[commentInfo.getSizeIndex()]);
				drawView.colorChangedByAlpha(commentInfo.getAlpha());
			}
			break;
		case R.drawable.comment_layout_control_cmt:
			activity.mTabLogic.setMode(4);
			if (activity.mComment != null) {
				CmtDrawView drawView = activity.mComment.getDrawView();
				drawView.penChanged(6);
			}
			break;
		case R.drawable.comment_layout_control_arrow:
			activity.mTabLogic.setMode(4);
			if (activity.mComment != null) {
				CmtDrawView drawView = activity.mComment.getDrawView();
				drawView.penChanged(10);
				drawView.colorChanged(activity.mColorId[commentInfo.getColorIndex()]);
				drawView.sizeChanged(activity.mPenSize[commentInfo.getSizeIndex()]);
				drawView.colorChangedByAlpha(commentInfo.getAlpha());
			}
			break;
		// Remove changes neither the mode nor the pen; dialog 8 does the work.
		case R.drawable.comment_layout_control_remove:
			activity.showDialog(8);
			break;
		}
		activity.mCommentListAdapter.notifyDataSetChanged();
	}

}
