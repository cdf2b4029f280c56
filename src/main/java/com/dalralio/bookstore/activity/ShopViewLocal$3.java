/*
 * Handles taps on the category strip and routes each position to a body view. Position 0 reloads
 * the home page into view 0. The last position loads the PDF search page into the web view, view
 * 7. Other positions use the category's type: "1" shows the book grid, view 1, and "0" shows its
 * URL in the web view. Position indexes both mCategoryListdata and
 * mHomePageBookListInfo.categories, so the two lists must stay aligned.
 */
package com.dalralio.bookstore.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookstore.e.BookCategory;
import com.dalralio.pdfreader.ReaderUtil;

class ShopViewLocal$3 implements AdapterView.OnItemClickListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$3(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // Tapping the category already shown, or tapping while offline, does nothing. The
        // highlight is updated before any view switch.
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, true) && n != this.shopView.mCurrentCategoryIndex) {
            this.shopView.mCategoryListViewAdapter.setSelected(n);
            Logger.log("...onItemClick...", "position===" + n);
            Logger.log("...onItemClick...", "categoryListdata.size()==" + this.shopView.mCategoryListdata.size());
            if (n == 0) {
                this.shopView.getHomePageInfos();
                this.shopView.switchCurrentView(0, n);
            }
            else if (n == this.shopView.mCategoryListdata.size() - 1) {
                this.shopView.switchCurrentView(7, n);
                this.shopView.mLocalshopBodyWebView.loadUrl(BookUtils.getPdfSearchUrl1030());
            }
            else if (((BookCategory) this.shopView.mHomePageBookListInfo.categories.get(n)).type.equals("1")) {
                // Scrolling is reset to false first, so the grid adapter does not stay in its
                // fling mode when it is shown again.
                this.shopView.mBookListViewAdapterForGridView.setScrolling(false);
                this.shopView.switchCurrentView(1, n);
            }
            else if (((BookCategory) this.shopView.mHomePageBookListInfo.categories.get(n)).type.equals("0")) {
                this.shopView.switchCurrentView(7, n);
                // A web category with a null URL still switches to view 7 but loads nothing new.
                if (((BookCategory) this.shopView.mHomePageBookListInfo.categories.get(n)).url != null) {
                    this.shopView.mLocalshopBodyWebView.loadUrl(((BookCategory) this.shopView.mHomePageBookListInfo.categories.get(n)).url);
                }
            }
        }
    }
}
