/*
 * Coordinates a text search over the open document. setSearchInfo stores the key, the start and
 * whether to start fresh. startSearch then clears old results when fresh and runs a SearchThread
 * on this object. The native search fills the shared result list and reports through the listener
 * callbacks. The instance from getInstance is the one handed to the native search.
 */
package com.dalralio.pdfreader;

import com.dalralio.pdfreader.exception.PageSearchException;
import com.dalralio.pdfreader.search.SearchContent;

import java.util.ArrayList;

/** 
* 搜索管理
*  
*/
public class SearchAction {

	private static SearchAction mAction;
	public SearchListener mListener;
	private ArrayList<SearchContent> mArrlistSearchContents; // 存放搜到的内容
	private boolean mIsFresh;

	String mSearchKey;
	int mStart;

	/**
	 * Lazily created under the class lock; clear drops it so the next call makes a new instance.
	 */
	public static synchronized SearchAction getInstance() {
		if (mAction == null) {
			mAction = new SearchAction();
		}
		return mAction;
	}

	public SearchAction() {
		mListener = null;

		mArrlistSearchContents = new ArrayList();

		mIsFresh = true;
	}

	public void arrayClear() {
		mArrlistSearchContents.clear();
	}

	public void clear() {
		if (mAction != null) {
			mAction = null;
		}
	}

	public void endSearch() {
		// Each listener callback is skipped when no listener is set.
		if (mListener != null) {
			mListener.onSearchEnd();
		}
	}

	public ArrayList<SearchContent> getArrSearchContent() {
		return mArrlistSearchContents;
	}

	public void processReport() {
		if (mListener != null) {
			mListener.onProcess();
		}
	}

	public void refresh() {
		if (mListener != null) {
			mListener.onNewDataRefresh();
		}
	}

	public void searchByKey(String key, int start) {
		try {
		
				// Search failures are printed and swallowed, so callers learn of them only through
				// the listener callbacks or not at all.
				PdfDocument.pdfSearch(key, start, mArrlistSearchContents, mAction);
		} catch (PageSearchException e) {
			e.printStackTrace();
		}
	}

	public void searchClose() {
		try {
				PdfDocument.pdfCloseSearch();
		} catch (PageSearchException e) {
			e.printStackTrace();
		}
	}

	public void setListener(SearchListener listener) {
		mListener = listener;
	}

	public void setSearchInfo(String key, int start, boolean isFresh) {
		mSearchKey = key;
		mStart = start;
		mIsFresh = isFresh;
	}

	public void startSearch() {

		// When not fresh, earlier results are kept in the list.
		if (mArrlistSearchContents != null && mIsFresh) {
			mArrlistSearchContents.clear();
		}

		SearchThread searchThread = new SearchThread(this);
		searchThread.start();
	}
}
