/*
 * Shows managed dialog 13 on the reader's activity and hides the top bar.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class ShowDialog13Listener implements View.OnClickListener
{
	final ReaderPanel reader;
	
	ShowDialog13Listener(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void onClick(View view) {
		reader.activity.showDialog(13);
		reader.setTopBarVisible(false);
	}
}
