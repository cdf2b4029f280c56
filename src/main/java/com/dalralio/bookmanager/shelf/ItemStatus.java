/*
 * Lists the four item states. The listeners in this package act only on Normal and Down.
 */
package com.dalralio.bookmanager.shelf;

public enum ItemStatus {
    None, Empty, Normal, Down;
}
