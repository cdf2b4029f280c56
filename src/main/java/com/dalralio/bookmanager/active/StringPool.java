/*
 * Canonicalizes strings through a static map: the first string seen for given content is stored
 * and returned for every later equal string, and entries are never evicted.
 */
package com.dalralio.bookmanager.active;

import java.util.HashMap;

public final class StringPool {
    private static final HashMap cache = new HashMap();
    private static StringPool instance = null;

    public static String intern(String value) {
        if(instance == null) {
            instance =  new StringPool();
        }
        String r = "";
        if(cache.containsKey(value)) {
            r = (String)cache.get(value);
        }
        else {
            cache.put(value, value);
            r = value;
        }
        return r;
    }
}
