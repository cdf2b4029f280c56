/*
 * Status fields shared by response objects; success defaults to true.
 */
package com.dalralio.bookstore.e;

public abstract class BaseResponse {
	public boolean success = true;
	public String code = "";
	public String message = "";
}
