/*
 * Click handler for the home-page advertisement gallery. It selects the clicked item and maps the
 * gallery position onto the ad list. Then it acts on the ad's name field used as a type code. Type
 * "1" opens the ad's link in the shop body web view. Type "2" opens the book detail screen. Any
 * other code does nothing. The author field carries the link or book id.
 */
package com.dalralio.bookstore.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookstore.e.BookDetail;
import com.dalralio.pdfreader.ReaderUtil;

class ShopViewLocal$11 implements AdapterView.OnItemClickListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$11(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        this.shopView.mHomepageAdvertisement.setSelection(n);
        // The gallery position can run past the list size, so it is taken modulo the number of
        // ads. With 3 ads, position 7 maps to ad 1.
        final int i = n % this.shopView.mAdvsInfo.advertisementModels.size();
        Logger.log("adsImageView . onClick", " pos == " + n % this.shopView.mAdvsInfo.advertisementModels.size());
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, true)) {
            // Nothing beyond the selection happens offline. The true flag is passed so the check
            // may notify the user.
            if (((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).name.equals("1")) {
                // For a link ad, the author field holds the URL. The body switches to view 7, the
                // web view, and the category highlight is cleared with -1 because no category is
                // current.
                this.shopView.mLocalshopBodyWebView.loadUrl(((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).author.toString());
                this.shopView.switchCurrentView(7, -1);
                this.shopView.mCategoryListViewAdapter.setSelected(-1);
            }
            else if (((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).name.equals("2")) {
                final Intent intent = new Intent(this.shopView.mContext, BookDetailActivity.class);
                // For a book ad, the author field is passed as the bookId extra that
                // BookDetailActivity reads.
                intent.putExtra("bookId", ((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).author);
                Logger.log("adsImageView . onClick", "advsInfo.advertisementModels.size()===" + this.shopView.mAdvsInfo.advertisementModels.size());
                Logger.log("adsImageView . onClick", "v.getTag()=====" + i);
                Logger.log("adsImageView . onClick", "param=====" + ((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).author);
                Logger.log("adsImageView . onClick", "herpic=====" + ((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).cover);
                Logger.log("adsImageView . onClick", "kenpic=====" + ((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).intro);
                Logger.log("adsImageView . onClick", "type=====" + ((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).name);
                this.shopView.mContext.startActivity(intent);
            }
            else {
                ((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).name.equals("3");
            }
        }
    }
}
