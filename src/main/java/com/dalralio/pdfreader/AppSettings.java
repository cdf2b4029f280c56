/*
 * Keeps one shared set of reader preferences: view mode, flip and turn-page options, screen
 * rotation, screen-off timeout, top padding, crop rates and the light hint count, plus static
 * drawable ids chosen by language. setSettingContext must run before the rest, because it supplies
 * the Context and book Uri that every load, store and system call uses. It also reads
 * SharedPreferences, applies the orientation and picks the drawables. Callers then change fields
 * through setters, and storeSettingStatus writes them back to preferences, restores the system
 * timeout and saves crop state to the book's row through the ContentResolver. checkBookHasCrop
 * parses the same I/II/III rates format that storeCropStatus writes.
 */
package com.dalralio.pdfreader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dalralio.special.R;

import java.util.Locale;

/**
 * Used as a process-wide singleton through getSettingInstanse. Fields hold their initializer
 * values until setSettingContext loads the stored preferences.
 */
public class AppSettings {


    public static final int SYSTEM = 0;//SYSTEM MODE

    /**
     * Set by setSettingContext. sensorAppRotate and getDisplayDPI cast it to Activity, so it must
     * be an Activity for those calls.
     */
    private Context mContext;


    private boolean mIsFlipPage;

    private boolean mIsTurnPage;//true: vertical; false: hor

    /**
     * Stored in preferences as a float. It is -2 when nothing was stored or when loading failed.
     */
    private float mDisplayModeStatus;

    private int mScreenHeight;

    private int mScreenWidth;


    /**
     * One of NO_CROP, AUTO, MANUAL or ZOOM. It picks which branch storeCropStatus writes and which
     * rates checkBookHasCrop parses.
     */
    private int mCropStatus;

    /**
     * Crop modes. The number is also what goes into the book row's _extra column: 0 for none, 1
     * auto, "2" manual and "3" zoom.
     */
    public static final int NO_CROP = 0;

    public static final int AUTO = 1;

    public static final int MANUAL = 2;

    public static final int ZOOM = 3;


    /**
     * -10000 marks a padding that has never been stored. loadSettingStatus uses the same default
     * for the top_padding key.
     */
    private int mToppadding = -10000;


    /**
     * Three manual crop rates. storeCropStatus keeps the MANUAL mode only when all three are
     * nonzero.
     */
    private float[] mManualRate = new float[] { 0, 0, 0 };

    /**
     * Four zoom rates, written and parsed in index order 0 to 3.
     */
    private float[] mZoomRate = new float[] { 0, 0, 0, 0 };

    /**
     * for player light
     */
    public static float BRIGHTNESS = 0.0F;

    /**
     * flip mode
     */
    public static int FLIP_MODE_SMOOTH = 6519;

    /**
     * Distinct codes for flip mode and direction. This class only holds the chosen code in
     * mFlipMode or mFlipDirection and never persists it.
     */
    public static int FLIP_MODE_DIALOG = 6536;

    public static int FLIP_DIRECTION_LAND = 6537;

    public static int FLIP_DIRECTION_PORT = 6544;

    public static int FLIP_DIRECTION_NONE = 6545;

    private int mFlipMode = FLIP_MODE_SMOOTH;

    private int mFlipDirection = FLIP_DIRECTION_LAND;

    /**
     * Get the disply density
     */
    private DisplayMetrics myMetrics;


    public static final int TURN_PAGE_FREE = 0;

    public static final int TURN_PAGE_VERTICAL = 1;

    public static final int TURN_PAGE_HORIZONTAL = 2;

    /**
     * Read from and stored under the key at mSettingsId[SETTING_TURN_PAGE_DIRECTION_INDEX], with 0
     * when the key is absent.
     */
    private int mTurnPageDirection;


    /**
     * for read mode
     */
    private ViewMode mViewMode = new ViewMode();


    /**
     * for add notes mode
     */
    public static final int ANNOT_CASH_NO_CHANGE = 0;//no need to change

    public static final int ANNOT_CASH_SAVE = 1;//need to save temporary

    public static final int ANNOT_CASH_SAVE_FINISHED = -1;//save completed


    /**
     * Row of the open book. When it is null, every crop write to the ContentResolver is skipped.
     */
    private Uri mUri;


