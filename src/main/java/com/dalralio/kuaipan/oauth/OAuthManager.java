/*
 * Wraps an OAuth 1.0 client for a cloud storage service behind one process-wide instance, which
 * keeps the consumer, the current token and its secret in a single accessor that every request is
 * signed with. Login runs in a fixed order: requestTemporaryToken stores a request token,
 * getAuthorizationUrl builds the page where the user approves it, and requestAccessToken swaps it
 * for an access token. The file and account calls work only once that token is held or was passed
 * to getInstance. File operations catch the checked errors themselves and report failure as false
 * or null, while the login and account calls throw them to the caller.
 */
package com.dalralio.kuaipan.oauth;

import android.util.Log;

import c.a.OAuthException;
import c.a.OAuthMessage;
import c.a.a.OAuthClient;

import cloud.transfer.upload.UploadProgressCallback;

import com.dalralio.kuaipan.model.AccountInfo;
import com.dalralio.kuaipan.model.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.oauth.OAuth;
import net.oauth.OAuth.Parameter;
import net.oauth.OAuthAccessor;
import net.oauth.OAuthConsumer;
import net.oauth.OAuthServiceProvider;
import net.oauth.ParameterStyle;
import net.oauth.client.URLConnectionClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OAuthManager {
    /**
     * Single shared instance, created on the first getInstance call with no locking.
     */
    private static OAuthManager instance;
    /**
     * Holds the consumer keys plus the live token pair; the token fields are overwritten at each
     * login stage, so what tokenSecret holds depends on which step ran last.
     */
    private OAuthAccessor accessor;
    private OAuthClient client;
    /**
     * Sent as the root parameter, or as the metadata path prefix, on every file call.
     */
    private String root;

    private TransferListener listener;

    private OAuthManager() {
        this.root = "kuaipan";

        OAuthServiceProvider endPoints = new OAuthServiceProvider(
                "https://openapi.kuaipan.cn/open/requestToken",
                "https://www.kuaipan.cn/api.php?ac=open&op=authorise",
        "https://openapi.kuaipan.cn/open/accessToken");

        OAuthConsumer service = new OAuthConsumer("app://AuthorizeActivity",
                "YOUR_CONSUMER_KEY", "YOUR_CONSUMER_SECRET", endPoints);
        service.setProperty("parameterStyle", ParameterStyle.QUERY_STRING);
        service.setProperty("oauth_signature_method", "HMAC-SHA1");
        accessor = new OAuthAccessor(service);
        accessor.setProperty("httpMethod", "GET");

        client = new OAuthClient(new URLConnectionClient());
        // The client's HTTP parameter map takes the connect and read timeouts, 15000 and 30000; a
        // request that runs past them surfaces as an IOException in the calling method.
        Map clientParams = client.getHttpParameters();
        clientParams.put("connectTimeout", 15000);
        clientParams.put("readTimeout", 30000);
    }

    /**
     * Restores a saved login: after the default setup, the stored access token and secret are
     * placed on the accessor, so file calls can be signed without repeating the authorization
     * steps.
     */
    private OAuthManager(String accessToken, String accessTokenSecret) {
        this();

        accessor.accessToken = accessToken;
        accessor.tokenSecret = accessTokenSecret;
    }

    public static OAuthManager getInstance() {
        if (instance == null) {
            instance = new OAuthManager();
        }
        return instance;
    }

    /**
     * The tokens are applied only when this call creates the instance; if either overload already
     * ran, the existing object is returned and the arguments are ignored.
     */
    public static OAuthManager getInstance(String accessToken,
            String accessTokenSecret) {
        if (instance == null) {
            instance = new OAuthManager(accessToken, accessTokenSecret);
        }
        return instance;
    }

    /**
     * A null listener or a missing client leaves any previously set upload callback in place.
     */
    public final void setClientListener(UploadProgressCallback listener) {
        if (listener != null && client != null)
            client.setProgressCallback(listener);
    }

    /**
     * Read only by downloadFile; may be null, in which case no progress is reported.
     */
    public final void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    public final String getAccessToken() {
        return accessor.accessToken;
    }

    public final String getAccessTokenSecret() {
        return accessor.tokenSecret;
    }

    /**
     * First login step. Both token fields are cleared first, so this call is signed with the
     * consumer secret alone and no stale token is sent. A reply lacking oauth_token or
     * oauth_token_secret makes requireParameters throw before requestToken is changed.
     */
    public final void requestTemporaryToken() throws IOException, OAuthException, URISyntaxException {
        Log.i("OAuthManager", "OAuth [Request Token] Start...");
        OAuthMessage response = null;
        accessor.accessToken = null;
        accessor.tokenSecret = null;
        response = client.invoke(accessor, null, accessor.consumer.serviceProvider.requestTokenURL,
                getOAuthParameters());
        response.requireParameters(new String[] { "oauth_token", "oauth_token_secret" });
        accessor.requestToken = response.getParameter("oauth_token");
        // The request-token secret goes into tokenSecret so that requestAccessToken is signed with
        // it.
        accessor.tokenSecret = response.getParameter("oauth_token_secret");
        Log.i("OAuthManager", "OAuth [Request Token] Success, Request Token : "
                + accessor.requestToken);
    }

    /**
     * Second step, called after the user has approved the token from getAuthorizationUrl. It sends
     * the stored request token and, on success, replaces the token pair with the access token and
     * its secret, which every later call signs with.
     */
    public final void requestAccessToken() throws IOException, OAuthException, URISyntaxException {
        Log.i("OAuthManager", "OAuth [Access Token] Start...");
        OAuthMessage response = null;
        // With no request token the call goes out without an oauth_token parameter.
        List parameters = accessor.requestToken != null
                ? OAuth.newList("oauth_token", accessor.requestToken) : null;
        response = client.invoke(accessor, "GET", accessor.consumer.serviceProvider.accessTokenURL,
                parameters);
        response.requireParameters(new String[] { "oauth_token", "oauth_token_secret" });
        accessor.accessToken = response.getParameter("oauth_token");
        accessor.tokenSecret = response.getParameter("oauth_token_secret");
        Log.i("OAuthManager", "OAuth [Access Token] Success");

        // user_id is only logged here; getAccountInfo reads it again when needed.
        final String userId = response.getParameter("user_id");
        Log.d("OAuthManager", "User Id : "+userId);
    }

    /**
     * Uploads in two requests: a signed GET asks where to upload, then a signed POST carrying its
     * parameters in the body goes to the returned location. Returns true only when the reply
     * carries a non-empty file_id; any thrown error yields false.
     */
    public final boolean uploadFile(String fileName, String uploadPath) {
        boolean resp = false;
        try {
            OAuthMessage response = client.invoke(accessor, "https://api-content.dfs.kuaipan.cn/1/fileops/upload_locate");
            final String url = response.getParameter("url");
            // The endpoint is appended directly to the returned url, so that url must end in a
            // slash.
            final String uploadUrl = url + "1/fileops/upload_file";
            Log.d("OAuthManager", "Upload Url : "+uploadUrl);

            OAuthMessage uploadMsg = new OAuthMessage("POST", uploadUrl, null);
            uploadMsg.addParameter("root", root);
            uploadMsg.addParameter("path", uploadPath);
            uploadMsg.addParameter("overwrite", "True");
 
            uploadMsg.addRequiredParameters(accessor);
            // Content-Type and the local filepath are appended after addRequiredParameters has
            // added the OAuth parameters, so they follow them in the list handed to the client.
            List list = uploadMsg.getParameterList();
            list.add(new Parameter("Content-Type", "multipart/form-data"));
            list.add(new Parameter("filepath", fileName));
            response = client.invoke(uploadMsg, ParameterStyle.BODY);
            final String fileId = response.getParameter("file_id");
            if (fileId != null && !"".equals(fileId)){
                resp = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Log.d("OAuthManager",
                "Upload File " + fileName + " To " + uploadPath + " : " + resp);
        return resp;
    }

    /**
     * Downloads in up to two requests: a signed GET whose reply gives a Location header, then an
     * unsigned GET of that location with the file name re-encoded. The last body is streamed into
     * downloadTo, and the result is true only when the bytes written equal the reported content
     * length; errors yield false.
     */
    public final boolean downloadFile(String fileName, String downloadTo) {
        boolean resp = false;
        OAuthMessage request = new OAuthMessage("GET", "https://api-content.dfs.kuaipan.cn/1/fileops/download_file");
        request.addParameter("root", root);
        request.addParameter("path", fileName);
        try {
            request.addRequiredParameters(accessor);
            OAuthMessage resMessage = client.invoke(request,
                    ParameterStyle.QUERY_STRING);

            String downloadUrl = resMessage.getHeader("Location");
            Log.d("OAuthManager", "Download Location : " + downloadUrl);
            InputStream in = resMessage.getBodyAsStream();
            if (in != null) {
                in.close();
            }
            if (downloadUrl != null && !"".equals(downloadUrl)) {
                // Rebuild the redirect URL with the percent-encoded file name
                int bound1 = downloadUrl.indexOf("?");
                // Example: for a Location of .../dir/orig?sig=x and a fileName of docs/my
                // file.txt, bound1 is the index of '?' and bound2 the last '/' before it. That
                // gives start .../dir/, current my%20file.txt and end ?sig=x, so realUrl is
                // .../dir/my%20file.txt?sig=x.
                int bound2 = downloadUrl.lastIndexOf('/', bound1);
                final String start = downloadUrl.substring(0, bound2 + 1);
                final String current = OAuth.percentEncode(fileName.substring(
                        fileName.lastIndexOf('/') + 1));
                final String end = downloadUrl.substring(bound1);
                final String realUrl = start + current + end;
                Log.d("OAuthManager", "Download Location : " + realUrl);
                OAuthMessage message = new OAuthMessage("GET", realUrl);
                resMessage = client.invoke(message, ParameterStyle.QUERY_STRING);
            }
            in = resMessage.getBodyAsStream();
            // resMessage is the redirected response when a Location came back, otherwise the first
            // response.
            if (in != null) {
                File file = new File(downloadTo);
                OutputStream out = new FileOutputStream(file);

                // Listener order for each file: onFileStart once, onProgress after every chunk
                // written, then onFileComplete with the result.
                if(listener != null){
                    listener.onFileStart(file.getName());
                }
                try {
                    byte[] buf = new byte[8192];
                    // Example: a 20000-byte body read as 8192, 8192 and 3616 bytes ends with
                    // currentLen 20000, which matches fullLen and sets resp true; any other
                    // reported length leaves resp false even though the file was written.
                    long fullLen = resMessage.getContentLength();
                    long currentLen = 0;
                    int offset = -1;
                    while ((offset = in.read(buf)) != -1) {
                        out.write(buf, 0, offset);
                        currentLen += offset;
                        
                        if(listener != null){
                            listener.onProgress(currentLen, fullLen);
                        }
                    }
                    out.flush();
                    out.close();

                    if(currentLen == fullLen){
                        resp = true;
                    }
                } catch (IOException e) {
                    // A read or write error is printed, and the listener is then told the file
                    // failed.
                    e.printStackTrace();
                } finally {
                    // The input stream is closed on both the success and the error path.
                    in.close();
                }

                if(listener != null){
                    listener.onFileComplete(resp);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Log.d("OAuthManager", "Download File " + fileName + " To " + downloadTo
                + " : " + resp);
        return resp;
    }

    /**
     * Sends delete as a signed GET with its parameters in the query string; true only when the
     * reply's msg is ok.
     */
    public final boolean deleteFile(String fileName) {
        boolean resp = false;
        OAuthMessage request = new OAuthMessage("GET", "https://openapi.kuaipan.cn/1/fileops/delete");
        request.addParameter("root", root);
        request.addParameter("path", fileName);
        // Always False!!
        request.addParameter("to_recycle", "False");

        OAuthMessage response = null;
        try {
            request.addRequiredParameters(accessor);
            response = client
                    .invoke(request, ParameterStyle.QUERY_STRING);
            final String msg = response.getParameter("msg");
            if ("ok".equals(msg)) {
                resp = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Log.d("OAuthManager", "Delete File " + fileName + " : " + resp);
        return resp;
    }

    /**
     * Fetches metadata for one path without listing children. The whole path is percent-encoded,
     * so /a/b is appended after the root as %2Fa%2Fb; a null or empty name asks for the root
     * itself. Returns null for a deleted entry or on any error.
     */
    public final FileInfo getFileInfo(String fileName) {
        String url = "https://openapi.kuaipan.cn/1/metadata/" + root;
        if (fileName != null && !"".equals(fileName)) {
            final String path = OAuth.percentEncode(fileName);
            Log.d("OAuthManager", "Percent Encode : "+path);
            url += path;
        }
        OAuthMessage request = new OAuthMessage("GET", url);
        request.addParameter("list", "false");

        FileInfo info = null;
        OAuthMessage response = null;
        try {
            request.addRequiredParameters(accessor);
            response = client
                    .invoke(request, ParameterStyle.QUERY_STRING);
            // Boolean.valueOf yields false for a missing value or any value other than true, so an
            // absent is_deleted counts as not deleted.
            boolean isDeleted = Boolean.valueOf(response.getParameter("is_deleted"));
            if (isDeleted) {
                // This return skips logFileInfo, so a deleted entry leaves no log line.
                return null;
            }
            String fileId = response.getParameter("file_id");
            String name = response.getParameter("name");
            String fullPath = response.getParameter("path");
            String type = response.getParameter("type");
            String size = response.getParameter("size");
            String createTime = response.getParameter("create_time");
            String modifyTime = response.getParameter("modify_time");

            info = new FileInfo(fullPath);
            info.setFileId(fileId);
            info.setName(name);
            info.setType(type);
            info.setSize(size);
            info.setCreateTime(createTime);
            info.setModifyTime(modifyTime);
            info.setDeleted(isDeleted);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        logFileInfo(info);
        return info;
    }

    /**
     * Lists a folder's children by parsing the files value as a JSON array, encoding the path as
     * getFileInfo does. Returns null when no files value comes back or the request fails; entries
     * marked deleted are skipped.
     */
    public final List<FileInfo> listFiles(String filePath) {
        String url = "https://openapi.kuaipan.cn/1/metadata/" + root;
        if (filePath != null && !"".equals(filePath)) {
            final String path = OAuth.percentEncode(filePath);
            Log.d("OAuthManager", "Percent Encode : "+path);
            url += path;
        }
        List<FileInfo> list = null;
        OAuthMessage response = null;
        try {
            response = client.invoke(accessor, url);
            String files = response.getParameter("files");
            if (files == null || "".equals(files)) {
                logFileList(filePath, null);
                return null;
            }

            String path = response.getParameter("path");
            // A root path of / becomes empty, so the entries are built with an empty parent path
            // rather than a slash.
            if ("/".equals(path)) {
                path = "";
            }

            JSONArray array = new JSONArray(files);
            // The list exists before the loop, so a JSONException on a later entry returns the
            // entries parsed so far instead of null.
            list = new ArrayList<FileInfo>();
            final int size = array.length();
            for (int i = 0; i < size; i++) {
                final JSONObject obj = array.getJSONObject(i);
                final boolean isDeleted = obj.getBoolean("is_deleted");
                if (isDeleted)
                    continue;
                final String fileId = obj.getString("file_id");
                final String name = obj.getString("name");
                final String type = obj.getString("type");
                final String fileSize = obj.getString("size");
                final String createTime = obj.getString("create_time");
                final String modifyTime = obj.getString("modify_time");

                FileInfo info = new FileInfo(path, name);
                info.setFileId(fileId);
                info.setType(type);
                info.setSize(fileSize);
                info.setCreateTime(createTime);
                info.setModifyTime(modifyTime);
                info.setDeleted(isDeleted);
                list.add(info);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logFileList(filePath, list);
        return list;
    }

    /**
     * Same request style and success rule as deleteFile, with folderName as the path.
     */
    public final boolean createFolder(String folderName) {
        boolean resp = false;
        OAuthMessage request = new OAuthMessage("GET", "https://openapi.kuaipan.cn/1/fileops/create_folder");
        request.addParameter("root", root);
        request.addParameter("path", folderName);

        OAuthMessage response = null;
        try {
            request.addRequiredParameters(accessor);
            response = client
                    .invoke(request, ParameterStyle.QUERY_STRING);
            final String msg = response.getParameter("msg");
            if ("ok".equals(msg)) {
                resp = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OAuthException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        Log.d("OAuthManager", "Create Folder " + folderName + " : " + resp);
        return resp;
    }

    /**
     * Unlike the file calls, this throws request errors to the caller. A missing numeric field
     * makes Long.valueOf throw NumberFormatException, so the method never returns null and a
     * returned object has all four numbers filled.
     */
    public final AccountInfo getAccountInfo() throws IOException, OAuthException, URISyntaxException {
        OAuthMessage response = client.invoke(accessor, "https://openapi.kuaipan.cn/1/account_info");
        AccountInfo info = new AccountInfo();
        String id = response.getParameter("user_id");
        String name = response.getParameter("user_name");
        String fileSize = response.getParameter("max_file_size");
        String quotaTotle = response.getParameter("quota_total");
        String quotaUsed = response.getParameter("quota_used");

        info.setUserId(Long.valueOf(id));
        info.setUserName(name);
        info.setMaxFileSize(Long.valueOf(fileSize));
        info.setQuotaTotal(Long.valueOf(quotaTotle));
        info.setQuotaUsed(Long.valueOf(quotaUsed));

        Log.d("OAuthManager", "User Info Id : "+info.getUserId());
        Log.d("OAuthManager", "User Info Name : "+info.getUserName());
        Log.d("OAuthManager", "User Info Max File Size : "+info.getMaxFileSize());
        Log.d("OAuthManager", "User Info Quota Total : "+info.getQuotaTotal());
        Log.d("OAuthManager", "User Info Quota Used : "+info.getQuotaUsed());
        return info;
    }

    /**
     * Built from the stored request token, so it is meaningful only after requestTemporaryToken;
     * before that call the query ends in oauth_token=null.
     */
    public final String getAuthorizationUrl() {
        final String url = "https://www.kuaipan.cn/api.php?ac=open&op=authorise&oauth_token="
                + accessor.requestToken;
        Log.d("OAuthManager", "Authorization Url : "+url);
        return url;
    }

    /**
     * Adds oauth_accessor_secret only when the accessor carries that property; otherwise it
     * returns null, and the request-token call sends no extra parameters.
     */
    private List<Parameter> getOAuthParameters() {
        List<Parameter> parameters = null;
        Object secret = accessor.getProperty("oauth_accessor_secret");
        if (secret != null) {
            parameters = new ArrayList<Parameter>(1);
            parameters.add(new Parameter("oauth_accessor_secret", secret
                    .toString()));
        }
        return parameters;
    }

    /**
     * A null list is logged as a failure; an empty list logs only the path.
     */
    private static void logFileList(String url, List<FileInfo> infos){
        if(infos == null){
            Log.w("OAuthManager", "List Files "+url+ " Failed!!");
            return;
        }

        Log.i("OAuthManager", "List Files Path : "+url);
        for(FileInfo info : infos){
            logFileInfo(info);
        }
    }

    private static void logFileInfo(FileInfo info){
        if(info == null){
            Log.w("OAuthManager", "Get File Info Failed!!");
        }else{
            Log.d("OAuthManager", "     File Id : "+info.getFileId());
            Log.d("OAuthManager", "     File Name : "+info.getName());
            Log.d("OAuthManager", "     File Path : "+info.getPath());
            Log.d("OAuthManager", "     File Type : "+info.getType());
            Log.d("OAuthManager", "     File Size : "+info.getSize());
            Log.d("OAuthManager", "     File Create Time : "+info.getCreateTime());
            Log.d("OAuthManager", "     File Modify Time : "+info.getModifyTime());
            Log.d("OAuthManager", "--------------------------------------------------");
        }
    }
}
