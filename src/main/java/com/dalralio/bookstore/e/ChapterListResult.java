/*
 * Response with a list of Version entries, a BookInfo2 page and a remark.
 */
package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class ChapterListResult extends BaseResponse{
    public ArrayList<Version> chapters;
    public BookInfo2 page = null;
    public String remark = "";
}
