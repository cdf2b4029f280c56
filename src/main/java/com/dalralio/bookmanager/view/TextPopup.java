/*
 * Breaks a string into lines no wider than 200 pixels and adds one centered TextView per line to a
 * given LinearLayout. Widths are measured with a shared Paint at text size 20. load does the
 * splitting and then calls addLineViews. The Paint and the layout params are static, so every
 * instance shares them, and the first constructor sets them up.
 */
package com.dalralio.bookmanager.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public final class TextPopup {
    private static Paint textPaint;
    public static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private LinearLayout container;
    private Context context;
    private Vector lines = new Vector();

    public TextPopup(Context context) {
        this.context = context;
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setTextSize(20.0f);
        }
        // 17 is Gravity.CENTER.
        if (layoutParams.gravity != 17) {
            layoutParams.gravity = 17;
        }
    }

    private void addLineViews() {
        // Earlier children of the container are not removed, so each load appends to what is
        // already there.
        for (int i = 0; i < this.lines.size(); i++) {
            TextView line = new TextView(this.context);
            line.setTextColor(-3355444);
            line.setMaxWidth(200);
            line.setTextSize(20.0f);
            line.setLayoutParams(layoutParams);
            line.setGravity(Gravity.CENTER);
            line.setText((String) this.lines.get(i));
            this.container.addView(line);
        }
    }

    // Splits the text at newlines and wherever a line would grow wider than 200 pixels
    public final void load(String text, LinearLayout container) {
        int lineNum;
        this.container = container;
        char[] charText = text.toCharArray();
        Vector await = new Vector();
        int startPos = 0;
        int totalWidth = 0;
        // Each character is measured on its own and its width is rounded up. A newline closes the
        // current line and is dropped. When a character pushes the total over 200, the line ends
        // before it, and lineNum is stepped back so that character is measured again as the first
        // of the next line. Example: with every character 30 pixels wide, the seventh reaches 210,
        // so the first line holds six characters (180) and the seventh starts the next line.
        for (lineNum = 0; lineNum < charText.length; lineNum++) {
            char ch = charText[lineNum];
            float[] widthArray = new float[1];
            textPaint.getTextWidths(String.valueOf(ch), widthArray);
            if (ch == '\n') {
                await.addElement(new String(text.substring(startPos, lineNum)));
                startPos = lineNum + 1;
                totalWidth = 0;
            } else {
                totalWidth += (int) Math.ceil((double) widthArray[0]);
                if (totalWidth > 200) {
                    await.addElement(new String(text.substring(startPos, lineNum)));
                    startPos = lineNum;
                    lineNum--;
                    totalWidth = 0;
                } else if (lineNum == charText.length - 1) {
                    await.addElement(new String(text.substring(startPos, charText.length)));
                }
            }
        }
        this.lines = await;
        addLineViews();
    }
}
