package com.dalralio.pdfreader.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

//画笔/字号大小选择对话框：- + 按钮或直接输入 1..49
public class CmtSizePickerDialog extends Dialog {
	OnSizeChangedListener mListener;
	EditText mEditText;
	float mInitialSize;
	int mInitType;

	public CmtSizePickerDialog(Context context, OnSizeChangedListener listener, int type, float initialSize) {
		super(context);
		mListener = listener;
		mInitType = type;
		mInitialSize = initialSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		LinearLayout layout = new LinearLayout(context);
		Button dec = new Button(context);
		dec.setText("-");
		mEditText = new EditText(context);
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mEditText.setText(Integer.toString((int) mInitialSize));
		Button inc = new Button(context);
		inc.setText("+");
		layout.addView(dec);
		layout.addView(mEditText);
		layout.addView(inc);
		setContentView(layout);

		dec.setOnClickListener(new SizeDecrementListener(this));
		inc.setOnClickListener(new SizeIncrementListener(this));
		mEditText.addTextChangedListener(new SizeTextWatcher(this));
	}

	public interface OnSizeChangedListener {
		void sizeChanged(int type, float size);
	}
}
