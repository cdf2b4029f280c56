/*
 * Callback for a single action that takes no arguments and returns nothing.
 */
package com.dalralio.pdfreader.util;

public interface ActionCallback 
{
	void onAction();
}