    /**
     * Created lazily by getSettingInstanse and dropped by clear.
     */
    private static AppSettings gSettings = null;

    public static final int VERTICAL = 1;

    public static final int HORIZONTAL = 2;


    /**
     * Written into _mark6page when crop is cleared, in place of a rates string.
     */
    private static final String NOCROPMODE = "settings_cropstatus_nocrop";


    /**
     * Static, so it outlives any single instance until clear puts it back to ANNOT_CASH_NO_CHANGE.
     */
    public static int needSaveAnnotFinally = ANNOT_CASH_NO_CHANGE;//whether need to save notes

    /***
     * for light hint
     */
    private int mLightLeftTipTimes;

    /**
     * Preference key holding how many light hints are still to be shown.
     */
    private static final String LIGHTLEFTSHOWTIMES = "light_showtimes_tips";

    /**
     * Drawable id set by initTabDrawableRes. It stays 0 until setSettingContext has run at least
     * once.
     */
    public static int LIGHT_HINT;

    /**
     * for rotate
     */
    private int mScreenStatus;


    /**
     * Captured by resetScreenTimeOut. resetTimeOut and the TIME_OUT_01 choice write it back. It
     * holds 0 until a capture succeeds.
     */
    private int mSystemTimeout;//original system time out

    /**
     * HORIZONTAL is 2, the same value as TIME_OUT_02. With no stored preference,
     * screenTimeOutChange therefore applies the 300000 ms timeout.
     */
    private int mTimeOutStatus = HORIZONTAL;

    /**
     * Timeout choices handled by screenTimeOutChange. Any other value leaves the system setting
     * untouched.
     */
    public static final int TIME_OUT_01 = 1;

    public static final int TIME_OUT_02 = 2;

    public static final int TIME_OUT_03 = 3;

    public static final int TIME_OUT_04 = 4;

    /***
     * for comment and paper mode
     */
    private boolean mIsShowComment;

    private boolean mIsFlipButtonExsit;


    /**
     * Indices into mSettingsId. Each one selects the string resource whose text is the preference
     * key for that setting.
     */
    public static final int SETTING_DISPEAR_COMMENT_MODE = 0;

    public static final int SETTING_FLIP_MODE = 1;

    public static final int SETTING_REMOVE_FLIPBUTTON = 2;

    public static final int SETTING_TURN_PAGE_MODE = 3;

    public static final int SETTING_DISPLAY_MODE = 5;

    public static final int SETTING_ROTATE_SCREEN = 6;

    public static final int SETTING_TIME_OUT = 7;

    public static final int SETTING_TURN_PAGE_DIRECTION_INDEX = 4;


    public static final int SETTING_NIGHT_MODE = 9;


    /**
     * Preference keys are the text of these string resources, looked up through getResString.
     * Entry order must match the SETTING_* indices above; for example, index 3 is vertival_scroll
     * for SETTING_TURN_PAGE_MODE and index 4 is turn_page_dir for
     * SETTING_TURN_PAGE_DIRECTION_INDEX.
     */
    public static final int[] mSettingsId = new int[]{
            R.string.not_show_comment,
            R.string.flip_effect,
            R.string.removeflipbutton,
            R.string.vertival_scroll,
            R.string.turn_page_dir,
            R.string.display_mode,
            R.string.screen_rotate,
            R.string.screen_timeout
    };


    /**
     * Needs mContext, so it only works after setSettingContext.
     */
    private String getResString(int id) {
        return mContext.getString(id);
    }

    /**
     * Resets the book row to no crop by setting _extra to 0 and _mark6page to the NOCROPMODE
     * marker, which overwrites any stored rates. Without a Uri it does nothing.
     */
    private void clearCropRateFromDb() {
        if (mUri != null) {
            ContentResolver cr = mContext.getContentResolver();
            ContentValues values = new ContentValues();
            values.put("_extra", 0);
            values.put("_mark6page", NOCROPMODE);
            cr.update(mUri, values, null, null);
        }
    }


