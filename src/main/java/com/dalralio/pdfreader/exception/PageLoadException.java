/*
 * Checked exception carrying only a message; its constructor is public, so any package can throw
 * it.
 */
package com.dalralio.pdfreader.exception;

public class PageLoadException extends Exception {
	private static final long serialVersionUID = 1L;

	public PageLoadException(String msg) {
		super(msg);
	}
}
