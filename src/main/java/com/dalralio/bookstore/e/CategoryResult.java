/*
 * Response with an untyped categories list and a name that defaults to empty.
 */
package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class CategoryResult extends BaseResponse{
	public ArrayList categories = null;
	public String name = "";
}
