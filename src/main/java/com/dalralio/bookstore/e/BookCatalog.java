/*
 * Mutable holder for a catalog's title, author, cover URL and untyped item list.
 */
package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class BookCatalog {
    private String title;               // 书名。
    private String author;              // 作者
    private String coverUrl;
    /**
     * A raw list whose element type is not fixed, so callers cast what they read.
     */
    private ArrayList items;

    public final String getCoverUrl() {
		return coverUrl;
	}
	public final void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}
	/**
	 * Stores the caller's list itself, so later changes the caller makes show through here.
	 */
	public final void setItems(ArrayList items) {
		this.items = items;
	}
	public final void setAuthor(String author) {
		this.author = author;
	}
	public final String getAuthor() {
		return author;
	}
	public final ArrayList getItems() {
		return items;
	}
    public final void setTitle(String title) {
        this.title = title;
    }
    public final String getTitle() {
        return title;
    }
}
