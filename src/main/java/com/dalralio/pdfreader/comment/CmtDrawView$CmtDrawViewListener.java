package com.dalralio.pdfreader.comment;

import android.graphics.Bitmap;
import android.graphics.Path;

public interface CmtDrawView$CmtDrawViewListener {
    void changePenControlViewTip(int i);

    void commentControlViewChange(boolean z);

    Bitmap getTearedBitmap(Path path, int i);

    void hideMainToolbar();

    void quit();

    void refreshView();

    void returnToNormalStatus();

    void saveBitmap(int i, boolean z, Path path);

    boolean saveBitmapToFile(int i, Path path);

    void showCmtPopWindow();

    void showTearedBitmap();

    void updateCmtToolbar();

    void updateLineControlViews();
}
