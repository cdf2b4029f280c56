/*
 * Background thread that fetches the image of each advertisement in turn. The intro field is the
 * image source. The local file path is CommonParams.imageDirPath followed by the
 * ActiveCodec-encoded intro, so each source gets a stable cache name. A 100 ms pause separates
 * requests.
 */
package com.dalralio.bookstore.activity;

import android.util.Log;

import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookstore.e.BookDetail;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.download.LocalShopUtil;

class ShopViewLocal$13 extends Thread {
    final ShopViewLocal shopView;
    
    ShopViewLocal$13(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    @Override
    public void run() {
        // The counter starts at 1, so the values passed as the third argument of loadImage are
        // 100, 200, 300 and so on, one per ad.
        int n = 1;
        for (int i = 0; i < this.shopView.mAdvsInfo.advertisementModels.size(); ++i) {
            final StringBuffer sb = new StringBuffer();
            final String intro = ((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).intro;
            final String encode = ActiveCodec.encode(((BookDetail) this.shopView.mAdvsInfo.advertisementModels.get(i)).intro);
            final StringBuffer append = sb.append(CommonParams.imageDirPath);
            final ShopViewLocal shopView = this.shopView;
            final int n2 = n + 1;
            LocalShopUtil.loadImage(shopView, intro, n * 100, append.append(encode).toString(), null, 7);
            // An interrupted sleep is only logged and the loop continues, so an interrupt does not
            // stop the remaining downloads.
            try {
                this.sleep(100L);
                n = n2;
            }
            catch (InterruptedException ex) {
                Log.e("ShopViewLocal", ex.toString());
                n = n2;
            }
        }
    }
}
