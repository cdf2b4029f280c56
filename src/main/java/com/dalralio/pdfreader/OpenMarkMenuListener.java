/*
 * Sends message 327 with "open_menu_mark" set to 2 to the main handler. First it makes the book
 * loader notify its listeners when the outline exists but is empty.
 */
package com.dalralio.pdfreader;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

final class OpenMarkMenuListener implements View.OnClickListener
{
	final ReaderPanel reader;

	OpenMarkMenuListener(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void onClick(View v) {
		PdfReaderApplication app = (PdfReaderApplication)reader.context.getApplicationContext();
		if (reader.pageController.getOutline() != null
			&& reader.pageController.getOutline().size() == 0)
			app.getBookLoader(reader.pageController).notifyListeners();

		Message msg = new Message();
		msg.what = 327;
		Bundle data = new Bundle();
		data.putInt("open_menu_mark", 2);
		msg.setData(data);
		// dispatchMessage runs the handler's handleMessage at once on the calling thread rather
		// than queueing, so that code finishes before onClick returns.
		PdfReaderApplication.getMainHandler().dispatchMessage(msg);
		
	}
	
}
