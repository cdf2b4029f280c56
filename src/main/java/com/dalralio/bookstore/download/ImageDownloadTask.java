/*
 * Downloads one image over HTTP into a file and then reports the file's path through an
 * ImageLoadCallback. LocalShopUtil.loadImage builds a task and starts it on a thread of its own.
 * run times downloadImage and logs the elapsed milliseconds. The body is copied through
 * LocalShopUtil.copyStream into a temporary file, which is renamed to savePath before the callback
 * fires.
 */
package com.dalralio.bookstore.download;

import android.widget.ImageView;

import com.dalralio.bookmanager.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class ImageDownloadTask implements Runnable {

    /**
     * Told about the finished file only after a 200 response and a complete copy; on a non-200
     * code or any exception it is not called at all.
     */
    final ImageLoadCallback callback;

    final String             url;

    final String             savePath;

    /**
     * position, imageView and viewTag play no part in the download; they are handed back unchanged
     * to the callback so it can tell which view the picture belongs to.
     */
    final int                position;

    final ImageView          imageView;

    final int                viewTag;

    ImageDownloadTask(int pos, String imgUrl, String savePath, ImageLoadCallback callback,
            ImageView imageView, int viewTag) {
        this.position = pos;
        this.url = imgUrl;
        this.savePath = savePath;
        this.callback = callback;
        this.imageView = imageView;
        this.viewTag = viewTag;
    }

    private synchronized void downloadImage() {
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            conn.setRequestProperty("Accept", "*/*");
            conn.setReadTimeout(30000);
            conn.setDoInput(true);
            conn.setConnectTimeout(30000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // written beside the picture and renamed once whole: a picture is never read half-written
                File file = new File(savePath + "." + Thread.currentThread().getId());
                // The temporary name ends in the current thread's id. loadImage gives each task
                // its own thread, so two tasks for the same savePath write separate files.
                fos = new FileOutputStream(file);
                LocalShopUtil.copyStream(new ReliableSkipStream(conn.getInputStream()), fos);
                fos.close();
                file.renameTo(new File(savePath));
                if (callback != null)
                    callback.onGetImagePath(savePath, position, imageView, viewTag);
            } else {
                Logger.log("LocalShopUtil", "code=" + code);
                Logger.log("LocalShopUtil", "download image failed");
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing folder shows up here when the temporary file cannot be opened. The store
            // folders are recreated so that later downloads can write, but this download is not
            // retried.
            LocalShopUtil.ensureCacheDirs();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("savePath *************************** ", "" + savePath);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        downloadImage();
        long end = System.currentTimeMillis();
        Logger.log("LocalShopUtiltime used for download a picture >>>>>>", "pos == " + position
                + ";times == " + (end - start));
    }

}
