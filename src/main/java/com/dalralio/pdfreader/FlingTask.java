/*
 * A timer task that plays out a fling as a series of shrinking scroll steps on the owner page
 * view, each moving opposite to the sign of the fling delta. When both steps reach zero, it
 * cancels the owner's timer and animation.
 */
package com.dalralio.pdfreader;

import java.util.TimerTask;

final class FlingTask extends TimerTask
{
	final PdfPageView owner;
	final float deltaX;
	final float deltaY;
	float stepX;
	float stepY;
	float maxX;
	float maxY;
	float progress;
	int offsetX;
	int offsetY;

	FlingTask(PdfPageView pageView, float f, float f1)
	{
		super();
		owner = pageView;
		progress = 0.0F;
		offsetX = 0;
		offsetY = 0;
		deltaX = f;
		deltaY = f1;
		stepX = -Math.signum(f);
		stepY = -Math.signum(f1);
		// Each run subtracts progress squared from delta/120, and progress rises by 0.05 per run.
		// For example, a delta of 2400 gives 20, so the first step is 19 pixels and the step first
		// reaches 0 on run 88.
		maxX = Math.abs(f) / 120F;
		maxY = Math.abs(f1) / 120F;
	}

	@Override
	public void run()
	{
		progress += 0.05F;
		offsetX = (int)(maxX - progress * progress);
		offsetY = (int)(maxY - progress * progress);
		if (offsetX > 0 || offsetY > 0)
		{
			// Negative offsets are clamped to 0, so one axis can stop while the other keeps
			// moving.
			if (offsetX < 0)
				offsetX = 0;
			if (offsetY < 0)
				offsetY = 0;
			// When the view's isFlagged is set, the step goes to the zoomed-page scroll, which
			// takes float offsets.
			if (!owner.pdfView.isFlagged)
			{
				owner.scrollByDelta((int)((float)offsetX * stepX), (int)((float)offsetY * stepY));
			} else
			{
				owner.scrollZoomedPage((float)offsetX * stepX, (float)offsetY * stepY);
			}
		} else
		if (owner.animationTimer != null)
		{
			owner.animationTimer.cancel();
			owner.cancelAnimation();
			return;
		}
	}
}
