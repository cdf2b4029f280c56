/*
 * Checked exception carrying only a message, constructible only inside this package.
 */
package com.dalralio.pdfreader.exception;

public class CannotDecryptXrefException extends Exception {
	private static final long serialVersionUID = 1L;

	CannotDecryptXrefException(String msg) {
		super(msg);
	}
}
