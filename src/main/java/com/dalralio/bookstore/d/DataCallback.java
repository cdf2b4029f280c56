/*
 * Receives a piece of data tagged with an int type and a category string.
 */
package com.dalralio.bookstore.d;

public interface DataCallback {
    void setData(int type, Object data, String category);
}
