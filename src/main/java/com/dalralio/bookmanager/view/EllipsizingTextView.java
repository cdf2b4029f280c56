/*
 * A TextView that trims its own text to maxLines when drawing instead of relying on the platform's
 * ellipsizing. Any outside text change stores the full text in originalText and marks it dirty,
 * and setMaxLines also marks it dirty. onDraw then lays the text out with StaticLayout at the
 * content width and the stored line spacing, cuts it until it fits with an ellipsis, and calls
 * setText with settingText raised so the change is not taken as new original text. setEllipsize
 * only records the mode: MIDDLE keeps the last four characters of the original after a dot
 * ellipsis, and any other mode appends three dots.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView that ellipsizes its text itself to fit its maximum line count.
 */
public class EllipsizingTextView extends TextView {
    private final List listeners = new ArrayList();
    private boolean ellipsized;
    private boolean textDirty = false;
    private TextUtils.TruncateAt ellipsizeAt;
    /**
     * -1 means no line limit; the constructor replaces it with the maxLines attribute, or 2 when
     * that attribute is absent.
     */
    private int maxLines = -1;
    private float lineSpacingMult = 1.0F;
    private float lineSpacingExtra = 0.0F;
    private boolean settingText;
    /**
     * The full untrimmed text, which every re-layout starts from.
     */
    private String originalText;

    public EllipsizingTextView(Context context) {
        this(context, null);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] {
            android.R.attr.maxLines
        });
        // Going through setMaxLines also marks the text dirty, so the first draw trims it.
        setMaxLines(typedArray.getInt(0, 2));
    }

    private Layout buildLayout(String text) {
        // The layout width is the view's current width minus horizontal padding, and it uses the
        // spacing last passed to setLineSpacing, so the measured lines match what the view draws.
        return new StaticLayout(text, getPaint(), getWidth() - getPaddingLeft() - getPaddingRight(),
                android.text.Layout.Alignment.ALIGN_NORMAL, lineSpacingMult, lineSpacingExtra, false);
    }

    /**
     * Ellipsizes the text to fit the specified number of lines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (textDirty) {
            // The platform ellipsizing is switched off through super, because this class's own
            // setEllipsize only stores the mode.
            super.setEllipsize(null);
            int lastLineNumber = maxLines;
            String workingText = originalText;
            Layout layout = buildLayout(workingText);
            if (layout.getLineCount() > 1) {
                // If the first '_' or '-', whichever comes first, sits one character after the
                // first line's end offset, a space is inserted before every such character so the
                // layout can break there; for example, with the first line ending at offset 10 and
                // '_' at 11, every '_' becomes ' _'. A '_' at index 0 is ignored, because the
                // check needs an index above 0.
                int secondLineEndIdx = layout.getLineEnd(0);
                // When a long word and no space, try add a whitespace.
                int line2Index1 = originalText.indexOf('_');
                int line2Index2 = originalText.indexOf('-');
                if (line2Index1 > 0 && (line2Index2 < 0 ? true : line2Index1 < line2Index2)) {
                    if (line2Index1 == secondLineEndIdx + 1) {
                        workingText = originalText.replace("_", " _");
                    }
                } else if (line2Index2 == secondLineEndIdx + 1) {
                    workingText = originalText.replace("-", " -");
                }
            }

            boolean lineEllipsized = false;
            if (lastLineNumber != -1) {
                layout = buildLayout(workingText);
                int linesCount = layout.getLineCount();
                if (linesCount > lastLineNumber) {
                    int lastLineStart = layout.getLineEnd(lastLineNumber - 1);
                    workingText = workingText.substring(0, lastLineStart).trim();
                    for (layout = buildLayout(workingText + "..."); layout.getLineCount() > lastLineNumber; layout = buildLayout(workingText
                            + "...")) {
                        // Each pass removes two characters from the end until the text plus "..."
                        // fits, so a 20-character text drops to 18 and is laid out again.
                        int lastSpace = workingText.length() - 1 - 1;
                        workingText = workingText.substring(0, lastSpace);
                    }
                    if (this.ellipsizeAt == TextUtils.TruncateAt.MIDDLE) {
                        // MIDDLE keeps the trimmed text minus its last four characters, then three
                        // middle dots, then the last four characters of the original. If either
                        // length check fails, the text is left without any marker.
                        int lastSpace0 = workingText.length() - 4;
                        int originalLen = originalText.length() - 4;
                        if (lastSpace0 > 0 && originalLen >= lastSpace0)
                            workingText = workingText.substring(0, lastSpace0)
                                    + "\u00b7\u00b7\u00b7"
                                    + originalText.substring(originalLen, originalText.length());
                    } else {
                        workingText += "...";
                    }
                    lineEllipsized = true;
                }
            }
            // setText is called only when the result differs from the current text. The guard flag
            // stops onTextChanged from replacing originalText, and finally lowers it even if
            // setText throws.
            if (!workingText.equals(getText())) {
                settingText = true;
                try {
                    setText(workingText);
                } finally {
                    settingText = false;
                }
            }
            // Clearing the flag makes later draws skip this work until the text or maxLines
            // changes again.
            textDirty = false;
            if (lineEllipsized != ellipsized) {
                ellipsized = lineEllipsized;
                for (Object listener : listeners) {
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Stores the ellipsize mode used when the text is drawn.
     */
    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        ellipsizeAt = where;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!settingText) {
            // Only outside changes are recorded, so originalText always holds the full text rather
            // than the trimmed one.
            originalText = text.toString();
            textDirty = true;
        }
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        // The spacing values are stored so that buildLayout measures lines the same way the view
        // draws them.
        lineSpacingExtra = add;
        lineSpacingMult = mult;
        super.setLineSpacing(add, mult);
    }

    /**
     * Sets the <code>maxlines</code> to the given value and marks the text to be ellipsized again.
     */
    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        textDirty = true;
    }

}
