package com.dalralio.pdfreader.view;

public interface OnSeekListener {
	void onSeek(DynamicSeekBar seekBar);
}
