/*
 * Removes the guide view from the main activity's root view once its fade-out ends. Removing it
 * only at the end lets the fade stay visible. Start and repeat events are ignored.
 */
package com.dalralio.bookmanager.activity;

import android.view.animation.Animation;

final class GuideAnimationListener implements Animation.AnimationListener
{
  GuideAnimationListener(GuideClickListener paramGuideClickListener)
  {
    this.clickListener = paramGuideClickListener;
  }

  @Override
public final void onAnimationEnd(Animation paramAnimation)
  {
	  clickListener.activity.rootView.removeView(clickListener.guideView);
  }

  @Override
public final void onAnimationRepeat(Animation paramAnimation)
  {
  }

  @Override
public final void onAnimationStart(Animation paramAnimation)
  {
  }

  final GuideClickListener clickListener;
}
