/*
 * Response wrapping one Subject, which is null until it is assigned.
 */
package com.dalralio.bookstore.e;

public final class SubjectResult extends BaseResponse{
    public Subject subject;
}
