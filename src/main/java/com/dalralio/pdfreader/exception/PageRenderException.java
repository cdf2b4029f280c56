/*
 * Checked exception carrying only a message, constructible only inside this package.
 */
package com.dalralio.pdfreader.exception;

public class PageRenderException extends Exception {
	private static final long serialVersionUID = 1L;

	PageRenderException(String msg) {
		super(msg);
	}
}
