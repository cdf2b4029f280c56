/*
 * Response with an untyped record list and a total kept as a string, defaulting to "0".
 */
package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class RecordList extends BaseResponse{
	public ArrayList records = null;
	public String total = "0";  
}
