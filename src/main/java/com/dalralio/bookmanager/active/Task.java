/*
 * Base for runnable work items that also report a name.
 */
package com.dalralio.bookmanager.active;

public abstract class Task implements Runnable {
	public abstract String name();
}
