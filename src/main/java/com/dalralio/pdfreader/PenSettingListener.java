/*
 * Opens activity dialog 10. When the page has an active comment, it also passes 0X7 to penChanged
 * on its draw view and hides the top bar.
 */
package com.dalralio.pdfreader;

import android.view.View;

import com.dalralio.pdfreader.comment.Comment;

final class PenSettingListener implements View.OnClickListener{

	final ReaderPanel reader;

	PenSettingListener(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void onClick(View v) {
		reader.activity.showDialog(10);
		Comment oldComment = reader.pageController.getComment();
		if(oldComment != null){
			oldComment.getDrawView().penChanged(0X7);
			reader.setTopBarVisible(false);
		}
		
	}

}
