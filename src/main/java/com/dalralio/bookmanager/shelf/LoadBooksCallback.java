/*
 * Bridges task-queue events to the FolderAdapter. State changes are forwarded to
 * FolderAdapter.onActiveEvent, and a reported TaskQueue is kept in the owner's scanTask field.
 */
package com.dalralio.bookmanager.shelf;

import com.dalralio.bookmanager.active.AbstractActiveListener;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.TaskQueue;

//加载书籍回调
final class LoadBooksCallback extends AbstractActiveListener {
	final FolderAdapter owner;

	LoadBooksCallback(FolderAdapter f) {
		super();
		this.owner = f;
	}
    
	//状态改变
	@Override
	public final void onStateChanged(ActiveEvent paramActiveEvent) {
		FolderAdapter.onActiveEvent(this.owner, paramActiveEvent);
	}

	//事件改变
	@Override
	public final void onEventChanged(TaskQueue mQueue) {
		this.owner.scanTask = mQueue;
	}
}
