/*
 * Serializable record that pairs a book's id with its name.
 */
package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class BookRef implements Serializable {
    public String id;
    public String name;
}
