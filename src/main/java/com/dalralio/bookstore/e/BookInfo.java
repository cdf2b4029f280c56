/*
 * Serializable book record with ISBN, title, author and publisher strings.
 */
package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class BookInfo implements Serializable {
    public String isbn;
    public String title;
    public String author;
    public String publisher;
}
