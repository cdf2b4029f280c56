/*
 * Builds and shows the custom download toast when a Handler runs it, so
 * BookUtils.postDownloadToast can request it from any thread. The title line is hidden when the
 * title is empty. The image view is hidden unless an image URL is given, in which case TextPopup
 * loads it into the toast view.
 */
package com.dalralio.bookmanager;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.view.TextPopup;
import com.dalralio.special.R;

final class DownloadToastTask implements Runnable {
    final Context context;
    final int yOffset;
    final String title;
    final String imageUrl;
    final int duration;

    DownloadToastTask(Context context, String title, String imageUrl, int duration) {
        this.context = context;
        this.title = title;
        this.imageUrl = imageUrl;
        // Fixed base offset; run adds 20, placing the toast 84 px above the bottom like
        // showDownloadToast.
        this.yOffset = 64;
        this.duration = duration;
    }

    public final void run() {
        Logger.debug();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        LinearLayout toastView = (LinearLayout) inflater.inflate(R.layout.toastdownload, null);
        Toast toast = new Toast(context);
        toast.setView(toastView);
        TextView titleTextView = (TextView) toastView.findViewById(R.id.toastdownload_head);
        if (!TextUtils.isEmpty(title))
            titleTextView.setText(title);
        else
            titleTextView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(imageUrl))
            new TextPopup(context).load(imageUrl, toastView);
        else
            toastView.findViewById(R.id.toastdownload_img).setVisibility(View.GONE);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset + 20);
        // The caller's duration is passed to setDuration unchanged.
        toast.setDuration(duration);
        toast.show();
    }
}
