/*
 * Forwards clicks on the shadow view to the drawer handle by calling performClick on it, so both
 * views act the same. The receiver field is only stored.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;
import android.widget.TextView;

final class HandleShadowClickListener implements View.OnClickListener
{
  HandleShadowClickListener(MainReceiver paramMainReceiver, TextView paramTextView)
  {
    this.receiver = paramMainReceiver;
    this.handle = paramTextView;
  }

  @Override
public final void onClick(View paramView)
  {
    this.handle.performClick();
  }

  final TextView handle;
  final MainReceiver receiver;
}
