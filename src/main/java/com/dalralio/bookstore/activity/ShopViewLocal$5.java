/*
 * Handles the register button on the local shop view: when the network check passes, it reads the
 * email and both password fields from the enclosing ShopViewLocal and rejects bad input with a
 * toast. Otherwise it sends the email and a salted, encoded password to that view's register
 * action, then shows its progress dialog.
 */
package com.dalralio.bookstore.activity;

import android.view.View;
import android.widget.Toast;

import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookmanager.Logger;
import com.dalralio.pdfreader.ReaderUtil;
import com.dalralio.special.R;

import java.math.BigInteger;
import java.security.SecureRandom;

class ShopViewLocal$5 implements View.OnClickListener {
    final ShopViewLocal shopView;
    
    ShopViewLocal$5(final ShopViewLocal shopview) {
        super();
        this.shopView = shopview;
    }
    
    public void onClick(final View view) {
        // If this check fails, the click does nothing here.
        if (ReaderUtil.isNetworkAvailable(this.shopView.mContext, true)) {
            final String trim = this.shopView.mLocalshopRegisterEmail.getText().toString().trim();
            final String string = this.shopView.mLocalshopRegisterPasswd.getText().toString();
            final String string2 = this.shopView.mLocalshopRegisterPasswdConfirm.getText().toString();
            Logger.log("send request for regUser", "email == " + trim);
            if ("".equals(trim) || trim == null || "".equals(string) || string == null || "".equals(string2) || string2 == null) {
                Toast.makeText(this.shopView.mContext, R.string.localshop_register_info_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Checks run in order and stop at the first failure, so only one toast shows; for
            // example, mismatched five-character passwords report the mismatch, not the length.
            if (!trim.matches("^[\\w\\-\\.]+@[\\w\\-]+(\\.\\w+)+$")) {
                Toast.makeText(this.shopView.mContext, R.string.emailinfoerror, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!string.equals(string2)) {
                Toast.makeText(this.shopView.mContext, R.string.password_not_same, Toast.LENGTH_SHORT).show();
                return;
            }
            if (string.length() < 6) {
                Toast.makeText(this.shopView.mContext, R.string.input_passwordlength_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            // 128-bit random salt, sent along with the hash as "hash:salt"
            final String string3 = new BigInteger(128, new SecureRandom()).toString(16);
            // The salt goes in front of the password before encoding; toString(16) drops leading
            // zeros, so the salt can be shorter than 32 hex digits.
            final String string4 = ActiveCodec.encode(string3 + string) + ":" + string3;
            this.shopView.mRegUserAction.register(trim, string4);
            this.shopView.mProgressDialog.show();
        }
    }
}
