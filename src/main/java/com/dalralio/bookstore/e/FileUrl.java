/*
 * Serializable wrapper around a single URL string, with no other fields.
 */
package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class FileUrl implements Serializable {
    public String url;
}
