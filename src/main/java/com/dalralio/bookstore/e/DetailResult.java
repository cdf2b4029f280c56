/*
 * Response wrapping one BookContent, which is null until it is assigned.
 */
package com.dalralio.bookstore.e;

public final class DetailResult extends BaseResponse{
	public BookContent detail = null;
}
