/*
 * Handles Back on the scan dialog and ignores every other key. Every Back press clears two
 * BookUtils flags.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.dalralio.bookmanager.BookUtils;

final class ScanKeyListener implements DialogInterface.OnKeyListener {
	ScanKeyListener(ScanTask scanTask) {
		this.task = scanTask;
	}

	final ScanTask task;

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) 
            return false;
            
        // Both flags are cleared whether or not Back is consumed, just as finishScan clears them.
        BookUtils.isDebugMode = false;
        BookUtils.isAdEnabled = false;
        // Back is consumed while a scan with found items is still showing its progress
        if ((this.task.resultLayout.getVisibility() != View.VISIBLE) && (this.task.progress > 0)) {
		return true;
        }
        
        // Returning false leaves Back to the dialog's own handling.
        return false;
	}
}
