package com.dalralio.bookstore.adapter;

public interface ResponseListener {
    void setPosition(int index);
}
