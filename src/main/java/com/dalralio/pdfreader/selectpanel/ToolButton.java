/*
 * TextView that carries its popup and the string resource id naming its action.
 */
package com.dalralio.pdfreader.selectpanel;

import android.content.Context;
import android.widget.TextView;

final class ToolButton extends TextView 
{
	final SelectionPopup owner;
	final int actionId;

	ToolButton(SelectionPopup owner, Context context, int actionId) 
	{
		super(context);
		this.owner = owner;
		this.actionId = actionId;
	}
}