    /**
     * Rebuilds crop state from stored strings. A mode that does not parse falls back to NO_CROP,
     * and NO_CROP also clears the row. MANUAL expects "aIbIIc" and ZOOM expects "aIbIIcIIId". Any
     * failure, including null rates, drops the mode to NO_CROP without touching the row. AUTO and
     * other values keep their mode and parse no rates.
     */
    public void checkBookHasCrop(String mode, String rates) {
        try {
            mCropStatus = Integer.parseInt(mode);
        } catch (Exception e) {
            mCropStatus = NO_CROP;
        }

        switch (mCropStatus) {
            case NO_CROP:
                clearCropRateFromDb();
                break;
            case MANUAL:
                try {
                    String firstRate = rates.substring(0, rates.indexOf("I"));
                    String secondRate = rates.substring(rates.indexOf("I") + 1,
                            rates.indexOf("II"));
                    String thirdRate = rates.substring(rates.indexOf("II") + 2, rates
                            .length());
                    mManualRate[0] = Float.parseFloat(firstRate);
                    mManualRate[1] = Float.parseFloat(secondRate);
                    mManualRate[2] = Float.parseFloat(thirdRate);
                } catch (Exception e) {
                    mCropStatus = NO_CROP;
                }
                break;
            case ZOOM:
                try {
                    // For "1.0I2.0II3.0III4.0" the separators are found at 3, 7 and 12. The first
                    // II lies before the third value and the first III before the fourth, so the
                    // longer separators are never confused with the shorter ones.
                    String firstRate = rates.substring(0, rates.indexOf("I"));
                    String secondRate = rates.substring(rates.indexOf("I") + 1,
                            rates.indexOf("II"));
                    String thirdRate = rates.substring(rates.indexOf("II") + 2, rates
                            .indexOf("III"));
                    String fourthRate = rates.substring(rates.indexOf("III") + 3, rates
                            .length());
                    mZoomRate[0] = Float.parseFloat(firstRate);
                    mZoomRate[1] = Float.parseFloat(secondRate);
                    mZoomRate[2] = Float.parseFloat(thirdRate);
                    mZoomRate[3] = Float.parseFloat(fourthRate);
                } catch (Exception e) {
                    mCropStatus = NO_CROP;
                }
                break;
            default:
                break;
        }


    }

    /**
     * Synchronized, so concurrent first calls still build only one instance. That instance has no
     * context until setSettingContext runs.
     */
    public static synchronized AppSettings getSettingInstanse() {
        if (gSettings == null) {
            gSettings = new AppSettings();
        }

        return gSettings;
    }

    /**
     * After this, the next getSettingInstanse builds a fresh instance with initial field values.
     * The static drawable ids and BRIGHTNESS keep their current values.
     */
    public void clear() {
        gSettings = null;
        needSaveAnnotFinally = ANNOT_CASH_NO_CHANGE;
    }


