/*
 * Uploads queued BookItems and their companion .cmt files into a fixed netdisk folder, one file at
 * a time on a task thread. The folder is looked up first and created if missing. After each upload
 * the shared UploadState goes to notifyUploadResult. The item's page count decides what is sent,
 * and a drained queue ends with message 15 so that ServiceHandler can stop the service.
 */
package com.dalralio.bookmanager.netdisk;

import android.os.Message;

import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.Task;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.kuaipan.model.FileInfo;
import com.dalralio.kuaipan.oauth.OAuthManager;
import com.dalralio.special.R;

import java.io.File;

final class UploadTask extends Task
{
    final NetDiskOperateService service;

    UploadTask(NetDiskOperateService netdiskoperateservice)
    {
        super();
        service = netdiskoperateservice;
    }

    @Override
    public final String name()
    {
        return (new StringBuilder()).append(NetDiskOperateService.TAG).append(" mQuestUploadDate").toString();
    }

    @Override
    public final void run()
    {
        service.oauthManager = OAuthManager.getInstance();
        Object obj = service.oauthManager.getFileInfo("/SmartQBookFile");
        UploadState uploadstate = new UploadState(service);
        // && binds tighter than ||, so createFolder is called only when the lookup returned null
        // or something that is not a folder; if creation fails, the else branch runs.
        if (obj != null && ((FileInfo) (obj)).isFolder() || service.oauthManager.createFolder("/SmartQBookFile"))
        {
            // The flag is raised even when the queue is null or empty, and it is lowered again
            // once the loop ends.
            NetDiskOperateService.uploading = true;
            if (service.pendingFiles != null && service.pendingFiles.size() > 0)
            {
                while (service.pendingFiles.size() > 0) 
                {
                    Object obj1 = (BookItem)service.pendingFiles.remove(0);
                    String s = ((BookItem) (obj1)).getFilePath();
                    String s1 = s.substring(1 + s.lastIndexOf("/"));
                    // Page count 1 sends the book and then the .cmt, but only if the book
                    // succeeded and the .cmt exists. Count 2 sends only the book, count 3 sends
                    // only the .cmt, and any other value drops the item without uploading.
                    if (((BookItem) (obj1)).getPageCount() == 1)
                    {
                        boolean flag = service.oauthManager.uploadFile(((BookItem) (obj1)).getFilePath(), (new StringBuilder()).append("/SmartQBookFile/").append(s1).toString());
                        uploadstate.success = flag;
                        uploadstate.fileName = s1;
                        service.notifyUploadResult(uploadstate);
                        if (uploadstate.success)
                        {
                            // The companion path is the book path plus ".cmt": "/sdcard/a.txt"
                            // gives "/sdcard/a.txt.cmt", which is uploaded as "a.txt.cmt".
                            obj1 = (new StringBuilder()).append(s).append(".cmt").toString();
                            File file = new File(((String) (obj1)));
                            String s2 = ((String) (obj1)).substring(1 + ((String) (obj1)).lastIndexOf("/"));
                            if (file.exists())
                            {
                                s1 = s2;
                                flag = service.oauthManager.uploadFile(((String) (obj1)), (new StringBuilder()).append("/SmartQBookFile/").append(s1).toString());
                                uploadstate.success = flag;
                                uploadstate.fileName = s1;
                                service.notifyUploadResult(uploadstate);
                                if (uploadstate.success);
                            } else
                            {
                                Logger.debug();
                            }
                        }
                    } else
                    if (((BookItem) (obj1)).getPageCount() == 2)
                    {
                        boolean flag2 = service.oauthManager.uploadFile(((BookItem) (obj1)).getFilePath(), (new StringBuilder()).append("/SmartQBookFile/").append(s1).toString());
                        uploadstate.success = flag2;
                        uploadstate.fileName = s1;
                        service.notifyUploadResult(uploadstate);
                        if (uploadstate.success);
                    } else
                    if (((BookItem) (obj1)).getPageCount() == 3)
                    {
                        String s3 = (new StringBuilder()).append(s).append(".cmt").toString();
                        // obj held the folder lookup and is reused here for the local .cmt file,
                        // since the lookup is no longer needed.
                        obj = new File(s3);
                        s1 = s3.substring(1 + s3.lastIndexOf("/"));
                        if (((File) (obj)).exists())
                        {
                            boolean flag1 = service.oauthManager.uploadFile(s3, (new StringBuilder()).append("/SmartQBookFile/").append(s1).toString());
                            uploadstate.success = flag1;
                            uploadstate.fileName = s1;
                            service.notifyUploadResult(uploadstate);
                            if (uploadstate.success);
                        } else
                        {
                            // A missing .cmt sends message 13 with its name, which ServiceHandler
                            // shows as a no-cmt toast.
                            Message message2 = Message.obtain();
                            message2.what = 13;
                            message2.obj = s1;
                            service.handler.sendMessage(message2);
                            Logger.debug();
                        }
                    }
                }
            }
            NetDiskOperateService.uploading = false;
            Message message1 = Message.obtain();
            message1.what = 15;
            service.handler.sendMessage(message1);
        }
        else
        {
            // When the folder can't be used, one failure is reported with the localized
            // folder-error text in place of a file name. The queue is cleared and no message 15 is
            // sent.
            uploadstate.success = false;
            uploadstate.fileName = NetDiskOperateService.appContext.getString(R.string.netdisk_cannotceratefolder);
            service.notifyUploadResult(uploadstate);
            service.pendingFiles.clear();
        }
    }
}
