package com.dalralio.pdfreader.view;

public interface ToolbarActionListener {
	void setTabIndex(int type);

	void closeComment();
}
