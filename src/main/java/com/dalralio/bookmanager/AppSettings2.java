package com.dalralio.bookmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.dalralio.bookmanager.active.ActiveCodec;
import com.dalralio.bookmanager.category.Category;
import com.dalralio.pdfreader.ReaderUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

/**
 * App-wide flags and settings of the book manager (the shelf, the web tabs, the store and the reader use it).
 * Scalar settings live in the "customer" preferences (the file StoreChoiceListener and NetDiskTokenStore use);
 * the category list and the category passwords are keyed by category name, so each has a file of its own.
 */
public final class AppSettings2 {
    private static final String TAG = AppSettings2.class.getSimpleName();

    private static final String PREFS = "customer";
    private static final String CATEGORY_PREFS = "Category";
    private static final String CATEGORY_PASSWORD_PREFS = "CategoryPassword";

    private static final String KEY_AUTO_STORE = "autostore";
    private static final String KEY_SHELF_MODE = "shelf_mode";
    private static final String KEY_SHELF_SORT_TYPE = "shelf_sort_type";
    private static final String KEY_SHELF_SORT_ORDER = "shelf_sort_order";
    private static final String KEY_FOLDER_SORT_TYPE = "folder_sort_type";
    private static final String KEY_FOLDER_SORT_ORDER = "folder_sort_order";
    private static final String KEY_DRAG_TIP_COUNT = "drag_tip_count";
    private static final String KEY_INSTALL_TIP_SHOWN = "install_tip_shown";
    private static final String KEY_USER_EMAIL = "userEmail";
    private static final String KEY_FEEDBACK_PROBLEM = "feedback_problem";

    private static final String DEVICE_PACKAGE = "com.dalralio.special";
    private static final String GENERAL_PACKAGE = "com.dalralio.pdfreader";

    /** Set when the process must be restarted: MainActivity then finishes at once and skips its cleanup. */
    public static boolean needRestart = false;
    /** Network edition: the second tab is "network resources" (ShopView) instead of the magazine mall. */
    public static boolean isNetworkEdition = false;
    /** Ad links open in the online shop (ShopView) rather than the local store (ShopViewLocal). */
    public static boolean useOnlineShop = false;
    /** The local store (ShopViewLocal) is switched off. */
    public static boolean disabled = false;
    /** The web shop loads its tablet pages (zoom controls, tablet user agent). */
    public static boolean isTabletMode = false;
    /** The community panel (ShopView2) loads full pages (zoom, full user agent). */
    public static boolean advancedWebMode = false;
    public static boolean isDebug = false;
    /** Skips reading the device serial number. */
    public static boolean debugMode = false;

    /** Set by the shelf when it starts the reader. */
    public static boolean isReaderOpen = false;
    /** Cleared by the reader when it closes. */
    public static boolean readerOpen = false;
    /** Cleared by the reader's close task. */
    public static boolean isReading = false;
    /** Two-page display in the reader; set from the device model at start. */
    public static boolean dualScreenEnabled = false;

    /** The drag tips window is on screen (shown once per run). */
    public static boolean dragTipsShowing = false;
    /** The category drag hint has been shown in this run. */
    public static boolean dragTipShown = false;
    /** The category drag hint has been dismissed by a touch. */
    public static boolean hintDismissed = false;

    /** Shelf grid size on narrow screens, set by MainActivity. */
    public static int smallScreenColumns = 0;
    public static int smallScreenRows = 0;

    /** Which sort setting performItemOperation applies to: 256 the shelf, 512 the folder view. */
    private static int sortTarget = 256;

    private AppSettings2() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- device and edition ----

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** A SmartQ device model (the models the reader knows all start with "SmartQ"). */
    public static boolean isDeviceModel(String model) {
        return model != null && model.startsWith("SmartQ");
    }

    /** Phones and other devices run the reader in single-screen mode; SmartQ devices may show two pages. */
    public static boolean isSingleScreenModel(String model) {
        return !isDeviceModel(model);
    }

    /** The device serial number (PdfRender.nativeGetDeviceSN) exists only on SmartQ devices. */
    public static boolean supportsDeviceId() {
        return ReaderUtil.isNotSmartQDevice() == 0;
    }

