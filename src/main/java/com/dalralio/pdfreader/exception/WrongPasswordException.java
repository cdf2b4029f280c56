/*
 * Checked exception carrying only a message, constructible only inside this package.
 */
package com.dalralio.pdfreader.exception;

public class WrongPasswordException extends Exception {
	private static final long serialVersionUID = 1L;

	WrongPasswordException(String msg) {
		super(msg);
	}
}
