/*
 * Holds the single most recent ActiveEvent, starting at None; each change is traced to the log
 * before it is stored.
 */
package com.dalralio.bookmanager.active;

import com.dalralio.bookmanager.Logger;

public final class ActiveStateHolder {
	private ActiveEvent state = ActiveEvent.None;

	public final ActiveEvent getState() {
		return state;
	}

	public final void setState(ActiveEvent activeevent) {
		Logger.trace();
		state = activeevent;
	}

	public ActiveStateHolder() {
	}
}
