/*
 * Response wrapping one ChapterInfo, which is null until it is assigned.
 */
package com.dalralio.bookstore.e;

public final class ChapterResult extends BaseResponse{
	public ChapterInfo chapter;
}
