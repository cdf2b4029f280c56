/*
 * Checked exception carrying only a message, constructible only inside this package.
 */
package com.dalralio.pdfreader.exception;

public class PageSearchException extends Exception {
	private static final long serialVersionUID = 1L;

	PageSearchException(String msg) {
		super(msg);
	}
}
