package com.dalralio.bookstore.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Copies the label of the checked radio button into mAlipayEditText and clears that field's focus.
 * This lets a preset amount fill the same field the payment order button reads.
 */
class PersonalCenterClosure8
  implements RadioGroup.OnCheckedChangeListener
{
  final PersonalCenter center;

  PersonalCenterClosure8(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
  {
    int checkedRadioButtonId = paramRadioGroup.getCheckedRadioButtonId();
    RadioButton localRadioButton = (RadioButton)this.center.mCountRechargeLayout.findViewById(checkedRadioButtonId);
    // An id of -1 means nothing is checked, as after clearCheck, and in that case the field keeps
    // its text.
    if ((checkedRadioButtonId != -1) && (localRadioButton != null))
    {
      this.center.mAlipayEditText.setText(localRadioButton.getText());
      this.center.mAlipayEditText.clearFocus();
    }
  }
}
