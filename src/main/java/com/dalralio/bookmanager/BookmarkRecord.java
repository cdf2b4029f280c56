/*
 * Mutable holder pairing a book path with one mark value during the bookmark migration.
 */
package com.dalralio.bookmanager;

final class BookmarkRecord {
	final BooksDBProvider provider;
	String path;
	String value;
    
	BookmarkRecord(BooksDBProvider i_Value) {
        provider = i_Value;
    }
}
