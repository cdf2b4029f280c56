package com.dalralio.pdfreader.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalralio.special.R;

public class LayoutDialog extends Dialog {
	private View contentView;

	public LayoutDialog(Context context, int layoutId) {
		this(context, layoutId, (byte) 0);
		updateWindowSize();
	}

	public LayoutDialog(Context context, int layoutId, byte unused) {
		super(context, R.style.myDialogTheme);
		contentView = LayoutInflater.from(context).inflate(layoutId, null);
		setContentView(contentView);
	}

	public View getContentView() {
		return contentView;
	}

	// 横竖屏切换后按屏幕短边重新设置对话框宽度
	public void updateWindowSize() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		getWindow().setLayout(Math.min(dm.widthPixels, dm.heightPixels) * 9 / 10,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
