package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class OrderItem implements Serializable {
    public String pid;
    public String pname;
    public String publishTime;
    public String success;
    public String downloadSxdUrl;
    public String downloadCerUrl;
    public String money;
    public String downMax;
    public String downNum;
    public String groupId;
    public String invalid;
    public String orderPeriod;
}