    /** Whether the other edition of the app (device or general) is installed besides this one. */
    public static boolean isOtherEditionInstalled(Context context) {
        String other = GENERAL_PACKAGE.equals(context.getPackageName()) ? DEVICE_PACKAGE : GENERAL_PACKAGE;
        try {
            return context.getPackageManager().getPackageInfo(other, 0) != null;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    public static void markInstallTipShown(Context context) {
        prefs(context).edit().putBoolean(KEY_INSTALL_TIP_SHOWN, true).commit();
    }

    /** No device is known to lack the web shop. */
    public static boolean isHardwareSupported() {
        return true;
    }

    public static boolean isSoftwareSupported() {
        return true;
    }

    /** No device is known to lack the community web pages. */
    public static boolean isWebShopSupported() {
        return true;
    }

    public static boolean isLegacyShopSupported() {
        return true;
    }

    // ---- web ----

    /** Encodes a device id for the servers (cookie and EBKMID field); "" when there is none. */
    public static String encode(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        return ActiveCodec.encode(deviceId);
    }

    /** The cookie set on every store and ad url: the encoded device id. */
    public static String buildCookie(String dev) {
        return "EBKMID=" + encode(dev);
    }

    /** User agent of the ad and weather strips. */
    public static String getUserAgent() {
        return "Mozilla/5.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL
                + ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
    }

    /** The WebView's own (mobile) user agent. */
    public static String getPhoneUserAgent(Context context) {
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            Logger.warn(TAG, "no default user agent: " + e);
            return getUserAgent();
        }
    }

    /** The mobile user agent without "Mobile", which sites take for a tablet. */
    public static String getTabletUserAgent(Context context) {
        return getPhoneUserAgent(context).replace(" Mobile", "");
    }

    public static String buildUserAgentFull(Context context) {
        return getTabletUserAgent(context);
    }

    public static String buildUserAgentLite(Context context) {
        return getPhoneUserAgent(context);
    }

    /**
     * Whether a link followed inside an ad or weather strip leaves it: anything but the strip's own pages
     * (BookUtils.getTestUrls) is opened in the shop tab.
     */
    public static boolean isAdJumpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String own : BookUtils.getTestUrls()) {
            if (url.startsWith(own)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isJumpUrl(String url) {
        return isAdJumpUrl(url);
    }

    // ---- shelf ----

    /** "Shelf", "List" or "" (no saved mode). */
    public static void saveShelfMode(Context context, String mode) {
        prefs(context).edit().putString(KEY_SHELF_MODE, mode).commit();
    }

    public static String getShelfViewMode(Context context) {
        return prefs(context).getString(KEY_SHELF_MODE, "");
    }

    /** {sort order (1 or -1), sort type (1 recent, 3 size, 5 name)} of the shelf. */
    public static int[] getShelfSortConfig(Context context) {
        SharedPreferences sp = prefs(context);
        return new int[] {
                sp.getInt(KEY_SHELF_SORT_ORDER, 1), sp.getInt(KEY_SHELF_SORT_TYPE, 1)
        };
    }

    /** {sort order, sort type} of the folder view. */
    public static int[] getFolderSortConfig(Context context) {
        SharedPreferences sp = prefs(context);
        return new int[] {
                sp.getInt(KEY_FOLDER_SORT_ORDER, -1), sp.getInt(KEY_FOLDER_SORT_TYPE, 5)
        };
    }

    /** Saves the sort type chosen in the shelf's sort dialog. */
    public static void performShelfOperation(int sortType, Context context) {
        sortTarget = 256;
        prefs(context).edit().putInt(KEY_SHELF_SORT_TYPE, sortType).commit();
    }

    /** Saves the sort type chosen in the folder view's sort dialog. */
    public static void performFolderOperation(int sortType, Context context) {
        sortTarget = 512;
        prefs(context).edit().putInt(KEY_FOLDER_SORT_TYPE, sortType).commit();
    }

    /** Saves the sort order chosen with the sort type just saved (shelf or folder view). */
    public static void performItemOperation(int sortOrder, Context context) {
        String key = sortTarget == 512 ? KEY_FOLDER_SORT_ORDER : KEY_SHELF_SORT_ORDER;
        prefs(context).edit().putInt(key, sortOrder).commit();
    }

    /** How often the drag tips have been shown. */
    public static int getDragTipCount(Context context) {
        return prefs(context).getInt(KEY_DRAG_TIP_COUNT, 0);
    }

    public static void saveDragTipCount(Context context, int count) {
        prefs(context).edit().putInt(KEY_DRAG_TIP_COUNT, count).commit();
    }

    public static void setDragTipCount(Context context, int count) {
        saveDragTipCount(context, count);
    }

    /** Dismissing the drag hint counts as one showing: the step is the drag tip count plus one. */
    public static void saveHintStep(Context context, int step) {
        saveDragTipCount(context, step);
    }

    // ---- categories ----

    /** The user categories, each with its sort order, sorted. */
    public static ArrayList loadCategoryList(Context context) {
        ArrayList list = new ArrayList();
        Map all = context.getSharedPreferences(CATEGORY_PREFS, Context.MODE_PRIVATE).getAll();
        Iterator iterator = all.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry.getValue() instanceof Long) {
                list.add(new Category((String) entry.getKey(), (Long) entry.getValue()));
            }
        }
        Collections.sort(list);
        return list;
    }

