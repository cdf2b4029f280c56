/*
 * Serializable book summary holding id, title and cover strings.
 */
package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class BookSummary implements Serializable {
    public String id;
    public String title;
    public String cover;
}
