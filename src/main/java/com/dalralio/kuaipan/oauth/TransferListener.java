/*
 * Callbacks that downloadFile fires in order: start, progress per chunk, then completion.
 */
package com.dalralio.kuaipan.oauth;

public interface TransferListener {

    public void onProgress(long transfered, long fileSize);
    
    public void onFileStart(String fileName);
    
    public void onFileComplete(boolean success);
}
