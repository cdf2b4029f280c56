/*
 * Static helpers shared across the reader: dp-to-pixel conversion from a density that initDensity
 * must set first, bitmap sampling, loading and saving, arrow-head drawing, storage and
 * screen-cache paths, window and layer settings, device checks, a once-a-day check gate, and a
 * network test that can prompt the user to open Wi-Fi settings. Shared static state includes the
 * current path, the density, a preference-key pair and a list of column names.
 */
package com.dalralio.pdfreader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.dalralio.special.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ReaderUtil {

    private static boolean debug = false;

    /**
     * Starts as an empty string, so getCurrentPath returns null only after setCurrentPath was
     * given null.
     */
    private static String currentPath = "";

    /**
     * Stays 0 until initDensity runs; until then dpToPx returns 0 for every input.
     */
    public static float density = 0.f;

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to nearest for positive values: at density 1.5, 3 dp
        // gives 4.5 plus 0.5, so 5 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenBrightness(Activity activity) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            // Without a default this lookup throws when the setting is missing; the catch prints
            // it and 0 is returned.
            nowBrightnessValue = Settings.System.getInt(
                    resolver, "screen_brightness");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    /**
     * Picks a BitmapFactory sample factor from bounds already decoded into aOptions, so that the
     * decoded image holds at most 240000 pixels.
     */
    private static int calculateInSampleSize(BitmapFactory.Options aOptions) {
        int rSize = 1;
        int rHeight = aOptions.outHeight;
        int rWidth = aOptions.outWidth;
        // Only images taller than 400 or wider than 300 are sampled; smaller ones, and bounds left
        // unset or negative, keep the factor 1.
        if (rHeight > 400 || rWidth > 300) {
            // Starts from the shorter side: height over 400 when wider than tall, otherwise width
            // over 300; 2000 wide by 1000 tall gives round(2.5), that is 3.
            if (rWidth > rHeight) {
                rSize = Math.round((float) rHeight / 400.0f);
            } else {
                rSize = Math.round((float) rWidth / 300.0f);
            }
            float rTotalPixels = rHeight * rWidth;
            float rTotalOutput = 240000.0f;
            // Raises the factor until the area divided by its square is at most 240000: 600 wide
            // by 420 tall starts at 1, 252000 is too many, and 2 gives 63000. A start of 0, as for
            // 301 wide by 100 tall, divides to float infinity and is lifted to 1.
            while (rTotalPixels / (rSize * rSize) > rTotalOutput) {
                rSize++;
            }
        }
        return rSize;
    }

    /**
     * Rotates (x, y) by angle radians, then rescales the result to length lenth; a zero input
     * vector has length 0 and gives NaN components.
     */
    private static double[] rotateVector(float x, float y, double angle, double lenth) {
        double xx, yy;
        double[] rvalue = new double[2];
        xx = x * Math.cos(angle) - y * Math.sin(angle);
        yy = x * Math.sin(angle) + y * Math.cos(angle);
        double len = Math.sqrt(xx * xx + yy * yy);
        xx /= len;
        yy /= len;
        xx *= lenth;
        yy *= lenth;
        rvalue[0] = xx;
        rvalue[1] = yy;
        return rvalue;
    }

    /**
     * Draws only the two arrow-head strokes at (endX, endY), not the shaft. Rotating the
     * start-to-end direction by plus and minus atan(0.8) at length sqrt(164) puts each stroke end
     * 10 px back along the shaft and 8 px to one side of it, since 10 and 8 make that angle and
     * length.
     */
    public static void drawArrow(Canvas canvas, Paint paint, float startX,
            float startY, float endX, float endY) {
        double lx, ly; // left and right arrow-head vectors
        double rx, ry;

        double[] larrow = rotateVector(endX - startX, endY - startY,
                Math.atan(0.8), Math.sqrt(164.0));
        double[] rarrow = rotateVector(endX - startX, endY - startY,
                -Math.atan(0.8), Math.sqrt(164.0));
        lx = larrow[0];
        ly = larrow[1];
        rx = rarrow[0];
        ry = rarrow[1];
        Path mPath = new Path();
        mPath.moveTo(endX, endY);
        // Subtracting steps back from the tip toward the start; the coordinates are truncated to
        // whole pixels.
        mPath.lineTo((int) (endX - lx), (int) (endY - ly));
        mPath.moveTo(endX, endY);
        mPath.lineTo((int) (endX - rx), (int) (endY - ry));
        canvas.drawPath(mPath, paint);
    }

    public static Bitmap loadSampledBitmap(String aFilePath) {
        Bitmap sampleBmp = null;
        BitmapFactory.Options rThumbnailOpts = null;
        // decodeFile opens and closes the file itself, and answers null where it cannot be read
        rThumbnailOpts = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixel memory.
        rThumbnailOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(aFilePath, rThumbnailOpts);
        // A fresh Options object keeps inJustDecodeBounds false, so this second decode produces
        // pixels.
        BitmapFactory.Options rSampleOpts = new BitmapFactory.Options();
        rSampleOpts.inSampleSize = calculateInSampleSize(rThumbnailOpts);
        sampleBmp = BitmapFactory.decodeFile(aFilePath, rSampleOpts);
        return sampleBmp;
    }

    /**
     * Writes the bitmap as JPEG at quality 100; true only when compress succeeds and the stream is
     * flushed and closed, false for a null argument or an I/O error.
     */
    public static boolean saveBitmap(Bitmap aBitmap, String aPath) {
        boolean isDone = false;
        if (aPath != null && aBitmap != null) {
            File nFile = new File(aPath);
            try {
                FileOutputStream nOutputStream = new FileOutputStream(nFile);
                if (aBitmap.compress(Bitmap.CompressFormat.JPEG, 100, nOutputStream)) {
                    nOutputStream.flush();
                    nOutputStream.close();
                    isDone = true;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isDone;
    }

    public static String getStoragePath() {
        // Get the path of the default SDCard
        boolean isSDCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        String sdCardPath = null;
        // Falls back to /mnt/flash when external storage is not mounted, and to null when that
        // directory is absent too.
        if (isSDCardExist) {
            File sdFile = Environment.getExternalStorageDirectory();
            sdCardPath = sdFile.getPath();
        } else {
            File flash = new File("/mnt/flash");
            if (flash.exists()) {
                sdCardPath = "/mnt/flash";
            }
        }
        return sdCardPath;
    }

    /**
     * Must run before dpToPx, which multiplies by this density.
     */
    public static void initDensity(Context aContext) {
        Resources rResource = aContext.getResources();
        DisplayMetrics rDisPlay = rResource.getDisplayMetrics();
        density = rDisPlay.density;
    }

    public static void setSoftwareLayerType(View view) {
        try {
            // Looking setLayerType up by reflection means that where View lacks it the exception
            // is printed and the view is left as it was.
            Method method = Class.forName("android.view.View").getMethod("setLayerType",
                    Integer.TYPE, Paint.class);
            method.invoke(view, View.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be an Activity or the cast throws. True sets the hardware button backlight
     * to 0, which turns it off; false sets -1, which leaves it to the system.
     */
    public static void setWindowButtonBrightness(Context aContext, boolean aFlag) {
        Activity rActivity = (Activity) aContext;
        Window mWindow = rActivity.getWindow();
        WindowManager.LayoutParams rLayoutParams = mWindow.getAttributes();
        if (aFlag) {
            rLayoutParams.buttonBrightness = 0;
        } else {
            rLayoutParams.buttonBrightness = -1;
        }
        mWindow.setAttributes(rLayoutParams);
    }

    public static void setCurrentPath(String aPath) {
        currentPath = aPath;
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    /**
     * Returns the storage path with /Books/screen appended, creating the directories when absent,
     * or null without a storage path; the path is returned whatever mkdirs reports.
     */
    public static String getScreenCacheDir() {
        String scrCacheDir = null;
        String sdCardPath = ReaderUtil.getStoragePath();
        if (sdCardPath == null) {
            return null;
        } else {
            sdCardPath += "/Books/screen";
        }
        File file = new File(sdCardPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        scrCacheDir = sdCardPath;
        return scrCacheDir;
    }

    public static void showToast(String aMsg, Context aContext) {
        // Built with empty text and given the message afterwards, shown with the short duration.
        Toast rToast = Toast.makeText(aContext, "", Toast.LENGTH_SHORT);
        rToast.setText(aMsg);
        rToast.show();
    }

    /**
     * True at API level 8 or below, or when the model equals any listed name, compared without
     * case.
     */
    public static boolean isLegacyDevice() {
        String device = android.os.Build.MODEL;
        return (android.os.Build.VERSION.SDK_INT <= 8) // SDK 2.2 and earlier
                || (device.equalsIgnoreCase("SmartQT7"))
                || (device.equalsIgnoreCase("SmartQ V7")) || (device.equalsIgnoreCase("GT-P7510"))
                || (device.equalsIgnoreCase("SmartQ V5")) || (device.equalsIgnoreCase("SmartQN7"))
                || (device.equalsIgnoreCase("SmartQR10")) || (device.equalsIgnoreCase("SmartQV3"))
                || (device.equalsIgnoreCase("SmartQV5II"))
                || (device.equalsIgnoreCase("SmartQR7-512M"))
                || (device.equalsIgnoreCase("SmartQT10"))
                || (device.equalsIgnoreCase("SmartQT12"));
    }

    /**
     * Returns 1 when the brand does not equal the listed vendor name ignoring case and the model
     * does not start with it, compared with case; otherwise 0.
     */
    public static int isNotSmartQDevice() {
        return !Build.BRAND.equalsIgnoreCase("SmartQ") && !Build.MODEL.startsWith("SmartQ") ? 1
                : 0;
    }

    public static void logDebug(String TAG, String aMessage) {
        // Messages reach the log only while the private debug flag is true.
        if (debug) {
            Log.d(TAG, aMessage);
        }
    }

    /**
     * Splits each line of /proc/cpuinfo on whitespace and returns true at the first token equal to
     * neon in any case; false when none is found or the file cannot be read.
     */
    public static boolean hasNeonSupport() {
        boolean rValue = false;
        try {
            FileReader fstream = new FileReader("/proc/cpuinfo");
            BufferedReader in = new BufferedReader(fstream, 8192);
            String line;
            while ((line = in.readLine()) != null) {
                String[] items = line.split("\\s+");
                for (String item : items) {
                    if (item.equalsIgnoreCase("neon")) {
                        in.close();
                        return true;
                    }
                }
            }
            in.close();
        } catch (IOException e) {
        }
        return rValue;
    }

    public final static String[] columns = {
            "_id", "_abspath", "_lasttime", "_mark1", "_mark2", "_mark3", "_mark4", "_mark5",
            "_mark6", "_mark1page", "_mark2page", "_mark3page", "_mark4page", "_mark5page",
            "_mark6page", "_mailsharepage", "_extra", "_lenth", "_opencount", "_croprate"
    };

    public static boolean sEnabled = false;

    public static String needCheckKey = "isneedcheck";

    public static String needMarksKey = "isneedmarks";

    /**
     * Compares dates as text: yyyyMMdd strings sort in date order, so the check is due once today
     * is later than the stored day, and the default "0" sorts below any such string, so a missing
     * value is always due.
     */
    public static boolean isCheckDue(Context context) {
        String lastCheckTime = PreferenceManager.getDefaultSharedPreferences(context).getString(
                needCheckKey, "0");
        Date nowDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String todayDateStr = sdf.format(nowDate);
        if (todayDateStr.compareTo(lastCheckTime) > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when mobile or Wi-Fi is connected, or else when the active network reports
     * connected; otherwise false, and with showPrompt a dialog offers Wi-Fi settings or cancel.
     * Any exception is printed and gives false.
     */
    public static boolean isNetworkAvailable(Context context, boolean showPrompt) {
        boolean Available = false;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetwork = connManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Devices without a mobile network can return null here, hence the guard; a null Wi-Fi
            // info instead throws into the catch below and yields false.
            NetworkInfo.State mobile = (mobileNetwork != null) ? mobileNetwork.getState() : null;
            NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            if (mobile == NetworkInfo.State.CONNECTED) {
                Available = true;
            } else if (wifi == NetworkInfo.State.CONNECTED) {
                Available = true;
            } else {
                // Covers connections of other types.
                if (connManager.getActiveNetworkInfo() != null) {
                    if (connManager.getActiveNetworkInfo().isConnected()) {
                        Available = true;
                    } else {
                        if (showPrompt) {
                            new AlertDialog.Builder(context)
                                    .setTitle(context.getString(R.string.no_network_title))
                                    .setMessage(context.getString(R.string.network_settings_hint))
                                    .setPositiveButton(
                                            context.getString(R.string.ok),
                                            new WifiSettingsClickListener(context))
                                    .setNeutralButton(
                                            context.getString(R.string.cancel),
                                            new CancelClickListener()).show();
                        }

                    }
                } else {
                    if (showPrompt) {
                        new AlertDialog.Builder(context)
                                .setTitle(context.getString(R.string.no_network_title))
                                .setMessage(context.getString(R.string.network_settings_hint))
                                .setPositiveButton(context.getString(R.string.ok),
                                        new WifiSettingsClickListener(context))
                                .setNeutralButton(context.getString(R.string.cancel),
                                        new CancelClickListener()).show();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Available;
    }
}
