/*
 * Switches the personal center to one of its four left-side tabs, numbered 1 to 4, when the
 * matching menu entry is clicked. The tab shown now is passed along with the new one so the
 * activity can change from it.
 */
package com.dalralio.bookstore.activity;

import android.view.View;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class PersonalCenterClosure
  implements View.OnClickListener
{
  final PersonalCenter center;

  PersonalCenterClosure(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public void onClick(View paramView)
  {
    // The network check runs before the clicked id is looked at, so no tab changes while offline.
    if (!ReaderUtil.isNetworkAvailable(this.center.mContext, true))
      return;
    switch (paramView.getId())
    {
    default:
      return;
    case R.id.localshop_personal_left_countinfo_layout:
      this.center.switchTabButton(1, this.center.currentIndex);
      return;
    case R.id.localshop_personal_left_countrecharge_layout:
      this.center.switchTabButton(2, this.center.currentIndex);
      return;
    case R.id.localshop_personal_left_buyrecord_layout:
      this.center.switchTabButton(3, this.center.currentIndex);
      return;
    case R.id.localshop_personal_left_countchange_layout:
      this.center.switchTabButton(4, this.center.currentIndex);
      return;
    }
  }
}
