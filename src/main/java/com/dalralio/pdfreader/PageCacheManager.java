/*
 * Keeps the cache of rendered pages in two parallel lists: the view at each index belongs to the
 * page at the same index, so every removal drops both entries together. It also owns the single
 * render thread, records the page that thread should render around, and wakes it with an
 * interrupt. Trimming methods close the pages they drop. A page flagged as used for zoom is
 * counted apart from the normal window. The query and trim methods are synchronized on this
 * object, which the render thread also calls into.
 */
package com.dalralio.pdfreader;

import java.util.ArrayList;
import java.util.Iterator;

public final class PageCacheManager
{
	private ArrayList pages = new ArrayList();
	private ArrayList views = new ArrayList();
	private PageRenderThread renderThread = null;
	/**
	 * The render thread reads pageLimit on every pass; committedLimit changes only when
	 * commitPageLimit copies pageLimit into it.
	 */
	private int pageLimit = 5;
	private int committedLimit = 5;
	private int currentPage;

	public PageRenderThread getRenderThread()
	{
		if (renderThread == null)
			renderThread = new PageRenderThread();
		return renderThread;
	}

	public void setPageLimit(int paramInt)
	{
		this.pageLimit = paramInt;
	}

	public void addPage(PdfPage paramPage)
	{
		this.pages.add(paramPage);
	}

	public void addView(PdfView paramPdfView)
	{
		this.views.add(paramPdfView);
	}

	public synchronized void clearPages()
	{
		// Every page is closed before both lists are cleared.
		for (int i = 0; ; i++)
		{
			if (i >= this.pages.size())
			{
				this.pages.clear();
				this.views.clear();
				return;
			}
			((PdfPage)this.pages.get(i)).pageClose();
		}
	}

	public synchronized int countUnzoomedPages()
	{
		// Starts from the full size and subtracts one for each zoom page; for example, five pages
		// with one zoom copy give 4.
		int i = this.pages.size();
		Iterator localIterator = this.pages.iterator();
		while (true)
		{
			if (!localIterator.hasNext())
				return i;
			int m = i;
			if (((PdfPage)localIterator.next()).isUsedForZoom())
				m--;
			i = m;
		}
	}

	public synchronized PdfPage findPage(int paramInt)
	{
		PdfPage localPdfPage = null;
		Iterator localIterator;
		
		if (this.pages.isEmpty())
			return null;

		localIterator = this.pages.iterator();
		do
		{
			if (!localIterator.hasNext())
				return null;
			localPdfPage = (PdfPage)localIterator.next();
		} while (localPdfPage.mNumber != paramInt);
		return localPdfPage;

	}

	public int getCommittedLimit()
	{
		return this.committedLimit;
	}

	public int getCurrentPage()
	{
		return this.currentPage;
	}

	public synchronized PdfView findViewForPage(int paramInt)
	{
		int i = 0;
		Iterator localIterator;

		if (this.views.isEmpty())
			return null;

		// Walks the pages list, not views, counting the index i, then returns the view at that
		// same index. It returns null if no page matches or if views is shorter than that index.
		localIterator = this.pages.iterator();
		while (true)
		{ 
			if (!localIterator.hasNext())
				return null;
			if (((PdfPage)localIterator.next()).mNumber == paramInt)
			{
				if (this.views.size() > i)
				{
					return ((PdfView)this.views.get(i));
				}
				return null;
			}
			i++;

		}
	}

	public int getPageLimit()
	{
		return this.pageLimit;
	}

	public synchronized boolean hasReadyPage(int paramInt)
	{
		Iterator localIterator = this.pages.iterator();
		PdfPage localPdfPage;
		do
		{
			if (!localIterator.hasNext())
				return false;
			localPdfPage = (PdfPage)localIterator.next();
		} while ((localPdfPage.mNumber != paramInt) || (localPdfPage.isUsedForZoom()));
		return true;
	}

	public synchronized boolean hasZoomedPage()
	{
		Iterator localIterator = this.pages.iterator();
		do
		{
			if (!localIterator.hasNext())
				return false;
		} while (!((PdfPage)localIterator.next()).isUsedForZoom());
		return true;
	}

	public void commitPageLimit()
	{
		this.committedLimit = this.pageLimit;
	}

	// Closes every cached page except the given page and the one after it.
	public synchronized void keepPagePair(int paramInt)
	{
		Iterator localIterator1 = this.pages.iterator();
		Iterator localIterator2 = this.views.iterator();
		while (true)
		{
			if (!localIterator1.hasNext())
				return;
			PdfPage localPdfPage = (PdfPage)localIterator1.next();
			// The view iterator is advanced in step with the page iterator, so removing through
			// both keeps the two lists aligned.
			localIterator2.next();
			if ((localPdfPage.mNumber != paramInt) && (localPdfPage.mNumber != paramInt + 1))
			{
				localPdfPage.pageClose();
				localIterator1.remove();
				localIterator2.remove();
			}
		}
	}

