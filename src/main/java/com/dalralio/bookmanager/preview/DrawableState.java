/*
 * Holds one preview item's icon, softly referenced, and its load status.
 */
package com.dalralio.bookmanager.preview;

import java.lang.ref.SoftReference;

public final class DrawableState {
    public SoftReference drawableRef; // 像它有效，除非系统OOM了时，就会被回收
    public int status; // 0,未加载;1,等待加载;2,预加载完成;3已加载
}