    /**
     * Saves the categories. removed is a category that no longer exists (deleted, or the old name of a
     * renamed one); renamedTo is the new name of a renamed one, which takes over its password.
     */
    public static void saveCategoryList(Context context, ArrayList categories, String removed, String renamedTo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CATEGORY_PREFS, Context.MODE_PRIVATE)
                .edit();
        editor.clear();
        for (Object o : categories) {
            Category category = (Category) o;
            if (category.getName() != null) {
                editor.putLong(category.getName(), category.getSortOrder());
            }
        }
        editor.commit();
        if (!TextUtils.isEmpty(removed)) {
            String password = getCategoryPassword(context, removed);
            setCategoryPassword(context, removed, "");
            if (!TextUtils.isEmpty(renamedTo) && password.length() > 0) {
                setCategoryPassword(context, renamedTo, password);
            }
        }
    }

    /** The stored (already encoded, see ActiveCodec) password of a category; "" when it has none. */
    public static String getCategoryPassword(Context context, String name) {
        return getStoredValue(context, name);
    }

    /** Stores a category password as given (callers encode it); "" removes it. */
    public static void setCategoryPassword(Context context, String name, String password) {
        SharedPreferences.Editor editor = context.getSharedPreferences(CATEGORY_PASSWORD_PREFS,
                Context.MODE_PRIVATE).edit();
        if (TextUtils.isEmpty(password)) {
            editor.remove(name);
        } else {
            editor.putString(name, password);
        }
        editor.commit();
    }

    /** The password stored for a category name, "" for none (also for a book without category, name null). */
    public static String getStoredValue(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return context.getSharedPreferences(CATEGORY_PASSWORD_PREFS, Context.MODE_PRIVATE).getString(name, "");
    }

    // ---- feedback ----

    public static String getUserEmail(Context context) {
        return prefs(context).getString(KEY_USER_EMAIL, "");
    }

    public static void saveUserEmail(Context context, String email) {
        prefs(context).edit().putString(KEY_USER_EMAIL, email).commit();
    }

    /** The last feedback text sent (or tried), shown again and not sent twice. */
    public static String getFeedbackProblem(Context context) {
        return prefs(context).getString(KEY_FEEDBACK_PROBLEM, "");
    }

    public static void saveLastFeedback(Context context, String problem) {
        prefs(context).edit().putString(KEY_FEEDBACK_PROBLEM, problem).commit();
    }

    // ---- storage ----

    /**
     * Root of the storage books go to, without a trailing "/": the default storage chosen on the More
     * screen ("customer" autostore) while it is writable, else the external storage (ReaderUtil).
     * null when there is none.
     */
    public static String getStoragePath(Context context) {
        String chosen = prefs(context).getString(KEY_AUTO_STORE, null);
        if (!TextUtils.isEmpty(chosen)) {
            File dir = new File(chosen);
            if (dir.isDirectory() && dir.canWrite()) {
                return chosen;
            }
        }
        return ReaderUtil.getStoragePath();
    }

    /** The Books folder of that storage, ending in "/" (file names are appended); null when there is none. */
    public static String getDownloadDir(Context context) {
        String root = getStoragePath(context);
        if (root == null) {
            return null;
        }
        return root + File.separator + "Books" + File.separator;
    }

    /** Folder of the book cover pictures, ending in "/": .pictures on the external storage, where the reader
     * writes the thumbnails. null when there is no storage. */
    public static String getCoverDirectory(Context context) {
        String root = ReaderUtil.getStoragePath();
        if (root == null) {
            return null;
        }
        return root + File.separator + ".pictures" + File.separator;
    }

    /** The app's own folder on the external storage, ending in "/"; null when that storage is missing. */
    public static String getAppDataDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            return null;
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
