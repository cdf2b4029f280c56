package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class BookAuthorsResult extends BaseResponse{
    public ArrayList books = null;
    public ArrayList authors = null;
    public String remark = "";
}
