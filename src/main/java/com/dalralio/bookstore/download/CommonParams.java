package com.dalralio.bookstore.download;

import com.dalralio.pdfreader.ReaderUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class CommonParams {
    public static String bookDir;
    public static String cacheDir;
    public static String coverDir;
    public static String tempDir;
    public static String advsDir;

    static {
        setBase(ReaderUtil.getStoragePath());
    }

    /** The store's folders under the storage LocalShopUtil.setBasePath is given (the shelf's chosen storage). */
    public static void setBase(String storage) {
        String shopDir = storage + File.separator + ".localshop" + File.separator;
        bookDir = storage + File.separator + "Books" + File.separator;
        cacheDir = shopDir + "cache" + File.separator;
        coverDir = shopDir + "cover" + File.separator;
        tempDir = shopDir + "temp" + File.separator;
        advsDir = shopDir + "advs" + File.separator;
        if (storage != null) {
            new File(advsDir).mkdirs();   // LocalShopUtil.ensureCacheDirs makes the others
        }
    }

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
