/*
 * Serializable record of a book's id, name, cover, author and intro.
 */
package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class BookDetail implements Serializable {
    public String id;
    public String name;
    public String cover;
    public String author;
    public String intro;
}
