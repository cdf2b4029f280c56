/*
 * Posted to the UI handler when new results arrive, so the list copy and redraw run on that
 * handler's thread.
 */
package com.dalralio.pdfreader.search;

final class RefreshListRunnable implements Runnable {
	
	final SearchListActivity activity;
	
	RefreshListRunnable(SearchListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {

		activity.addData();
		activity.mAdapter.notifyDataSetChanged();
	}

}
