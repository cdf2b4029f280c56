/*
 * Long-click listener that does nothing except return true, which consumes the press.
 */
package com.dalralio.bookmanager.shelf;

import android.view.View;

//空操作 长按
final class NoopLongClickListener implements View.OnLongClickListener {
	final FolderAdapter owner;

	NoopLongClickListener(FolderAdapter f) {
		this.owner = f;
	}
    //长按
	public final boolean onLongClick(View view) {
        return true;
    }
}
