/*
 * Static helpers for the book manager: they format sizes, progress and dates, read package
 * versions, return fixed server address lists, show toasts and match downloaded files to rows in
 * the books content provider. registerNewFile and hasFileRecord look up a row by absolute path and
 * store its Uri on the BookItem. openReader needs that Uri, while openReaderAndMark creates it on
 * demand. Both open methods share the AppSettings2.isReaderOpen flag and refuse to launch while it
 * is set. Work that must run on a Handler's thread is wrapped in DownloadToastTask or
 * StartDownloadServiceTask and posted.
 */
package com.dalralio.bookmanager;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.icu.text.Transliterator;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalralio.bookmanager.active.ActiveEvent;
import com.dalralio.bookmanager.active.BookDownloadManager;
import com.dalralio.bookmanager.shelf.BookItem;
import com.dalralio.bookmanager.upgrade.FeedbackClient;
import com.dalralio.bookmanager.upgrade.UpgradeInfo;
import com.dalralio.bookmanager.upgrade.UpgradeXmlParser;
import com.dalralio.bookmanager.view.TextPopup;
import com.dalralio.bookmanager.view.UninstallTipDialog;
import com.dalralio.downloadprovide.DownloadService;
import com.dalralio.special.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BookUtils {

    /**
     * Column names for download rows; callers that read cursor values by position depend on this
     * order.
     */
    public static final String downloadColumns[] = {
        "_id", "entity", "_data", "mimetype", "visibility", "destination", "control", "status", 
        "lastmod", "notificationpackage", "notificationclass", "total_bytes", 
        "current_bytes", "title", "description"
    };
    
    /**
     * Process-wide mutable state kept in public static fields, so any component can read or
     * overwrite it directly.
     */
    public static boolean isNetworkCheckEnabled = true;
    public static boolean isAdEnabled = true;
    public static boolean isDebugMode = false;
    public static int languageCode = 0;
    public static int readerStatus = 0;
    public static int downloadStatus = 0;
    public static int updateCheckCount = 0;
    public static boolean isOnline = false;
    static final String logTag = BookUtils.class.getSimpleName();
    public static String cookieValue = "";
    public static boolean isLogEnabled = false;
    public static boolean isInitialized = false;
    public static int minScreenSide;
    public static int scaledItemHeight;
    public static int adHeight = -2;
    public static boolean syncPending;
    public static boolean syncRunning;

    /**
     * Returns 0 for Chinese, 1 for English and 2 for any other language. Only the language code is
     * compared, so zh_CN and zh_TW both give 0.
     */
    public static int getLanguageIndex(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        return language.equals(Locale.CHINESE.toString()) ? 0 : (language.equals(Locale.ENGLISH.toString()) ? 1
                : 2);
    }

    /**
     * Returns the free bytes on the filesystem holding mountPoint as block size times free blocks.
     * Any exception, such as a path that doesn't exist, is logged and gives 0.
     */
    @SuppressWarnings("deprecation")
    public static long getDirectoryRemainSize(File mountPoint) {
        long remainSize = 0;
        Logger.trace();
        try {
            StatFs statFs = new StatFs(mountPoint.getAbsolutePath());
            // Casting the first factor to long makes the product 64-bit; 4096-byte blocks times
            // 1,000,000 free blocks is 4,096,000,000, which is past int range.
            remainSize = (long) statFs.getBlockSize() * statFs.getFreeBlocks();
        } catch (Exception e) {
            String message = "getDirectoryRemainSize=" + mountPoint.getAbsolutePath();
            Logger.error();
        }
        return remainSize;
    }

    public static final String getCustomerCreditUrl() {
        return "http://r.bookstore.example/customercredit/";
    }

    /**
     * Divides by 1024 once per unit step through K, M and G, then rounds to two decimals with
     * HALF_UP. Every result carries a trailing space, and values under 1024 stay in bytes. For
     * example, 5,242,880 becomes 5120 and then 5.0, giving "5.0 M ".
     */
    public static String formatSize(long fileSize) {
        new BigDecimal(0.0D);
        String size;
        if (fileSize < 1024) {
            size = String.valueOf(fileSize) + " B ";
        } else {
            float f = fileSize / 1024;
            if (f < 1024.0F) {
                size = String.valueOf(new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .floatValue()) + " K ";
            } else {
                float f2 = f / 1024.0F;
                if (f2 < 1024.0F) {
                    size = String
                            .valueOf(new BigDecimal(f2).setScale(2, BigDecimal.ROUND_HALF_UP)
                                    .floatValue()) + " M ";
                } else {
                    float f3 = f2 / 1024.0F;
                    if (f3 < 1024.0F) {
                        size = String.valueOf(new BigDecimal(f3)
                                .setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()) + " G ";
                    } else {
                        // Reached only at 1024 G or more, where no unit is left to scale into.
                        size = "unknow size ";
                    }
                }
            }
        }
        return size;
    }

    /**
     * Builds " NN% (done/total)" using Android's locale-aware Formatter for both sizes. The
     * percent is computed in long arithmetic and truncated, so 1,500 of 4,000 gives 37.
     */
    public static String formatProgress(long position, long total, Context context) {
        StringBuilder localStringBuilder = new StringBuilder();
        String str;
        if (total > 0){
            int progress = (int) (100 * position / total);
            str = localStringBuilder.append(' ').append(progress).append("% (")
                    .append(Formatter.formatFileSize(context, position)).append("/")
                    .append(Formatter.formatFileSize(context, total)).append(")").toString();
        } else {
            // A total of zero or less avoids division by zero; the fixed text here has no sizes
            // and no leading space.
            str = "0.0%";
        }
        return str;
    }

    /**
     * Reads this app's versionName. When withoutSub is true, a name like 2.3_beta is cut at its
     * first underscore to 2.3. If the package lookup fails, the result falls back to 1.0; a null
     * versionName is returned as null.
     */
    public static String getVersionName(Activity activity, boolean withoutSub) {
        String versionName = null;
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
        } catch (NameNotFoundException ex) {
            ex.printStackTrace();
        }
        try {
            if (packageInfo != null) {
                if (withoutSub && packageInfo.versionName != null
                        && packageInfo.versionName.contains("_")) {
                    versionName = packageInfo.versionName.substring(0,
                            packageInfo.versionName.indexOf("_"));
                } else {
                    versionName = packageInfo.versionName;
                }
            } else {
                versionName = "1.0";
            }
        } catch (Exception ex) {
            versionName = packageInfo.versionName;
            ex.printStackTrace();
        }
        return versionName;
    }

    /**
     * URLUtil.guessFileName derives the name from the URL alone, with no Content-Disposition or
     * MIME hint. An empty result falls back to a fixed PDF file name.
     */
    public static String getFileNameFromUrl(String url) {
        Logger.trace();
        String fileName = URLUtil.guessFileName(url, null, null);
        String message = "getOnlineStoreBooksName =" + fileName;
        Logger.debug();
        if (!TextUtils.isEmpty(fileName))
            return fileName;
        else
            return "UnName.pdf";
    }
    
    /**
     * Returns eight digits for year, month and day. The Calendar round trip keeps the same
     * instant, so the formatter's default zone decides the day.
     */
    public static String formatDateCompact(Date date){
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calendar.setTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Posting lets code on any thread ask for the custom toast, which is then built on the
     * handler's thread; time becomes the toast duration.
     */
    public static void postDownloadToast(Context context, Handler handler, String title,
            String imageUrl, int time) {
        Logger.debug();
        handler.post(new DownloadToastTask(context, title, imageUrl, time));
    }

    /**
     * Makes sure a bookmark row exists for a file that is present on disk. With no matching row,
     * it hides the item, inserts path, modification time and size, stores the returned Uri, adds
     * the item to the download manager and then notifies listeners once. With a matching row, it
     * only copies that row's Uri. A missing file or a null cursor leaves the item unchanged.
     */
    public static void registerNewFile(Context context, BookItem item) {
        int numBooksUpdated = 0;
        File downloadFile = new File(item.getFilePath());
        if (downloadFile.exists()) {
            Cursor cursor = context.getContentResolver().query(BooksDBProvider.currentTableUri,
                    BooksDBProvider.bookmarkColumns, "_abspath=?",
                    new String[] {
                        item.getFilePath()
                    }, null);
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    item.setHidden(true);
                    ContentValues values = new ContentValues();
                    values.put("_oldrecord", Integer.valueOf(0));
                    values.put("_abspath", item.getFilePath());
                    values.put("_timestamp", Long.valueOf(item.getModifiedTime()));
                    // The column really is spelled _lenth in the provider's schema, and the key
                    // must match it.
                    values.put("_lenth", Long.valueOf(item.getFileSize()));
                    item.setRowUri(context.getContentResolver().insert(BooksDBProvider.currentTableUri, values));
                    BookDownloadManager.getInstance().addObjectAndNotify(item,
                            ActiveEvent.NewFile, false);
                    numBooksUpdated = 1;
                } else {
                    if (cursor.moveToFirst()) {
                        // Column 0 of bookmarkColumns is taken as the row id. Reordering that
                        // projection would build a Uri for the wrong value.
                        item.setRowUri(Uri.withAppendedPath(BooksDBProvider.currentTableUri,
                                String.valueOf(cursor.getInt(0))));
                    }
                }
                // Closed on both branches, after the id has been read.
                cursor.close();
            }
        }
        if (numBooksUpdated > 0) {
            BookDownloadManager.getInstance().notifyListeners(ActiveEvent.NewFile);
        }
    }

    /**
     * Launches the reader through an implicit action, passing the file path and row Uri as extras.
     * The item must already have a row Uri, or toString throws; openReaderAndMark covers that
     * case. While the flag is set, a tip toast is shown and nothing is launched.
     */
    public static void openReader(Context context, BookItem item,
            BookDownloadManager downloadManager) {
        if (!AppSettings2.isReaderOpen) {
            Intent intent = new Intent();
            intent.putExtra("abspath", item.getFilePath());
            intent.putExtra("_id", item.getRowUri().toString());
            intent.setAction("com.dalralio.PdfReader");
            context.startActivity(intent);
            // Set only after startActivity returns. If no activity handles the action, the thrown
            // ActivityNotFoundException leaves the flag clear.
            AppSettings2.isReaderOpen = true;
            downloadManager.clearSelfSameItem(item);
        } else {
            BookUtils.showToast(context, context.getString(R.string.reader_exiting_tips));
        }
    }

    /**
     * Overrides the default bottom placement to centre the toast on screen.
     */
    public static void showToast(Context context, CharSequence msg) {
        Toast toast = Toast.makeText(context, msg, 2000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A String argument selects this overload as the more specific match; its behaviour is the
     * same as the CharSequence version.
     */
    public static void showToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, 2000);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Builds the custom toast directly on the calling thread, so it needs a thread with a Looper,
     * as any Toast does. The title is hidden when empty. The image is hidden without a URL;
     * otherwise TextPopup loads it into the toast view.
     */
    public static void showDownloadToast(Context context, String title, String imageUrl) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService("layout_inflater");
        LinearLayout toastView = (LinearLayout) inflater.inflate(R.layout.toastdownload,
                null);
        Toast toast = new Toast(context);
        toast.setView(toastView);
        TextView titleTextView = (TextView) toastView.findViewById(R.id.toastdownload_head);
        if (TextUtils.isEmpty(title))
            titleTextView.setVisibility(View.GONE);
        else
            titleTextView.setText(title);
        if (!TextUtils.isEmpty(imageUrl))
            new TextPopup(context).load(imageUrl, toastView);
        else
            toastView.findViewById(R.id.toastdownload_img).setVisibility(View.GONE);
        // Sits 84 px above the bottom, the same offset DownloadToastTask reaches with 64 plus 20.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 84);
        toast.setDuration(4000);
        toast.show();
    }

    /**
     * Posts StartDownloadServiceTask, so the running check and the start both happen on the
     * handler's thread.
     */
    public static void startDownloadServiceAsync(Handler handler,
            Context context) {
        handler.post(new StartDownloadServiceTask(context));
    }

    /**
     * Classifies by substring, checked in the order pdf, sxd, cer, stream, and the first hit wins.
     * For example, application/octet-stream gives Stream. Null, empty or unmatched strings give
     * UnSupport.
     */
    public static FileType getOnlineFileType(String mimetype) {
        String message = "getOnlineFileType mimetype=" + mimetype;
        Logger.debug();
        FileType fileType = FileType.UnSupport;
        if (TextUtils.isEmpty(mimetype))
            fileType = FileType.UnSupport;
        else if (mimetype.contains("pdf"))
            fileType = FileType.Pdf;
        else if (mimetype.contains("sxd")) {
            fileType = FileType.Sxd;
        } else if (mimetype.contains("cer")) {
            fileType = FileType.Cer;
        } else if (mimetype.contains("stream")) {
            fileType = FileType.Stream;
        }
        return fileType;
    }

    /**
     * Opens the URL through FeedbackClient, parses the XML and closes the stream. It then copies
     * the first version_code, change_log, file_url and md5 values into the result. A missing
     * element throws inside the try, and the version code becomes -1. Fields set before the
     * failure stay on the result.
     */
    public static UpgradeInfo fetchUpgradeInfo(Context context,String checkUpdateUrl) {
        UpgradeInfo result = new UpgradeInfo();
        int versionCode = -1;
        InputStream inputStream = FeedbackClient.getInstance().openStream(checkUpdateUrl, null); 
        if (inputStream != null) {
            Element element = new UpgradeXmlParser().parse(inputStream);
            try {
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (element != null) {
                try {
                    String vcString = element.getElementsByTagName("version_code").item(0)
                            .getFirstChild().getNodeValue();
                    if (vcString != null) {
                        // Non-numeric text makes parseInt throw, which the catch below turns into
                        // -1.
                        versionCode = Integer.parseInt(vcString);
                    }
                    String versionLog = "";
                    NodeList logList = element.getElementsByTagName("change_log").item(0)
                            .getChildNodes();
                    if (logList == null)
                        ;
                    else {
                        // Joins the values of every child node of the first change_log, so text
                        // split across several nodes ends up in one string.
                        for (int i = 0; i < logList.getLength(); i++) {
                            versionLog = versionLog + logList.item(i).getNodeValue();
                        }
                    }
                    result.setChangeLog(versionLog);

                    String url = element.getElementsByTagName("file_url").item(0)
                            .getFirstChild().getNodeValue();
                    result.setFileUrl(url);

                    String md5 = element.getElementsByTagName("md5").item(0)
                            .getFirstChild().getNodeValue();
                    result.setMd5(md5);
                } catch (Exception e) {
                    e.printStackTrace();
                    versionCode = -1;
                }
            } else {
                versionCode = -1;
            }
        } else {
            versionCode = -1;
        }

        result.setVersionCode(versionCode);
        // Every path reaches this store, so the preference holds -1 after any failure. commit
        // writes synchronously before the result is returned.
        PreferenceManager.getDefaultSharedPreferences(context)
        .edit().putInt("nvcodekey", versionCode)
        .commit();
        return result;
    }

    /**
     * Base server address; getServerUrls and getBestsellUrls embed it, so changing it changes
     * those lists too.
     */
    public static final String getServerUrl() {
        return "http://r.bookstore.example/";
    }

    /**
     * Same steps as formatDateCompact, with a pattern that adds 24-hour hours and minutes.
     */
    public static String formatDateTime(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        calendar.setTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                Locale.getDefault());
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Shows UninstallTipDialog only when a fixed reader package is installed. When it is absent,
     * getPackageInfo throws NameNotFoundException; the exception is logged and no dialog is shown.
     */
    public static void showPdfReaderDialog(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo("com.dalralio.pdfreader", 0);
            if (packageInfo != null) {
                new UninstallTipDialog(context).show();
                return;
            }
        } catch (NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like openReader, but a missing row Uri is first resolved through registerNewFile. If there
     * is still none, for example because the file is gone, it returns silently. It also hides the
     * item before launching and clears matches through clearSameItemSafe.
     */
    public static void openReaderAndMark(Context context, BookItem item,
            BookDownloadManager downloadManager) {
        if (!AppSettings2.isReaderOpen) {
            Intent intent = new Intent();
            intent.putExtra("abspath", item.getFilePath());
            if (item.getRowUri() == null){
                BookUtils.registerNewFile(context, item);
                if (item.getRowUri() == null)
                    return;
            }
            item.setHidden(true);
            intent.putExtra("_id", item.getRowUri().toString());
            intent.setAction("com.dalralio.PdfReader");
            context.startActivity(intent);
            AppSettings2.isReaderOpen = true;
            downloadManager.clearSameItemSafe(item);
        } else {
            BookUtils.showToast(context, context.getString(R.string.reader_exiting_tips));
        }
    }

    /**
     * Read-only counterpart of registerNewFile: it never inserts. It returns true and sets the
     * item's Uri only when the file exists and a matching row is found.
     */
    public static boolean hasFileRecord(Context context, BookItem item) {
        boolean hasFile = false;
        File downloadFile = new File(item.getFilePath());
        if (downloadFile.exists()) {
            Cursor cursor = context.getContentResolver().query(BooksDBProvider.currentTableUri,
                    BooksDBProvider.bookmarkColumns, "_abspath=?",
                    new String[] {
                        item.getFilePath()
                    }, null);
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        item.setRowUri(Uri.withAppendedPath(BooksDBProvider.currentTableUri,
                                String.valueOf(cursor.getInt(0))));
                        hasFile = true;
                    }
                }
                cursor.close();
            }
        }
        return hasFile;
    }

    /**
     * Returns the versionCode of any installed package, or 0 when the package is not installed.
     * GET_ACTIVITIES also fetches activity info, but only versionCode is read.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo == null) {
                return versionCode;
            }
            versionCode = packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            return versionCode;
        }
        return versionCode;
    }

    /**
     * getPdfSearchUrl, getPdfSearchUrl1030 and getPdfSearchUrlBackup return fixed addresses that
     * differ only in host or index page.
     */
    public static final String getPdfSearchUrl() {
        return "http://r.bookmirror.example/pdfsearch/index-1029.php";
    }

    /**
     * Drops everything from the last dot onward, so book.v2.pdf becomes book.v2 and .pdf becomes
     * empty. A name with no dot is returned unchanged; null or empty input gives an empty string.
     */
    public static String stripExtension(String fileName) {
        if (fileName != null && !fileName.equals("")) {
            int pos = fileName.lastIndexOf(".");
            if (pos != -1  ) 
                return fileName.substring(0, pos);
            return fileName;
        } 
        return "";
    }

    public static final String getPdfSearchUrl1030() {
        return "http://r.bookmirror.example/pdfsearch/index-1030.php";
    }

    public static final String getPdfSearchUrlBackup() {
        return "http://r.bookstore.example/pdfsearch/index-1029.php";
    }

    /**
     * Cuts at the first single quote, so it's.pdf becomes it; a quote at index 0 gives an empty
     * string. Null and empty input come back as given.
     */
    public static String stripAfterQuote(String filename){
        if (!TextUtils.isEmpty(filename)){
            int pos = filename.indexOf("'");
            if (pos == 0)
                filename = "";
            else if (pos != -1){
                filename = filename.substring(0, pos);
            }
        }
        return filename;
    }

    /**
     * Builds a new array on every call, so callers may change it freely. Entry 1 is a bare host
     * with no scheme, unlike the others.
     */
    public static final String[] getServerUrls() {
        final String urls[] = {
                BookUtils.getServerUrl(),
                "r.bookstore.example",
                "http://r.bookmirror.example/",
                "http://r.bookmirror.example/pdfsearch/index-1029.php",
                "http://r.bookmirror.example/wait/index.php?p=1",
        };
        return urls;
    }

    /**
     * Index 2 is the only entry in getSearchUrls that doesn't end in a q= parameter awaiting a
     * query.
     */
    public static final String getSearchUrl() {
        return getSearchUrls()[2];
    }

    /**
     * Entry order matters, because getSearchUrl reads a fixed index.
     */
    public static final String[] getSearchUrls() {
        final String urls[] = {
                "http://r.bookstore.example/index.php/catalogsearch/result/?q=",
                "http://r.bookmirror.example/index.php/catalogsearch/result/?q=",
                "http://r.bookstore.example/pdfsearch/public_index.php",
                "http://r.bookmirror.example/wait/index.php?p=4&q=",
        };
        return urls;
    }

    public static final String[] getCustomerCreditUrls() {
        final String urls[] = {
            "http://r.bookstore.example/index.php/customercredit/",
            "http://r.bookmirror.example/index.php/customercredit/",
            "http://r.bookstore.example/pdfsearch/kuozhan.php",
            "http://r.bookmirror.example/wait/index.php?p=3",
        };
        return urls;
    }

    /**
     * Entry 1 is built from getServerUrl plus a page name, so it follows that base address.
     */
    public static final String[] getBestsellUrls() {
        final String urls[] = {
            "http://r.bookstore.example/bestsell.php",
            BookUtils.getServerUrl() + "bestsell.php",
            "http://r.bookstore.example/wait/index.php?p=2",
            "http://r.bookmirror.example/wait/index.php?p=2",
        };
        return urls;
    }

    /**
     * Returns the advertisement service address whatever AppSettings2.isDebug holds; only the q
     * parameter differs from getWeatherUrl.
     */
    public static String getAdvertisementUrl() {
        if (AppSettings2.isDebug) {
        }
        return "http://app.bookstore.example/webservice.php?q=advertisement";
    }

    public static String getWeatherUrl() {
        if (AppSettings2.isDebug) {
        }
        return "http://app.bookstore.example/webservice.php?q=weather";
    }

    public static String[] getTestUrls() {
        String[] urls = {
                "http://r.bookstore.example/Advertisement_test.php",
                "http://r.bookmirror.example/Advertisement_test.php",
                "http://store.bookstore.example/Advertisement.php",
                "http://r.bookmirror.example/Advertisement.php",
                "http://app.bookstore.example/webservice.php?q=advertisement",
                "http://r.bookstore.example/test.html",
                "http://app.bookstore.example/webservice.php?q=weather",
        };
        return urls;
    }

    /**
     * Returns a one-element array with the cookie that AppSettings2.buildCookie makes from the
     * device id. Without an id, a normal build returns null, which callers must handle; a debug
     * build uses a fixed id instead.
     */
    public static String[] getCookieValues() {
        String dev = SmartqDevice.getSmartqDeviceId();
        if (TextUtils.isEmpty(dev)) {
            if (!AppSettings2.isDebug)
                return null;
            else
                dev = "ffffffffffffffff";
        }
        final String cookies[] = {
                AppSettings2.buildCookie(dev),
        };
        String message = "getCookieAll 0=" + cookies[0];
        Logger.debug();
        return cookies;
    }

    /**
     * 获取根目录路径。
     * @return 根目录路径。
     */
    public static String getExternalStoragePath(){
        String path = "";
        // Tries mounted external storage first, then a fixed flash mount if it exists. Every
        // branch overwrites the initial empty string, and null means neither was found.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            path = Environment.getExternalStorageDirectory().getPath();
        }
        else if (new File("/mnt/flash").exists()) {
            path="/mnt/flash";
        }
        else{
            path = null;
        }
        return path;
    }
    
    /**
     * 获取下载目录的路径。
     * @return 下载目录的路径，如果没有外存储器，返回null。
     */
    public static String getDownloadDirectory(){
        String downloadPath = "";
        String path = getExternalStoragePath();
        if(path == null){
            return null;
        }
        // The trailing slash lets callers append a file name directly.
        downloadPath = path + "/download/";
        File downloadDir = new File(downloadPath);
        if (!downloadDir.exists()){
            // Only the final directory is created; its parent is the storage root chosen above.
            downloadDir.mkdir();
        }
        return downloadPath;
    }

    public static String getUpdateCheckUrl() {
        return "http://app.bookstore.example/webservice.php?q=checkupdate";
    }

    /**
     * Reads DownloadService's static running state; StartDownloadServiceTask relies on it to skip
     * a start.
     */
    public static boolean isDownloadServiceRunning() {
        return DownloadService.isRunning();
    }

    /**
     * Converts Han characters to Latin, folds accents to ASCII and lowercases the result. It then
     * removes the spaces the transliteration puts between syllables, and null returns null.
     * android.icu needs API level 24 or later.
     */
    public static String getPinyin(String text) {
        if (text == null)
            return null;
        return Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower").transliterate(text).replace(" ", "");
    }

}
