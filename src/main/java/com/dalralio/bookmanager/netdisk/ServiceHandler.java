/*
 * Turns numbered messages from the netdisk tasks into toasts and final actions, running on the
 * looper passed to the constructor. Most cases build their text as "name:" followed by a localized
 * string. Where message.obj holds a numeric code, that code picks one of several fixed strings.
 * Case 9 closes a download batch and case 15 closes an upload batch. Both call stopAndKillProcess
 * when NetDiskOperateService.foreground is set.
 */
package com.dalralio.bookmanager.netdisk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.special.R;

final class ServiceHandler extends Handler
{
    final NetDiskOperateService service;

    public ServiceHandler(NetDiskOperateService netdiskoperateservice, Looper looper)
    {
        super(looper);
        service = netdiskoperateservice;
    }

    @Override
    public final void handleMessage(Message message)
    {
        Logger.debug();
        switch (message.what)
        {
        case 2:
            Logger.debug();
            break;

        case 4:
        {
            // Here message.obj must be a DownloadState, and in case 5 it must be an UploadState;
            // the toast follows the success flag and file name they carry.
            DownloadState downloadstate = (DownloadState)message.obj;
            if (downloadstate.succeeded)
            {
                BookUtils.showToast(NetDiskOperateService.appContext, (new StringBuilder()).append(downloadstate.fileName).append(":").append(NetDiskOperateService.appContext.getString(R.string.netdisk_download_succ)).toString());
            } else
            {
                BookUtils.showToast(NetDiskOperateService.appContext, (new StringBuilder()).append(downloadstate.fileName).append(":").append(NetDiskOperateService.appContext.getString(R.string.netdisk_download_fail)).toString());
            }
            Logger.debug();
            break;
        }

        case 5:
        {
            UploadState uploadstate = (UploadState)message.obj;
            if (uploadstate.success)
            {
                BookUtils.showToast(NetDiskOperateService.appContext, (new StringBuilder()).append(uploadstate.fileName).append(":").append(NetDiskOperateService.appContext.getString(R.string.netdisk_upload_succ)).toString());
            } else
            {
                BookUtils.showToast(NetDiskOperateService.appContext, (new StringBuilder()).append(uploadstate.fileName).append(":").append(NetDiskOperateService.appContext.getString(R.string.netdisk_upload_fail)).toString());
            }
            Logger.debug();
            break;
        }

        case 8:
        {
            String s = (String)message.obj;
            // A null name shows nothing; DownloadTask sends this case with the local file name
            // when a copy of the same size already exists.
            if (s != null)
                BookUtils.showToast(NetDiskOperateService.appContext, (new StringBuilder()).append(s).append(":").append(NetDiskOperateService.appContext.getString(R.string.netdisk_download_fileexist)).toString());
            break;
        }

        case 9:
        {
            DownloadState downloadstate = (DownloadState)message.obj;
            // Listeners get the download-complete event when the batch held a pdf or sxd name and
            // either the last file succeeded or an earlier one did (notified). For example, a pdf
            // that succeeds followed by a file that fails leaves succeeded false but notified
            // true, so listeners are still told.
            if (downloadstate.succeeded)
            {
                if (downloadstate.showOnFinish && service.bookManager != null)
                    service.bookManager.notifyListeners(ActiveEvent.NetDiskDownloadFileComplete);
            } else
            if (downloadstate.notified && downloadstate.showOnFinish && service.bookManager != null)
                service.bookManager.notifyListeners(ActiveEvent.NetDiskDownloadFileComplete);
            if (NetDiskOperateService.foreground)
            {
                Logger.debug();
                Log.d(NetDiskOperateService.TAG, "finfish service and kill pid");
                service.stopAndKillProcess();
            }
            Logger.debug();
            break;
        }

        case 10:
        {
            Integer integer = (Integer)message.obj;
            // 1 selects the download-running toast and 2 the upload-running toast; any other value
            // shows nothing.
            if (integer.intValue() == 1)
            {
                BookUtils.showToast(NetDiskOperateService.appContext, NetDiskOperateService.appContext.getString(R.string.netdisk_download_running));
                break;
            }
            if (integer.intValue() == 2)
            {
                BookUtils.showToast(NetDiskOperateService.appContext, NetDiskOperateService.appContext.getString(R.string.netdisk_upload_running));
            }
            break;
        }

        case 11:
        {
            String s = (String)message.obj;
            // Follows the same null rule as case 8, but uses the exists-on-server text.
            if (s != null)
                BookUtils.showToast(NetDiskOperateService.appContext, (new StringBuilder()).append(s).append(":").append(NetDiskOperateService.appContext.getString(R.string.netdisk_upload_fileexist_onserver)).toString());
            break;
        }

        case 12:
        {
            Integer integer = (Integer)message.obj;
            // 17, 18 and 19 select the mkdir-error, disk-not-writable and not-enough-space toasts;
            // DownloadTask sends 19 when free space is short, and any other value shows nothing.
            if (integer.intValue() == 17)
            {
                BookUtils.showToast(NetDiskOperateService.appContext, NetDiskOperateService.appContext.getString(R.string.bookdown_dealing_mkdir_err));
                break;
            }
            if (integer.intValue() == 18)
            {
                BookUtils.showToast(NetDiskOperateService.appContext, NetDiskOperateService.appContext.getString(R.string.bookdown_disk_not_write));
                break;
            }
            if (integer.intValue() == 19)
            {
                BookUtils.showToast(NetDiskOperateService.appContext, NetDiskOperateService.appContext.getString(R.string.notify_book_notenoughspace));
            }
            break;
        }

        case 13:
        {
            String s = (String)message.obj;
            // UploadTask sends this case with the .cmt file name when that file is missing
            // locally.
            BookUtils.showToast(NetDiskOperateService.appContext, (new StringBuilder()).append(s).append(":").append(NetDiskOperateService.appContext.getString(R.string.netdisk_no_cmt_file)).toString());
            break;
        }

        case 14:
        {
            String s = (String)message.obj;
            BookUtils.showToast(NetDiskOperateService.appContext, (new StringBuilder()).append(s).append(":").append(NetDiskOperateService.appContext.getString(R.string.netdisk_downloading_unupload)).toString());
            break;
        }

        case 15:
            // UploadTask sends this case once its queue is drained; unlike case 9 it shows nothing
            // before stopping.
            if (NetDiskOperateService.foreground)
            {
                Log.d(NetDiskOperateService.TAG, "finfish service and kill pid");
                Logger.debug();
                service.stopAndKillProcess();
            }
            break;

        default:
            break;
        }
    }
}
