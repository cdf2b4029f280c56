/*
 * Dialog that asks for a new category name, with an option to encrypt it. OK is enabled only while
 * the input holds text. On OK, an existing name shows a toast. Otherwise the category is added
 * through CategoryManager, and if the box is ticked and the add succeeds, a mode 1
 * CategoryEncryptDialog is opened for it. The checkbox is cleared each time the dialog is shown.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.bookmanager.category.CategoryManager;
import com.dalralio.special.R;

public final class CreateCategoryDialog extends BaseDialog {
    Context context3;

    public CreateCategoryDialog(Context context) {
        super(context);
        this.context3 = context;
        setTitle(R.string.create_category_tip);
        setCustomLayout(R.layout.categorycreatepop);
    }

    @Override
    protected final void refreshViews() {
        final Button ok = (Button) findViewById(R.id.btn_positive);
        // The button starts disabled because the input is empty until the user types.
        ok.setEnabled(false);
        final EditText input = (EditText) findViewById(R.id.categorynameinputtext);
        final CheckBox encryptBox = (CheckBox) findViewById(R.id.encryptcheckbox);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void afterTextChanged(Editable s) {
                String content = input.getText().toString();
                if (content == null || content.length() == 0) {
                    ok.setEnabled(false);
                } else {
                    ok.setEnabled(true);
                }
            }
        });
        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                String name = input.getText().toString();
                if (name.length() > 0) {
                    CategoryManager manager = CategoryManager.getInstance(context3);
                    if (manager.hasCategory(name)) {
                        BookUtils.showToast(context3, context3.getString(R.string.ategory_add_exist, new Object[]{name}));
                    } else if (manager.addCategory(name) && encryptBox.isChecked()) {
                        Category category = new Category();
                        category.setName(name);
                        new CategoryEncryptDialog(context3, 1, category, CreateCategoryDialog.this).show();
                    }
                    // This runs for any non-empty name, so the dialog also closes after the
                    // duplicate-name toast.
                    CreateCategoryDialog.this.dismiss();
                }
            }
        });
        // Runs on every show, so a dialog shown again does not keep the previous tick.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialog) {
                encryptBox.setChecked(false);
            }
        });
        super.refreshViews();
    }
}
