/*
 * Enables the confirm button of the category password dialog only while the typed input is enough
 * for the dialog's mode. afterTextChanged runs after every edit and rereads both fields, whichever
 * one changed. In mode 1 both fields must be non-empty; in any other mode only the first field
 * counts. The same watcher therefore gives the right result when it is attached to either field.
 */
package com.dalralio.bookmanager.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.dalralio.bookmanager.Logger;

final class InputWatcher implements TextWatcher {
    final CategoryEncryptDialog dialog;
    final EditText firstInput;
    final EditText secondInput;

    final Button confirmButton;

    InputWatcher(CategoryEncryptDialog dialog, EditText firstInput, EditText secondInput, Button confirmButton) {
        this.dialog = dialog;

        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.confirmButton = confirmButton;
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        String firstPwd = this.firstInput.getText().toString();
        String secondPwd = this.secondInput.getText().toString();
        // Example: in mode 1, a first field of "ab" and an empty second field fall through to the
        // setEnabled(false) at the end.
        if (this.dialog.mode == 1) {
            if (firstPwd != null && firstPwd.length() > 0 && secondPwd != null && secondPwd.length() > 0) {
                Logger.debug();
                this.confirmButton.setEnabled(true);
                return;
            }
            Logger.debug();
        } else if (firstPwd != null && firstPwd.length() > 0) {
            this.confirmButton.setEnabled(true);
            return;
        }
        this.confirmButton.setEnabled(false);
    }
}
