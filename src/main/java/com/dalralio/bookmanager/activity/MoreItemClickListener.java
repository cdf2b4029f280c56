/*
 * Builds and shows the storage-path chooser dialog for the More screen. For each entry of the
 * parallel pathNames and pathValues arrays, it inflates a radio button labelled with the name and
 * tagged with the value, and attaches the activity's StoreChoiceListener. It adds a one-pixel
 * divider before every entry after the first and records a StoreOption in radioItems. The button
 * whose value equals the saved autostore path, or currentPath when none is saved, is then checked.
 */
package com.dalralio.bookmanager.activity;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalralio.bookmanager.view.BaseDialog;
import com.dalralio.special.R;

final class MoreItemClickListener
  implements View.OnClickListener
{
  MoreItemClickListener(MoreActivity paramMoreActivity)
  {
    this.activity = paramMoreActivity;
  }

  @Override
public final void onClick(View paramView)
  {
    // A fresh dialog is created on each click and replaces the one held in storeDialog.
    this.activity.storeDialog = new BaseDialog(this.activity);
    this.activity.storeDialog.setTitle(R.string.more_item02_01);
    this.activity.storeDialog.setCustomLayout(R.layout.more_item01_dialog_content);
    RadioGroup localRadioGroup = (RadioGroup)this.activity.storeDialog.findViewById(R.id.boss);
    for (int i = 0; i < this.activity.pathNames.length; i++)
    {
      CharSequence str1 = this.activity.pathNames[i];
      // pathValues is read with the same index, so it must be at least as long as pathNames.
      CharSequence str2 = this.activity.pathValues[i];
      String name = str1.toString();
      String value = str2.toString();
      StoreOption localStoreOption = new StoreOption(this.activity);
      View radioButtonLayout = this.activity.inflater.inflate(R.layout.more_of_radiobutton, null);
      RadioButton localRadioButton = (RadioButton)radioButtonLayout.findViewById(R.id.radiobutton);
      localRadioButton.setText(name);
      // The last entry gets the rounded background; with a single path, that entry is both the
      // first and the last.
      if (i == -1 + this.activity.pathNames.length)
		  localRadioButton.setBackgroundResource(R.drawable.btn_round_right_left);
      if (i > 0)
      {
        View divideView = new View(this.activity);
        divideView.setBackgroundResource(R.color.bg_list_divider);
        // Width -1 is MATCH_PARENT and height 1 is one pixel, giving a thin divider line.
        RadioGroup.LayoutParams localLayoutParams = new RadioGroup.LayoutParams(-1, 1);
        divideView.setLayoutParams(localLayoutParams);
        localRadioGroup.addView(divideView);
      }

      localStoreOption.radioButton = localRadioButton;
      localStoreOption.label = name;
      localStoreOption.value = value;
      // The tag carries the path value for StoreChoiceListener to read when the button is clicked.
      localStoreOption.radioButton.setTag(localStoreOption.value);
      localStoreOption.radioButton.setOnClickListener(this.activity.itemClickListener);
      // Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2).
      localRadioGroup.addView(radioButtonLayout, new RadioGroup.LayoutParams(-1, -2));
      this.activity.radioItems.add(localStoreOption);
    }
    String chosenPath = this.activity.getSharedPreferences("customer", 0).getString("autostore", this.activity.currentPath);
    // Matching uses exact string equality; a saved "/mnt/sdcard" checks only that button, and if
    // nothing matches, no button is checked.
    for (Object store : this.activity.radioItems)
      if (((StoreOption)store).value.equals(chosenPath)) {
        ((StoreOption)store).radioButton.setChecked(true);
      } else
    	  ((StoreOption)store).radioButton.setChecked(false);
    this.activity.storeDialog.show();
  }

  final MoreActivity activity;
}
