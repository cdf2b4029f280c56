/*
 * Resets the progress display on the handler thread when a search starts, using the start page
 * that beforeStart chose.
 */
package com.dalralio.pdfreader.search;

final class ResetProgressRunnable implements Runnable {

		final SearchListActivity activity;
		
		ResetProgressRunnable(SearchListActivity activity) {
			this.activity = activity;
		}

		public final void run() {

				activity.mProcessText.delete(0, activity.mProcessText.length());
				activity.mProcessText.append(activity.mCurrentPage + "/"
						+ activity.mTotalPages);

				// Integer percentage, e.g. start page 3 of 12 gives 3*100/12 = 25.
				activity.mProcessRate = activity.mCurrentPage * 100 / activity.mTotalPages;

				activity.mProcessTextView.setText(activity.mProcessText.toString());
				activity.mProcessBar.setProgress(activity.mProcessRate);
				// A fresh search drops old results, while a resumed search of the same key keeps
				// them on screen.
				if (activity.mIsFresh)
					activity.mSearchContent.clear();
				activity.mAdapter.notifyDataSetChanged();
			
		}
}
