package com.dalralio.bookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookstore.download.ImageLoadCallback;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.special.R;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Grid of store books: name and time from the maps, the cover fetched into imageDir once scrolling stops.
 */
public class BookGridAdapter extends SimpleAdapter implements ImageLoadCallback {
    private final List<? extends Map<String, ?>> mData;
    private final String mImageDir;
    private final SparseArray<String> mImageUrls = new SparseArray<String>();
    private boolean mScrolling = false;

    public BookGridAdapter(Context context, List<? extends Map<String, ?>> data, String[] from, int[] to,
            String imageDir) {
        super(context, data, R.layout.localshop_gridbook_item, from, to);
        mData = data;
        mImageDir = imageDir;
    }

    public void setImageUrl(int position, String url) {
        mImageUrls.put(position, url);
    }

    public void setScrolling(boolean scrolling) {
        mScrolling = scrolling;
    }

    public void clear() {
        mData.clear();
        mImageUrls.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView cover = (ImageView) view.findViewById(R.id.imageview_item);
        cover.setImageBitmap(null);
        String url = mImageUrls.get(position);
        if (url != null) {
            String path = mImageDir + ActiveCodec.encode(url);
            if (new File(path).exists()) {
                Bitmap bitmap = LocalShopUtil.decodeSampledBitmap(path, 100, 131);
                cover.setImageBitmap(bitmap);
            } else if (!mScrolling) {
                LocalShopUtil.loadImage(this, url, position, path, cover, 0);
            }
        }
        return view;
    }

    @Override
    public void onGetImagePath(String path, int position, final ImageView view, int type) {
        view.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
}
