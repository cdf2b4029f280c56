/*
 * Updates the page label while the page seek bar moves, without navigating. The chosen page is
 * left in reader.pageIndex.
 */
package com.dalralio.pdfreader;

import android.widget.SeekBar;

final class PageSeekBarListener implements SeekBar.OnSeekBarChangeListener{

	final ReaderPanel reader;

	PageSeekBarListener(ReaderPanel reader){
		this.reader = reader;
	}

	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int pageNum = reader.pageController.getDocument().getPageCount();
		
		// Progress is zero-based, so progress 4 on a 20-page document gives page 5 and the label
		// "5/20". Values are clamped to 1..pageCount.
		reader.pageIndex = seekBar.getProgress()+1;
		reader.pageIndex =reader.pageIndex <= 0 ? 1 : reader.pageIndex;
		reader.pageIndex = reader.pageIndex > pageNum ? pageNum : reader.pageIndex;
		reader.pageLabel = reader.pageIndex + "/" + pageNum;
		reader.pageNoTitle.setText(reader.pageLabel);
		
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}

}
