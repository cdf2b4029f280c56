/*
 * Tracks a single PDF item's download through a ContentObserver and acts only while the item is a
 * PDF in the Down state. Each change re-queries the item's data Uri. On success it stops
 * observing, renames the finished file into place, writes a .cer comment file, renames a matching
 * cover image, and notifies the manager and the item. On error it records a failure status and
 * re-sorts the download queue. Otherwise it updates the progress and the file size.
 */
package com.dalralio.bookmanager.active;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.preview.ItemType;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ItemStatus;
import com.dalralio.downloadprovide.DownloadStatus;
import com.dalralio.special.R;

import java.io.File;

final class PdfDownloadObserver extends ContentObserver {

	private Context context = null;
	/** 监视的对象 **/
	BookItem item = null;
	final BookDownloadManager manager;

	/**
	 * 此构造方法是用于监听PDF下载
	 * */
	public PdfDownloadObserver(BookDownloadManager bookdownloadmanager,
			Handler handler, Context context1, BookItem item) {
		super(handler);
		manager = bookdownloadmanager;
		context = null;
		this.item = null;
		context = context1;
		this.item = item;
	}

	@Override
	public final void onChange(boolean flag) {
		super.onChange(flag);
		String message = "DownloadPDFObserver onChange... running==" + BookUtils.isDownloadServiceRunning();
		Logger.traceRunning();
		// Nothing is done unless the item is a PDF whose state is still Down.
		if (ItemType.Pdf == item.getType()) {
			if (ItemStatus.Down == item.getState2()) {
				ContentResolver contentresolver = context.getContentResolver();
				Uri uri = item.getDataUri();
				Cursor cursor = contentresolver.query(uri,
						BooksDBProvider.downloadColumns, null, null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						long curpos = cursor.getLong(12);
						long maxpos = cursor.getLong(11);
						int state = cursor.getInt(7);
						if (DownloadStatus.isSuccess(state) && curpos == maxpos
								&& 0L != maxpos) {/** 是成功状态 */
							manager.removeContentObserver(this);
							item.setProgress(100);
							File file = new File(cursor.getString(2));
							String s2 = item.getFilePath();
							// Strips the last four characters of the item's path to get the final
							// name, e.g. /sd/a.pdf.tmp becomes /sd/a.pdf.
							s2 = s2.substring(0, s2.length() - 4);
							File file1 = new File(s2);
							if (file.exists()) {
								// The modified time, comment file and cover rename are handled
								// only when this rename succeeds.
								if (file.renameTo(file1)) {
									/** 重设文件时间 **/
									file1.setLastModified(item
											.getModifiedTime());
									// 存储评论
									BookDownloadManager.saveCerFile(file1.getParent() + File.separator+item.getTitle() + ".cer", item.getCommentText());
									
							        String  newIconName = item.getTempIconPath();
							        if (!TextUtils.isEmpty(newIconName)) {
										String coverDir=AppSettings2.getCoverDirectory(context);
										// Example: icon name abc.zip maps to coverDir + abc.png,
										// which is renamed to abc-1048576.png when the finished
										// file is 1048576 bytes, tying the cover name to that file
										// size.
										String oldPicPath = coverDir + newIconName.substring(0, newIconName.length() - ".zip".length()) + ".png";
										File oldPic = new File(oldPicPath);
										if(oldPic.exists()) {
											String sizedTempIconPath = coverDir
													+ newIconName.substring(0, newIconName.length() - ".zip".length()) + "-"
													+ file1.length() + ".png";
											File oldPicFile2 = new File(sizedTempIconPath);
											oldPic.renameTo(oldPicFile2);
										}										
									}
								}
							}
							// These completion calls run whether or not the file existed and
							// whether or not the rename succeeded.
							manager.finishDowning(item);

							item.finishDownload();
							String tip = context
									.getString(R.string.bookdown_successed);
							String itemTitle = item.getTitle();
							BookUtils.showDownloadToast(context, tip, itemTitle);
						} else if (DownloadStatus.isError(state)) {
							// Status 492 maps to item code 2049 and every other error status to
							// 2050; the queue is re-sorted after either.
							if (492 == state) { /** 下载失败 */
								item.updateDownloadStatus(2049);
							} else {
								item.updateDownloadStatus(2050);
							}
							manager.sortDownloadQueue();
						} else { /** 更新进度 */
							int progress = 0;

							// Multiplying before dividing keeps integer precision, e.g. 2500 of
							// 10000 bytes gives 250000 / 10000 = 25; a zero total leaves progress
							// at 0.
							if (0L != maxpos) {
								long tempMax = curpos * 100;
								progress = (int) (tempMax / maxpos);
								item.setFileSize(maxpos);
							}
							String getFileSizeStr = BookUtils.formatProgress(
									curpos, maxpos, context);
							item.setProgress(progress);
						}
					}
					cursor.close();
				}
			}
		}
	}

}
