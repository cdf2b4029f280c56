/*
 * Lists the three page-turn directions, free, vertical and horizontal, at positions 0 to 2 as rows
 * with a radio image. The checked row is the one whose position equals the direction code in
 * AppSettings, read again on every getView call. For example, code 2 checks only the horizontal
 * row, and a code outside 0 to 2 checks none. The same codes pick the info text in
 * SettingsAdapter.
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

public final class TurnDirectionAdapter extends BaseAdapter {
  private Context context;
  private AppSettings settings;

  public TurnDirectionAdapter(Context context) {
    this.context = context;
    settings = AppSettings.getSettingInstanse();
  }

  public final int getCount() {
    // Fixed at three, one row for each label case in getView.
    return 3;
  }

  public final Object getItem(int position) {
    return null;
  }

  public final long getItemId(int position) {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent) {
    // convertView is ignored, so each call inflates a new row.
    View hasImage = LayoutInflater.from(context).inflate(R.layout.setting_list_item, parent, false);
    hasImage.setBackgroundResource(R.drawable.buttoncolor);
    ImageView imageTitle = (ImageView) hasImage.findViewById(R.id.imagetitle);
    TextView iteminfo = (TextView) hasImage.findViewById(R.id.iteminfo);
    switch (position) {
      case 0:
        iteminfo.setText(R.string.setting_turnpage_dir_free);
        break;
      case 1:
        iteminfo.setText(R.string.setting_turnpage_dir_ver);
        break;
      case 2:
        iteminfo.setText(R.string.setting_turnpage_dir_hor);
        break;
      default:
        break;
    }
    // 得到外面获取的值
    int nFlag = settings.getTurnPageDirStatus();
    // The stored code is compared to the position directly, so codes and positions must stay in
    // the same order.
    if(nFlag == position)
    {
      imageTitle.setImageResource(R.drawable.radiobutton_is_checked);
    }else{
      imageTitle.setImageResource(R.drawable.radiobutton_not_checked);
    }

   
    return hasImage;
  }

}
