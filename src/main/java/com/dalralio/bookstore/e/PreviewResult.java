/*
 * Response wrapping one OrderItem as preview, null until it is assigned.
 */
package com.dalralio.bookstore.e;

public final class PreviewResult extends BaseResponse{
	public OrderItem preview = null;
}
