package com.dalralio.bookstore.e;

import java.io.Serializable;

public final class BookCategory implements Serializable {
    public String id;
    public String name;
    public String description;
    public String image;
    public String total;
    public String type;
    public String data;
}
