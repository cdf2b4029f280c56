package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class ChapterListResult extends BaseResponse{
    public ArrayList chapters;
    public PageInfo page = null;
    public String remark = "";
}
