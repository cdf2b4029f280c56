/*
 * Response with an untyped item list and a sort field defaulting to "0".
 */
package com.dalralio.bookstore.e;

import java.util.ArrayList;

public final class BookList extends BaseResponse{
    public String sort = "0";
    public ArrayList items = null;
}
