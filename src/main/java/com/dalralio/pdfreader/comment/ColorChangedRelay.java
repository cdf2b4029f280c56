package com.dalralio.pdfreader.comment;

//色环选中颜色后转给对话框的监听者并关闭对话框
final class ColorChangedRelay implements CmtColorPickerDialog.OnColorChangedListener {
	final CmtColorPickerDialog dialog;

	ColorChangedRelay(CmtColorPickerDialog dialog) {
		this.dialog = dialog;
	}

	public void colorChanged(int color) {
		dialog.mListener.colorChanged(color);
		dialog.dismiss();
	}
}