    /**
     * Writes the current crop mode and rates to the book row in the format checkBookHasCrop reads
     * back. AUTO writes only _extra and leaves _mark6page as it was. ZOOM always writes all four
     * rates. _extra is put as an int for AUTO and as a string for ZOOM and MANUAL.
     */
    private void storeCropStatus() {
        switch (mCropStatus) {
            case NO_CROP:
                clearCropRateFromDb();
                break;

            case AUTO:
                if (mUri != null) {
                    ContentResolver cr = mContext.getContentResolver();
                    ContentValues values = new ContentValues();
                    values.put("_extra", AUTO);
                    cr.update(mUri, values, null, null);
                }
                break;
            case ZOOM:
                if (mUri != null) {
                    ContentResolver cr = mContext.getContentResolver();
                    ContentValues values = new ContentValues();
                    String extra = String.valueOf(ZOOM);
                    String mark6 = Float.toString(mZoomRate[0]) + "I"
                            + Float.toString(mZoomRate[1]) + "II"
                            + Float.toString(mZoomRate[2]) + "III"
                            + Float.toString(mZoomRate[3]);
                    values.put("_extra", extra);
                    values.put("_mark6page", mark6);
                    cr.update(mUri, values, null, null);
                }
                break;
            case MANUAL:
                if (mUri != null) {
                    ContentResolver cr = mContext.getContentResolver();
                    ContentValues values = new ContentValues();
                    // Starts as NO_CROP with a null rates string and becomes MANUAL only when all
                    // three rates are nonzero. For example, rates {0.1, 0.2, 0} store _extra "0"
                    // and _mark6page null.
                    String extra = String.valueOf(NO_CROP);
                    String mark6 = null;
                    if (mManualRate[0] != 0 && mManualRate[1] != 0
                            && mManualRate[2] != 0) {
                        extra = String.valueOf(MANUAL);
                        mark6 = Float.toString(mManualRate[0]) + "I"
                                + Float.toString(mManualRate[1]) + "II"
                                + Float.toString(mManualRate[2]);
                    }

                    values.put("_extra", extra);
                    values.put("_mark6page", mark6);
                    cr.update(mUri, values, null, null);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Reads every persisted setting with its default. If a read throws, for example because a key
     * holds a value of another type, some keys are removed and a fallback set is used. Fields not
     * named in the catch keep whatever they held when reading stopped. It then applies orientation
     * and picks drawables, and both steps need mContext.
     */
    private void loadSettingStatus() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        try {
            int curViewMode = prefs.getInt(ViewMode.viewModeKey, 0);
            mViewMode.setViewMode(curViewMode);

            mIsSystemBrig = prefs.getBoolean(getResString(mSystemBring), false);
            mIsShowComment = prefs.getBoolean(
                    getResString(mSettingsId[SETTING_DISPEAR_COMMENT_MODE]), true);
            mIsFlipPage = prefs.getBoolean(
                    getResString(mSettingsId[SETTING_FLIP_MODE]), true);
            mIsTurnPage = prefs.getBoolean(
                    getResString(mSettingsId[SETTING_TURN_PAGE_MODE]), true);
            mIsFlipButtonExsit = prefs.getBoolean(
                    getResString(mSettingsId[SETTING_REMOVE_FLIPBUTTON]), false);

            mDisplayModeStatus = prefs.getFloat(
                    getResString(mSettingsId[SETTING_DISPLAY_MODE]), -2);
            mScreenStatus = prefs.getInt(
                    getResString(mSettingsId[SETTING_ROTATE_SCREEN]), 0);

            mTimeOutStatus = prefs.getInt(
                    getResString(mSettingsId[SETTING_TIME_OUT]), HORIZONTAL);

            // Three hints are offered when the key has never been stored.
            mLightLeftTipTimes = prefs.getInt(LIGHTLEFTSHOWTIMES, 3);

            mToppadding = prefs.getInt("top_padding", -10000);

            mTurnPageDirection = prefs.getInt(
                    getResString(mSettingsId[SETTING_TURN_PAGE_DIRECTION_INDEX]), 0);
        } catch (Exception e) {
            // Removes the comment, flip, turn-page, display-mode and rotate keys. The view mode,
            // timeout, flip button, padding and turn direction keys stay stored.
            resetSettingStatus();
            mIsShowComment = false;
            mIsFlipPage = false;
            mDisplayModeStatus = -2;
            mScreenStatus = 0;
            mLightLeftTipTimes = 0;
            mTimeOutStatus = HORIZONTAL;
        }

        // Casts mContext to Activity, so loading needs an Activity context.
        sensorAppRotate();

        initTabDrawableRes();
    }

    /**
     * 根据系统语言设置选择不同的Drawable资源
     */
    private void initTabDrawableRes() {

        // Only the language code is compared. Any zh locale, whatever its region, gets the first
        // set, and every other language gets the _en set. The check runs on each load, so a
        // language change takes effect on the next setSettingContext.
        String language = Locale.getDefault().getLanguage();

        if (language.equals("zh")) {
            READ_MODE_NORMAL = R.drawable.read_normal;
            READ_MODE_INVERSE = R.drawable.read_invert;
            READ_MODE_SHADE = R.drawable.read_shade;
            READ_MODE_GRAY = R.drawable.read_gray;
            READ_MODE_NORMAL_UNSELECTED = R.drawable.read_model_normal;
            READ_MODE_NORMAL_SELECTED = R.drawable.read_model_normal_select;

            READ_MODE_INVERSE_UNSELECTED = R.drawable.read_model_invert_color;
            READ_MODE_INVERSE_SELECTED = R.drawable.read_model_invert_color_select;

            READ_MODE_SHADE_UNSELECTED = R.drawable.read_model_shade;
            READ_MODE_SHADE_SELECTED = R.drawable.read_model_shade_select;

            READ_MODE_GRAY_UNSELECTED = R.drawable.read_model_gray;
            READ_MODE_GRAY_SELECTED = R.drawable.read_model_gray_select;

            //护眼模式
            READ_MODE_PROTECTEDEYE_UNSELECTED = R.drawable.read_model_protecteye_unselected;
            READ_MODE_PROTECTEDEYE_SELECTED = R.drawable.read_model_protecteye_selected;
            //夜间模式
            READ_MODE_NIGHT_UNSELECTED = R.drawable.read_model_night_unselected;
            READ_MODE_NIGHT_SELECTED = R.drawable.read_model_night_selected;

            //下拉面板
            TAB_SWITCH_OPEN = R.drawable.tab_switch_open;
            TAB_SWITCH_CLOSE = R.drawable.tab_switch_close;
            TAB_SWITCH_LIGHT = R.drawable.tab_r1_c1;
            TAB_SWITCH_SHARE = R.drawable.tab_r1_c2;
            TAB_SWITCH_CROP = R.drawable.tab_r1_c3;
            TAB_SWITCH_COMMENT = R.drawable.tab_r1_c4;
            TAB_SWITCH_SETTING = R.drawable.tab_r1_c5;

            TAB_SWITCH_LIGHT_SELECT = R.drawable.tab_r1_c1_select;
            TAB_SWITCH_SHARE_SELECT = R.drawable.tab_r1_c2_select;
            TAB_SWITCH_CROP_SELECT = R.drawable.tab_r1_c3_select;
            TAB_SWITCH_COMMENT_SELECT = R.drawable.tab_r1_c4_select;
            TAB_SWITCH_SETTING_SELECT = R.drawable.tab_r1_c5_select;

            LIGHT_HINT = R.drawable.light_tip2;
        } else {

            READ_MODE_NORMAL = R.drawable.read_normal_en;
            READ_MODE_INVERSE = R.drawable.read_invert_en;
            READ_MODE_SHADE = R.drawable.read_shade_en;
            READ_MODE_GRAY = R.drawable.read_gray_en;
            READ_MODE_NORMAL_UNSELECTED = R.drawable.read_model_normal_en;
            READ_MODE_NORMAL_SELECTED = R.drawable.read_model_normal_select_en;

            READ_MODE_INVERSE_UNSELECTED = R.drawable.read_model_invert_color_en;
            READ_MODE_INVERSE_SELECTED = R.drawable.read_model_invert_color_select_en;

            READ_MODE_SHADE_UNSELECTED = R.drawable.read_model_shade_en;
            READ_MODE_SHADE_SELECTED = R.drawable.read_model_shade_select_en;

            READ_MODE_GRAY_UNSELECTED = R.drawable.read_model_gray_en;
            READ_MODE_GRAY_SELECTED = R.drawable.read_model_gray_select_en;

            //护眼模式
            READ_MODE_PROTECTEDEYE_UNSELECTED = R.drawable.read_model_protecteye_unselected_en;
            READ_MODE_PROTECTEDEYE_SELECTED = R.drawable.read_model_protecteye_selected_en;
            //夜间模式
            READ_MODE_NIGHT_UNSELECTED = R.drawable.read_model_night_unselected_en;
            READ_MODE_NIGHT_SELECTED = R.drawable.read_model_night_selected_en;


            //下拉面板
            TAB_SWITCH_OPEN = R.drawable.tab_switch_open_en;
            TAB_SWITCH_CLOSE = R.drawable.tab_switch_close_en;
            TAB_SWITCH_LIGHT = R.drawable.tab_r1_c1_en;
            TAB_SWITCH_SHARE = R.drawable.tab_r1_c2_en;
            TAB_SWITCH_CROP = R.drawable.tab_r1_c3_en;
            TAB_SWITCH_COMMENT = R.drawable.tab_r1_c4_en;
            TAB_SWITCH_SETTING = R.drawable.tab_r1_c5_en;

            TAB_SWITCH_LIGHT_SELECT = R.drawable.tab_r1_c1_select_en;
            TAB_SWITCH_SHARE_SELECT = R.drawable.tab_r1_c2_select_en;
            TAB_SWITCH_CROP_SELECT = R.drawable.tab_r1_c3_select_en;
            TAB_SWITCH_COMMENT_SELECT = R.drawable.tab_r1_c4_select_en;
            TAB_SWITCH_SETTING_SELECT = R.drawable.tab_r1_c5_select_en;

            LIGHT_HINT = R.drawable.light_tip2_en;
        }

    }

    /**
     * commit writes synchronously, so the keys are gone before loadSettingStatus goes on with its
     * fallback values.
     */
    private void resetSettingStatus() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor
                .remove(getResString(mSettingsId[SETTING_DISPEAR_COMMENT_MODE]));
        editor.remove(getResString(mSettingsId[SETTING_FLIP_MODE]));
        editor.remove(getResString(mSettingsId[SETTING_TURN_PAGE_MODE]));
        editor.remove(getResString(mSettingsId[SETTING_DISPLAY_MODE]));
        editor.remove(getResString(mSettingsId[SETTING_ROTATE_SCREEN]));
        editor.commit();
    }

    /**
     * Uses up one light hint by storing the lowered count, then sets the field to -1. At -1 it
     * fails the >= 0 check in storeSettingStatus, so later saves in the same session skip the
     * decrement. With 3 stored, the first save writes 2 and the next load reads 2. At 0 nothing
     * changes.
     */
    public void decrementLightTips() {
        if (mLightLeftTipTimes > 0) {
            mLightLeftTipTimes--;
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(LIGHTLEFTSHOWTIMES, mLightLeftTipTimes);
            editor.commit();

            mLightLeftTipTimes = -1;
        }

    }

    /**
     * Captures the current system screen-off timeout before overriding it, so resetTimeOut can
     * restore it. If the setting is missing, mSystemTimeout keeps its earlier value. It then
     * re-reads the preferred choice from preferences and applies it.
     */
    public void resetScreenTimeOut() {
        try {
            mSystemTimeout = Settings.System.getInt(mContext
                    .getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e2) {
            e2.printStackTrace();
        }

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        mTimeOutStatus = prefs.getInt(
                getResString(mSettingsId[SETTING_TIME_OUT]), HORIZONTAL);

        screenTimeOutChange();
    }

    /**
     * Writes back whatever mSystemTimeout holds. Like every Settings.System write, this needs the
     * WRITE_SETTINGS permission.
     */
    public void resetTimeOut() {
        Settings.System.putInt(mContext.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, mSystemTimeout);
    }

    /**
     * Values are milliseconds: 300000 is five minutes, 600000 is ten minutes, and
     * Integer.MAX_VALUE is the longest timeout an int can hold.
     */
    public void screenTimeOutChange() {
        switch (mTimeOutStatus) {
            case TIME_OUT_01:
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, mSystemTimeout);
                break;
            case TIME_OUT_02:
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, 300000);
                break;
            case TIME_OUT_03:
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, 600000);
                break;
            case TIME_OUT_04:
                Settings.System.putInt(mContext.getContentResolver(),
                        Settings.System.SCREEN_OFF_TIMEOUT, Integer.MAX_VALUE);
                break;

        }
    }

    /**
     * 0 follows the sensor, 1 locks portrait and 2 locks landscape. Other values leave the
     * requested orientation as it was.
     */
    public void sensorAppRotate() {
        switch (mScreenStatus) {
            case 0:
                ((Activity) mContext)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            case 1:
                ((Activity) mContext)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                ((Activity) mContext)
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    /**
     * The steps run in this order: preferences are staged, resetTimeOut restores the captured
     * system timeout, all preferences commit together, the crop state goes to the book row, and
     * finally one light hint is used up. mFlipMode, mFlipDirection and the screen size are never
     * persisted.
     */
    public void storeSettingStatus() {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(ViewMode.viewModeKey, mViewMode.getViewMode());

        editor
                .putBoolean(getResString(mSettingsId[SETTING_DISPEAR_COMMENT_MODE]),
                        mIsShowComment);
        editor.putBoolean(getResString(mSettingsId[SETTING_FLIP_MODE]),
                mIsFlipPage);
        editor.putBoolean(getResString(mSettingsId[SETTING_TURN_PAGE_MODE]),
                mIsTurnPage);
        editor.putFloat(getResString(mSettingsId[SETTING_DISPLAY_MODE]),
                mDisplayModeStatus);
        editor.putBoolean(getResString(mSettingsId[SETTING_REMOVE_FLIPBUTTON]),
                mIsFlipButtonExsit);


        editor.putInt(getResString(mSettingsId[SETTING_ROTATE_SCREEN]),
                mScreenStatus);

        editor.putInt(getResString(mSettingsId[SETTING_TIME_OUT]),
                mTimeOutStatus);

        editor.putInt(
                getResString(mSettingsId[SETTING_TURN_PAGE_DIRECTION_INDEX]),
                mTurnPageDirection);
        resetTimeOut();

        editor.putBoolean(getResString(mSystemBring), mIsSystemBrig);


        editor.putInt("top_padding", mToppadding);
        editor.commit();

        storeCropStatus();

        // Only a nonnegative count is passed on. decrementLightTips leaves the field at -1 once it
        // runs, so this runs at most once per loaded count.
        if (mLightLeftTipTimes >= 0) {
            decrementLightTips();
        }

    }


    /**
     * Returns the live ViewMode object, so the caller's changes are what storeSettingStatus saves.
     */
    public ViewMode getCurrentViewMode() {
        return mViewMode;
    }

    public void setCurrentViewMode(int currentViewMode) {
        this.mViewMode.setViewMode(currentViewMode);
    }


    /**
     * Metrics are read once and cached. The result is 160 times the density, so density 2.0 gives
     * 320. It returns 0 when no context has been set and otherwise needs an Activity context.
     */
    public int getDisplayDPI() {
        if (null == myMetrics) {
            if (mContext == null) {
                return 0;
            }
            myMetrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay()
                    .getMetrics(myMetrics);
        }

        return (int) (160 * myMetrics.density);
    }

    /**
     * Keeps the caller's array itself, not a copy, so later changes to it reach storeCropStatus.
     * The array needs at least three entries.
     */
    public void setmManualRate(float[] mManualRate) {
        this.mManualRate = mManualRate;
    }

    /**
     * Must be called before anything that uses mContext. It replaces the context and book Uri and
     * reloads preferences, which overwrites unsaved changes to the persisted fields.
     */
    public void setSettingContext(Context context, Uri uri) {
        this.mContext = context;
        mUri = uri;
        loadSettingStatus();
    }


    public int getFlipMode() {
        return mFlipMode;
    }


    public void setFlipMode(int mFlipMode) {
        this.mFlipMode = mFlipMode;
    }


    public int getFlipDirection() {
        return mFlipDirection;
    }

    public void setFlipDirection(int mFlipDirection) {
        this.mFlipDirection = mFlipDirection;
    }

    /**
     * Keeps the caller's array itself. storeCropStatus reads four entries from it.
     */
    public void setmZoomRate(float[] mZoomRate) {
        this.mZoomRate = mZoomRate;
    }

    public int getCropStatus() {
        return mCropStatus;
    }

    public void setCropStatus(int mCropStatus) {
        this.mCropStatus = mCropStatus;
    }

    public boolean isTurnPageStatus() {
        return mIsTurnPage;
    }

    public void setTurnPageStatus(boolean mIsTurnPage) {
        this.mIsTurnPage = mIsTurnPage;
    }


    /**
     * Returns the internal array, so writing into it changes the rates that storeCropStatus will
     * save.
     */
    public float[] getmManualRate() {
        return mManualRate;
    }

    public float[] getmZoomRate() {
        return mZoomRate;
    }

    public float getDisplayModeStatus() {
        return mDisplayModeStatus;
    }

    public void setDisplayModeStatus(float mDisplayModeStatus) {
        this.mDisplayModeStatus = mDisplayModeStatus;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public void setScreenHeight(int mScreenHeight) {
        this.mScreenHeight = mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public void setScreenWidth(int mScreenWidth) {
        this.mScreenWidth = mScreenWidth;
    }

    /**
     * This is -1 once a hint has been used in this session.
     */
    public int getLightLeftTipTimes() {
        return mLightLeftTipTimes;
    }

    public void setLightLeftTipTimes(int mLightLeftTipTimes) {
        this.mLightLeftTipTimes = mLightLeftTipTimes;
    }

    public int getScreenStatus() {
        return mScreenStatus;
    }

    public void setScreenStatus(int mScreenStatus) {
        this.mScreenStatus = mScreenStatus;
    }


    public boolean isShowComment() {
        return mIsShowComment;
    }

    public boolean isFlipPageStatus() {
        return mIsFlipPage;
    }

    public void setShowComment(boolean mIsShowComment) {
        this.mIsShowComment = mIsShowComment;
    }

    public void setFlipPageStatus(boolean mIsFlipPage) {
        this.mIsFlipPage = mIsFlipPage;
    }

    public boolean isFlipButtonexit() {
        return mIsFlipButtonExsit;
    }

    public void setFlipButtonexit(boolean IsFlipButtonExsit) {
        this.mIsFlipButtonExsit = IsFlipButtonExsit;
    }


    /**
     * This is -10000 when no padding was stored.
     */
    public int getToppadding() {
        return mToppadding;
    }

    public void setToppadding(int mPadding) {
        this.mToppadding = mPadding;
    }


    public int getTurnPageDirStatus() {
        return mTurnPageDirection;
    }

    public void setTurnPageDirectionStatus(int direction) {
        mTurnPageDirection = direction;
    }


    public int getTimeOutStatus() {
        return mTimeOutStatus;
    }

    /**
     * Only records the choice. screenTimeOutChange or resetScreenTimeOut applies it to the system.
     */
    public void setTimeOutStatus(int timeOut) {
        mTimeOutStatus = timeOut;
    }

    public boolean isSystemBrig() {
        return mIsSystemBrig;
    }

    public void setSystemBrig(boolean mIsSystemBrig) {
        this.mIsSystemBrig = mIsSystemBrig;
    }


    //展开 / 收起
    public static int TAB_SWITCH_OPEN;
    public static int TAB_SWITCH_CLOSE;
    /**
     * initTabDrawableRes never assigns this, so this class leaves it at 0.
     */
    public static int TAB_SWITCH_OPEN_WITH_ARROW;

    //底部面板
    public static int TAB_SWITCH_LIGHT;
    public static int TAB_SWITCH_SHARE;
    public static int TAB_SWITCH_CROP;
    public static int TAB_SWITCH_COMMENT;
    public static int TAB_SWITCH_SETTING;

    /**
     * Selected-state variants, assigned per language together with the plain tab ids above.
     */
    public static int TAB_SWITCH_LIGHT_SELECT;
    public static int TAB_SWITCH_SHARE_SELECT;
    public static int TAB_SWITCH_CROP_SELECT;
    public static int TAB_SWITCH_COMMENT_SELECT;
    public static int TAB_SWITCH_SETTING_SELECT;

    /**
     * initTabDrawableRes assigns none of these seven ids, so this class leaves them at 0.
     */
    public static int TAB_SWITCH_HEIGHT;
    public static int TAB_SWITCH_HORIZON;
    public static int TAB_SWITCH_MUL;
    public static int TAB_SWITCH_ORI;
    public static int TAB_SWITCH_SYS;
    public static int TAB_SWITCH_VERTICAL;
    public static int TAB_SWITCH_WIDTH;


    //背景模式 正常样式
    public static int READ_MODE_NORMAL_UNSELECTED;
    public static int READ_MODE_NORMAL_SELECTED;


    public static int READ_MODE_INVERSE_UNSELECTED;
    public static int READ_MODE_INVERSE_SELECTED;


    public static int READ_MODE_SHADE_UNSELECTED;
    public static int READ_MODE_SHADE_SELECTED;


    public static int READ_MODE_GRAY_UNSELECTED;
    public static int READ_MODE_GRAY_SELECTED;


    public static int READ_MODE_PROTECTEDEYE_UNSELECTED;
    public static int READ_MODE_PROTECTEDEYE_SELECTED;

    public static int READ_MODE_NIGHT_UNSELECTED;
    public static int READ_MODE_NIGHT_SELECTED;

    /**
     * Loaded and stored under the text of mSystemBring as the key, with false as the default.
     */
    private boolean mIsSystemBrig;
    /**
     * A string resource id whose text serves as a preference key, not a flag.
     */
    public static int mSystemBring = R.string.system_brig;

    /**
     * Drawable ids for each read mode, chosen by language in initTabDrawableRes.
     */
    public static int READ_MODE_NORMAL;
    public static int READ_MODE_INVERSE;
    public static int READ_MODE_SHADE;
    public static int READ_MODE_GRAY;
}
