/*
 * Turns a DynamicSeekBar's zero-based progress into a one-based page number, clamps it to the
 * document, stores it in reader.pageIndex and jumps there.
 */
package com.dalralio.pdfreader;

import com.dalralio.pdfreader.view.DynamicSeekBar;
import com.dalralio.pdfreader.view.OnSeekListener;

final class DynamicSeekBarListener implements OnSeekListener
{
	final ReaderPanel reader;

	DynamicSeekBarListener(ReaderPanel reader){
		this.reader = reader;
	}
	
	@Override
	public final void onSeek(DynamicSeekBar seekBar) {
		int pageNum = reader.pageController.getDocument().getPageCount();
		reader.pageIndex = seekBar.getProgress()+1;
		// The page is clamped to 1..pageCount: progress 14 on a 12-page document gives 15, then
		// 12.
		reader.pageIndex = reader.pageIndex <= 0 ? 1 : reader.pageIndex;
		reader.pageIndex = reader.pageIndex > pageNum ? pageNum : reader.pageIndex;
		reader.goToPage(reader.pageIndex);
	}

}
