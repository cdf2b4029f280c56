/*
 * Callback set for a book view's show, progress, finish and dismiss events.
 */
package com.dalralio.bookmanager.shelf;

public interface BookViewCallbacks {

    public abstract void onShow();

    public abstract void onFinished(boolean flag);

    public abstract void onProgress(int i);

    public abstract void onDismiss();
}
