/*
 * Checks the change-account form: the account must be email-shaped and the trimmed password must
 * be at least 6 characters. It then sends them, password first, and shows the progress dialog.
 */
package com.dalralio.bookstore.activity;

import android.view.View;
import android.widget.Toast;

import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

class PersonalCenterClosure5
  implements View.OnClickListener
{
  final PersonalCenter center;

  PersonalCenterClosure5(PersonalCenter paramPersonalCenter)
  {
    this.center = paramPersonalCenter;
  }

  @Override
  public void onClick(View paramView)
  {
    if (ReaderUtil.isNetworkAvailable(this.center.mContext, true))
    {
      String str1 = this.center.mChangeCountPassword.getText().toString().trim();
      String str2 = this.center.mChangeCount.getText().toString().trim();
      // The pattern allows word characters, hyphens and dots before @. After @ it needs a label
      // plus at least one dot-separated suffix, so a domain with no dot fails.
      if (!str2.matches("^[\\w\\-\\.]+@[\\w\\-]+(\\.\\w+)+$"))
      {
        Toast.makeText(this.center.mContext, R.string.emailinfoerror, Toast.LENGTH_SHORT).show();
        return;
      }
      if (str1.length() < 6)
      {
        Toast.makeText(this.center.mContext, R.string.input_passwordlength_tip, Toast.LENGTH_SHORT).show();
        return;
      }
      this.center.mModAccountAction.modAccount(str1, str2);
      this.center.mProgressDialog.show();
    }
  }
}
