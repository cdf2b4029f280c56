/*
 * Sends an empty message with what = 0 to MainActivity's uiHandler.
 */
package com.dalralio.bookmanager.activity;

final class MessageSendRunnable
    implements Runnable
{

    MessageSendRunnable(MainActivity mainactivity)
    {
        
        activity = mainactivity;
    }

    public final void run()
    {
        // How this message is handled is decided by uiHandler.
        activity.uiHandler.sendEmptyMessage(0);
    }

    final MainActivity activity;
}
