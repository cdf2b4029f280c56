/*
 * Mutable box holding one String that code can read or replace.
 */
package com.dalralio.bookmanager.view;

final class StringHolder {
	String value;

	public StringHolder(String str) {
		this.value = str;
	}
}
