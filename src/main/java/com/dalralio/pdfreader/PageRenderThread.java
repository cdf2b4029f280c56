/*
 * A background thread that renders PDF pages into the shared cache around the page the cache marks
 * as current. run first sizes its window from the cache's page limit, then loops. If enough normal
 * pages are cached, it sleeps until an interrupt. Otherwise it builds an ordered list of wanted
 * pages, then opens and renders each missing one, either adding it to the cache or closing it. The
 * document, viewport and cache must be set before start, because run reads them at once. When the
 * current page renders at an accepted scale, the thread clears viewport.isFlagged and sends
 * message 259 to the viewport's handler.
 */
package com.dalralio.pdfreader;

import android.util.Log;

import com.dalralio.pdfreader.exception.PageLoadException;
import com.dalralio.pdfreader.exception.PageRenderException;

import java.io.File;
import java.security.MessageDigest;

public final class PageRenderThread extends Thread
{

	PageCacheManager pageCache;
	private PdfDocument document;
	private PdfDocumentController viewport;
	private final long idleSleepMs = 36000000l; // 10 hours
	private boolean logPages = false;
	private boolean running = true;
	private int pendingCount = 0;
	private int halfWindow = 3;
	private int forwardCount = 0;
	private int savedHalfWindow = 3;
	private int savedForwardCount = 0;

	private String logTag = "Page_Render_Thread";

	/**
	 * Returns the MD5 digest of the string's default-charset bytes as lowercase hex, two
	 * characters per byte, or null if hashing throws.
	 */
	private static String md5Hex(String message) {
	    try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] b = md.digest(message.getBytes());

