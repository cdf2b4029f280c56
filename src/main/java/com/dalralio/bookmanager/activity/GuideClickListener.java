/*
 * On click, removes the welcome view and fades the guide view from 0.7 to 0 alpha over 800 ms with
 * deceleration. It then passes the activity to GuideView.markGuideShown. The guide view itself is
 * detached only when GuideAnimationListener sees the animation end.
 */
package com.dalralio.bookmanager.activity;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.dalralio.bookmanager.view.GuideView;

final class GuideClickListener implements View.OnClickListener
{
  GuideClickListener(MainActivity paramMainActivity, GuideView paramGuideView)
  {
    this.activity = paramMainActivity;
    this.guideView = paramGuideView;
  }

  @Override
public final void onClick(View paramView)
  {
    this.activity.removeWelcomeView();
    AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.0f);
    alphaAnimation.setDuration(800);
    alphaAnimation.setInterpolator(new DecelerateInterpolator());
    alphaAnimation.setAnimationListener(new GuideAnimationListener(this));
    
    
    guideView.startAnimation(alphaAnimation);
    GuideView.markGuideShown(this.activity);
  }

  
  final MainActivity activity;
  final GuideView guideView;
}
