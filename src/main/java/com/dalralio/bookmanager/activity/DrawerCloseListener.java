/*
 * When the sliding drawer closes, flips the main activity's side panel. GONE becomes VISIBLE, and
 * any other state, INVISIBLE included, becomes GONE.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;
import android.widget.SlidingDrawer;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener
{
  DrawerCloseListener(MainReceiver paramMainReceiver)
  {
    this.receiver = paramMainReceiver;
  }

  @Override
public final void onDrawerClosed()
  {
    if (receiver.activity.sidePanel.getVisibility() == View.GONE)
    {
      receiver.activity.sidePanel.setVisibility(View.VISIBLE);
      return;
    }
    receiver.activity.sidePanel.setVisibility(View.GONE);
  }

  final MainReceiver receiver;
}