	public synchronized void keepOnlyPage(int paramInt)
	{
		Iterator localIterator1 = this.pages.iterator();
		Iterator localIterator2 = this.views.iterator();
		while (true)
		{
			if (!localIterator1.hasNext())
				return;
			PdfPage localPdfPage = (PdfPage)localIterator1.next();
			localIterator2.next();
			if (localPdfPage.mNumber != paramInt)
			{
				localPdfPage.pageClose();
				localIterator1.remove();
				localIterator2.remove();
			}
			else
			{
				// The page that stays is marked as the zoom copy, so hasZoomedPage turns true and
				// countUnzoomedPages leaves it out.
				localPdfPage.setUsedForZoom(true);
			}
		}
	}

	public synchronized void releaseZoomedPage(int paramInt)
	{
		Iterator localIterator1 = this.pages.iterator();
		Iterator localIterator2 = this.views.iterator();
		while (true)
		{
			if (!localIterator1.hasNext())
				return;
			PdfPage localPdfPage = (PdfPage)localIterator1.next();
			localIterator2.next();
			// Only the zoom copy of that page is removed; a normal copy with the same number stays
			// in the cache.
			if ((localPdfPage.isUsedForZoom()) && (localPdfPage.mNumber == paramInt))
			{
				localPdfPage.pageClose();
				localIterator1.remove();
				localIterator2.remove();
			}
		}
	}

	public void requestPage(int i)
	{
		if (renderThread == null)
			return;
		// Makes sure the thread is flagged as running and records the page before interrupting, so
		// a thread woken from its idle sleep builds its list around the new page.
		if (!renderThread.isRunning())
			renderThread.setRunning(true);

		this.currentPage = i;

		// a busy thread keeps the interrupt and looks again before it sleeps
		if (renderThread.isRunning())
			renderThread.interrupt();
	}

	public void setCurrentPage(int currentPage2)
	{
		this.currentPage = currentPage2;
	}

	public synchronized PdfPage takePageAndTrim(int j)
	{
		PdfPage page = null;
		int before = 0;
		int after = 0;
		int halfWindow = 0;
		int window_to_trim = 0;
		int num_pages = 0;
		PdfPage page2 = findPage(j);
		// A zoom copy is not returned, so the caller gets null unless a normal copy is cached.
		if ((page2 != null) && (page2.isUsedForZoom()))
			page2 = page;
		if (renderThread != null)
		{
			before = renderThread.getHalfWindow();
			after = renderThread.getForwardCount();
			// Near the start of the book, the upper bound is widened to halfWindow + 1 - (j -
			// forwardCount). For example, with halfWindow 3, forwardCount 1 and j 1, before
			// becomes 4, so pages 0 to 5 are kept.
			if (j - after <= 0)
			{
				window_to_trim = after;
				halfWindow = before + 1;
				before = halfWindow - (j - window_to_trim);
			}
			else
			{
				window_to_trim = after;
				int k = before;
				// Near the end, the lower reach grows by the amount j + halfWindow passes the page
				// count. For example, with 10 pages, j 9, halfWindow 3 and forwardCount 1, after
				// becomes 3, so pages 6 to 12 are kept.
				if (j + k > renderThread.getDocument().getPageCount())
				{
					num_pages = renderThread.getDocument().getPageCount();
					after = window_to_trim + (j + k - num_pages);
				}
			}
			int i = 0;
			while (true)
			{
				if (i >= this.pages.size())
					break;
				PdfPage localPdfPage = (PdfPage)this.pages.get(i);
				if ((localPdfPage.mNumber < j - after) || (localPdfPage.mNumber > j + before))
				{
					// A page marked as in use is only flagged with setNeedUse(false) instead of
					// being closed, but it is still dropped from both lists.
					if (localPdfPage.getUsing())
					{
						localPdfPage.setNeedUse(false);
					}
					else
					{					
						localPdfPage.pageClose();
					}
					this.pages.remove(i);
					this.views.remove(i);
					// Steps back after a removal so the entry that shifted into slot i is checked.
					i--;
				}
				i++;
			}
		}
		// requestPage also moves the current page to j and wakes the renderer.
		requestPage(j);
		return page2;
	}

	public void startRenderThread()
	{
		if (this.renderThread == null)
			this.renderThread = new PageRenderThread();

		// Calling start twice on the same Thread throws, so this works once per thread object.
		this.renderThread.start();
	}

	public void stopRenderThread()
	{
		if (this.renderThread != null)
		{
			// Clears running, interrupts any sleep and waits for run to return before dropping the
			// reference, so a later getRenderThread or startRenderThread builds a fresh thread.
			this.renderThread.setRunning(false);
			this.renderThread.interrupt();
			try
			{
				this.renderThread.join();
			}
			catch (InterruptedException e)
			{
			}
			this.renderThread = null;
		}
	}
}
