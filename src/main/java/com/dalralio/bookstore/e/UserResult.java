/*
 * Response wrapping one UserInfo, which is null until it is assigned.
 */
package com.dalralio.bookstore.e;

public final class UserResult extends BaseResponse{
    public UserInfo user; 
}
