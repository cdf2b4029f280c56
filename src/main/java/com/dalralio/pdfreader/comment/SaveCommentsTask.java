/*
 * Runnable that calls saveCommentsToFile on its comment, then sets
 * AppSettings.needSaveAnnotFinally to -1, and logs the elapsed milliseconds around the save.
 */
package com.dalralio.pdfreader.comment;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.ReaderUtil;

final class SaveCommentsTask implements Runnable {
	final Comment comment;

	SaveCommentsTask(Comment comment) {
		this.comment = comment;
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		ReaderUtil.logDebug(
				"pageChanged ================saveCommentsToFile",
				"======== begin");
		comment.saveCommentsToFile();
		// Set only after saveCommentsToFile returns; an exception there leaves the flag unchanged.
		AppSettings.needSaveAnnotFinally = -1;
		long last = System.currentTimeMillis() - start;
		ReaderUtil.logDebug(
				"pageChanged ================saveCommentsToFile",
				"======== end ,last " + last);
	}
}
