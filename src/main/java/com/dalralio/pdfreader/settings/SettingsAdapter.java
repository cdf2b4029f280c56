/*
 * Builds the settings list rows, one per entry in AppSettings.mSettingsId, each inflated from
 * settings_item with its label taken from that array. Positions 0 to 2 are on/off switches: their
 * image shows the current value from the shared AppSettings singleton, and their click listeners
 * get this adapter so they can change that same instance. Positions 3 to 7 hide the switch, show
 * the second image button and print the current choice as info text; no click handling is attached
 * to them here. Values are read again on every getView call, so redrawing the list shows changes
 * made elsewhere.
 */
package com.dalralio.pdfreader.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.special.R;

/************************************************************************
 * 设置页面的适配器
 * 这个类主要是用来对整个设置项中的各个小选项进行实例化
 ************************************************************************/
public final class SettingsAdapter extends BaseAdapter {
  /**
   * Package-visible so the toggle listeners can reach the same settings object through their owner
   * field.
   */
  AppSettings settings = AppSettings.getSettingInstanse();
  private Context context;
  private LayoutInflater inflater;
  
  public SettingsAdapter(Context context) {
    this.context = context;
    // The cast requires the context to be an Activity; any other Context throws ClassCastException
    // at construction.
    this.inflater = ((Activity) context).getLayoutInflater();
  }

  public final int getCount() {
    // The row count follows the label array, while getView only has cases for positions 0 to 7;
    // any other position returns the passed-in view untouched.
    return AppSettings.mSettingsId.length;
  }

  public final Object getItem(int position) {
    return null;
  }

  public final long getItemId(int position) {
    return position;
  }

  /**
   * Turns a string resource id from mSettingsId into the label text.
   */
  private String getLabel(int id) {
    return context.getString(id);
  }

