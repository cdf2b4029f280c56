package com.dalralio.bookstore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalralio.bookstore.download.ImageLoadCallback;
import com.dalralio.bookstore.download.LocalShopUtil;
import com.dalralio.bookstore.e.BookItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One home page row (recommend, new, top): book covers repeated endlessly.
 */
public class BookGalleryAdapter extends BaseAdapter implements ImageLoadCallback {
    private final Context mContext;
    private final List mBooks;
    private final String mImageDir;
    private final HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();

    public BookGalleryAdapter(Context context, List books, String imageDir) {
        mContext = context;
        mBooks = books == null ? new ArrayList() : books;
        mImageDir = imageDir;
    }

    public void recycle() {
        for (Bitmap bitmap : mBitmaps.values()) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mBitmaps.clear();
    }

    @Override
    public int getCount() {
        return mBooks.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return mBooks.get(position % mBooks.size());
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
        imageView.setImageBitmap(null);
        BookItem book = (BookItem) getItem(position);
        String path = mImageDir + book.picFileName;
        if (new File(path).exists()) {
            Bitmap bitmap = mBitmaps.get(path);
            if (bitmap == null) {
                bitmap = LocalShopUtil.decodeSampledBitmap(path, 100, 131);
                if (bitmap != null) {
                    mBitmaps.put(path, bitmap);
                }
            }
            imageView.setImageBitmap(bitmap);
        } else {
            LocalShopUtil.loadImage(this, book.picUrl, position, path, imageView, 0);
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
