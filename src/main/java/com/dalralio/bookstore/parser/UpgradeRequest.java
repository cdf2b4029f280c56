/*
 * Sends a month value and reads the upgrade reply into a BookResult. The list element creates the
 * BookRef, and an error element clears the success flag. Closing tags then store success in
 * book.id and errorCode in book.name.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.BookRef;
import com.dalralio.bookstore.e.BookResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xml.sax.Attributes;

public final class UpgradeRequest extends BaseXmlHandler
{
    private BookResult response;

    public UpgradeRequest()
    {
        this.response = new BookResult();
    }

    @Override
    protected String buildBody(Map reqArgs)
    {
        // For month "6" the body is month=6. The argument must be a String even for a number, or
        // the cast throws ClassCastException.
        StringBuffer sb = new StringBuffer();
        try
        {
            sb.append(URLEncoder.encode("month", "UTF-8") + "=" + URLEncoder.encode((String) reqArgs.get("month"), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 must be available on every Java platform, so this branch is not expected to
            // run.
            e.printStackTrace();
        }

        return sb.toString();
    }

    @Override
    public String getApiPath()
    {
        return "smartq.bookstore.upgrade.xml";
    }

    @Override
    public BaseResponse getResult()
    {
        return this.response;
    }

    @Override
    public void endElement(String uri, String localName, String name)
    {
        // Both fields need a list element before them, since book is null until then.
        if ("success".equals(localName))
        {
            this.response.book.id = this.text.trim();
        }
        else if ("errorCode".equals(localName))
        {
            this.response.book.name = this.text.trim();
        }

        // Runs on every end tag, whether or not it matched.
        reset();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
    {
        if ("list".equals(localName))
        {
            this.response.book = new BookRef();
        }
        else if ("error".equals(localName))
        {
            this.response.success = false;
        }
    }
}
