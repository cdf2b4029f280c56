/*
 * Callback contract: one call receives a state event, the other a task-queue change.
 */
package com.dalralio.bookmanager.active;

public interface ActiveListener {
	public abstract void onStateChanged(ActiveEvent activeevent);
	public abstract void onEventChanged(TaskQueue taskqueue);
}