  /**
   * Each numbered case inflates a new row and overwrites the incoming view, so recycled rows are
   * never reused.
   */
  public final View getView(int position, View view, ViewGroup viewGroup) {
    switch (position) {
      case 0:
        ImageButton btCommentSetting;
        view = inflater.inflate(R.layout.settings_item, viewGroup, false);//在当前的界面显示一个小的图标
         btCommentSetting = ((ImageButton) view.findViewById(R.id.settings_dialog_image));
        TextView text0 = (TextView) view.findViewById(R.id.account_summary);
        TextView textInfo0 = (TextView) view.findViewById(R.id.info);
        textInfo0.setText(R.string.show_comment_page);
        // This sets only the starting image; CommentToggleListener swaps it on click without
        // redrawing the row.
        if(settings.isShowComment())
        {
          btCommentSetting.setBackgroundResource(AppSettings.TAB_SWITCH_OPEN);
        }else{
        btCommentSetting.setBackgroundResource(AppSettings.TAB_SWITCH_CLOSE);
        }
        text0.setText(getLabel(AppSettings.mSettingsId[position]));
        // The listener is given the button itself so it can change the image in place.
        btCommentSetting.setOnClickListener(new CommentToggleListener(this,btCommentSetting));
        break;
        
      case 1:
        ImageButton btFlip;
        // This inflates the same layout as the other cases, using the Activity's inflater fetched
        // again.
        view = ((Activity) context).getLayoutInflater().inflate(R.layout.settings_item, viewGroup, false);//小的图片
        btFlip = (ImageButton) view.findViewById(R.id.settings_dialog_image);
        TextView text = (TextView) view.findViewById(R.id.account_summary);
        TextView textInfo = (TextView) view.findViewById(R.id.info);
        textInfo.setText(R.string.show_anim_turn_page);
        if(settings.isFlipPageStatus())
        {
          btFlip.setBackgroundResource(AppSettings.TAB_SWITCH_OPEN);
        }else{
        btFlip.setBackgroundResource(AppSettings.TAB_SWITCH_CLOSE);
        }
        
        text.setText(getLabel(AppSettings.mSettingsId[position]));
        btFlip.setOnClickListener(new FlipPageToggleListener(this,btFlip));
        break;
      case 2:
        ImageButton btExitSetting;
        view = inflater.inflate(R.layout.settings_item, viewGroup, false);//小的图片
        btExitSetting = ((ImageButton) view.findViewById(R.id.settings_dialog_image));
        TextView text1 = (TextView) view.findViewById(R.id.account_summary);
        TextView textInfo1 = (TextView) view.findViewById(R.id.info);
        textInfo1.setText(R.string.show_turn_page);
        // The switch starts open when the exit-on-flip flag is true, and FlipExitToggleListener
        // updates it afterwards.
        if(settings.isFlipButtonexit())
        {
          btExitSetting.setBackgroundResource(AppSettings.TAB_SWITCH_OPEN);
        }else{
         btExitSetting.setBackgroundResource(AppSettings.TAB_SWITCH_CLOSE);
        }
        text1.setText(getLabel(AppSettings.mSettingsId[position]));
       btExitSetting.setOnClickListener(new FlipExitToggleListener(this,btExitSetting));
        break;
     
      case 3:
       
        TextView text3 = null;
        TextView textInfo3 = null;
     
        //点击变成另外一个样式
        view = inflater.inflate(R.layout.settings_item, viewGroup, false);
        // From here on the rows act as selectable entries: they get the buttoncolor background,
        // and the second image button takes the place of the switch.
        view.setBackgroundResource(R.drawable.buttoncolor);
        ImageButton btShowAsk = (ImageButton) view.findViewById(R.id.settings_dialog_image);
        text3 = (TextView) view.findViewById(R.id.account_summary);
        ImageButton ibshowAsk = (ImageButton) view.findViewById(R.id.settings_dialog_image01);
        btShowAsk.setVisibility(View.GONE);
        ibshowAsk.setVisibility(View.VISIBLE);
        
        String str = getLabel(AppSettings.mSettingsId[position]);
       
        text3.setText(str);
        textInfo3 = (TextView) view.findViewById(R.id.info);
         // 设置当前的默认的值
       
         if(settings.isTurnPageStatus())
         {
           // True shows the traditional text, matching TurnModeAdapter, which checks its row 0
           // when this flag is true.
           textInfo3.setText(R.string.show_tran_model);
         }else{
           textInfo3.setText(R.string.show_tran_free);
         }
        break;
      case 4:
        TextView text4 = null;
        TextView textInfo4 = null;
        //点击变成另外一个样式
        view = inflater.inflate(R.layout.settings_item, viewGroup, false);
        view.setBackgroundResource(R.drawable.buttoncolor);
        ImageButton btShowTran = (ImageButton) view.findViewById(R.id.settings_dialog_image);
        text4 = (TextView) view.findViewById(R.id.account_summary);
        ImageButton imageButton4 = (ImageButton) view.findViewById(R.id.settings_dialog_image01);
        btShowTran.setVisibility(View.GONE);
        imageButton4.setVisibility(View.VISIBLE);
        
        String strFlipButton = getLabel(AppSettings.mSettingsId[position]);
        text4.setText(strFlipButton);
        textInfo4 = (TextView) view.findViewById(R.id.info);
        // Direction codes 0, 1 and 2 match TurnDirectionAdapter's positions; any other code leaves
        // the info text as inflated.
        switch (settings.getTurnPageDirStatus()) {
          case 0:
            textInfo4.setText(R.string.setting_turnpage_dir_free);
            break;
          case 1:
            textInfo4.setText(R.string.setting_turnpage_dir_ver);
            break;
          case 2:
            textInfo4.setText(R.string.setting_turnpage_dir_hor);
            break;
          default:
            break;
        }
        break;
      case 5:
        TextView text5 = null;
        TextView textInfo5 = null;
     
        //点击变成另外一个样式
        view = inflater.inflate(R.layout.settings_item, viewGroup, false);
        view.setBackgroundResource(R.drawable.buttoncolor);
        ImageButton btShowFcyh = (ImageButton) view.findViewById(R.id.settings_dialog_image);
        text5 = (TextView) view.findViewById(R.id.account_summary);
        ImageButton ibShowTran3 = (ImageButton) view.findViewById(R.id.settings_dialog_image01);
        btShowFcyh.setVisibility(View.GONE);
        ibShowTran3.setVisibility(View.VISIBLE);
       
        String strFit = getLabel(AppSettings.mSettingsId[position]);
        text5.setText(strFit);
        textInfo5 = (TextView) view.findViewById(R.id.info);
        // 默认的设置值 
         boolean bBoolean = settings.getDisplayModeStatus() == -2;
         // -2 selects the fit-width text, the same rule FitModeAdapter uses to choose its checked
         // row.
         if(bBoolean)
         {
           textInfo5.setText(R.string.show_fit_width);
         }else
         {
           textInfo5.setText(R.string.show_fit_height);
         }
        break;
        
      case 6://屏幕设置
    
        //点击变成另外一个样式
        view = inflater.inflate(R.layout.settings_item, viewGroup, false);
        view.setBackgroundResource(R.drawable.buttoncolor);
        ImageButton btRotateScreen = (ImageButton) view.findViewById(R.id.settings_dialog_image);
         TextView text6 = (TextView) view.findViewById(R.id.account_summary);
        ImageButton imageScreenButton = (ImageButton) view.findViewById(R.id.settings_dialog_image01);
        btRotateScreen.setVisibility(View.GONE);
        imageScreenButton.setVisibility(View.VISIBLE);
       
         TextView textInfo6 = (TextView) view.findViewById(R.id.info);
         // 设置当前的默认的值
         if(settings.getScreenStatus() == 0)
         {
           // Code 0 shows system and 1 shows vertical; any other code, for example 5, falls to
           // horizontal.
           textInfo6.setText(R.string.screen_rotate_system);
         }else if(settings.getScreenStatus() == 1){
           textInfo6.setText(R.string.screen_rotate_vertical);
         }else{
           textInfo6.setText(R.string.screen_rotate_horizontal);
         }
          text6.setText(getLabel(AppSettings.mSettingsId[position]));
        break;
        
      case 7:
    
        //点击变成另外一个样式
        view = inflater.inflate(R.layout.settings_item, viewGroup, false);
        view.setBackgroundResource(R.drawable.buttoncolor);
        ImageButton btScreenTimeOut = (ImageButton) view.findViewById(R.id.settings_dialog_image);
        TextView text7 = (TextView) view.findViewById(R.id.account_summary);
        ImageButton ibScreenTimeOut3 = (ImageButton) view.findViewById(R.id.settings_dialog_image01);
        btScreenTimeOut.setVisibility(View.GONE);
        ibScreenTimeOut3.setVisibility(View.VISIBLE);
       
        TextView textInfo7 = (TextView) view.findViewById(R.id.info);
         // 设置当前的默认的值
        switch(settings.getTimeOutStatus())
        {
          // Only codes 1 to 4 have a text; 0 or any other value leaves the info field as inflated.
          case 1:
          textInfo7.setText(R.string.screen_timeout_item01);
          break;
          case 2:
          textInfo7.setText(R.string.screen_timeout_item02);
          break;
          case 3:
          textInfo7.setText(R.string.screen_timeout_item03);
          break;
          case 4:
          textInfo7.setText(R.string.screen_timeout_item04);
          break;
          default:
            break;
        }
        
        text7.setText(getLabel(AppSettings.mSettingsId[position]));
      
      
        break;
      
    }
    // This may be the caller's own view when the position had no case above.
    return view;
  }
}
