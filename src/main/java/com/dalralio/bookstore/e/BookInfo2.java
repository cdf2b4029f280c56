package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class BookInfo2 implements Serializable {
    public String id;
    public String title;
    public String price;
    public String publishTime;
    public String publishFrequency;
    public String picUrl;
    public String picFileName;
    public String magSummary;
    public String buyButtonUrl;
    public String flag;
    public String downloadSxdUrl;
    public String downloadCerUrl;
    public String publishId;
    public String pieceDownMax;
    public String pieceDownNum;
    public String defaultDownType;
}
