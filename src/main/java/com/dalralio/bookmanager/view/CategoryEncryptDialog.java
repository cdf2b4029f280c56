/*
 * Password dialog for a category that uses the categoryencryptpop custom layout and configures it
 * by mode. Mode 1 shows both a password field and a confirmation row. Modes 16, 17 and 256 hide
 * the confirmation row and clear the first field's hint. Any other mode keeps the layout's
 * defaults. The OK button starts disabled and is handed to an InputWatcher on both fields, and
 * PasswordClickListener receives both fields and the tip view for the positive click.
 */
package com.dalralio.bookmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalralio.bookmanager.category.Category;
import com.dalralio.special.R;

public class CategoryEncryptDialog extends BaseDialog {
    static final String TAG = CategoryEncryptDialog.class.getSimpleName();
    Category category;
    Context context4;
    Dialog parentDialog;
    /**
     * Defaults to 1; the two-argument constructor always sets 17.
     */
    int mode = 1;

    public CategoryEncryptDialog(Context context, int mode, Category category, Dialog parentDialog) {
        super(context);
        this.context4 = context;
        this.mode = mode;
        this.category = category;
        this.parentDialog = parentDialog;
        setCustomLayout(R.layout.categoryencryptpop);
    }

    /**
     * This constructor leaves parentDialog null.
     */
    public CategoryEncryptDialog(Context context, Category category) {
        super(context);
        this.context4 = context;
        this.mode = 17;
        this.category = category;
        setCustomLayout(R.layout.categoryencryptpop);
    }

    @Override
    protected final void refreshViews() {
        Button ok = (Button) findViewById(R.id.btn_positive);
        ok.setEnabled(false);
        EditText firstPwd = (EditText) findViewById(R.id.encrypt_first_pwd);
        EditText confirmPwd = (EditText) findViewById(R.id.encrypt_confirm_pwd);
        TextView firstTv = (TextView) findViewById(R.id.encrypt_first_tv);
        TextView confirmTv = (TextView) findViewById(R.id.encrypt_confirm_tv);
        TextView tipInfo = (TextView) findViewById(R.id.encrypt_tip_info);
        LinearLayout lay2 = (LinearLayout) findViewById(R.id.encrypt_lay2);
        // setTitle here only stores the text; the super.refreshViews call at the end copies it
        // into the title view.
        if (this.mode == 1) {
            setTitle(R.string.encrypt_tip);
            firstTv.setText(R.string.input_password_tip);
            lay2.setVisibility(View.VISIBLE);
            confirmTv.setText(R.string.confirm_password_tip);
        } else if (this.mode == 16) {
            setTitle(R.string.decrypt_password_input_tip);
            firstTv.setText(R.string.password_tip);
            firstPwd.setHint(null);
            lay2.setVisibility(View.GONE);
        } else if (this.mode == 17) {
            setTitle(R.string.password_pleaseinput_tip);
            firstTv.setText(R.string.password_tip);
            firstPwd.setHint(null);
            lay2.setVisibility(View.GONE);
        } else if (this.mode == 256) {
            setTitle(R.string.decrypt_password_input_tip);
            firstTv.setText(R.string.password_tip);
            firstPwd.setHint(null);
            lay2.setVisibility(View.GONE);
        }
        InputWatcher watcher = new InputWatcher(this, firstPwd, confirmPwd, ok);
        firstPwd.addTextChangedListener(watcher);
        confirmPwd.addTextChangedListener(watcher);
        // Both buttons get listeners before the base call, so the base refreshViews keeps the
        // footer visible and attaches the click handlers.
        setPositiveButton(R.string.ok, new PasswordClickListener(this, firstPwd, confirmPwd, tipInfo));
        setNegativeButton(R.string.cancel, new DismissClickListener(this));
        super.refreshViews();
    }
}
