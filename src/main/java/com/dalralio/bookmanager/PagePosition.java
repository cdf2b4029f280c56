/*
 * Mutable holder for a page cursor's start position, its cached page count and a flag saying
 * whether the entry is active.
 */
package com.dalralio.bookmanager;

/**
 * 表示页游标缓存数据
 */
public final class PagePosition {

    /**
     * 页游标的起始位置
     */
    public int position;
    /**
     *缓存页面大小 
     */
    public int size = 1;

    public boolean isActive = false;
    
    public PagePosition(int position, int size) {
        this.position = position;
        this.size = size;
    }
}
