/*
 * Task that auto-rotates the home-page advertisement gallery. Every 5 seconds, while mIsAdvsCancel
 * stays true and the shop is shown, it publishes progress. The UI thread then advances the gallery
 * by one.
 */
package com.dalralio.bookstore.activity;

import android.os.AsyncTask;

class ShopViewLocal$Astake extends AsyncTask<Void, Integer, Void> {
    final ShopViewLocal shopView;
    
    ShopViewLocal$Astake(final ShopViewLocal shopView) {
        this.shopView = shopView;
    }
    
    protected Void doInBackground(Void... param) {
        int n = 0;
        try {
            // rotate the advertisement gallery every five seconds while enabled
            while (n < this.shopView.mImageIds.size() && this.shopView.mIsAdvsCancel) {
                if (this.shopView.isBookStoreShown) {
                    this.publishProgress(Integer.valueOf(n));
                }
                int n3 = n + 1;
                // The index wraps to 0, so the loop ends only when mIsAdvsCancel turns false,
                // mImageIds shrinks, or the sleep is interrupted. An empty mImageIds ends it at
                // once.
                if (n3 >= this.shopView.mImageIds.size()) {
                    n3 = 0;
                }
                Thread.sleep(5000L);
                n = n3;
            }
            return null;
        }
        catch (InterruptedException ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    protected void onProgressUpdate(final Integer... array) {
        try {
            // The published index is ignored. The next item comes from the position that the
            // selection listener last stored, plus one.
            this.shopView.mHomepageAdvertisement.setSelection(this.shopView.mHomepageAdvertisementPosition + 1);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onProgressUpdate(array);
    }
}
