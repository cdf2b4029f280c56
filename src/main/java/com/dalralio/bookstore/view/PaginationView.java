package com.dalralio.bookstore.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.special.R;

public class PaginationView extends LinearLayout {
    public Button firstButton;
    public Button previousButton;
    public Button nextButton;
    public Button lastButton;
    private TextView pageText;

    public PaginationView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        firstButton = addButton(context, R.id.localshop_personalcenter_firstpage_pagination, "|<");
        previousButton = addButton(context, R.id.localshop_personalcenter_pre_pagination, "<");
        pageText = new TextView(context);
        addView(pageText);
        nextButton = addButton(context, R.id.localshop_personalcenter_next_pagination, ">");
        lastButton = addButton(context, R.id.localshop_personalcenter_lastpage_pagination, ">|");
    }

    private Button addButton(Context context, int id, String text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        addView(button);
        return button;
    }

    public void setPageText(String text) {
        pageText.setText(text);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        firstButton.setOnClickListener(listener);
        previousButton.setOnClickListener(listener);
        nextButton.setOnClickListener(listener);
        lastButton.setOnClickListener(listener);
    }
}
