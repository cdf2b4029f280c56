/*
 * ImageView that PreviewManager uses as the key mapping a shown view to its PreviewItem. It keeps
 * an optional PreviewBinding and clears it when detached.
 */
package com.dalralio.bookmanager.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ObjectBindView extends ImageView {
    private PreviewBinding binding;

    public ObjectBindView(Context context) {
        super(context);
    }

    public ObjectBindView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObjectBindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (binding != null) {
            PreviewBinding current = binding;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detaching, the view holds no binding, and reattaching does not bring it back.
        if (binding != null) {
            PreviewBinding current = binding;
            binding = null;
        }
    }
}
