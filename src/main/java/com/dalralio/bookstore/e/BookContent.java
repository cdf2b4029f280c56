/*
 * Serializable wrapper around a single text string, with no other fields.
 */
package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class BookContent implements Serializable {
    public String text;
}
