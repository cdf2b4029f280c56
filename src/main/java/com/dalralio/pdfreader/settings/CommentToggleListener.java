/*
 * Click handler for the comment-display switch: each click sets the button background to the
 * opposite of the shared AppSettings flag, then flips that flag, so image and setting stay in
 * step.
 */
package com.dalralio.pdfreader.settings;

import android.view.View;
import android.widget.ImageButton;

import com.dalralio.pdfreader.AppSettings;

/**
 * 更新显示温馨提示
 *
 */
final class CommentToggleListener implements View.OnClickListener {
  final ImageButton button;
final SettingsAdapter owner;
  CommentToggleListener(SettingsAdapter settingsAdapter, ImageButton btCommentSetting) {
    owner = settingsAdapter;
    button =btCommentSetting ;
  }

  public final void onClick(View v) {
    if(owner.settings.isShowComment())
    {
      button.setBackgroundResource(AppSettings.TAB_SWITCH_CLOSE);
    }else {
      button.setBackgroundResource(AppSettings.TAB_SWITCH_OPEN);
    }
    // The flip must follow the image update because the branch above reads the pre-click value.
    owner.settings.setShowComment(!owner.settings.isShowComment());
    
  }

}
