/*
 * Checked exception carrying only a message, constructible only inside this package.
 */
package com.dalralio.pdfreader.exception;

public class CannotRepairException extends Exception {
	private static final long serialVersionUID = 1L;

	CannotRepairException(String msg) {
		super(msg);
	}
}
