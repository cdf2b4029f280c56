package com.dalralio.pdfreader.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

//输入（mContent 为空）或修改文字批注的对话框
public class CmtTextPickerDialog extends Dialog {
	OnTextChangedListener mListener;
	EditText mEditText;
	String mContent;
	Context mContext;

	public CmtTextPickerDialog(Context context, OnTextChangedListener listener) {
		this(context, listener, "");
	}

	public CmtTextPickerDialog(Context context, OnTextChangedListener listener, String str) {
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

		ok.setOnClickListener(new TextPickerOkClickListener(this));
		cancel.setOnClickListener(new TextPickerCancelListener(this));
		mEditText.setOnKeyListener(new TextPickerEnterKeyListener(this, ok));
		setCancelable(false);
	}

	public interface OnTextChangedListener {
		void textBorn(String str);

		void textCanceled();

		void textChanged(String str);
	}
}
