/*
 * Shows four screen-timeout choices as rows with radio icons, checking the row that matches the
 * timeout status stored in AppSettings.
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

public final class ScreenTimeoutAdapter extends BaseAdapter {
    private Context context;
    private AppSettings settings;

    public ScreenTimeoutAdapter(Context context) {
        this.context = context;
        this.settings = AppSettings.getSettingInstanse();
    }

    @Override
    public final int getCount() {
        // Four fixed rows, for the four timeout labels.
        return 4;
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
        // Inflates a fresh row on every call and ignores the recycled view.
        convertView = LayoutInflater.from(this.context).inflate(R.layout.setting_list_item, parent, false);
        convertView.setBackgroundResource(R.drawable.buttoncolor);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.imagetitle);
        TextView textView = (TextView) convertView.findViewById(R.id.iteminfo);
        // Positions above 3 would get no label and keep the layout's default text.
        switch (position) {
            case 0:
                textView.setText(R.string.screen_timeout_item01);
                break;
            case 1:
                textView.setText(R.string.screen_timeout_item02);
                break;
            case 2:
                textView.setText(R.string.screen_timeout_item03);
                break;
            case 3:
                textView.setText(R.string.screen_timeout_item04);
                break;
        }
        // The status runs 1 to 4 and checks row status − 1; for example status 3 checks position
        // 2. Any other status sets no icon, so rows keep the layout's image.
        switch (this.settings.getTimeOutStatus()) {
            case 1:
                if (position == 0) {
                    imageView.setImageResource(R.drawable.radiobutton_is_checked);
                    break;
                }
                imageView.setImageResource(R.drawable.radiobutton_not_checked);
                break;
            case 2:
                if (position == 1) {
                    imageView.setImageResource(R.drawable.radiobutton_is_checked);
                    break;
                }
                imageView.setImageResource(R.drawable.radiobutton_not_checked);
                break;
            case 3:
                if (position == 2) {
                    imageView.setImageResource(R.drawable.radiobutton_is_checked);
                    break;
                }
                imageView.setImageResource(R.drawable.radiobutton_not_checked);
                break;
            case 4:
                if (position == 3) {
                    imageView.setImageResource(R.drawable.radiobutton_is_checked);
                    break;
                }
                imageView.setImageResource(R.drawable.radiobutton_not_checked);
                break;
        }
        return convertView;
    }
}
