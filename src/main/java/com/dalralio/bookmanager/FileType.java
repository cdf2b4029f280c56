/*
 * File categories that BookUtils.getOnlineFileType picks from substrings of a MIME type.
 */
package com.dalralio.bookmanager;

/**
 * 文件类型枚举类

 */
public enum FileType {
    Cer,
    /**
     * PDF文件类型
     */
    Pdf,
    Sxd,
    /**
     * 未支持的文件类型
     */
    UnSupport,
    Stream,
}
