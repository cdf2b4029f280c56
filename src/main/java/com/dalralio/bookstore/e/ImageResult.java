/*
 * Response wrapping one ImageInfo, which is null until it is assigned.
 */
package com.dalralio.bookstore.e;

public final class ImageResult extends BaseResponse{
    public ImageInfo image = null;
}
