/*
 * Reads an order-list XML reply into a RecordList with one OrderItem per arg element. The list
 * element creates the records list, and each arg element appends a fresh item that becomes
 * currentItem. Later publishtime, pname and pid tags fill whichever item was appended last, while
 * total is stored on the response itself.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.OrderItem;
import com.dalralio.bookstore.e.RecordList;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public final class OrderListRequest extends BaseXmlHandler
{
    private RecordList response;
    /**
     * Points at the item most recently added to records. It is null before the first arg element,
     * so item tags that arrive earlier throw a NullPointerException.
     */
    private OrderItem currentItem;

    public OrderListRequest()
    {
        this.response = new RecordList();
    }

    @Override
    public String getApiPath()
    {
        return "smartq.bookstore.getOrderList.xml";
    }

    @Override
    public BaseResponse getResult()
    {
        return this.response;
    }

    @Override
    public void endElement(String uri, String localName, String name)
    {
        if ("publishtime".equals(localName))
        {
            this.currentItem.publishTime = this.text.trim();
        }
        else if ("pname".equals(localName))
        {
            this.currentItem.pname = this.text.trim();
        }
        else if ("pid".equals(localName))
        {
            this.currentItem.pid = this.text.trim();
        }
        else if ("total".equals(localName))
        {
            // Written to the response rather than to an item, so its place in the reply does not
            // matter.
            this.response.total = this.text.trim();
        }

        // Called after each end tag, matched or not.
        reset();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
    {
        if ("list".equals(localName))
        {
            this.response.records = new ArrayList<OrderItem>();
        }
        else if ("error".equals(localName))
        {
            this.response.success = false;
        }
        else if ("arg".equals(localName))
        {
            this.currentItem = new OrderItem();
            // The item joins records as soon as arg opens, so fields read later still reach the
            // list through currentItem.
            this.response.records.add(this.currentItem);
        }
    }
}
