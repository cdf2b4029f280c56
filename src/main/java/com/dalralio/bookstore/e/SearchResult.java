/*
 * Search response whose string fields default to empty and whose four untyped lists (books,
 * authors, categories, tags) stay null until assigned.
 */
package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class SearchResult extends BaseResponse{
    public String title = "";
    public ArrayList books = null;
	public String subtitle = "";
	public ArrayList authors = null;
	public String publisher = "";
	public ArrayList categories = null;
	public String language = "";
	public ArrayList tags = null;
	public String status = "";
}
