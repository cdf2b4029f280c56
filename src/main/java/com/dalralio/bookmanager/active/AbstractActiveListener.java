/*
 * Empty base for listeners; subclasses still implement both ActiveListener callbacks.
 */
package com.dalralio.bookmanager.active;

public abstract class AbstractActiveListener implements ActiveListener {

	public AbstractActiveListener() {
		
	}
}
