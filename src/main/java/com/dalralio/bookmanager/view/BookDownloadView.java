/*
 * A frame layout that shows a book's download state with a percentage label, a status icon and a
 * mask view that shades the part not yet filled. The constructor calls initLayout before looking
 * up the children, so a subclass that overrides initLayout must supply a layout holding the same
 * ids. The status icons are built lazily on the first showStatus call through initDrawables, which
 * subclasses may override to swap icons. setProgress turns progress into a fraction of maxProgress
 * and hands it to the mask, whose onDraw fills only the area below the filled height.
 */
package com.dalralio.bookmanager.view;

import android.view.View;
import android.graphics.Rect;
import android.graphics.Canvas;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalralio.bookmanager.preview.IconFactory;
import com.dalralio.special.R;

public class BookDownloadView extends FrameLayout {

    private ImageView statusImage;
    private TextView progressText;
    /**
     * With the default of 100, setProgress takes a percentage: 40 becomes the fraction 0.4 for the
     * mask.
     */
    private int maxProgress = 100;
    private int progress;
    private BookDownloadMaskView maskView;

    public BookDownloadView(Context context) {
        this(context, null);
    }

    public BookDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDownloadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
        // The children are looked up only after initLayout has inflated them, and the cast means
        // the view under download_mask must be a BookDownloadMaskView or a subclass.
        maskView = (BookDownloadMaskView) findViewById(R.id.download_mask);
        progressText = (TextView) findViewById(R.id.download_progress);
        statusImage = (ImageView) findViewById(R.id.download_status);
    }

    protected Drawable[] drawables;

    protected void initDrawables() {
        // Index 0 is a transparent color drawable for a blank status, 1 is wait, 2 is pause and 3
        // is error; showStatus indexes this array directly, so any index outside 0 to 3 throws.
        drawables = new Drawable[4];
        drawables[0] = new ColorDrawable(0);
        drawables[1] = IconFactory.getInstance().getWaitIcon();
        drawables[2] = IconFactory.getInstance().getPauseIcon();
        drawables[3] = IconFactory.getInstance().getErrIcon();

    }

    public final void setProgress(int progress) {
        this.progress = progress;
        progressText.setText(progress + "%");
        // The cast to float comes before the division, because integer division would give 0 for
        // every progress below maxProgress; 25 becomes 25.0 / 100 = 0.25.
        maskView.setProgress((float) this.progress / maxProgress);
    }

    protected void initLayout(Context context) {
        inflate(context, R.layout.bookshelf_item_download, this);
    }

    public final void showStatus(int statusImageIndex) {
        // The drawables are built on first use, so a subclass's overridden initDrawables runs at
        // that point.
        if (null == drawables) {
            initDrawables();
        }
        statusImage.setImageDrawable(drawables[statusImageIndex]);
    }

    public static class BookDownloadMaskView extends View {

        protected float progress;
        protected int maskColor;

        public BookDownloadMaskView(Context context, AttributeSet attrs) {
            super(context, attrs);
            maskColor = getResources().getColor(R.color.bg_download_mask);
        }

        public void setProgress(float progress) {
            this.progress = progress;
            // Only the band from the top down to the new filled height is redrawn; with a height
            // of 200 and progress 0.3 that is rows 0 to 60.
            this.invalidate(new Rect(0, 0, getWidth(), (int) (getHeight() * this.progress)));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            // With progress 0.3 and a height of 200, the mask color fills rows 60 to 200; save and
            // restore keep this clip from affecting later drawing.
            canvas.clipRect(0, (int) (getHeight() * this.progress), getWidth(), getHeight());
            canvas.drawColor(maskColor);
            canvas.restore();
        }

    }
}
