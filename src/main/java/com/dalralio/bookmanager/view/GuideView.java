/*
 * A guide screen built from a ViewFlow of pages with a circle indicator, plus static helpers that
 * use SharedPreferences to decide whether to show it. The constructor wires up an adapter, a
 * gesture detector fed through a touch listener, and a page-switch listener, each given this view
 * so they can use its package-level fields such as currentPage and finishListener. shouldShowGuide
 * and markGuideShown share the GuideActivity preference keys: marking turns the flag off and
 * stores the current version name.
 */
package com.dalralio.bookmanager.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.view.viewflow.CircleFlowIndicator;
import com.dalralio.bookmanager.view.viewflow.ViewFlow;
import com.dalralio.special.R;

public class GuideView extends FrameLayout {
    private Context context;
    public GuideView(Context context) {
        this(context, null, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        inflate(context, R.layout.guide, this);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        adapter = new GuideAdapter(this, this.context);
        viewFlow.setAdapter(adapter);
        viewFlow.setFlowIndicator((CircleFlowIndicator) findViewById(R.id.viewflowindic));

        GuideFlingListener listenter = new GuideFlingListener(this);
        // The detector is not attached to a view; it receives touches through the touch listener
        // set on the ViewFlow below.
        GestureDetector detector = new GestureDetector(this.context, listenter, null);

        viewFlow.setOnTouchListener(new GuideTouchListener(this, detector));
        viewFlow.setOnViewSwitchListener(new GuidePageListener(this));
    }

    private ViewFlow viewFlow;
    Adapter adapter;
    int currentPage;
    View.OnClickListener finishListener;
    boolean visible_flag = true;

    public static boolean shouldShowGuide(Activity activity) {
        SharedPreferences settings;
        settings = activity.getSharedPreferences("GuideActivity", 0);
        boolean firstShow = settings.getBoolean("ShowGuide", true);
        boolean isFirstlyDisplay;
        // This parses as (firstShow || versions equal) ? firstShow : true. If the flag is still
        // true, the result is true; if it is false and the stored version equals the current one,
        // the result is false; if it is false and the versions differ, the result is true, so the
        // guide shows again after a version change.
        isFirstlyDisplay = firstShow
                || settings.getString("Version", "1.0").equals(
                        BookUtils.getVersionName(activity, true)) ? firstShow
                        : true;
        return isFirstlyDisplay;
    }

    public static void markGuideShown(Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences("GuideActivity", 0);
        SharedPreferences.Editor edit = settings.edit();
        String thisVersion = BookUtils.getVersionName(activity, true);
        // Both keys are written together, and commit writes them synchronously.
        edit.putBoolean("ShowGuide", false);
        edit.putString("Version", thisVersion);
        edit.commit();
    }

    static View.OnClickListener clearFinishListener(GuideView view) {
        view.finishListener = null;
        // After clearing the listener this always returns null.
        return null;
    }

    public final void setOnFinishListener(View.OnClickListener l) {
        this.finishListener = l;
    }
}
