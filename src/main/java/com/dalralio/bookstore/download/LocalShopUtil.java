/*
 * Static helpers for a book store screen: downloading cover images on background threads, decoding
 * downsampled bitmaps, clearing stale files from the store folders, and starting book downloads.
 * startDownload turns one or two URLs into a DownloadInfo, either by fetching and parsing an XML
 * description or by taking the file URL directly. It then checks the book table for an existing
 * copy, and handleDownloadStatus toasts the outcome. basePath, set through setBasePath, must be
 * known before ensureCacheDirs will create the store folders.
 */
package com.dalralio.bookstore.download;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.BookUtils;
import com.dalralio.bookmanager.BooksDBProvider;
import com.dalralio.bookmanager.Logger;
import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.active.DownloadInfo;
import com.dalralio.bookmanager.active.HtmlDecoder;
import com.dalralio.bookmanager.active.ItemInfo;
import com.dalralio.bookmanager.active.MountManager;
import com.dalralio.bookmanager.active.StringPool;
import com.dalralio.bookmanager.active.TaskQueue;
import com.dalralio.bookstore.e.BookCategory;
import com.dalralio.bookstore.e.BookItem;
import com.dalralio.bookstore.e.SearchResult;
import com.dalralio.special.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class LocalShopUtil {

    /**
     * Null until setBasePath is called; while it is null, ensureCacheDirs creates nothing.
     */
    private static String basePath = null;

    private static TaskQueue downloadQueue = new TaskQueue();

    /**
     * Read only by handleDownloadStatus, which dismisses and clears it; showProgressDialog returns
     * its dialog without storing it in this field.
     */
    private static ProgressDialog progressDialog;

    /**
     * Computes an inSampleSize that keeps the decoded bitmap close to the requested size.
     */
    private static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        // An image no larger than the request in either direction keeps 1, which means a full-size
        // decode.
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                // The first ratio comes from the shorter side against the request for that axis.
                // The loop then raises it until the decoded pixel count is at most twice the
                // requested area. Example: 4000x1000 asked at 1000x1000 gives round(1000/1000) =
                // 1, but 4,000,000 pixels exceed the cap of 2,000,000, so it becomes 2, leaving
                // 1,000,000.
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

            float totalPixels = width * height;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;
            while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Shows a dialog built from the localshop progress layout, with msg in its info text. Because
     * the dialog is not cancelable, the back key does not close it, so the listener runs only when
     * cancel() is called on the returned dialog. The caller owns that dialog and must close it.
     */
    public static AlertDialog showProgressDialog(Context context, String msg,
            DialogInterface.OnCancelListener listener) {
        Builder builder = new AlertDialog.Builder(context);
        LayoutInflater li = LayoutInflater.from(context);
        View layout = li.inflate(R.layout.localshop_largr_progress_dialog, null);
        ((TextView) layout.findViewById(R.id.info)).setText(msg);

        builder.setView(layout);
        builder.setCancelable(false);
        AlertDialog progressDialog = builder.show();
        if (listener != null) {
            progressDialog.setOnCancelListener(listener);
        }
        return progressDialog;
    }

    /**
     * Decodes the image file at pathName, downsampled to roughly reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {
        Bitmap bitmap = null;
        try {
            Options options = new Options();
            // The first pass decodes only the bounds into outWidth and outHeight without
            // allocating pixels; the file is then opened again for the real, subsampled decode.
            // The result is null if the file is missing, and BitmapFactory also yields null for
            // data it cannot decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(pathName), null, options);

            Options sampleOptions = new Options();
            sampleOptions.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            bitmap = BitmapFactory.decodeStream(
                    new ReliableSkipStream(new FileInputStream(pathName)), null, sampleOptions);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String getBasePath() {
        return basePath;
    }

    /**
     * Copies by serializing the whole list to bytes and reading it back, so the result shares no
     * objects with src. Every element must be Serializable, or writeObject throws
     * NotSerializableException.
     */
    public static List deepCopyList(List src) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        return (List) in.readObject();
    }

    /**
     * Turns a DownloadInfo's status into a toast. Status 0 means no local copy was found, so the
     * download goes to BookDownloadManager.prepareDownload and the returned kind picks the
     * message. Kinds 0, 1 and 8 show for 3000 ms and the rest for 1000 ms; kind 8 shows the
     * manager's path string as its text. The other statuses set in this class are 3 (no mount
     * keys), 4 (local copy at localPath), and 1 and 2 (description fetch or parse failed). Unknown
     * values are only logged, with no toast.
     */
    private static void handleDownloadStatus(DownloadInfo obj, Context context, Handler handler) {
        BookDownloadManager instance = BookDownloadManager.getInstance();

        // Without a manager instance, nothing is shown and progressDialog is left as it is.
        if (instance == null) {
            Logger.debug();
            return;
        } else {
            Logger.verbose();
        }
        final String original = obj.fileName;
        if (obj.status == 0) {
            ItemInfo info = instance.prepareDownload(obj);
            int kind = info.getKind();
            if (kind == 0) {
                BookUtils.postDownloadToast(context, handler,
                        context.getString(R.string.bookdown_join), original, 3000);

            } else if (1 == kind) {
                BookUtils.postDownloadToast(context, handler,
                        context.getString(R.string.bookdown_dealing_unknow), original, 3000);
            } else if (2 == kind) {
                BookUtils.postDownloadToast(context, handler,
                        context.getString(R.string.bookdown_queuefilled), "", 3000);
            } else if (3 == kind) {
                BookUtils.postDownloadToast(context, handler,
                        context.getString(R.string.bookdown_being_down), "", 1000);
            } else if (4 == kind) {
                BookUtils.postDownloadToast(context, handler,
                        context.getString(R.string.bookdown_dealing_nofindstore), "", 1000);
            } else if (6 == kind) {
                BookUtils.postDownloadToast(context, handler,
                        context.getString(R.string.bookdown_dealing_mkdir_err), "", 1000);
            } else if (5 == kind) {
                BookUtils.postDownloadToast(context, handler,
                        context.getString(R.string.bookdown_dealing_sqlerr), "", 1000);
            } else if (7 == kind) {
                BookUtils.postDownloadToast(context, handler,
                        context.getString(R.string.bookdown_disk_not_write), info.getTitle(), 1000);
            } else if (8 == kind) {
                BookUtils.postDownloadToast(context, handler, info.getPath(), info.getTitle(), 3000);
            } else {
                String message = "what kind of err ,i can't see = " + kind;
                Logger.debug();
            }
        } else if (1 == obj.status) {
            BookUtils.postDownloadToast(context, handler,
                    context.getString(R.string.bookdown_dealing_outtime), "", 1000);
        } else if (3 == obj.status) {
            BookUtils.postDownloadToast(context, handler,
                    context.getString(R.string.refresh_sdcard_noexist), "", 1000);
        } else if (4 == obj.status) {
            BookUtils.postDownloadToast(context, handler,
                    context.getString(R.string.bookdown_existinsdcard),
                    StringPool.intern(obj.localPath), 1000);

        } else if (2 == obj.status) {
            Logger.verbose();
            BookUtils.postDownloadToast(context, handler,
                    context.getString(R.string.bookdown_dealing_unknow), "", 1000);
        } else {
            String message = "what kind of err ,i can't see = " + obj.status;
            Logger.debug();
        }
        // Reached after every status branch, so a dialog stored in the field is closed whatever
        // the outcome.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Deletes each entry of the book folder whose name matches nothing in results. A name is kept
     * if it equals ActiveCodec.encode of a books entry's name, or the picFileName of an entry in
     * categories, authors or tags. A null results deletes nothing, but a results whose four lists
     * are all null or empty deletes every entry. Each later list is searched only while the name
     * is still unmatched.
     */
    public static void deleteUnusedFiles(SearchResult results) {
        if (results == null) {
            return;
        }
        String[] list = new File(CommonParams.bookDir).list();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                boolean toDel = true;
                Logger.log("LocalShopUtil", "file name ==  " + list[i]);
                if (results.books != null && !results.books.isEmpty()) {
                    for (BookCategory book : (ArrayList<BookCategory>) results.books) {
                        String md5FileName = ActiveCodec.encode(book.name);
                        if (md5FileName == null) {
                            continue;
                        }
                        if (md5FileName.equals(list[i])) {
                            toDel = false;
                            break;
                        }
                    }
                }
                if (results.categories != null && !results.categories.isEmpty() && toDel) {
                    for (BookItem book : (ArrayList<BookItem>) results.categories) {
                        if (book.picFileName == null) {
                            continue;
                        }
                        if (book.picFileName.equals(list[i])) {
                            toDel = false;
                            break;
                        }
                    }
                }
                if (results.authors != null && !results.authors.isEmpty() && toDel) {
                    for (BookItem book : (ArrayList<BookItem>) results.authors) {
                        if (book.picFileName == null) {
                            continue;
                        }
                        if (book.picFileName.equals(list[i])) {
                            toDel = false;
                            break;
                        }
                    }
                }
                if (results.tags != null && !results.tags.isEmpty() && toDel) {
                    for (BookItem book : (ArrayList<BookItem>) results.tags) {
                        if (book.picFileName == null) {
                            continue;
                        }
                        if (book.picFileName.equals(list[i])) {
                            toDel = false;
                            break;
                        }
                    }
                }

                if (toDel) {
                    // The path is bookDir followed directly by the name, so bookDir must end with
                    // a separator to point at the listed entry. A subfolder that still holds files
                    // fails to delete and is only logged.
                    StringBuffer buffer = new StringBuffer().append(CommonParams.bookDir)
                            .append(list[i]);
                    File f = new File(buffer.toString());
                    if (f.delete()) {
                        Logger.log("LocalShopUtil", "delete unused file success! in  "
                                + CommonParams.bookDir + f.getName());
                    } else {
                        Logger.log("LocalShopUtil", "delete unused file failed! in "
                                + CommonParams.bookDir + f.getName());
                    }
                }
            }
        }
    }

    public static void loadImage(ImageLoadCallback callback, String imgUrl, int pos,
            String savePath, ImageView imageView, int viewTag) {
        // 判断imgUrl不为空，不为""
        if (imgUrl == null || "".equals(imgUrl.trim()) || callback == null || !URLUtil.isHttpUrl(imgUrl)) {
            Log.w("LocalShopUtil", "imgUrl is unlaw;" + imgUrl+";"+pos);
            return;
        }

        final ImageDownloadTask task = new ImageDownloadTask(pos, imgUrl, savePath, callback,
                imageView, viewTag);
        new Thread(task).start();
    }

    /**
     * Copies 1024 bytes at a time until read reports end of stream. Neither stream is closed here;
     * the caller owns both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (int count = is.read(bytes, 0, buffer_size); count > 0; count = is.read(bytes, 0, buffer_size)) {
            os.write(bytes, 0, count);
        }
    }

    /**
     * Call this before ensureCacheDirs or any download. CommonParams receives the same base, and
     * ensureCacheDirs reads its folder paths.
     */
    public static void setBasePath(String basePath) {
        LocalShopUtil.basePath = basePath;
        CommonParams.setBase(basePath);
    }

    public static void showToast(String message, Context context) {
        // The toast is created with empty text and then given message, so it shows message for
        // LENGTH_LONG.
        Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.setText(message);
        toast.show();
    }

    public static void startDownload(String premielCerUrl, String onlySxdUrl, Context context,
            Handler handler) {
        String downCerHead = null;
        String downSxdHead = null;
        String downCerEnd = null;
        String downSxdEnd = null;
        DownloadInfo downInfo;

        try {
            downCerHead = premielCerUrl.substring(0, premielCerUrl.lastIndexOf("/") + 1);

            downSxdHead = onlySxdUrl.substring(0, onlySxdUrl.lastIndexOf("/") + 1);

            downCerEnd = premielCerUrl.substring((premielCerUrl.lastIndexOf("/") + 1),
                    premielCerUrl.length());

            downSxdEnd = onlySxdUrl
                    .substring((onlySxdUrl.lastIndexOf("/") + 1), onlySxdUrl.length());
            Logger.log("LocalShopUtil", "begin download1 !! hedCer== " + downCerHead + ";hearSxd == "
                    + downSxdHead + ";endCer == " + downCerEnd + "; endSxd == " + downSxdEnd);

            premielCerUrl = downCerHead + LocalShopUtil.urlEncode(downCerEnd);
            onlySxdUrl = downSxdHead + LocalShopUtil.urlEncode(downSxdEnd);
            Logger.log("LocalShopUtil", "begin download2 !! Cer== " + premielCerUrl + ";Sxd == "
                    + onlySxdUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty description URL wins, and its XML is fetched and parsed. Otherwise the file
        // URL is used as it stands, without fetching anything first.
        if (!TextUtils.isEmpty(premielCerUrl)) {

            downInfo = fetchDownloadInfo(premielCerUrl, context);
            Logger.log("LocalShopUtil", "onDownloadStart:analysisDownCer");
        } else {
            downInfo = buildDownloadInfo(onlySxdUrl, context);
            Logger.log("LocalShopUtil", "onDownloadStart:analysisDownFile");
        }
        // An empty url means no download target was resolved, so the status set while building
        // downInfo is toasted at once and the length probe is skipped.
        if (TextUtils.isEmpty(downInfo.url)) {
            Logger.log("LocalShopUtil", "onDownloadStart:obj.downFileNullUrl()==true,status=="
                    + downInfo.status);
            int status = downInfo.status;
            Logger.debug();
            handleDownloadStatus(downInfo, context, handler);
            return;
        }

        // update downInfo.length
        if (downInfo.length == 0 && TextUtils.isEmpty(premielCerUrl)) {
            AndroidHttpClient httpClient = AndroidHttpClient
                    .newInstance(";Android ;Version=0.1");
            Logger.debug();
            try {
                HttpResponse response = httpClient.execute(new HttpGet(onlySxdUrl));
                if (response.getStatusLine().getStatusCode() == 200) {
                    downInfo.length = response.getEntity().getContentLength();
                }
                httpClient.close();
            } catch (SocketTimeoutException e) {
                Logger.log("LocalShopUtilgetContentLength", e.toString());
                httpClient.close();
            } catch (Exception e) {
                Logger.log("LocalShopUtilgetContentLength", e.toString());
                httpClient.close();
            }

        }
        handleDownloadStatus(downInfo, context, handler);
    }

    /**
     * Searches the book table for rows whose _abspath ends with, or contains, fileName, then keeps
     * only rows whose file name equals the stripped name, ignoring case. The first such row whose
     * file exists sets status 4 and localPath and returns true. Rows that point at missing files
     * are deleted from the table while the search goes on. Returns false, with status untouched,
     * when fileName is empty or nothing matches.
     */
    private static boolean findExistingFile(DownloadInfo info, Context context) {
        boolean exists = false;
        final String original = info.fileName;
        if (!TextUtils.isEmpty(original)) {
            String fileNameStripped = BookUtils.stripAfterQuote(original);
            if (!TextUtils.isEmpty(fileNameStripped)) {
                // When the stripped name keeps the original's full length, the path must end with
                // it; otherwise the whole original may sit anywhere in the path. Example:
                // "book.txt" becomes the pattern "%book.txt".
                String pattern = fileNameStripped.length() == original.length() ? "%"
                        + original
                        : "%" + original + "%";
                Cursor bookCursor = context.getContentResolver().query(BooksDBProvider.currentTableUri,
                        BooksDBProvider.bookmarkColumns, "_abspath LIKE ?", new String[] {
                            pattern
                        }, null);
                if (bookCursor != null) {
                    if (bookCursor.moveToFirst()) {
                        String path;
                        do {
                            path = bookCursor.getString(1);
                            Logger.debug();
                            File file = new File(path);
                            String existingName = file.getName();
                            // LIKE also matches longer names that end in the same text, and _
                            // matches any character, so this exact name check decides.
                            if (existingName.equalsIgnoreCase(fileNameStripped)) {
                                if (file.exists()) {
                                    info.status = 4;
                                    info.localPath = path;
                                    exists = true;
                                    break;
                                } else {
                                    // delete db record
                                    context.getContentResolver().delete(BooksDBProvider.currentTableUri,
                                            "_abspath=?", new String[] {
                                                path
                                            });
                                }
                            }
                        } while (bookCursor.moveToNext());
                    }
                    bookCursor.close();

                }
            }
        }
        return exists;
    }

    /**
     * Fetches the description at inputUrl and fills a DownloadInfo from it; without mount keys it
     * returns status 3 before any network use. The body must contain one magzine element plus url
     * and preview elements. brief and time are optional, and a non-numeric time sets length to -1.
     * Any exception, including a missing url or preview, returns status 2; otherwise status
     * becomes 4 if a local copy exists and 0 if not.
     */
    private static DownloadInfo fetchDownloadInfo(String inputUrl, Context context) {
        DownloadInfo obj = new DownloadInfo();
        obj.requestUrl = inputUrl;
        obj.type = 1;
        ArrayList mountKeys = MountManager.getExistingInstance().getMountKeys();
        if (mountKeys == null || mountKeys.size() == 0) {
            obj.status = 3;
        } else {
            BufferedReader breader = null;
            HttpURLConnection urlConn = null;
            try {
                Logger.log("LocalShopUtil", "url  == " + inputUrl);
                URL url = new URL(inputUrl);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);
                urlConn.setReadTimeout(30000);
                urlConn.setConnectTimeout(30000);
                urlConn.connect();
                InputStream is = urlConn.getInputStream();
                String response = "";
                String readOK = "";
                if (is == null) {
                    Logger.log("LocalShopUtil", "urlConn.getInputStream() = null");
                    obj.status = 1;
                    return obj;
                }
                breader = new BufferedReader(new InputStreamReader(is), 8192);
                // Lines are joined with no separator, so line breaks inside element text are lost.
                while ((readOK = breader.readLine()) != null) {
                    response = response + readOK;
                }
                // readOK is null once the loop ends, so the reader is closed here.
                if (readOK == null || readOK == "") {
                    breader.close();
                }

                Logger.log("LocalShopUtil", response);
                response = HtmlDecoder.decode(response);
                // A text check before parsing: a body without the word returns status 2 without
                // building a document.
                if (response.indexOf("magzine") < 0) {
                    Logger.verbose();
                    obj.status = 2;
                    return obj;
                }
                Logger.log("LocalShopUtil", "readbyteStream response" + response);
                // Every & is removed before parsing, so no character in the text can begin an
                // entity reference for the parser.
                String readStr = response.replace("&", "");
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc = db.parse(new InputSource(new StringReader(readStr)));

                // Exactly one magzine element is accepted; zero or several give status 2.
                if (1 != doc.getElementsByTagName("magzine").getLength()) {
                    Logger.verbose();
                    obj.status = 2;
                    return obj;
                }
                obj.xml = readStr;
                obj.url = doc.getElementsByTagName("url").item(0).getFirstChild().getNodeValue();
                // get url_brief
                Node url_brief = doc.getElementsByTagName("brief").item(0);
                if (url_brief != null) {
                    Node url_brief_value = url_brief.getFirstChild();
                    if (url_brief_value != null)
                        obj.brief = url_brief_value.getNodeValue();
                }
                // get time
                Node time = doc.getElementsByTagName("time").item(0);
                if (time != null) {
                    Node timeValue = time.getFirstChild();
                    if (timeValue != null)
                        try {
                            obj.length = Long.valueOf(timeValue.getNodeValue());
                        } catch (NumberFormatException e) {
                            obj.length = -1L;
                        }
                }
                Logger.log("LocalShopUtil", "readbyteStream downInfo._urlbrief+" + obj.brief);
                // get the download filename from url
                obj.fileName = BookUtils.getFileNameFromUrl(obj.url);
                obj.previewUrl = doc.getElementsByTagName("preview").item(0).getFirstChild()
                        .getNodeValue();
                Logger.log("LocalShopUtil", "readbyteStream picurl+" + obj.previewUrl);
            } catch (Exception e) {
                e.printStackTrace();
                obj.status = 2;
                return obj;

            }
            // Runs only after a complete parse, because the search needs the fileName taken from
            // the url element.
            boolean exists = findExistingFile(obj, context);

            if (!exists) {
                obj.status = 0;
            }
        }
        return obj;
    }

    /**
     * Creates the book, cache, cover and temp folders named by CommonParams, including any missing
     * parents; folders that already exist are left alone. ImageDownloadTask calls this after
     * failing to open a file.
     */
    public static void ensureCacheDirs() {
        if (basePath == null) {
            return;   // no storage known yet: no store folders
        }
        File dirs = new File(CommonParams.bookDir);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        dirs = new File(CommonParams.cacheDir);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        dirs = new File(CommonParams.coverDir);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        dirs = new File(CommonParams.tempDir);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
    }

    /**
     * type is a folder path, and only its direct entries are deleted. A subfolder that still holds
     * files fails to delete and is only logged. A missing folder lists as null, so nothing
     * happens; other exceptions are printed and swallowed.
     */
    public static void deleteCacheFiles(String type) {
        File[] list = null;
        File dirs;
        try {
            dirs = new File(type);
            list = null;
            list = dirs.listFiles();

            if (list != null) {
                for (File temp : list) {
                    boolean isDelete = temp.delete();
                    if (isDelete) {
                        Logger.log("delCashFileList type in " + type,
                                "delete file is" + temp.getName());
                    } else {
                        Logger.log("delCashFileList type in " + type,
                                "delete file failed " + temp.getName());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a DownloadInfo straight from a file URL, with no network use. Without mount keys it
     * sets status 3; otherwise it takes the URL as given, derives the file name, and lets
     * findExistingFile set status 4 or this method set 0. requestUrl is not set here.
     */
    private static DownloadInfo buildDownloadInfo(String inputUrl, Context context) {
        DownloadInfo obj = new DownloadInfo();

        obj.type = 1;
        ArrayList mountKeys = MountManager.getExistingInstance().getMountKeys();
        if (mountKeys == null || mountKeys.size() == 0) {
            obj.status = 3;
        } else {

            obj.url = inputUrl;
            obj.fileName = BookUtils.getFileNameFromUrl(obj.url);
            boolean exists = findExistingFile(obj, context);

            if (!exists) {
                obj.status = 0;
            }
        }
        return obj;
    }

    /**
     * Form-encodes s as UTF-8, so a space becomes + and / becomes %2F, while null stays null.
     * UTF-8 is always supported, so the catch, which would return s unchanged, does not run.
     */
    public static String urlEncode(String s) {
        String encode = s;
        if (s == null) {
            encode = null;
        } else {
            try {
                encode = URLEncoder.encode(s, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encode;
    }

    /**
     * Decodes the whole file at full size with no sampling. The result is null if the file is
     * missing or BitmapFactory cannot decode it.
     */
    public static Bitmap decodeBitmapFile(String filePath) {
        Bitmap bm = null;
        try {
            ReliableSkipStream reliableStream = new ReliableSkipStream(new FileInputStream(
                    filePath));
            bm = BitmapFactory.decodeStream(reliableStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bm;
    }
}
