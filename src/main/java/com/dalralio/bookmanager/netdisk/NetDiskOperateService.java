/*
 * Android service that runs net disk uploads and downloads. Callers fill pendingFiles and call
 * startUpload or startDownload, which check the other transfer and the download folder, then
 * enqueue one shared upload or download Task on a TaskQueue. Results, progress and errors go as
 * numbered Messages to a ServiceHandler on its own HandlerThread, which also drives the progress
 * notification. onCreate must run before any start or notify method, because it creates the
 * handler and sets the static instance and appContext. setupKuaipan connects OAuthManager's
 * listeners to this service.
 */
package com.dalralio.bookmanager.netdisk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.dalralio.bookmanager.AppSettings2;
import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.activity.MainActivity;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.RepeatPolicy;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ItemStatus;
import com.dalralio.kuaipan.oauth.OAuthManager;
import com.dalralio.pdfreader.PdfReaderApplication;
import com.dalralio.special.R;

import java.io.File;
import java.util.ArrayList;

public class NetDiskOperateService extends Service
{
	static final String TAG = NetDiskOperateService.class.getSimpleName ();

	private Looper looper;
	ServiceHandler handler;
	HandlerThread handlerThread;
	static boolean foreground = false;
	boolean started; // set in onCreate

	private final IBinder binder = new ServiceBinder (this);
	private final TaskQueue taskQueue = new TaskQueue ();

	/**
	 * Set in onCreate and read by the static getInstance and stopAll. It is null until the service
	 * is created.
	 */
	private static NetDiskOperateService instance = null;

	static public void setForegroundMode (boolean flag)
	{
		foreground = flag;
	}

	private Notification notification;
	private NotificationManager notificationManager;
	RemoteViews notificationView;
	PendingIntent contentIntent;

	static Context appContext;
	BookDownloadManager bookManager;
	BookItem currentItem;

	/**
	 * Read again from settings on each startDownload.
	 */
	static String gDownloadDir = null;
	/**
	 * These flags are shared across the process. While one is true, a request for the other
	 * transfer is answered with a message instead of being queued.
	 */
	static boolean uploading = false;
	static boolean downloading = false;

	int uploadCount = 0;
	int downloadCount = 0;
	int doneCount = 0;
	int failCount = 0;
	int gUploadProgress = 0;
	int gUploadLastProgress = 0;
	int gDownloadProgress = 0;
	int gDownloadLastProgress = 0;

	String currentFileName = null;
	String uploadName = null;
	String downloadName = null;

	OAuthManager oauthManager = null;
	/**
	 * Files waiting for the next transfer. startDownload empties it whenever the download folder
	 * cannot be used.
	 */
	ArrayList pendingFiles = new ArrayList ();

	final void notifyDownloadResult (DownloadState info)
	{
		// Results are handed to the handler thread as messages, what 4 for downloads and what 5
		// for uploads, so they are handled in order with progress updates.
		Message msg = Message.obtain ();
		msg.what = 4;
		msg.obj = info;
		handler.sendMessage (msg);
	}

	final void notifyUploadResult (UploadState result)
	{
		Message msg = Message.obtain ();
		msg.what = 5;
		msg.obj = result;
		handler.sendMessage (msg);
	}

	public static boolean isDownloading ()
	{
		return downloading;
	}

	public static boolean isUploading ()
	{
		return uploading;
	}

	public static boolean isBusy ()
	{
		// A non-short-circuit OR gives the same result as || for two booleans.
		return (uploading | downloading);
	}

	public static void stopAll ()
	{
		uploading = false;
		downloading = false;
		// Only a service that has been created is stopped, but the flags are cleared either way.
		if (instance != null)
		{
			instance.stopSelf ();
		}
	}

	public static NetDiskOperateService getInstance ()
	{
		return instance;
	}

	final void stopAndKillProcess ()
	{
		uploading = false;
		downloading = false;
		stopSelf ();
		// Once the service is stopped, the whole process exits.
		System.exit (0);
		android.os.Process.killProcess (android.os.Process.myPid ());
	}

	public final ArrayList getPendingFiles ()
	{
		return pendingFiles;
	}

	public final void postProgress (int progress)
	{
		Message msg = Message.obtain ();
		msg.what = 10;
		msg.obj = progress;
		// Progress travels as a boxed int in what 10. The start methods use the same code, with
		// values 1 and 2, when the other transfer is running.
		handler.sendMessage (msg);
	}

	public final void addPendingFile (BookItem item)
	{
		pendingFiles.add (item);
	}

	final void showProgressNotification (String line1, String line2, int progress)
	{
		// The notification and its view are built only once. Later calls just update the bar out
		// of 100 and the two text lines, then repost under the same id, which replaces the
		// notification already shown.
		if (notification == null)
		{
			notificationManager = (NotificationManager) getSystemService (Context.NOTIFICATION_SERVICE);
			String name = "";
			if (PdfReaderApplication.deviceMode == PdfReaderApplication.MODE_SINGLE)
			{
				name = appContext.getText (R.string.app_name_own).toString ();
			}
			else if (PdfReaderApplication.deviceMode == PdfReaderApplication.MODE_DUAL)
			{
				name = appContext.getText (R.string.app_name_public).toString ();
			}
			notification = new Notification (R.drawable.ic_launcher, name, System.currentTimeMillis ());
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent (this, MainActivity.class);
			intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Tapping the notification opens MainActivity in single-top mode, reusing an instance
			// that is already on top.
			contentIntent = PendingIntent.getActivity (getBaseContext (), 0, intent, PendingIntent.FLAG_IMMUTABLE);
			notification.contentIntent = contentIntent;
			notificationView = new RemoteViews (getPackageName (), R.layout.notification);
			notificationView.setImageViewResource (R.id.noti_img, R.drawable.ic_launcher);
			notification.contentView = notificationView;
		}
		notificationView.setProgressBar (R.id.noti_prog, 100, progress, false);
		notificationView.setTextViewText (R.id.noti_tv, line1);
		notificationView.setTextViewText (R.id.noti_tvprog, line2);
		notificationManager.notify (R.string.app_name, notification);
	}

