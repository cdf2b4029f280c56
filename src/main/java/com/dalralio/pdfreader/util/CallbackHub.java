/*
 * Registry of CompletionListeners that can be notified together or cleared.
 */
package com.dalralio.pdfreader.util;

public interface CallbackHub 
{
	void notifyListeners();

	void addListener(CompletionListener completionListener);

	void clearListeners();
}
