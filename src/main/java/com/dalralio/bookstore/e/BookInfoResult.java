/*
 * Response carrying one BookInfo, which stays null until it is assigned.
 */
package com.dalralio.bookstore.e;

public final class BookInfoResult extends BaseResponse{
	public BookInfo info = null;
}
