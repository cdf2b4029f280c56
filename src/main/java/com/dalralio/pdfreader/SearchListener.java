/*
 * Callback interface with three no-argument hooks for search progress, end and refresh.
 */
package com.dalralio.pdfreader;

public interface SearchListener {
	public void onProcess();
	public void onSearchEnd();
	public void onNewDataRefresh();
}
