/*
 * Broadcast receiver for the main activity that dispatches on the intent action. Wi-Fi and UMTS
 * state actions call onNetworkStateChanged, and screen-on notifies the download manager when one
 * exists. fansjumpurlload lazily inflates the side panel, opens it and shows the given URL.
 * adjumpurlload loads an ad URL into the online or local shop tab and switches to it. Two more
 * actions change the local shop tab's current view, and intents with no action are ignored.
 */
package com.dalralio.bookmanager.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.view.ShopView;
import com.dalralio.bookstore.activity.ShopViewLocal;
import com.dalralio.special.R;

final class MainReceiver extends BroadcastReceiver
{
	MainReceiver(MainActivity paramMainActivity)
	{
		this.activity = paramMainActivity;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Logger.debug();
		if (action != null)
		{
			if ((action.equals("android.net.wifi.WIFI_STATE_CHANGED")) || (action.equals("android.net.wifi.STATE_CHANGE")) || (action.equals("android.intent.action.UMTS_CHANGED")))
			{
				this.activity.onNetworkStateChanged();
			}
			else if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
			{
				// The download manager may not exist yet, so screen-on is skipped in that case.
				if (this.activity.downloadManager != null)
					this.activity.downloadManager.onScreenOn();
			}
			else if (action.equals("fansjumpurlload"))
			{
				// A ViewStub replaces itself once inflated and cannot be found again, so inflation
				// and the drawer close listener happen only on the first such broadcast.
				if (activity.sidePanel == null)
				{
					activity.sidePanel = (FrameLayout) ((ViewStub) activity.rootView.findViewById(R.id.fans_view)).inflate();
					SlidingDrawer slidingDraw = (SlidingDrawer) activity.findViewById(R.id.slidingDrawer);
					slidingDraw.setOnDrawerCloseListener(new DrawerCloseListener(this));
				}
				TextView tv = (TextView) activity.findViewById(R.id.handle);
				// A hidden panel is made visible and the handle is clicked to open the drawer; if
				// the panel is already showing, it is left as it is.
				if (activity.sidePanel.getVisibility() == View.GONE)
				{
					activity.sidePanel.setVisibility(View.VISIBLE);
					tv.performClick();
				}
				TextView shadow = (TextView) activity.findViewById(R.id.handlershadow);
				// A new shadow listener is attached on every such broadcast, replacing the
				// previous one.
				shadow.setOnClickListener(new HandleShadowClickListener(this, tv));
				String url = intent.getStringExtra("fansjumpurlload");
				// A null or empty URL still opens the panel but loads nothing.
				if (!TextUtils.isEmpty(url))
					MainActivity.showFansPanel(this.activity, url);
			}
			else if (action.equals("adjumpurlload"))
			{
				String url = intent.getStringExtra("adjumpurlload");
				// The ad is ignored when the URL is empty or searchMode is 1 or 2.
				if ((!TextUtils.isEmpty(url)) && (1 != activity.searchMode) && (2 != activity.searchMode))
				{
					// The online shop sits at tab index 1 and the local shop at index 2.
					if (AppSettings2.useOnlineShop)
					{
						((ShopView) activity.viewList.getTab(1)).loadShopUrl(url);
					}
					else
						((ShopViewLocal) this.activity.viewList.getTab(2)).loadAdvsWebView(url);
					activity.switchToNetworkOrStore();
				}
			}
			else if (action.equals("localview_unregister_open_page"))
			{
				Logger.log("################################################ in ", "LOCALSHOP_ISSUE_MODE_UNREGISTER");
				((ShopViewLocal) this.activity.viewList.getTab(2)).switchCurrentView(4, -1);
			}
			else if (action.equals("bookstore_recharge_action"))
				((ShopViewLocal) this.activity.viewList.getTab(2)).switchCurrentView(3, 2);
		}
	}

	final MainActivity activity;
}
