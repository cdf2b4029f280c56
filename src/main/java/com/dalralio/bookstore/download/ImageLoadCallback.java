package com.dalralio.bookstore.download;

import android.widget.ImageView;

public interface ImageLoadCallback {
    void onGetImagePath(String path, int position, ImageView view, int type);
}
