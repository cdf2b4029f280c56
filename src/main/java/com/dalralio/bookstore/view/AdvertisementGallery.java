package com.dalralio.bookstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class AdvertisementGallery extends Gallery {

    public AdvertisementGallery(Context context) {
        super(context);
    }

    public AdvertisementGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
