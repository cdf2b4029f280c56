/*
 * Builds a themed dialog with a header (icon and title), a message, an optional custom content
 * view and a footer with positive and negative buttons. The setters only store values in fields.
 * onCreate inflates the frame layout, looks up its views in findViews and then calls refreshViews,
 * which copies the stored values into those views. Setters must therefore be called before the
 * dialog is first created, or be followed by another refreshViews. Subclasses override
 * refreshViews to wire their custom views and listeners and then call the base version.
 */
package com.dalralio.bookmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.special.R;

public class BaseDialog extends Dialog {
    private View customView;
    public Context context;
    private View footerView;
    private View headerView;
    private ImageView iconView;
    private Drawable icon;
    private TextView messageView;
    private CharSequence message;
    private TextView titleView;
    private CharSequence title;
    private Button positiveButton;
    private CharSequence positiveText;
    private Button negativeButton;
    private CharSequence negativeText;
    /**
     * These are read when a button is clicked, by the handlers set in refreshViews; when both are
     * null the footer is hidden.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    private ViewGroup contentView;

    public BaseDialog(Context context) {
        super(context, R.style.myDialogTheme);
        // Touching outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    protected void refreshViews() {
        this.titleView.setText(this.title);
        if (this.message != null) {
            this.messageView.setVisibility(View.VISIBLE);
            this.messageView.setText(this.message);
        } else {
            this.messageView.setVisibility(View.GONE);
        }
        if (this.icon != null) {
            this.iconView.setVisibility(View.VISIBLE);
            this.iconView.setImageDrawable(this.icon);
        }
        // The header is hidden only when neither a title nor an icon is set, so an icon alone
        // still shows it.
        if (this.title == null && this.icon == null) {
            this.headerView.setVisibility(View.GONE);
        } else {
            this.headerView.setVisibility(View.VISIBLE);
        }
        // Removing the view first means a repeat refreshViews leaves exactly one copy of the
        // custom view in the content area, instead of failing because the view already has this
        // parent.
        if (this.customView != null) {
            this.contentView.removeView(this.customView);
            this.contentView.addView(this.customView);
        }
        // Without stored text, each button keeps the label from the layout.
        if (this.positiveText != null) {
            this.positiveButton.setText(this.positiveText);
        }
        if (this.negativeText != null) {
            this.negativeButton.setText(this.negativeText);
        }
        // With no listener on either button, the footer is hidden and no click handlers are
        // attached.
        if (this.positiveListener == null && this.negativeListener == null) {
            this.footerView.setVisibility(View.GONE);
            return;
        }
        this.footerView.setVisibility(View.VISIBLE);
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (positiveListener != null) {
                    // -1 is DialogInterface.BUTTON_POSITIVE, the standard "which" value for the
                    // positive button.
                    positiveListener.onClick(BaseDialog.this, -1);
                }
            }
        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (negativeListener != null) {
                    // -2 is DialogInterface.BUTTON_NEGATIVE. With no negative listener, which
                    // happens when only a positive one was set, the button just dismisses the
                    // dialog.
                    negativeListener.onClick(BaseDialog.this, -2);
                } else {
                    BaseDialog.this.dismiss();
                }
            }
        });
    }

    public final void setMessage(int messageId) {
        this.message = this.context.getText(messageId);
    }

    public final void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveText = this.context.getText(textId);
        this.positiveListener = listener;
    }

    public final void setMessage(CharSequence message) {
        this.message = message;
    }

    public final void setPositiveButton(DialogInterface.OnClickListener listener) {
        // Clearing the text keeps the layout's default label while the listener still makes the
        // footer visible.
        this.positiveText = null;
        this.positiveListener = listener;
    }

    protected void findViews() {
        this.iconView = (ImageView) findViewById(R.id.icon);
        this.titleView = (TextView) findViewById(R.id.title);
        this.messageView = (TextView) findViewById(R.id.message);
        this.positiveButton = (Button) findViewById(R.id.btn_positive);
        this.negativeButton = (Button) findViewById(R.id.btn_negative);
        this.headerView = findViewById(R.id.header);
        this.contentView = (ViewGroup) findViewById(R.id.content);
        this.footerView = findViewById(R.id.footer);
    }

    public final void setCustomLayout(int customLayoutId) {
        // The view is inflated with no parent and is attached to the content area only in
        // refreshViews.
        this.customView = View.inflate(this.context, customLayoutId, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the frame must be set before findViews, and the views must be found
        // before refreshViews writes into them.
        setContentView(R.layout.confirm_dialog);
        findViews();
        refreshViews();
    }

    @Override
    public void setTitle(int titleId) {
        // Overrides Dialog.setTitle to only store the text, which refreshViews later puts into the
        // custom title view.
        this.title = this.context.getText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public final void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeText = this.context.getText(textId);
        this.negativeListener = listener;
    }

    // Falls back to the custom layout for views not found in the dialog frame
    @Override
    public View findViewById(int id) {
        // Subclasses look up their custom views in refreshViews before the base call adds the
        // custom view to the content area, so at that point only this fallback finds them.
        View view = super.findViewById(id);
        if (view != null || this.customView == null) {
            return view;
        }
        return this.customView.findViewById(id);
    }
}
