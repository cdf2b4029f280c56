/*
 * Checks the change-password form and, when the network is available and every check passes, sends
 * the current and new passwords and shows the progress dialog. Each failed check shows its own
 * toast and stops there.
 */
package com.dalralio.bookstore.activity;

import android.view.View;
import android.widget.Toast;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class PersonalCenterClosure4
  implements View.OnClickListener
{
  final PersonalCenter center;

  PersonalCenterClosure4(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public void onClick(View paramView)
  {
    if (ReaderUtil.isNetworkAvailable(this.center.mContext, true))
    {
      String str1 = this.center.mCurrentPassword.getText().toString();
      String str2 = this.center.mNewPassword.getText().toString();
      String str3 = this.center.mNewPasswordConfirm.getText().toString();
      if (("".equals(str1)) || (str1 == null) || ("".equals(str2)) || (str2 == null) || ("".equals(str3)) || (str3 == null))
      {
        Toast.makeText(this.center.mContext, R.string.localshop_register_info_error, Toast.LENGTH_SHORT).show();
        return;
      }
      // Checks run in a fixed order: empty fields, new equal to current, confirmation mismatch,
      // then length. The user sees only the first failure.
      if (str1.equals(str2))
      {
        Toast.makeText(this.center.mContext, R.string.password_same, Toast.LENGTH_SHORT).show();
        return;
      }
      if (!str2.equals(str3))
      {
        Toast.makeText(this.center.mContext, R.string.password_not_same, Toast.LENGTH_SHORT).show();
        return;
      }
      // The confirmation needs no separate length check, because by now it equals the new
      // password. A 5-character current or new password such as "abc12" is rejected.
      if ((str1.length() < 6) || (str2.length() < 6))
      {
        Toast.makeText(this.center.mContext, R.string.input_passwordlength_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      this.center.mModPasswordAction.modPassword(str1, str2);
      this.center.mProgressDialog.show();
    }
  }
}
