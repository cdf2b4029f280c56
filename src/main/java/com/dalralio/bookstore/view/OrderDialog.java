package com.dalralio.bookstore.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.dalralio.special.R;

public class OrderDialog extends Dialog {
    private View contentView;

    public OrderDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(R.layout.localshop_order_dialog, null);
        setContentView(contentView);
    }

    public View getContentView() {
        return contentView;
    }
}
