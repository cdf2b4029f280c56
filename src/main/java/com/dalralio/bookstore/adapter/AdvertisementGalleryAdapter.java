package com.dalralio.bookstore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * Advert images, repeated endlessly so the gallery can rotate through them.
 */
public class AdvertisementGalleryAdapter extends BaseAdapter {
    private final Context mContext;
    private final List mImages;

    public AdvertisementGalleryAdapter(Context context, List images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public int getCount() {
        return mImages.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return mImages.get(position % mImages.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
                Gallery.LayoutParams.MATCH_PARENT));
        imageView.setImageDrawable((Drawable) getItem(position));
        return imageView;
    }
}
