/*
 * Shows managed dialog 15 on the reader's activity and leaves the top bar as it is.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class ShowDialog15Listener implements View.OnClickListener
{
	final ReaderPanel reader;
	
	ShowDialog15Listener(ReaderPanel reader){
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		reader.activity.showDialog(15);
		
	}
	
	

}
