/*
 * Builds, fills and places a floating PopupWindow of text-selection tool buttons over parentView.
 * show picks a width from the screen width and the annotated flag. On its first call it inflates
 * the layout and caches the button row and arrows, and later calls reuse them. It then refills the
 * row through addButton, computes the window position and arrow offset, and either shows or moves
 * the window. ToolButtonClickListener reads and writes flipped, annotated and toolsLayout and
 * calls addButton to swap pages in the narrow layout. hide restores the current page view through
 * TextSelectAction before dismissing.
 */
package com.dalralio.pdfreader.selectpanel;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dalralio.pdfreader.AppSettings;
import com.dalralio.pdfreader.PopWindowItemListener;
import com.dalralio.pdfreader.TextSelectAction;
import com.dalralio.special.R;

public final class SelectionPopup
{
	private Activity activity = null;
	private ViewGroup popupView;
	LinearLayout toolsLayout;
	private PopupWindow popupWindow;
    private ViewGroup parentView;

    private ImageView arrowDown;
    private ImageView arrowUp;

    private int popupWidth;
	/**
	 * True while the narrow layout shows its second page of buttons; show resets it and the switch
	 * buttons toggle it.
	 */
	boolean flipped = false;
	private boolean fullWidth = true;
	/**
	 * Chooses the remove and style buttons over the highlight, underline and delete-line buttons;
	 * the listener reads it again when pages are swapped.
	 */
	boolean annotated = false;

	private int popupX = -1;
	private int popupY = -1;

	private View.OnClickListener buttonClickListener = new ToolButtonClickListener(this);
	PopWindowItemListener commentListener;

	/**
	 * True unless the locale country is "CN"; addButton gives buttons a fixed width only when this
	 * is false.
	 */
	private boolean chineseLocale;
	private int buttonTextSize;
	private int buttonWidth;
	private int buttonMaxWidth;
	private int buttonHeight;

    /**
     * Reads the button sizes once. buttonHeight is both the window height and, at two thirds, the
     * button height. One device model, matched by Build.MODEL, gets text size 16 instead of the
     * dimension resource.
     */
    @SuppressWarnings("deprecation")
	public SelectionPopup(Activity activity, ViewGroup parentView, PopWindowItemListener commentListener) 
    {
    	this.commentListener=commentListener;
        this.parentView = parentView;
        this.activity = activity;
		String str = this.activity.getResources().getConfiguration().locale.getCountry();
		this.chineseLocale = true;
		if(str.equals("CN"))
		{
			this.chineseLocale = false;
		}
        if(android.os.Build.MODEL.contains("Nexus 10"))
        {
        	buttonTextSize=16;
        }
        else
        {
        	buttonTextSize = (int)this.activity.getResources().getDimension(R.dimen.select_pop_textsize);
        }

        buttonWidth = (int)this.activity.getResources().getDimension(R.dimen.select_pop_button_width);
        buttonMaxWidth = (int)this.activity.getResources().getDimension(R.dimen.select_pop_button_max_width);
        buttonHeight = (int)this.activity.getResources().getDimension(R.dimen.select_pop_height);
    }

    /**
     * Appends one button whose label and action id are the same string resource. toolsLayout must
     * already exist, which show ensures on its first call. Example: buttonHeight 90 gives buttons
     * 60 high.
     */
    final void addButton(int s) 
    {
    	ToolButton toolButton = new ToolButton(this,this.activity,s);
    	toolButton.setText(s);
    	toolButton.setGravity(Gravity.CENTER);
		toolButton.setTextSize(this.buttonTextSize);
		if(this.chineseLocale == false){
			toolButton.setWidth(this.buttonWidth);
		}  else{
			toolButton.setMaxWidth(this.buttonMaxWidth);


		}

		if(s == R.string.select_button_switch_right || s == R.string.select_button_switch_left){
			toolButton.setPadding(5, 0, 5, 0);
			// This later setWidth overrides the earlier width or max width, so both switch buttons
			// are half a normal button wide.
			toolButton.setWidth(this.buttonWidth/2);
		} else {

			toolButton.setPadding(5, 0, 5, 0);

		}

		toolButton.setHeight(2*this.buttonHeight/3);
		// -1 is opaque white as an ARGB int.
		toolButton.setTextColor(-1);
		toolButton.setBackgroundResource(R.drawable.button_return_selector);

		this.toolsLayout.addView(toolButton);
		// The style button bypasses the shared dispatcher; its tag lets commentListener tell it
		// apart.
		if(s != R.string.cmt_style){
			toolButton.setOnClickListener(this.buttonClickListener);
		}else{
			toolButton.setTag(R.string.cmt_style);
			toolButton.setOnClickListener(commentListener);
		}
    }

    /**
     * Shows only the arrow facing the selection and centres it on arrowX, which is measured from
     * the popup's left edge. Both arrows use arrowDown's measured width. Example: arrowX 200 and
     * width 20 give a left margin of 190.
     */
    private void positionArrow(int arrowX, boolean arrowDown1) 
    {

        int arrowWidth = arrowDown.getMeasuredWidth();



		ViewGroup.MarginLayoutParams arrowParams ;

		if (arrowDown1) {
			arrowParams = (ViewGroup.MarginLayoutParams) arrowDown.getLayoutParams();
			arrowDown.setVisibility(View.VISIBLE);
			arrowUp.setVisibility(View.GONE);
		}
		else {
			arrowParams = (ViewGroup.MarginLayoutParams) arrowUp.getLayoutParams();
			arrowDown.setVisibility(View.GONE);
			arrowUp.setVisibility(View.VISIBLE);
		}
        arrowParams.leftMargin = arrowX - (arrowWidth / 2);





    }

