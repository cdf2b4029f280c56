/*
 * Preview item kinds; IconFactory.getBookIcon builds icons only for Pdf and OtherFile.
 */
package com.dalralio.bookmanager.preview;

public enum ItemType {
    None, Pdf, Folder, OtherFile, Cmt
}
