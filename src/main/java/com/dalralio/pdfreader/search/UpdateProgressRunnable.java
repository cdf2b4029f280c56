/*
 * Copies the progress text and percentage prepared by onProcess into the views on the handler
 * thread and redraws the list.
 */
package com.dalralio.pdfreader.search;

final class UpdateProgressRunnable implements Runnable {

		final SearchListActivity activity;
		
		UpdateProgressRunnable(SearchListActivity activity) {
			this.activity = activity;
		}

		public final void run() {

				activity.mProcessTextView.setText(activity.mProcessText.toString());
				activity.mProcessBar.setProgress(activity.mProcessRate);
				activity.mAdapter.notifyDataSetChanged();
			
		}
}
