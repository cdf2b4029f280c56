/*
 * Response wrapping one ShelfInfo, which is null until it is assigned.
 */
package com.dalralio.bookstore.e;

public final class ShelfResult extends BaseResponse{
    public ShelfInfo shelf;
}
