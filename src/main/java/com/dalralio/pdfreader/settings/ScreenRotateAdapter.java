/*
 * Shows three screen-rotation choices as rows with radio icons, marking the row that matches the
 * rotation status stored in AppSettings.
 */
package com.dalralio.pdfreader.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.special.R;

public final class ScreenRotateAdapter extends BaseAdapter {
    private Context context;
    private AppSettings settings;

    public ScreenRotateAdapter(Context context) {
        this.context = context;
        this.settings = AppSettings.getSettingInstanse();
    }

    @Override
    public final int getCount() {
        // Three fixed rows: system, horizontal and vertical.
        return 3;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on every call and ignores the recycled view, which keeps the code
        // simple for so few rows.
        convertView = LayoutInflater.from(this.context).inflate(R.layout.setting_list_item, parent, false);
        convertView.setBackgroundResource(R.drawable.buttoncolor);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imagetitle);
        TextView textView = (TextView) convertView.findViewById(R.id.iteminfo);
        // Position 0 is labelled system, position 1 horizontal, and any other position vertical.
        if (position == 0) {
            textView.setText(R.string.screen_rotate_system);
        } else if (position == 1) {
            textView.setText(R.string.screen_rotate_horizontal);
        } else {
            textView.setText(R.string.screen_rotate_vertical);
        }
        // Status and row do not line up one to one: status 0 checks row 0, status 2 checks row 1,
        // and status 1 checks row 2.
        if (this.settings.getScreenStatus() == 0) {
            if (position == 0) {
                imageView.setImageResource(R.drawable.radiobutton_is_checked);
            } else {
                imageView.setImageResource(R.drawable.radiobutton_not_checked);
            }
        } else if (this.settings.getScreenStatus() == 2) {
            if (position == 1) {
                imageView.setImageResource(R.drawable.radiobutton_is_checked);
            } else {
                imageView.setImageResource(R.drawable.radiobutton_not_checked);
            }
        } else if (this.settings.getScreenStatus() == 1) {
            if (position == 2) {
                imageView.setImageResource(R.drawable.radiobutton_is_checked);
            } else {
                imageView.setImageResource(R.drawable.radiobutton_not_checked);
            }
        }
        return convertView;
    }
}
