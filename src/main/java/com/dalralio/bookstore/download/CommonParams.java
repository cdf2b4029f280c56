package com.dalralio.bookstore.download;

import com.dalralio.pdfreader.ReaderUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class CommonParams {
    private static final String storage = ReaderUtil.getStoragePath();
    private static final String shopDir = storage + File.separator + ".localshop" + File.separator;

    public static String bookDir = storage + File.separator + "Books" + File.separator;
    public static String cacheDir = shopDir + "cache" + File.separator;
    public static String coverDir = shopDir + "cover" + File.separator;
    public static String tempDir = shopDir + "temp" + File.separator;
    public static String advsDir = shopDir + "advs" + File.separator;

    public static int thumbnailSize = 4;
    public static int galleryType = 0;
    public static int gallerySpacing = 20;

    // the store account is tied to the device: its id goes with every request
    public static String deviceId = null;

    public static Map build(Map params, boolean user) {
        Map map = new HashMap();
        if (params != null) {
            map.putAll(params);
        }
        if (deviceId != null) {
            map.put("deviceid", deviceId);
        }
        return map;
    }

    public static Map addCommon(Map params, boolean user) {
        return build(params, user);
    }
}
