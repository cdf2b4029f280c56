/*
 * Which pane ShelfView shows: the shelf or the folder browser.
 */
package com.dalralio.bookmanager.view;

public enum ViewType
{
    Shelf, Folder
}
