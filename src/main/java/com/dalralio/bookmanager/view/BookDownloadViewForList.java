package com.dalralio.bookmanager.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dalralio.bookmanager.preview.IconFactory;
import com.dalralio.special.R;

public class BookDownloadViewForList extends BookDownloadView {

    public BookDownloadViewForList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void initDrawables() {
        super.initDrawables();
        drawables[2] = IconFactory.getInstance().getPauseListIcon();
    }

    @Override
    protected final void initLayout(Context context) {
        inflate(context, R.layout.booklist_item_download, this);
    }

}