	public final void addPendingFiles (ArrayList files)
	{
		pendingFiles.addAll (files);
	}

	public final void setupKuaipan ()
	{
		oauthManager = OAuthManager.getInstance ();
		oauthManager.setClientListener (new UploadProgressListener (this));
		oauthManager.setTransferListener (new DownloadProgressListener (this));
	}

	public final void startUpload ()
	{
		if (downloading)
		{
			Message msg = Message.obtain ();
			msg.what = 10;
			msg.obj = 1;
			handler.sendMessage (msg);
		}
		else if (pendingFiles != null && pendingFiles.size () > 0)
		{
			// Items already in state Down are reported with what 14 and their file name, then
			// removed. The i-- keeps the loop on the item that shifts into the freed slot, so in
			// [A (Down), B] both items are checked.
			for (int i = 0; i < pendingFiles.size (); i++)
			{
				BookItem item = (BookItem) pendingFiles.get (i);
				String msg = " upload file --" + item.getTitle ();
				Logger.debug ();

				String path = item.getFilePath ();
				String filename = path.substring (path.lastIndexOf ("/") + 1);
				if (item.getState2 () == ItemStatus.Down)
				{
					Message msg2 = Message.obtain ();
					msg2.what = 14;
					msg2.obj = filename;
					handler.sendMessage (msg2);
					pendingFiles.remove (item);
					i--;
				}
			}
			// Only a request made while no upload is running enqueues the upload task. Later
			// requests only show a toast and leave their files in pendingFiles.
			if (!uploading)
			{
				BookUtils.showToast (appContext, appContext.getString (R.string.netdisk_uploading));
				taskQueue.enqueue (uploadTask, RepeatPolicy.ClearSelfSame);
			}
			else
			{
				BookUtils.showToast (appContext, appContext.getString (R.string.netdisk_add_uploading_queue));
			}
		}
	}

	public final void startDownload ()
	{
		if (uploading)
		{
			Message msg = Message.obtain ();
			msg.what = 10;
			msg.obj = 2;
			handler.sendMessage (msg);
		}
		else
		{
			gDownloadDir = AppSettings2.getDownloadDir (appContext);
			// A missing folder setting, or a folder that cannot be created, posts what 12 with 17.
			// A folder that is not writable posts 18. Each of these clears pendingFiles.
			if (gDownloadDir == null)
			{
				Message msg = Message.obtain ();
				msg.what = 12;
				msg.obj = 17;
				handler.sendMessage (msg);
				pendingFiles.clear ();
				return;
			}
			File dstDir = new File (gDownloadDir);
			// mkdir creates only the last folder, so its parent must already exist.
			if ((dstDir.exists () && dstDir.isDirectory ()) || dstDir.mkdir ())
			{
				if (dstDir.canWrite () == false)
				{
					Message msg = Message.obtain ();
					msg.what = 12;
					msg.obj = 18;
					handler.sendMessage (msg);
					pendingFiles.clear ();
				}
				else
				{
					if (pendingFiles.size () > 0)
					{
						// As with uploads, a request made while a download is running only gets a
						// toast.
						if (!downloading)
						{
							BookUtils.showToast (appContext, appContext.getString (R.string.netdisk_downloading));
							taskQueue.enqueue (downloadTask, RepeatPolicy.ClearSelfSame);
						}
						else
						{
							BookUtils.showToast (appContext, appContext.getString (R.string.netdisk_add_downloading_queue));
						}
					}
				}
			}
			else
			{
				Message msg = Message.obtain ();
				msg.what = 12;
				msg.obj = 17;
				handler.sendMessage (msg);
				pendingFiles.clear ();
			}
		}
	}

	/**
	 * There is one task object of each kind per service, and every request enqueues it with the
	 * ClearSelfSame policy.
	 */
	private final Task downloadTask = new DownloadTask (this);
	private final Task uploadTask = new UploadTask (this);

	@Override
	public IBinder onBind (Intent intent)
	{
		return binder;
	}

	@Override
	public void onCreate ()
	{
		super.onCreate ();
		started = true;
		instance = this;
		appContext = this;
		notificationManager = (NotificationManager) getSystemService (Context.NOTIFICATION_SERVICE);
		handlerThread = new HandlerThread ("ServiceHandlerThread", 1);
		handlerThread.start ();
		bookManager = BookDownloadManager.getInstance ();
		// getLooper waits until the started thread's looper is ready, so the handler is built only
		// after start.
		looper = handlerThread.getLooper ();
		handler = new ServiceHandler (this, looper);
	}

	@Override
	public void onDestroy ()
	{
		super.onDestroy ();
	}

	@Override
	public void onStart (Intent intent, int startId)
	{
		super.onStart (intent, startId);
	}

	@Override
	public int onStartCommand (Intent intent, int flags, int startId)
	{
		return super.onStartCommand (intent, flags, startId);
	}

	@Override
	public boolean onUnbind (Intent intent)
	{
		return super.onUnbind (intent);
	}
}
