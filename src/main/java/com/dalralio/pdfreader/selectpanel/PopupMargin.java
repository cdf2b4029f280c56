/*
 * Enum of popup margin sides, plus lazily cached fractions of the display DPI.
 */
package com.dalralio.pdfreader.selectpanel;

import com.dalralio.pdfreader.AppSettings;

public enum PopupMargin 
{
	None, Left, Right;

	private static int quarterDpi;
	private static int eighthDpi;
	private static int tenthDpi;

	public static int getQuarterDpi()
	{
		initDpi();
		return quarterDpi;
	}
	public static int getEighthDpi()
	{
		initDpi();
		return eighthDpi;
	}
	public static int getTenthDpi()
	{
		initDpi();
		return tenthDpi;
	}
	private static void initDpi()
	{
		// Zero means not yet computed. Example: 320 dpi gives 32, 40 and 80.
		if(quarterDpi==0)
		{
			int dpi = AppSettings.getSettingInstanse().getDisplayDPI();
			tenthDpi  = dpi/10;
			eighthDpi = dpi/8;
			quarterDpi = dpi/4;
		}
	}
}
