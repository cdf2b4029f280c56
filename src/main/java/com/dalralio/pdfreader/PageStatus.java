package com.dalralio.pdfreader;

/**
 * Result of opening a page
 */
public enum PageStatus
{
    /**
     * Only two outcomes exist.
     */
    PAGE_OK, PAGE_OPEN_FAILED
}
