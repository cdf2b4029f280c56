/*
 * Response with books and authors lists, both null until assigned.
 */
package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class BookAuthorsResult extends BaseResponse{
    public ArrayList<BookInfo2> books = null;
    public ArrayList<FileUrl> authors = null;
    public String message3 = "";
}
