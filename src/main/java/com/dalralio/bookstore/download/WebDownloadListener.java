/*
 * Handles WebView download requests. onDownloadStart maps the mime type to a FileType and, for
 * supported types, queues a task on this listener's TaskQueue that builds a DownloadInfo and then
 * reports the outcome as a toast. Cer links are resolved by fetching an XML description that names
 * the real file url, brief, time and preview, while Sxd, Pdf and Stream links are used as given.
 * Both paths require at least one mount key and end with findLocalFile, which marks status 4 when
 * the book table already points at an existing file. showDownloadResult passes status-0 results to
 * BookDownloadManager and picks a message from the returned kind.
 */
package com.dalralio.bookstore.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.DownloadListener;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.FileType;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.DownloadInfo;
import com.dalralio.bookmanager.active.ItemInfo;
import com.dalralio.bookmanager.active.HtmlDecoder;
import com.dalralio.bookmanager.active.MountManager;
import com.dalralio.bookmanager.active.RepeatPolicy;
import com.dalralio.bookmanager.active.StringPool;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.special.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Title: WebDownloadListener
 */

public final class WebDownloadListener implements DownloadListener {
	/**
	 * Work from onDownloadStart is enqueued here instead of being done inside the WebView
	 * callback.
	 */
	private TaskQueue taskQueue = new TaskQueue();

	Handler handler;
	Activity activity;

	public WebDownloadListener() {
	}

	/**
	 * The handler and activity supply toasts, string resources and the content resolver, so they
	 * must be set before a supported download arrives; the no-argument constructor leaves both
	 * null.
	 */
	public WebDownloadListener(Handler handler, Activity activity) {
		this.handler = handler;
		this.activity = activity;
	}

	// Status codes: 0 ok, 1 timeout, 2 unknown/parse error, 3 no storage, 4 already on storage
	private DownloadInfo fetchDownloadInfo(String download_url) {
		// requestUrl keeps the link the WebView reported, while url is later set to the file link
		// read from the XML.
		DownloadInfo downInfo = new DownloadInfo();
		downInfo.requestUrl = download_url;
		downInfo.type = 1;
		ArrayList<String> allMountPath = MountManager.getExistingInstance().getMountKeys();
		// With no mount keys there is nowhere to store a book, so status 3 is returned before any
		// network work.
		if (null == allMountPath || 0 == allMountPath.size()) {
			downInfo.status = 3;
			return downInfo;
		}
		try {
			URL url = new URL(download_url);
			HttpURLConnection cn = (HttpURLConnection) url.openConnection();
			cn.setDoInput(true);
			cn.setDoOutput(true);
			// A read that exceeds 1500 ms throws, and the outer catch reports it as status 2;
			// status 1 is only set when getInputStream returns null.
			cn.setReadTimeout(1500);
			cn.connect();

			InputStream input = cn.getInputStream();
			if (input == null) {
				Logger.debug();
				downInfo.status = 1;
				return downInfo;
			}
			String readbyteStream = new String();
			String string = null;
			BufferedReader newbuffer = new BufferedReader(
					new InputStreamReader(input), 8192);
			// Lines are joined with no separator, so the whole body becomes a single string.
			while ((string = newbuffer.readLine()) != null) {
				readbyteStream += string;
			}
			if (string == null || string == "") {
				newbuffer.close();
			}
			Logger.debug();
			readbyteStream = HtmlDecoder.decode(readbyteStream);

			// A cheap text check before parsing: a body that never contains "magzine" returns
			// status 2.
			if (readbyteStream.indexOf("magzine") < 0) {
				Logger.debug();
				downInfo.status = 2;
				return downInfo;
			}
			String info = "readbyteStream response" + readbyteStream;
			Logger.debug();
			// Every ampersand is removed before parsing, so a bare one cannot make the text
			// invalid XML; downInfo.xml keeps this stripped text.
			String realString = readbyteStream.replace("&", "");

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory
					.newInstance();
			// Entity expansion and external entities are switched off; a parser that rejects
			// either feature is left with its defaults by the empty catch.
			dbFactory.setExpandEntityReferences(false);
			try {
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// feature not supported by this parser
			}
			DocumentBuilder db = dbFactory.newDocumentBuilder();
			Document doc = db.parse(new InputSource(
					new StringReader(realString)));
			// Exactly one magzine element is required; zero or several give status 2.
			if (1 != doc.getElementsByTagName("magzine").getLength()) {
				Logger.debug();
				downInfo.status = 2;
				return downInfo;
			}
			downInfo.xml = realString;
			// url and preview are required: if either element or its text is missing, the
			// exception is caught below and the result is status 2, whereas brief and time are
			// optional.
			NodeList nodeList = doc.getElementsByTagName("url");
			Node node = nodeList.item(0);
			downInfo.url = node.getFirstChild().getNodeValue();
			
			nodeList = doc.getElementsByTagName("brief");
			node = nodeList.item(0);
			if (null != node) {
				node = node.getFirstChild();
				if (null != node) {
					downInfo.brief = node.getNodeValue();
				}
			}
			
			nodeList = doc.getElementsByTagName("time");
			node = nodeList.item(0);
			if (null != node) {
				node = node.getFirstChild();
				if (null != node) {
					try {
						// A non-numeric time gives -1; for a result with a url, onDownloadStart
						// later replaces this with the WebView's contentLength anyway.
						downInfo.length = Long.valueOf(node.getNodeValue());
					} catch (NumberFormatException nfe) {
						downInfo.length = -1;
					}					
				}
			}
			
			info = "readbyteStream downInfo._urlbrief+" + downInfo.brief;
			Logger.debug();
			// fileName comes from the file link, not the request link, and is what findLocalFile
			// searches for.
			downInfo.fileName = BookUtils.getFileNameFromUrl(downInfo.url);
			nodeList = doc.getElementsByTagName("preview");
			node = nodeList.item(0);
			downInfo.previewUrl = node.getFirstChild().getNodeValue();
		} catch (Exception e) {
			Logger.error();
			downInfo.status = 2;
			return downInfo;
		}
		// The boolean result is ignored; findLocalFile reports through status, which is 4 if a
		// copy exists and is otherwise forced to 0.
		findLocalFile(downInfo);
		if (4 != downInfo.status) {
			downInfo.status = 0;
		}
		return downInfo;
	}

