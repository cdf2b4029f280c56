/*
 * Dispatches taps on SelectionPopup's tool buttons by the action id stored in each ToolButton,
 * calling the TextSelectAction singleton. Actions that need the selected text pass their own
 * resource id to getSelectTextFromNative, so one call serves copy, share, bookmark, translate and
 * the rest. The highlight, underline and delete-line actions apply the mark and then clear the
 * selection. The two switch buttons rebuild the popup's button row in place, reading and writing
 * its flipped and annotated fields and calling addButton.
 */
package com.dalralio.pdfreader.selectpanel;

import android.view.View;

import com.dalralio.pdfreader.TextSelectAction;
import com.dalralio.special.R;

final class ToolButtonClickListener implements View.OnClickListener 
{
	final SelectionPopup popup;

	ToolButtonClickListener(SelectionPopup controlPanel) 
	{
		this.popup = controlPanel;
	}

	public final void onClick(View view) 
	{
		// Only addButton attaches this listener, always to ToolButtons, so the cast holds; the
		// style button uses commentListener and never arrives here.
		ToolButton toolButton = (ToolButton) view;
		switch (toolButton.actionId) 
		{
		case R.string.select_button_copy:
			TextSelectAction.getInstanse().getSelectTextFromNative(R.string.select_button_copy);
			break;
		case R.string.select_button_highlight:

			// 直接响应
			TextSelectAction.getInstanse().highLightSelect();
			// 清除选中
			TextSelectAction.getInstanse().clearTextSelect();

			break;
		case R.string.select_button_under_line:
			TextSelectAction.getInstanse().underLineSelect();
			TextSelectAction.getInstanse().clearTextSelect();

			break;
		case R.string.select_button_delete_line:
			TextSelectAction.getInstanse().deletLineSelect();
			TextSelectAction.getInstanse().clearTextSelect();

			break;
		case R.string.select_button_share:
			TextSelectAction.getInstanse().getSelectTextFromNative(R.string.select_button_share);
			break;
		case R.string.select_button_bookmark:
			TextSelectAction.getInstanse().getSelectTextFromNative(R.string.select_button_bookmark);
			break;
		case R.string.select_button_remove:
			// Unlike the marking actions, removal leaves the selection in place.
			TextSelectAction.getInstanse().removeHighLightSelect();
			break;
		case R.string.select_button_translate:
			TextSelectAction.getInstanse().getSelectTextFromNative(R.string.select_button_translate);
			break;
		case R.string.select_button_cancel:
			TextSelectAction.getInstanse().clearTextSelect();
			break;
		case R.string.select_button_baidu:
			TextSelectAction.getInstanse().getSelectTextFromNative(R.string.select_button_baidu);
			break;
			
		case R.string.select_button_pdf:
			TextSelectAction.getInstanse().getSelectTextFromNative(R.string.select_button_pdf);
			break;
		case R.string.select_button_switch_right:
			// Toggles the page and rebuilds the row. The second page holds exactly the actions the
			// first page lacks, so the two pages together match the full-width set. Example: when
			// unannotated, page one is copy, highlight, underline and delete line, and page two
			// starts with translate.
			this.popup.flipped = this.popup.flipped != true;
			this.popup.toolsLayout.removeAllViews();
			if(this.popup.flipped){//back
				
				if(this.popup.annotated){
					this.popup.addButton(R.string.select_button_bookmark);
					this.popup.addButton(R.string.select_button_baidu);
					this.popup.addButton(R.string.select_button_share);
					this.popup.addButton(R.string.select_button_pdf);
					this.popup.addButton(R.string.select_button_switch_left);
				}else{
					this.popup.addButton(R.string.select_button_translate);
					this.popup.addButton(R.string.select_button_bookmark);
					this.popup.addButton(R.string.select_button_baidu);
					this.popup.addButton(R.string.select_button_share);
					this.popup.addButton(R.string.select_button_pdf);
					this.popup.addButton(R.string.select_button_switch_left);
				}	
			}else{//first
				this.popup.addButton(R.string.select_button_copy);
				if(this.popup.annotated){
					this.popup.addButton(R.string.select_button_remove);
                    this.popup.addButton(R.string.cmt_style);
					this.popup.addButton(R.string.select_button_translate);
					this.popup.addButton(R.string.select_button_switch_right);
				}else{
					this.popup.addButton(R.string.select_button_highlight);
					this.popup.addButton(R.string.select_button_under_line);
					this.popup.addButton(R.string.select_button_delete_line);
					this.popup.addButton(R.string.select_button_switch_right);
				}
			}
			break;
		case R.string.select_button_switch_left:
			// This is the same toggle as the switch-right case, so whichever switch is shown moves
			// to the other page.
			this.popup.flipped = this.popup.flipped != true;
			this.popup.toolsLayout.removeAllViews();
			if(this.popup.flipped){//back
				if(this.popup.annotated){
					this.popup.addButton(R.string.select_button_bookmark);
					this.popup.addButton(R.string.select_button_baidu);
					this.popup.addButton(R.string.select_button_share);
					this.popup.addButton(R.string.select_button_pdf);
					this.popup.addButton(R.string.select_button_switch_left);
				}else{
					this.popup.addButton(R.string.select_button_translate);
					this.popup.addButton(R.string.select_button_bookmark);
					this.popup.addButton(R.string.select_button_baidu);
					this.popup.addButton(R.string.select_button_share);
					this.popup.addButton(R.string.select_button_pdf);
					this.popup.addButton(R.string.select_button_switch_left);
				}	
			}else{//first
				this.popup.addButton(R.string.select_button_copy);
				if(this.popup.annotated){
					this.popup.addButton(R.string.select_button_remove);
                    this.popup.addButton(R.string.cmt_style);
					this.popup.addButton(R.string.select_button_translate);
					this.popup.addButton(R.string.select_button_switch_right);
				}else{
					this.popup.addButton(R.string.select_button_highlight);
					this.popup.addButton(R.string.select_button_under_line);
					this.popup.addButton(R.string.select_button_delete_line);
					this.popup.addButton(R.string.select_button_switch_right);
				}
			}
			break;			
		// Ids with no case here are ignored.
		default:
			break;
		}
	}
}
