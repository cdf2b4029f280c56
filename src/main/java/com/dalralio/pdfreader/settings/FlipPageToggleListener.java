/*
 * Click handler for the page-flip animation switch: each click shows the background for the
 * opposite of the current AppSettings flag, then stores that opposite value.
 */
package com.dalralio.pdfreader.settings;

import android.view.View;
import android.widget.ImageButton;

import com.dalralio.pdfreader.AppSettings;

/**
 *更新设置界面的ImageButton
 **/
final class FlipPageToggleListener implements View.OnClickListener {
  final ImageButton button;
  final SettingsAdapter owner;
  FlipPageToggleListener(SettingsAdapter settingsAdapter, ImageButton btCommentSetting) {
    owner = settingsAdapter;
    button = btCommentSetting;
  }

  public final void onClick(View v) {
    if(owner.settings.isFlipPageStatus())
    {
       button.setBackgroundResource(AppSettings.TAB_SWITCH_CLOSE);
    }else {
       button.setBackgroundResource(AppSettings.TAB_SWITCH_OPEN);
    }
    // Inverting after the image update keeps the branch above working from the pre-click value.
    owner.settings.setFlipPageStatus(!owner.settings.isFlipPageStatus());
  }

}