	        char[] hexDigit = {
	            '0', '1', '2', '3', '4', '5', '6', '7',
	            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	        StringBuilder sb =  new StringBuilder(b.length * 2);
	        for (int i = 0, len = b.length; i < len; i++)
	        {
	         	byte currEntry = b[i];
	         	// Masking with 0x0f after the shift keeps only the high nibble, so sign extension
	         	// of negative bytes has no effect.
	         	sb.append(hexDigit[(currEntry >>> 4) & 0x0f]);
	         	sb.append(hexDigit[currEntry & 0x0f]);
	        }
	        return sb.toString();
	    } catch (Exception e) {
	        return null;
	    }
	}
	
	public PdfDocument getDocument()
	{
		return this.document;
	}

	public PageRenderThread() {}
	public void setDocument(PdfDocument document2)
	{
		this.document = document2;
	}

	public void attachViewport(PdfDocumentController viewport2)
	{
		// Only the first viewport attached is kept; later calls are ignored. attachPageCache
		// behaves the same way.
		if (this.viewport == null)
			this.viewport = viewport2;
	}

	public void attachPageCache(PageCacheManager pageCache2)
	{
		if (this.pageCache == null)
			this.pageCache = pageCache2;
	}

	public synchronized void setRunning(boolean running2)
	{
		this.running = running2;
	}

	public boolean isRunning()
	{
		return running;
	}

	public int getHalfWindow()
	{
		return halfWindow;
	}

	public int getForwardCount()
	{
		return forwardCount;
	}

	// narrows the preload window around the current page
	public void shrinkWindow()
	{
		halfWindow = 1;
		forwardCount = 0;
	}

	public void restoreWindow()
	{
		// Restores the sizes that run computed when it started.
		halfWindow = savedHalfWindow;
		forwardCount = savedForwardCount;
	}

	@Override
	public void run()
	{
		int current_limit = 0;
		int i = 0;
		int current_page = 0;
		PdfPage page = null;
		int page_number = 0;
		int page_in_keep_page_count = 0;


		int pageCount = document.getPageCount();
		int keep_page_count = pageCache.getPageLimit();
		int[] required_pages;
		// Slots 0..halfWindow hold the current page and the pages after it, and forwardCount slots
		// hold pages before it. For example, a limit of 5 with 20 pages gives halfWindow 3 and
		// forwardCount 1; 4 pages with a limit of 5 give halfWindow 2 and keep 4 pages.
		if (pageCount <= keep_page_count)
		{
			halfWindow = pageCount / 2;
			keep_page_count = pageCount;
		}
		else
		{
			halfWindow = keep_page_count - 2;
		}

		required_pages = new int[keep_page_count];
		
		forwardCount = keep_page_count - halfWindow - 1;
		savedHalfWindow = halfWindow;
		savedForwardCount = forwardCount;
		// This seed list of pages 1..n is rebuilt on the first pass.
		for (i = 0; i < keep_page_count; i++)
		{
			required_pages[i] = i + 1;
		}
		
		/* load pages */

		int special_page = 0;
		while (running)
		{
			try
			{
				current_limit = pageCache.getPageLimit();

				// The array is reallocated when the cache limit changes, so it always has
				// current_limit slots.
				if (required_pages.length != current_limit)
				{
					required_pages = new int[current_limit];
				}

				// a book with fewer pages than the cache holds has them all once they are all in
				if (pageCache.countUnzoomedPages() >= Math.min(current_limit, document.getPageCount()))
				{
					// An interrupt from requestPage ends this sleep early; the handler below
					// swallows it, and the loop checks again.
					sleep(idleSleepMs);
					continue;
				}

				// build array of pages to be rendered in order from the most to least required

				current_page = pageCache.getCurrentPage();
				pageCount = document.getPageCount();

				special_page = current_page;

				// Once a slot would pass the last page, it takes the next page below the current
				// one instead. For example, with 10 pages, current page 9 and halfWindow 3, the
				// slots are 9, 10, 8, 7.
				for (i = 0; i <= halfWindow; i++)
				{
					required_pages[i] = current_page + i;

					if (required_pages[i] > pageCount)
					{
						special_page -= 1;
						required_pages[i] = special_page;
					}
				}

				page_number = required_pages[halfWindow];
				// The remaining slots count down from special_page; once that reaches 0, they take
				// pages after the highest forward page. For example, current page 1, limit 5 and
				// halfWindow 3 give 1, 2, 3, 4, and the 0 becomes 5.
				for (i = halfWindow + 1; i < current_limit; i++)
				{
					special_page -= 1;
					required_pages[i] = special_page;

					if (required_pages[i] <= 0)
					{
						page_number += 1;
						required_pages[i] = page_number;
					}
				}

				if (logPages)
				{
					for (i = 0; i < current_limit; i++)
						Log.d("============================", "page=" + required_pages[i]);
				}
				
				for (page_in_keep_page_count = 0; page_in_keep_page_count < current_limit; page_in_keep_page_count++)
				{
					// skip cached pages, and pages while there are too many un-zoomed pages in the cache
					if (!pageCache.hasReadyPage(required_pages[page_in_keep_page_count])
							&& (pageCache.countUnzoomedPages() < current_limit))
					{
						int mPageIndex = required_pages[page_in_keep_page_count];

						// Slots outside 1..page count are skipped, and running is checked again so
						// a stop request ends the work quickly.
						if (running && (mPageIndex <= this.document.getPageCount()) && (mPageIndex > 0))
						{
							page = new PdfPage();

							try
							{
								page.open(this.document, mPageIndex);
								page.nativeSetScreenSize(new int[] { viewport.targetWidth, viewport.targetHeight });
								page.mPageState = PageStatus.PAGE_OK;
							} catch (PageLoadException e) {
								// A failed open does not stop this pass; the handle check below
								// decides whether the page is rendered.
								page.mPageState = PageStatus.PAGE_OPEN_FAILED;
							}
							
							page.setUsing(true);
							PdfView pdfView = new PdfView();

							if ((page.mHandle != 0) && (PdfDocument.mHandle != 0))
							{
								if( mPageIndex == 1 )
								{
									// Generate book thumbnail
									String bmpPath = null;
									String mSDCardRoot = ReaderUtil.getStoragePath();
									if( null != mSDCardRoot )
									{
										String folderPath = mSDCardRoot + "/.pictures";

										File folder = new File(folderPath);
										if( !folder.exists() )
										{
											folder.mkdirs();
										}

										// thumbnail file in .pictures is named by the MD5 of the book's base name
										String file = document.fileName();
										File f = new File(file);
										String fileName = f.getName();
										int dot = fileName.lastIndexOf('.');
										String md5 = md5Hex(dot >= 0 ? fileName.substring(0, dot) : fileName);
										bmpPath = new File(folder, md5 + ".png").getAbsolutePath();
									}

									if( (null != bmpPath) && !new File(bmpPath).exists() )
									{
										try 
										{
											// The thumbnail size comes from the static icon size;
											// when that is null, no thumbnail is made.
											if (com.dalralio.bookmanager.preview.IconFactory.iconSize != null) {
												pdfView.createDraw(page, com.dalralio.bookmanager.preview.IconFactory.iconSize[0], 
															com.dalralio.bookmanager.preview.IconFactory.iconSize[1], bmpPath);
											}
										} 
										catch (PageRenderException e) 
										{
											Log.d(logTag, "create thumbnail exception!");
										}
									}
								}

								float f = viewport.computeScale(page, AppSettings.getSettingInstanse().getDisplayModeStatus());
								pdfView.setZoom(f);

								// The offsets are reduced by half the gap between the view size
								// and the target size, then clamped at 0.
								int poffx = viewport.pageOffsetX-(viewport.viewWidth-viewport.targetWidth)/2;
								int poffy = viewport.pageOffsetY-(viewport.viewHeight-viewport.targetHeight)/2;
								if( poffx < 0 ) poffx = 0;
								if( poffy < 0 ) poffy = 0;
								viewport.pageRect.set(poffx, poffy, viewport.pageWidth, viewport.pageHeight);
								try
								{
									pdfView.createView(page, viewport.pageMatrix, page.mNeedCrop);
								} catch (PageRenderException e) {
									pdfView.mViewState =  PageViewState.VIEW_RENDER_FAILED;
								}
								
								ViewMode viewMode = AppSettings.getSettingInstanse().getCurrentViewMode();
								if( viewMode.getViewMode() != 0 ) {
									pdfView.invertColors(page.mHandle, viewMode.getViewMode(), viewMode.getBackgroundColor());
								}

								page.setUsing(false);

								if (viewport.hasPendingScroll() && mPageIndex == viewport.getPendingPage()) 
									pdfView.invertSearchColors(this.viewport.getPendingPage());

								boolean bResult = true;
								// drop the zoomed copy of the current page once it is rendered at the base scale
								if ((mPageIndex == viewport.getCurrentPageIndex()) && (viewport.getBaseScale() == f))
									pageCache.releaseZoomedPage(mPageIndex);

								// A page is accepted only in auto-scale mode or when its scale
								// equals the base scale. In auto-scale mode, the scale is computed
								// again after rendering, and any change rejects the page.
								if (viewport.isAutoScale() || (viewport.getBaseScale() == f))
									bResult = true;
								else
									bResult = false;

								// discard the page if the scale has changed
								float g = viewport.computeScale(page, AppSettings.getSettingInstanse().getDisplayModeStatus());
								if (viewport.isAutoScale() && g != f)
									bResult = false;

								// update the cache as applicable
								if (page.getNeedUse() && (bResult))
								{
									// Any zoom copy of the same page is dropped first, so the
									// cache never holds both copies after this add.
									pageCache.releaseZoomedPage(mPageIndex);
									pageCache.addPage(page);
									pageCache.addView(pdfView);
								} else{
									// close the page as it's not required
									page.pageClose();
								}

								if ((mPageIndex == viewport.getCurrentPageIndex()) && (bResult))
								{
									viewport.isFlagged = false;
									viewport.getMessageHandler().sendEmptyMessage(259);
								}
							}
						}
					}

					// The pass stops early when the current page has moved, so the next pass
					// rebuilds the list around it. It also stops when a zoom copy is in the cache.
					if (pageCache.getCurrentPage() != required_pages[0])
						break;
					if (pageCache.hasZoomedPage())
						break;
				}

			} catch (InterruptedException e) {}
		}
	}
}
