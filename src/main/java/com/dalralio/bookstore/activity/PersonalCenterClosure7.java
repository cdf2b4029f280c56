package com.dalralio.bookstore.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Clears every check in the payment radio group when the watched view is first pressed.
 */
class PersonalCenterClosure7
  implements View.OnTouchListener
{
  final PersonalCenter center;

  PersonalCenterClosure7(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN)
      this.center.mAlipayRadioGroup.clearCheck();
    // Returning false leaves the touch unconsumed, so the view still gets its normal touch
    // handling.
    return false;
  }
}
