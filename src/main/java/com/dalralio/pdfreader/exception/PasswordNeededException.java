/*
 * Checked exception carrying only a message, constructible only inside this package.
 */
package com.dalralio.pdfreader.exception;

public class PasswordNeededException extends Exception{
	private static final long serialVersionUID = 1L;
	PasswordNeededException(String msg) {
		super(msg);
	}
	
}
