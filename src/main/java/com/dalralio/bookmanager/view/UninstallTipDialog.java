/*
 * Tip dialog whose custom layout has its own ok button. Tapping it starts the system uninstall
 * screen (ACTION_DELETE) for the package in the URI and closes the dialog.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalralio.special.R;

public final class UninstallTipDialog extends BaseDialog {
    public UninstallTipDialog(Context context) {
        super(context);
        setTitle(R.string.dialog_tips);
        setCustomLayout(R.layout.tip_to_uninstall_reader);
    }

    @Override
    protected final void refreshViews() {
        // R.id.ok lives in the custom layout, which findViewById reaches before the base
        // refreshViews attaches it.
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent("android.intent.action.DELETE", Uri.parse("package:com.dalralio.pdfreader"));
                context.startActivity(intent);
                dismiss();
            }
        });
        super.refreshViews();
    }
}
