/*
 * Acts on the confirm press of CategoryEncryptDialog according to its mode, using the
 * CategoryManager instance for the dialog's context. Mode 1 stores a new password when both
 * entries match. Mode 16 clears the password, and mode 17 unlocks the category, each only when
 * CategoryManager accepts the entered password; on success the category's observers are notified.
 * Every success dismisses the dialog. A failure empties an input and shows an error message
 * without dismissing the dialog here. Any other mode does nothing.
 */
package com.dalralio.bookmanager.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.special.R;

final class PasswordClickListener implements DialogInterface.OnClickListener {
    final CategoryEncryptDialog dialog;
    final EditText firstInput;
    final EditText secondInput;
    final TextView messageView;

    PasswordClickListener(CategoryEncryptDialog dialog, EditText firstInput, EditText secondInput, TextView messageView) {
        this.dialog = dialog;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.messageView = messageView;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.dialog.mode == 1) {
            if (this.firstInput.getText().toString().equals(this.secondInput.getText().toString())) {
                // A null category, or one whose name is null, skips storing the password, but the
                // dialog is still dismissed.
                if (!(this.dialog.category == null || this.dialog.category.getName() == null)) {
                    CategoryManager.getInstance(this.dialog.context).setCategoryPassword(this.dialog.category, this.firstInput.getText().toString());
                }
                this.dialog.dismiss();
                return;
            }
            // Only the confirmation field is emptied, so the first entry stays in place for
            // another try.
            this.secondInput.setText("");
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(R.string.password_not_same);
        } else if (this.dialog.mode == 16) {
            if (CategoryManager.getInstance(this.dialog.context).clearCategoryPassword(this.dialog.category, this.firstInput.getText().toString())) {
                this.dialog.category.notifyObservers();
                this.dialog.dismiss();
                return;
            }
            this.firstInput.setText("");
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(R.string.password_error_tip);
        } else if (this.dialog.mode != 17) {
        } else {
            if (CategoryManager.getInstance(this.dialog.context).unlockCategory(this.dialog.category, this.firstInput.getText().toString())) {
                this.dialog.category.notifyObservers();
                this.dialog.dismiss();
                return;
            }
            this.firstInput.setText("");
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(R.string.password_error_tip);
        }
    }
}