	/**
	 * Turns a DownloadInfo into one toast. With no BookDownloadManager instance it returns early,
	 * and progressDialog is then left showing.
	 */
	private void showDownloadResult(DownloadInfo downInfo) {
		BookDownloadManager mBookDownloadManager = BookDownloadManager
				.getInstance();
		if (null == mBookDownloadManager) {
			Logger.warn();
			return;
		}
		Logger.debug();
		String filename = downInfo.fileName;
		if (0 == downInfo.status) {
			// Only status 0 reaches prepareDownload, and the item's kind picks the message; for
			// example kind 0 shows bookdown_join with the file name for 3000 ms, and kind 8 uses
			// the item's path as the message and its title as the detail.
			ItemInfo item = mBookDownloadManager.prepareDownload(downInfo);

			int kind = item.getKind();
			if (0 == kind) {
				BookUtils.postDownloadToast(activity, handler,
						activity.getString(R.string.bookdown_join),
						filename, 3000);
			} else if (1 == kind) {
				BookUtils.postDownloadToast(activity, handler,
						activity.getString(R.string.bookdown_dealing_unknow),
						filename, 3000);
			} else if (2 == kind) {
				BookUtils.postDownloadToast(activity, handler,
						activity.getString(R.string.bookdown_queuefilled),
						"", 3000);
			} else if (3 == kind) {
				BookUtils.postDownloadToast(activity, handler,
						activity.getString(R.string.bookdown_being_down),
						"", 1000);
			} else if (4 == kind) {
				BookUtils.postDownloadToast(activity, handler,
						activity.getString(R.string.bookdown_dealing_nofindstore),
						"", 1000);
			} else if (6 == kind) {
				BookUtils.postDownloadToast(activity, handler,
						activity
								.getString(R.string.bookdown_dealing_mkdir_err),
						"", 1000);
			} else if (5 == kind) {
				BookUtils.postDownloadToast(activity, handler,
						activity.getString(R.string.bookdown_dealing_sqlerr),
						"", 1000);
			} else if (7 == kind) {
				BookUtils.postDownloadToast(activity, handler,
						activity.getString(R.string.bookdown_disk_not_write),
						item.getTitle(), 1000);
			} else if (8 == kind) {
				BookUtils.postDownloadToast(activity, handler, item.getPath(),
						item.getTitle(), 3000);
			} else {
				String info = "what kind of err ,i can't see = " + kind;
				Logger.warn();
			}
		} else if (1 == downInfo.status) {
			BookUtils.postDownloadToast(activity, handler,
					activity.getString(R.string.bookdown_dealing_outtime), "",
					1000);
		} else if (3 == downInfo.status) {
			BookUtils.postDownloadToast(activity, handler,
					activity.getString(R.string.refresh_sdcard_noexist), "",
					1000);
		} else if (4 == downInfo.status) {
			// localPath was filled in by findLocalFile when it set status 4.
			BookUtils.postDownloadToast(activity, handler,
					activity.getString(R.string.bookdown_existinsdcard),
					StringPool.intern(downInfo.localPath),
					1000);
		} else if (2 == downInfo.status) {
			Logger.debug();
			BookUtils.postDownloadToast(activity, handler,
					activity.getString(R.string.bookdown_dealing_unknow),
					"", 1000);
		} else {
			String info = "what kind of err ,i can't see = " + downInfo.status;
			Logger.warn();
		}
		// Reached after every reported result, so an open dialog is closed once the outcome is
		// shown.
		if (null != progressDialog) {
			progressDialog.dismiss();
			progressDialog = null;
		}

	}

	/**
	 * Optional dialog that showDownloadResult dismisses and clears.
	 */
	ProgressDialog progressDialog;

