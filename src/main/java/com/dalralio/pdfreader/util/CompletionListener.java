/*
 * Callback run when the work a CallbackHub reports has completed.
 */
package com.dalralio.pdfreader.util;

public interface CompletionListener 
{
	void onComplete();
}
