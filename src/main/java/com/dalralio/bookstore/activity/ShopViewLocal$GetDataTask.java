/*
 * Background task that requests a page of books for the current category, with a page size of 30.
 * It uses mHomePageBookListInfo to find the category URL and mCurrentPageNo as the page number. A
 * first load fetches the current page. Later calls fetch the next page until the loaded count
 * reaches the server's totalCount. After that it sends message 18 to mHandler instead.
 */
package com.dalralio.bookstore.activity;

import android.os.AsyncTask;

import com.dalralio.bookstore.e.BookCategory;

class ShopViewLocal$GetDataTask extends AsyncTask<Void, Void, String[]> {
    final ShopViewLocal shopView;
    
    ShopViewLocal$GetDataTask(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    protected String[] doInBackground(final Void... array) {
        try {
            this.shopView.isTurnPage = true;
            if (this.shopView.mBookContents != null && this.shopView.mBookContents.size() != 0) {
                // totalCount is a string. If it cannot be parsed, the exception is caught below
                // and nothing is requested.
                if (this.shopView.mBookContents.size() >= Integer.parseInt(this.shopView.mBookInfo.totalCount)) {
                    this.shopView.mHandler.sendEmptyMessage(18);
                }
                else {
                    final ShopViewLocal shopView = this.shopView;
                    // The page number goes up before the request. With 30 books loaded and
                    // totalCount 75, page 1 becomes page 2.
                    ++shopView.mCurrentPageNo;
                    this.shopView.mGetBookListAction.getBookList("0x1", ((BookCategory) this.shopView.mHomePageBookListInfo.categories.get(this.shopView.mCurrentCategoryIndex)).url, String.valueOf(this.shopView.mCurrentPageNo), "30");
                }
            }
            else {
                // With no books loaded yet, the page number is used without being advanced.
                this.shopView.mGetBookListAction.getBookList("0x1", ((BookCategory) this.shopView.mHomePageBookListInfo.categories.get(this.shopView.mCurrentCategoryIndex)).url, String.valueOf(this.shopView.mCurrentPageNo), "30");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The result is always null. The loaded books appear to be delivered by the getBookList
        // action, not by this task's result.
        return null;
    }
    
    protected void onPostExecute(final String[] array) {
        super.onPostExecute(array);
    }
}
