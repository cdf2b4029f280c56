/*
 * Opens the detail screen for a tapped book in the grid. It passes the book's name, id, cover URL
 * and local image path as extras.
 */
package com.dalralio.bookstore.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dalralio.bookstore.e.BookItem;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.pdfreader.ReaderUtil;

class ShopViewLocal$8 implements AdapterView.OnItemClickListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$8(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        // The position indexes mBookContents directly, so the grid's adapter must present that
        // list in the same order.
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, true)) {
            final Intent intent = new Intent(this.shopView.mContext, BookDetailActivity.class);
            intent.putExtra("bookName", ((BookItem)this.shopView.mBookContents.get(n)).name);
            intent.putExtra("bookId", ((BookItem)this.shopView.mBookContents.get(n)).id);
            intent.putExtra("picUrl", ((BookItem)this.shopView.mBookContents.get(n)).picUrl);
            // The local image path is CommonParams.imagePath plus the book's fileName, joined with
            // no separator.
            intent.putExtra("imagePath", new StringBuffer().append(CommonParams.imagePath).append(((BookItem)this.shopView.mBookContents.get(n)).fileName).toString());
            this.shopView.mContext.startActivity(intent);
        }
    }
}
