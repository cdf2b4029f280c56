package com.dalralio.pdfreader.comment;

public interface CmtColorPickerDialog$OnColorChangedListener {
    void colorChanged(int i);
}
