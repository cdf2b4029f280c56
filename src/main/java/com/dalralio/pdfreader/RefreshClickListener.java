/*
 * Hands the click straight to ReaderPanel.handleBack.
 */
package com.dalralio.pdfreader;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
	
	final ReaderPanel reader;
	
	RefreshClickListener(ReaderPanel reader){
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		this.reader.handleBack();  
	}
	
}
