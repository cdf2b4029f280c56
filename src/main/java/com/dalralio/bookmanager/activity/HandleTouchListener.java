/*
 * Touch handler that consumes every event and clicks the main activity's handle view only on
 * action 1, which is MotionEvent.ACTION_UP.
 */
package com.dalralio.bookmanager.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalralio.special.R;

final class HandleTouchListener
  implements View.OnTouchListener
{
  HandleTouchListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    switch (paramMotionEvent.getAction())
    {
    default:
        return true;
    // Case 1 falls out of the switch to reach performClick; every other action returns early.
    case 1:
    }
    ((TextView)this.activity.findViewById(R.id.handle)).performClick();
    return true;
  }

  final MainActivity activity;
}