	/**
	 * WebView callback. Mime types that map to FileType.UnSupport are dropped without any message,
	 * and apart from url, mimetype and contentLength the arguments are only logged.
	 */
	@Override
	public final void onDownloadStart(final String url, String userAgent,
			final String contentDisposition, final String mimetype,
			final long contentLength) {
		String str = "url==" + url + ",userAgent==" + userAgent
				+ ",contentDisposition==" + contentDisposition + ",mimetype==" + mimetype;
		Logger.debug();
		str = "contentLength==" + contentLength;
		Logger.debug();
		final FileType fileType = BookUtils.getOnlineFileType(mimetype);
		if (FileType.UnSupport != fileType) {
			taskQueue.enqueue(new Task() {
				@Override
				public String name() {
					return "WebViewDownLoadListener QueueDealWebShop";
				}

				@Override
				public void run() {
					DownloadInfo downInfo;
					// Cer goes through the network lookup, while Sxd, Pdf and Stream go straight
					// to buildDownloadInfo; any other supported type shows the unsupported-file
					// toast and reports nothing else.
					if (FileType.Cer == fileType) {
						downInfo = fetchDownloadInfo(url);
						Logger.debug();
					} else if (FileType.Sxd == fileType
							|| FileType.Pdf == fileType
							|| FileType.Stream == fileType) {
						downInfo = buildDownloadInfo(url);
					} else {
						BookUtils.showToast(activity,
								activity.getString(R.string.unsupportfile_type));
						return;
					}
					// An empty url comes from an early return (status 3, or status 1 or 2 from
					// fetchDownloadInfo); both branches report the result, but only one with a url
					// gets contentLength written first.
					if (TextUtils.isEmpty(downInfo.url)) {
						String str = "onDownloadStart:obj.downFileNullUrl()==true,status=="
								+ downInfo.status;
						Logger.debug();
						int status = downInfo.status;
						Logger.warn();
						showDownloadResult(downInfo);
					} else {
						downInfo.length = contentLength;
						showDownloadResult(downInfo);
					}
				}
			}, RepeatPolicy.NotRepeat);
		}
	}

	/**
	 * Searches the book table for a stored path ending with, or containing, the file name. On the
	 * first row whose last path segment matches the name, ignoring case, and still exists on disk,
	 * it sets status 4 and localPath and returns true. Matching rows whose file is gone are
	 * deleted along the way. An empty name returns false without a query.
	 */
	private boolean findLocalFile(DownloadInfo dinfo) {
		boolean findDonw = false;
		String downUrl = dinfo.fileName;
		if (TextUtils.isEmpty(downUrl)) {
			return false;
		}
		String fileName = BookUtils.stripAfterQuote(downUrl);
		if (TextUtils.isEmpty(fileName)) {
			return false;
		}
		String where = "_abspath LIKE ?";
		String pattern = "";
		// If stripAfterQuote left the name unchanged, "%" + name matches paths that end with it;
		// otherwise the full name is wrapped in % on both sides.
		if (fileName.length() == downUrl.length()) {
			pattern = "%" + downUrl;
		} else {
			pattern = "%" + downUrl + "%";
		}
		Cursor c = activity
				.getContentResolver()
				.query(BooksDBProvider.currentTableUri,
						BooksDBProvider.bookmarkColumns, where, new String[] { pattern }, null);
		if (null != c) {
			if (c.moveToFirst()) {
				do {
					// Column 1 of bookmarkColumns is read as the absolute path.
					String abspath = c.getString(1);
					Logger.warn();
					File abspathFile = new File(abspath);
					// LIKE may also hit names that appear earlier in a path, so a row only counts
					// when its final segment equals the stripped name.
					if (abspathFile.getName().equalsIgnoreCase(fileName)) {
						if (abspathFile.exists()) {
							dinfo.status = 4;
							dinfo.localPath = abspath;
							findDonw = true;
							break;
						} else {
							// stale record: the file is gone
							activity.getContentResolver().delete(
									BooksDBProvider.currentTableUri,
									"_abspath=?",
									new String[] { abspath });
						}
					}
				} while (c.moveToNext());
			} else {
				findDonw = false;
			}
			// Closed after the loop, including when the break exits early.
			c.close();
		}
		return findDonw;
	}
	
	/**
	 * Path for direct file links: there is no network call, the same storage check applies, the
	 * given url is the file url, and the local check decides between status 4 and 0; requestUrl
	 * stays unset.
	 */
	private DownloadInfo buildDownloadInfo(String url) {
		DownloadInfo downInfo = new DownloadInfo();
		downInfo.type = 1;
		ArrayList<String> allMountPath = MountManager.getExistingInstance().getMountKeys();
		if (null == allMountPath || 0 == allMountPath.size()) {
			downInfo.status = 3;
			return downInfo;
		}
		downInfo.url = url;
		downInfo.fileName = BookUtils.getFileNameFromUrl(downInfo.url);
		findLocalFile(downInfo);
		if (4 != downInfo.status) {
			downInfo.status = 0;
		}
		return downInfo;
	}
}
