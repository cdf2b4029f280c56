package com.dalralio.pdfreader.comment;

//每种批注工具的设置：颜色、填充色、大小、透明度的序号；...Temp 为设置对话框中尚未确认的选择
public class CommentInfo {
	private int mColorIndex = 0;
	private int mColorIndexTemp = 0;
	private int mFillColorIndex = 0;
	private int mFillColorIndexTemp = 0;
	private int mSizeIndex = 1;
	private int mSizeIndexTemp = 1;
	private int mAlpha = 255;
	private int mAlphaTemp = 255;
	private boolean mIfFillSelected = false;	//对话框中正在选填充色
	private boolean mIfFillStatus = false;		//是否填充

	public int getColorIndex() {
		return mColorIndex;
	}

	public void setColorIndex(int index) {
		mColorIndex = index;
		mColorIndexTemp = index;
	}

	public int getColorIndexTemp() {
		return mColorIndexTemp;
	}

	public void setColorIndexTemp(int index) {
		mColorIndexTemp = index;
	}

	public int getmFillColorIndex() {
		return mFillColorIndex;
	}

	public void setmFillColorIndex(int index) {
		mFillColorIndex = index;
		mFillColorIndexTemp = index;
		mIfFillStatus = index != 0;
	}

	public int getmFillColorIndexTemp() {
		return mFillColorIndexTemp;
	}

	public void setmFillColorIndexTemp(int index) {
		mFillColorIndexTemp = index;
	}

	public int getSizeIndex() {
		return mSizeIndex;
	}

	public void setSizeIndex(int index) {
		mSizeIndex = index;
		mSizeIndexTemp = index;
	}

	public int getSizeIndexTemp() {
		return mSizeIndexTemp;
	}

	public void setSizeIndexTemp(int index) {
		mSizeIndexTemp = index;
	}

	public int getAlpha() {
		return mAlpha;
	}

	public void setAlpha(int alpha) {
		mAlpha = alpha;
		mAlphaTemp = alpha;
	}

	public int getAlphaTemp() {
		return mAlphaTemp;
	}

	public void setAlphaTemp(int alpha) {
		mAlphaTemp = alpha;
	}

	public boolean isIfFillSelected() {
		return mIfFillSelected;
	}

	public void setIfFillSelected(boolean selected) {
		mIfFillSelected = selected;
	}

	public void setIfFillStatus(boolean status) {
		mIfFillStatus = status;
	}

	public void storeColor() {
		mColorIndex = mColorIndexTemp;
	}

	//不填充时填充色为序号 0（透明）
	public void storeFillColor() {
		mFillColorIndex = mIfFillStatus ? mFillColorIndexTemp : 0;
	}

	public void storeSize() {
		mSizeIndex = mSizeIndexTemp;
	}

	public void storeAlpha() {
		mAlpha = mAlphaTemp;
	}
}
