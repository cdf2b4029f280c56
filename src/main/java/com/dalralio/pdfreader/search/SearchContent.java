/*
 * Mutable record for one search hit: an id, the page it was found on and an extract of the
 * matching text.
 */
package com.dalralio.pdfreader.search;

public class SearchContent {
	public final String TAG = "SearchContent";
	private int mId;
	private String mExtracts;
	private int mPageNo;

	public SearchContent() {
	}

	/**
	 * Arguments are id, page, extracts; both ints are adjacent, so id and page must not be
	 * swapped.
	 */
	public SearchContent(int id, int page, String extracts) {
		this.mId = id;
		this.mExtracts = extracts;
		this.mPageNo = page;
	}

	public String getExtracts() {
		return mExtracts;
	}

	public int getId() {
		return mId;
	}

	public int getPageNo() {
		return mPageNo;
	}

	public void setExtracts(String extracts) {
		this.mExtracts = extracts;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public void setPageNo(int no) {
		this.mPageNo = no;
	}

}
