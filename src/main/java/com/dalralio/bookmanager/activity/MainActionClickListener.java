/*
 * Click handler that passes the main activity to MainActivity.switchToShelf.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;

final class MainActionClickListener
  implements View.OnClickListener
{
  MainActionClickListener(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
  }

  @Override
public final void onClick(View paramView)
  {
    MainActivity.switchToShelf(this.activity);
  }

  final MainActivity activity;
}
