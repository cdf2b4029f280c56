/*
 * Receives text confirmed in InputTextDialog. InputOkListener passes only non-empty text.
 */
package com.dalralio.bookmanager.view;

public interface TextInputCallback {
	void onInputConfirmed(String inputText);
}
