/*
 * HttpThread sends bytes on success and an empty String when every attempt failed.
 */
package com.dalralio.bookstore.d;

public interface ResponseCallback {
    void deliver(String response);
    void deliver(byte[] response);
}
