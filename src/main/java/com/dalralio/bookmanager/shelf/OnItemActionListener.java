package com.dalralio.bookmanager.shelf;

//item 动作监听器
public interface OnItemActionListener {
    //选中
    void onItemSelected(BookItem item);
}
