/*
 * Mutable holder for an item's title, kind and path; it starts with empty strings and kind -1
 * until the setters fill it.
 */
package com.dalralio.bookmanager.active;

public final class ItemInfo {
	private String title;
	private int kind;
	private String path;

	public ItemInfo() {
		this.title = "";
		this.kind = -1;
		this.path = "";
	}

	public final String getTitle() {
		return title;
	}

	public final void setKind(int ikind) {
		kind = ikind;
	}

	public final void setTitle(String s) {
		title = s;
	}

	public final int getKind() {
		return kind;
	}

	public final void setPath(String s) {
		path = s;
	}

	public final String getPath() {
		return path;
	}

}
