/*
 * Response with an untyped item list and a nextPage string that defaults to empty.
 */
package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class PageResult extends BaseResponse {
    public ArrayList items = null;
    public String nextPage = "";
}
