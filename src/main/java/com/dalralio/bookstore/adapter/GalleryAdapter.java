package com.dalralio.bookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookstore.download.CommonParams;
import com.dalralio.bookstore.download.ImageLoadCallback;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.bookstore.e.BookInfo2;

import java.io.File;
import java.util.List;

/**
 * Past issues on the book detail page: their covers, fetched into the cover directory.
 */
public class GalleryAdapter extends BaseAdapter implements ImageLoadCallback {
    private final Context mContext;
    private final List<BookInfo2> mIssues;

    public GalleryAdapter(Context context, List<BookInfo2> issues, int galleryType) {
        mContext = context;
        mIssues = issues;
    }

    public void clear() {
        mIssues.clear();
        notifyDataSetChanged();
    }

    /** The downloaded cover of the issue at position, or null while it is not there. */
    public String getCoverPath(int position) {
        String path = CommonParams.coverDir + ActiveCodec.encode(mIssues.get(position).picUrl);
        return new File(path).exists() ? path : null;
    }

    @Override
    public int getCount() {
        return mIssues.size();
    }

    @Override
    public Object getItem(int position) {
        return mIssues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setLayoutParams(new Gallery.LayoutParams(100, 131));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String path = getCoverPath(position);
        if (path != null) {
            Bitmap bitmap = LocalShopUtil.decodeSampledBitmap(path, 100, 131);
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageBitmap(null);
            LocalShopUtil.loadImage(this, mIssues.get(position).picUrl, position,
                    CommonParams.coverDir + ActiveCodec.encode(mIssues.get(position).picUrl), imageView, 0);
        }
        return imageView;
    }

    @Override
    public void onGetImagePath(String path, int position, ImageView view, int type) {
        view.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }
}
