/*
 * Offers password recovery through the shared dialog builder, with the find-password title,
 * message and buttons. Confirming requests the lost password and shows the progress dialog.
 */
package com.dalralio.bookstore.activity;

import android.content.DialogInterface;
import android.view.View;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class PersonalCenterClosure6
  implements View.OnClickListener
{
  final PersonalCenter center;

  PersonalCenterClosure6(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public void onClick(View paramView)
  {
    if (ReaderUtil.isNetworkAvailable(this.center.mContext, true))
    {
      // Every field of mBuilder is reset here, because the upgrade dialogs leave their own title,
      // message and buttons on the same builder.
      this.center.mBuilder.setTitle(R.string.localshop_personalcenter_title_find_password);
      this.center.mBuilder.setMessage(R.string.localshop_personalcenter_find_password_message);
      this.center.mBuilder.setPositiveButton(R.string.localshop_personalcenter_confirm_find_password, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramDialogInterface, int paramInt)
        {
          // Checked again on confirm; if the network is gone, the dialog just closes with no
          // request.
          if (ReaderUtil.isNetworkAvailable(PersonalCenterClosure6.this.center.mContext, true))
          {
            PersonalCenterClosure6.this.center.mGetLostPasswdAction.requestLostPasswd();
            PersonalCenterClosure6.this.center.mProgressDialog.show();
          }
        }
      });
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
