/*
 * Click handler for the flip-exit switch: each click reads the shared AppSettings flag, shows the
 * background for the opposite state and stores that opposite value.
 */
package com.dalralio.pdfreader.settings;

import android.view.View;
import android.widget.ImageButton;

import com.dalralio.pdfreader.AppSettings;

/**
 * 
 *更新点击翻页退出选项的状态
 */
final class FlipExitToggleListener implements View.OnClickListener {
final ImageButton button;
final SettingsAdapter owner;
  FlipExitToggleListener(SettingsAdapter settingsAdapter, ImageButton btFlip) {
    owner = settingsAdapter;
    button = btFlip;
  }

  public final void onClick(View v) {
    // Each branch sets both the image and the flag, so one click is exactly one toggle.
    if(owner.settings.isFlipButtonexit())
    {
      button.setBackgroundResource(AppSettings.TAB_SWITCH_CLOSE);
      owner.settings.setFlipButtonexit(false);
    }else {
      button.setBackgroundResource(AppSettings.TAB_SWITCH_OPEN);
      owner.settings.setFlipButtonexit(true);
    }
    
  }

}
