/*
 * Handles clicks in the comment popups by acting on the comment element currently selected in the
 * PDF view. Each item's tag holds the string resource id of its action, and the element's type
 * decides which actions apply. Deleting redraws the page only on success, but always closes the
 * popup.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.comment.CmtEle;
import com.dalralio.special.R;

public final class PopWindowItemListener implements View.OnClickListener {
	final PdfPageView host;

	public PopWindowItemListener(PdfPageView pdfPageView) {
		this.host = pdfPageView;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be an Integer; a missing tag fails on unboxing.
		int id = (Integer) v.getTag();
		CmtEle ele = host.pdfView.getComment().curEle();
		if (ele != null) {
			int type = ele.type();
			// These types share style and delete actions, and the type picks the drawable the
			// settings dialog opens with.
			if (11 == type
					|| 5 == type
					|| 2 == type
					|| 10 == type
					|| 4 == type
					|| 3 == type
					|| 12 == type
					|| 13 == type){
				int style = 0;
				switch (type) {
				case 11:
					style = R.drawable.comment_layout_control_pen;
					break;
				case 3:
				case 12:
				case 13:
					style = R.drawable.comment_layout_control_word;
					break;
				case 2:
					style = R.drawable.comment_layout_control_line;
					break;
				case 4:
					style = R.drawable.comment_layout_control_rect;
					break;
				case 5:
					style = R.drawable.comment_layout_control_circle;
					break;
				case 10:
					style = R.drawable.comment_layout_control_arrow;
					break;
				default:
					style = R.drawable.comment_layout_control_pen;
					break;
				}
				switch (id) {
				case R.string.cmt_style:
					host.activity.showSettingDialog(style);
					break;
				case R.string.cmt_del:
					if (host.pdfView.getComment().deleteCurEle()) {
						host.pdfView.openCurrentView();
					}
					host.cmtPopup.dismiss();
					if (type == 0) {
						host.activity.updateLineControlViews();
					}
					break;
				default:
					break;
				}
			} else if (1 == type) {
				switch (id) {
				case R.string.cmt_edit:
					host.pdfView.getComment().getDrawView().currentTextStringChange();
					break;
				case R.string.cmt_del:
					if (host.pdfView.getComment().deleteCurEle()) {
						host.pdfView.openCurrentView();
					}
					host.cmtPopup.dismiss();
					break;
				case R.string.cmt_style:
					host.activity
							.showSettingDialog(R.drawable.comment_layout_control_text);
					break;
				default:
					break;
				}
			} else if (6 == type) {
				switch (id) {
				case R.string.cmt_edit:
					host.pdfView.getComment().getDrawView().currentPopTextStringChange(host);
					break;
				case R.string.cmt_del:
					if (host.pdfView.getComment().deleteCurEle()) {
						host.pdfView.openCurrentView();
					}
					host.popTextPopup.dismiss();
					break;
				default:
					break;
				}
			}
		}
	}
}
