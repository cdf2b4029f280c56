package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class BookItem implements Serializable {
    public String id;
    public String title;
    public String publishTime;
    public String picUrl;
    public String picFileName;
    public String price;
    public String data;
    public String magGuid;
}
