/*
 * Runs searchByKey off the caller's thread, with key and start read when run begins.
 */
package com.dalralio.pdfreader;

final class SearchThread extends Thread {
	final SearchAction searcher;

	SearchThread(SearchAction searchAction) {
		searcher = searchAction;
	}

	@Override
	public final void run() {
		searcher.searchByKey(searcher.mSearchKey, searcher.mStart);
	}
}
