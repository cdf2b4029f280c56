/*
 * Response wrapping one BookRef, which is null until it is assigned.
 */
package com.dalralio.bookstore.e;

public final class BookResult extends BaseResponse{
    public BookRef book; 
}