	public final void hide() 
	{
		if (this.popupWindow != null && this.popupWindow.isShowing()) 
		{
			// Restores the page view before the window goes away; nothing happens when the popup
			// is not showing.
			TextSelectAction.getInstanse().reShowCurPageView();
			popupWindow.dismiss();
		}
	}

	/**
	 * Rebuilds the button set for the current screen width and annotation state, then places the
	 * popup above or below the selection with the arrow pointing at it.
	 */
	@SuppressWarnings("deprecation")
	public final void show(int left, int top, int arrowX, int bottom, boolean annotated) 
    {
		if (this.activity != null)
		{
            Activity activity1 = this.activity;
			ViewGroup parentView = this.parentView;
			int screenWidth = AppSettings.getSettingInstanse().getScreenWidth();
			// This local is a dimension threshold, separate from the boolean field of the same
			// name: screens at least this wide get every button on one page.
			int fullWidth = (int) this.activity.getResources().getDimension(R.dimen.select_pop_layout_width_full);
			if(screenWidth>=fullWidth){
				if(annotated){
					this.popupWidth = (int) this.activity.getResources().getDimension(R.dimen.select_pop_layout_width_full_select);
				}else{
					this.popupWidth = fullWidth;
				}
				this.fullWidth = true;
			}else{
				this.fullWidth = false;
				if(annotated){
					this.popupWidth = (int) this.activity.getResources().getDimension(R.dimen.select_pop_layout_width_apart_select);
				}else{
					this.popupWidth = (int) this.activity.getResources().getDimension(R.dimen.select_pop_layout_width_apart);
				}
			}
			this.annotated = annotated;
			// Each show starts the narrow layout on its first page.
			this.flipped = false;


			if (this.popupWindow != null) 
			{
				this.popupWindow.setWidth(this.popupWidth);

				// The old buttons are removed before the new set is added to the reused view.
				this.toolsLayout.removeAllViewsInLayout();
			} 
			else 
			{
				this.popupView = (ViewGroup) this.activity.getLayoutInflater().inflate(R.layout.control_panel_floating, null);
				this.toolsLayout = (LinearLayout) this.popupView.findViewById(R.id.select_tools);
				this.arrowDown = (ImageView) this.popupView.findViewById(R.id.arraw_down);
                this.arrowUp = (ImageView) this.popupView.findViewById(R.id.arraw_up);

				this.popupWindow = new PopupWindow(this.popupView, this.popupWidth, this.buttonHeight);
				this.popupWindow.setFocusable(false);
				this.popupWindow.setTouchable(true);
			}

			if(this.fullWidth){
				this.addButton(R.string.select_button_copy);
				if(annotated){
					this.addButton(R.string.select_button_remove);
                    this.addButton(R.string.cmt_style);
				}else{
					this.addButton(R.string.select_button_highlight);


					this.addButton(R.string.select_button_under_line);
					this.addButton(R.string.select_button_delete_line);
				}
				this.addButton(R.string.select_button_bookmark);
				this.addButton(R.string.select_button_translate);

				this.addButton(R.string.select_button_baidu);
				this.addButton(R.string.select_button_share);

				this.addButton(R.string.select_button_pdf);
			}else{
				this.addButton(R.string.select_button_copy);
				if(annotated){
					this.addButton(R.string.select_button_remove);
                    this.addButton(R.string.cmt_style);
					this.addButton(R.string.select_button_translate);
					this.addButton(R.string.select_button_switch_right);
				}else{
					this.addButton(R.string.select_button_highlight);
					this.addButton(R.string.select_button_under_line);
					this.addButton(R.string.select_button_delete_line);
					this.addButton(R.string.select_button_switch_right);
				}
			}
		}

        int y=0;
		int x=0;

		// Place the popup above the selection when there is room, otherwise below it
		boolean arrowDown1=false;
		if(top>buttonHeight+20)
		{
			// Above: the arrow points down and is aimed at left rather than at the passed arrowX.
			y=top-buttonHeight-20;

			arrowDown1=true;

			arrowX = left;
			x = arrowX;
		}
		else
		{
			// Below: an extra quarter of the display DPI keeps the popup clear of the selection.
			y=bottom+20+PopupMargin.getQuarterDpi();
			x = arrowX;
		}


        // Centres the popup on arrowX and clamps it to [0, screenWidth - popupWidth]. Example:
        // arrowX 1000, width 400 and screen 1080 give 800, clamped to 680, so the arrow sits 320
        // into the popup.
        if((x-this.popupWidth/2)>0)
        {
        	x=(x-this.popupWidth/2);
        }
        else
        {
        	x=0;
        }
        if(x>(AppSettings.getSettingInstanse().getScreenWidth()-this.popupWidth))
        {
        	x=AppSettings.getSettingInstanse().getScreenWidth()-this.popupWidth;
        }

		// Both branches pass the arrow position relative to the popup's left edge, because x is 0
		// in the first.
		if (x==0)
		{
			this.positionArrow(arrowX, arrowDown1);
		}
		else
		{
			this.positionArrow(arrowX-x, arrowDown1);
		}

        this.popupX = x;
        this.popupY = y;

		// Gravity 0 makes x and y offsets from the top-left of parentView's window. A popup that
		// is already showing is moved instead, and height -1 keeps its current height.
		if (this.popupWindow != null && (!this.popupWindow.isShowing())) 
		{
			this.popupWindow.showAtLocation(this.parentView, 0, x, y);
		} 
		else 
		{
			this.popupWindow.update(x, y, this.popupWidth, -1);
		}
	}

	/**
	 * Valid only after show has created popupWindow; before that the field is null.
	 */
	public final boolean isShowing() 
	{
		return this.popupWindow.isShowing();
	}
}
