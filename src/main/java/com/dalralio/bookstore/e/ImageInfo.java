package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class ImageInfo implements Serializable {
    public String email = "";
    public String regTime = "";
    public String updateTime = "";
    public String balance = "";
    public String area = "";
    public String userType = "";
    public String prefixStr = "";
    public String downMax = "0";
    public String downNum = "0";
    public String data = "";
    public String endTime = "";
    public String invalid = "";
    public String month = "";
    public String creditValue = "";
    public String groupId = "";
    public String code = "";
    public String serverVersion = "";
}
