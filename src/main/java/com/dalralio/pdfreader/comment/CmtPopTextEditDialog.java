package com.dalralio.pdfreader.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

//修改弹出式注释文字的对话框
public class CmtPopTextEditDialog extends Dialog {
	OnTextChangedListener mListener;
	EditText mEditText;
	String mContent;
	Context mContext;

	public CmtPopTextEditDialog(Context context, OnTextChangedListener listener, String str) {
		super(context);
		mContext = context;
		mListener = listener;
		mContent = str;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		mEditText = new EditText(mContext);
		mEditText.setText(mContent);
		Button ok = new Button(mContext);
		ok.setText(android.R.string.ok);
		Button cancel = new Button(mContext);
		cancel.setText(android.R.string.cancel);
		layout.addView(mEditText);
		layout.addView(ok);
		layout.addView(cancel);
		setContentView(layout);

		ok.setOnClickListener(new PopTextOkClickListener(this));
		cancel.setOnClickListener(new DismissClickListener(this));
		mEditText.setOnKeyListener(new EnterKeyListener(this, ok));
	}

	public interface OnTextChangedListener {
		void popTextChanged(String str);
	}
}
