/*
 * Parses the order XML reply into a PreviewResult holding one OrderItem. A list element creates
 * that item and an error element clears the response's success flag. Each known closing tag then
 * stores its trimmed text in the matching item field. This mirrors the free-download handler but
 * also reads downnum and invalid, and it requests a different API path.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.OrderItem;
import com.dalralio.bookstore.e.PreviewResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import org.xml.sax.Attributes;

public final class OrderRequest extends BaseXmlHandler
{
    /**
     * Filled in place by the parse callbacks and handed out as is by getResult.
     */
    private PreviewResult response;

    public OrderRequest()
    {
        this.response = new PreviewResult();
    }

    @Override
    public String getApiPath()
    {
        return "smartq.bookstore.order.xml";
    }

    @Override
    public BaseResponse getResult()
    {
        return this.response;
    }

    @Override
    public void endElement(String uri, String localName, String name)
    {
        // All branches write into preview, so they need a list element before them; without one,
        // preview is null and a NullPointerException follows.
        if ("publishtime".equals(localName))
        {
            this.response.preview.publishTime = this.text.trim();
        }
        else if ("pname".equals(localName))
        {
            this.response.preview.pname = this.text.trim();
        }
        else if ("success".equals(localName))
        {
            // This is the item's own success text, kept as a string and separate from the
            // response's boolean flag.
            this.response.preview.success = this.text.trim();
        }
        else if ("downloadsxdurl".equals(localName))
        {
            this.response.preview.downloadSxdUrl = this.text.trim();
        }
        else if ("downloadcerurl".equals(localName))
        {
            this.response.preview.downloadCerUrl = this.text.trim();
        }
        else if ("money".equals(localName))
        {
            this.response.preview.money = this.text.trim();
        }
        else if ("downmax".equals(localName))
        {
            this.response.preview.downMax = this.text.trim();
        }
        else if ("downnum".equals(localName))
        {
            this.response.preview.downNum = this.text.trim();
        }
        else if ("groupid".equals(localName))
        {
            this.response.preview.groupId = this.text.trim();
        }
        else if ("invalid".equals(localName))
        {
            this.response.preview.invalid = this.text.trim();
        }

        // Runs after every closing tag, whether or not a field was assigned.
        reset();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
    {
        if ("list".equals(localName))
        {
            this.response.preview = new OrderItem();
        }
        else if ("error".equals(localName))
        {
            // Nothing in this handler sets the flag back to true.
            this.response.success = false;
        }
    }
}
