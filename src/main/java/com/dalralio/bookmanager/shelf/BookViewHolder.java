/*
 * Caches the child views of one book row together with the book it shows. Click listeners read the
 * holder from a view's tag and use item and statusIcon from it.
 */
package com.dalralio.bookmanager.shelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.bookmanager.preview.ObjectBindView;
import com.dalralio.bookmanager.view.BookDownloadView;

public final class BookViewHolder {

    public View rootView;
    public RelativeLayout contentLayout;
    public ObjectBindView coverView;
    public TextView titleView;
    public TextView authorView;
    public TextView sizeView;
    public BookDownloadView progressView;
    public ImageView statusIcon;
    public ImageView thumbnail;
    public View menuButton;
    public RelativeLayout footer;
    public BookItem item;

    public BookViewHolder() {
    }
}
