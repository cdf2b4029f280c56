package com.dalralio.bookstore.activity;

import android.content.DialogInterface;
import android.view.View;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class PersonalCenterClosure3
  implements View.OnClickListener
{
  final PersonalCenter center;

  PersonalCenterClosure3(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public void onClick(View paramView)
  {
    if (ReaderUtil.isNetworkAvailable(this.center.mContext, true))
    {
      // Offers the month upgrade through the same shared builder as the year upgrade. Its confirm
      // button sends the argument "1" instead of "12".
      this.center.mBuilder.setTitle(R.string.localshop_personalcenter_upgrade_month);
      this.center.mBuilder.setMessage(R.string.localshop_personalcenter_upgrade_month_message);
      this.center.mBuilder.setPositiveButton(R.string.localshop_personalcenter_confirm_upgrade, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt)
        {
          // Rechecked at confirm time, because the connection may have changed while the dialog
          // was open.
          if (ReaderUtil.isNetworkAvailable(PersonalCenterClosure3.this.center.mContext, true))
          {
            PersonalCenterClosure3.this.center.mUpgradeAction.upgrade("1");
            PersonalCenterClosure3.this.center.mProgressDialog.show();
          }
        }
      });
      // Cancel does no work of its own; an AlertDialog button press already closes the dialog.
      this.center.mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt)
        {
        }
      });
      this.center.mBuilder.create().show();
    }
  }
}
