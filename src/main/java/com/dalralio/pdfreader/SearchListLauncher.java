/*
 * Opens SearchListActivity with the document's page count under "pageCount". It uses request code
 * 0, so the result comes back to the reader's activity through onActivityResult.
 */
package com.dalralio.pdfreader;

import android.content.Intent;
import android.view.View;

import com.dalralio.pdfreader.search.SearchListActivity;

final class SearchListLauncher implements View.OnClickListener
{
	
	final ReaderPanel reader;

	SearchListLauncher(ReaderPanel reader){
		this.reader = reader;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(reader.activity, SearchListActivity.class);
		intent.putExtra("pageCount", reader.pageController.getPageCount());
		reader.activity.startActivityForResult(intent, 0);
		
	}

}
