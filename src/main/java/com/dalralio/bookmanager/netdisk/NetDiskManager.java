/*
 * Singleton that drives net disk login, listing of supported files and deletion. Slow work runs as
 * tasks on a TaskQueue. These tasks write shared fields here (client, pendingFiles, listLoaded,
 * listFailed, selectedFile) and report through NetDiskHandler with Message codes, and the handler
 * then calls back into loadFileList or convertToCoverObjects. A typical flow is login, message 6,
 * loadFileList, LoadListTask, message 7, convertToCoverObjects. The static helpers obtain
 * NetDiskOperateService on first use and forward calls to it.
 */
package com.dalralio.bookmanager.netdisk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import c.a.OAuthException;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.RepeatPolicy;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.shelf.ItemStatus;
import com.dalralio.kuaipan.model.AccountInfo;
import com.dalralio.kuaipan.model.FileInfo;
import com.dalralio.kuaipan.oauth.OAuthManager;
import com.dalralio.special.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetDiskManager {
    static final String TAG = NetDiskManager.class.getSimpleName();
    static Context context;
    /**
     * 网盘业务服务类
     */
    static NetDiskOperateService service;
    private static NetDiskManager instance = null;

    /**
     * Each call replaces the static context even when the instance already exists, and the handler
     * and the tasks read that context.
     */
    public static NetDiskManager getInstance(Context context2) {
        context = context2;
        if (instance == null) {
            instance = new NetDiskManager();
        }
        return instance;
    }

    public static void setOperateMode(int mode) {
        if (service == null) {
            service = NetDiskOperateService.getInstance();
        }
        service.postProgress(mode);
    }

    /**
     * Returns the service's downloading state.
     */
    public static boolean isServiceReady() {
        if (service == null) {
            service = NetDiskOperateService.getInstance();
        }
        return NetDiskOperateService.isDownloading();
    }

    /**
     * Returns the service's uploading state.
     */
    public static boolean isServiceRunning() {
        if (service == null) {
            service = NetDiskOperateService.getInstance();
        }
        return NetDiskOperateService.isUploading();
    }

    public static void refreshList() {
        if (service == null) {
            service = NetDiskOperateService.getInstance();
        }
        service.startDownload();
    }

    /**
     * 用于存储快盘AccessToken，用于登录用户
     */
    OAuthManager client = null;
    String accountName = null;
    String accountPassword = null;
    BookDownloadManager activeManager;
    int fromPage = 0;
    /**
     * 选择的需要进行操作的文件(upload)
     */
    BookItem selectedFile = null;
    /**
     * 选择的需要进行操作的文件列表(upload)
     */
    ArrayList<BookItem> selectedFiles = null;
    private int sortMode = 0;
    boolean listFailed = false;
    private final TaskQueue taskScheduler = new TaskQueue();
    /**
     * Whether a file list load is in progress.
     */
    boolean listLoaded = false;
    /**
     * Book items built from the last listing; DeleteFileTask removes from this list.
     */
    List<BookItem> fileList = new ArrayList<>();
    boolean deleting;
    Handler handler = new NetDiskHandler(this);
    /**
     * The list is synchronized because LoadListTask adds entries on its own thread while
     * convertToCoverObjects reads and clears it under the list's lock.
     */
    List<FileInfo> pendingFiles = Collections.synchronizedList(new ArrayList<FileInfo>());
    private final Task loadListTask = new LoadListTask(this);
    private final Task loginTask = new LoginTask(this);
    private final Task deleteTask = new DeleteFileTask(this);

    /**
     * Requests a temporary OAuth token on the calling thread with a fresh client, then posts
     * message 1 with whether that worked; the handler either asks for login or shows a failure
     * toast.
     */
    private void notifyLoginResult() {
        boolean loginSuccess = false;
        try {
            this.client = OAuthManager.getInstance();
            this.client.requestTemporaryToken();
            loginSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OAuthException e2) {
            e2.printStackTrace();
        } catch (URISyntaxException e3) {
            e3.printStackTrace();
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = Boolean.valueOf(loginSuccess);
        this.handler.sendMessage(msg);
    }

    final void loadFileList() {
        // Entries that were already collected skip the network: message 7 converts them at once.
        if (this.pendingFiles == null || this.pendingFiles.size() <= 0) {
            // With nothing pending and no load running, listeners are told a search began and the
            // list task is queued with RepeatPolicy.ClearSelfSame.
            if (!this.listLoaded) {
                this.activeManager = BookDownloadManager.getInstance();
                if (this.activeManager != null) {
                    this.activeManager.notifyListeners(ActiveEvent.TrySearchingNetDisk);
                }
                this.taskScheduler.enqueue(this.loadListTask, RepeatPolicy.ClearSelfSame);
                return;
            }
            // A load is already running, so listeners are notified and no second task is queued.
            this.activeManager = BookDownloadManager.getInstance();
            if (this.activeManager != null) {
                this.activeManager.notifyListeners(ActiveEvent.TrySearchingNetDisk);
                return;
            }
            return;
        }
        Message msg = Message.obtain();
        msg.what = 7;
        this.handler.sendMessage(msg);
    }

    public final BookItem getSelectedFile() {
        return this.selectedFile;
    }

    /**
     * Clears the credentials, records the starting page and item, then runs NetDiskJumpTask with
     * no arguments.
     */
    public final void startLoad(Context context2, int from, BookItem item) {
        this.accountName = null;
        this.accountPassword = null;
        this.fromPage = from;
        this.selectedFile = item;
        NetDiskJumpTask endTask = new NetDiskJumpTask(context2, this);
        String[] strArr = new String[0];
        endTask.execute(strArr);
    }

    /**
     * Adds the item to the service's pending files and also keeps it here.
     */
    public final void setSelectedFile(BookItem selectedFile2) {
        if (service == null) {
            service = NetDiskOperateService.getInstance();
        }
        service.addPendingFile(selectedFile2);
        this.selectedFile = selectedFile2;
    }

    public final void setSelectedFiles(ArrayList<BookItem> selectedFiles2) {
        if (service == null) {
            service = NetDiskOperateService.getInstance();
        }
        service.addPendingFiles(selectedFiles2);
        this.selectedFiles = selectedFiles2;
    }

    public final ArrayList getSelectedFiles() {
        return this.selectedFiles;
    }

    /**
     * Stores the mode and starts an upload on the service.
     */
    public final void setSortMode(int mode) {
        this.sortMode = mode;
        if (service == null) {
            service = NetDiskOperateService.getInstance();
        }
        service.startUpload();
    }

    /**
     * selectedFile and deleting must be set before the queued DeleteFileTask reads them.
     */
    public final void deleteFile(BookItem file) {
        this.selectedFile = file;
        this.deleting = true;
        this.taskScheduler.enqueue(this.deleteTask, RepeatPolicy.ClearSelfSame);
    }

    public final List getFileList() {
        return this.fileList;
    }

    /**
     * Runs on the calling thread and tries the saved token pair first; if either part is empty, or
     * the account fetch throws or returns null, it requests a new temporary token instead.
     */
    public final void login() {
        String token = NetDiskTokenStore.getToken(context);
        String tokenSecret = NetDiskTokenStore.getTokenSecret(context);
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(tokenSecret)) {
            notifyLoginResult();
            return;
        }
        this.client = OAuthManager.getInstance(token, tokenSecret);
        AccountInfo ai = null;
        try {
            ai = this.client.getAccountInfo();
        } catch (IOException e) {
            Logger.error();
        } catch (OAuthException e2) {
            Logger.error();
        } catch (URISyntaxException e3) {
            Logger.error();
        } finally {
            // Without account info, fall back to requesting a new temporary token
            if (ai != null) {
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = ai;
                this.handler.sendMessage(msg);
            } else {
                notifyLoginResult();
            }
        }
    }

    /**
     * Exchanges the temporary token for an access token and fetches the account. On success it
     * saves the pair only when both parts are non-null, then posts message 6. A null account
     * clears the service's pending files and shows a login-failure toast. An IOException posts
     * message 1 with false, and the other exceptions are only logged.
     */
    public final void checkLogin() {
        try {
            this.client.requestAccessToken();
            AccountInfo ai = this.client.getAccountInfo();
            if (ai != null) {
                String token = this.client.getAccessToken();
                String tokenSecret = this.client.getAccessTokenSecret();
                if (!(tokenSecret == null || token == null)) {
                    NetDiskTokenStore.saveToken(context, token);
                    NetDiskTokenStore.saveTokenSecret(context, tokenSecret);
                }
                Message msg = Message.obtain();
                msg.what = 6;
                msg.obj = ai;
                this.handler.sendMessage(msg);
                return;
            }
            if (service == null) {
                service = NetDiskOperateService.getInstance();
            }
            service.getPendingFiles().clear();
            BookUtils.showToast(context, context.getString(R.string.netdisk_login_failed));
        } catch (IOException e) {
            Logger.error();
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = Boolean.FALSE;
            this.handler.sendMessage(msg);
        } catch (OAuthException e2) {
            Logger.error();
        } catch (URISyntaxException e3) {
            Logger.error();
        }
    }

    public final void refresh() {
        loadFileList();
    }

    /**
     * Turns each pending entry into a Normal book item, replaces fileList with them, then empties
     * pendingFiles so that the next loadFileList goes back to the network.
     */
    public final List convertToCoverObjects() {
        ArrayList<Object> list = new ArrayList<>();
        this.fileList.clear();
        synchronized (this.pendingFiles) {
        for (int i = 0; i < this.pendingFiles.size(); i++) {
            FileInfo fi = this.pendingFiles.get(i);
            BookItem tempItem = BookItem.createByState(ItemStatus.Normal);
            String name = BookUtils.getPinyin(fi.getName());
            // Long.parseLong throws on a size string that is not numeric, which stops the
            // conversion partway.
            tempItem.load(null, fi.getPath(), null, parseDate(fi.getCreateTime()), Long.parseLong(fi.getSize()), 0, 0L, name);
            // Only files ending in .cmt are marked completed.
            if (fi.getPath().endsWith(".cmt")) {
                tempItem.markCompleted();
            }
            list.add(tempItem);
            this.fileList.add(tempItem);
        }
        this.pendingFiles.clear();
        }
        Logger.debug();
        return list;
    }

    /**
     * Parses the yyyy-MM-dd HH:mm:ss pattern in the default time zone to epoch milliseconds, and
     * returns 0 when the text does not parse.
     */
    private static long parseDate(String date) {
        long parsedTime = 0;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            parsedTime = f.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsedTime;
    }
}
