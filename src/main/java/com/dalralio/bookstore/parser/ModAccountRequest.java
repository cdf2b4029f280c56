/*
 * Sends a password and an email as a form-encoded body and reads the account-change XML reply into
 * a ShelfResult. buildBody turns reqArgs into the request text. startElement makes the ShelfInfo
 * when list opens and clears the success flag on error. endElement stores the trimmed text of
 * success in shelf.id and that of errorCode in shelf.name.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.ShelfInfo;
import com.dalralio.bookstore.e.ShelfResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xml.sax.Attributes;

public final class ModAccountRequest extends BaseXmlHandler
{
    private ShelfResult response;

    public ModAccountRequest()
    {
        this.response = new ShelfResult();
    }

    @Override
    protected String buildBody(Map reqArgs)
    {
        StringBuffer sb = new StringBuffer();
        try
        {
            sb.append(URLEncoder.encode("password", "UTF-8") + "=" + URLEncoder.encode((String) reqArgs.get("password"), "UTF-8"));

            sb.append("&");

            sb.append(URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode((String) reqArgs.get("email"), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, the text built so far would be returned.
            e.printStackTrace();
        }

        return sb.toString();
    }

    @Override
    public String getApiPath()
    {
        return "smartq.bookstore.modAccount.xml";
    }

    @Override
    public BaseResponse getResult()
    {
        return this.response;
    }

    @Override
    public void endElement(String uri, String localName, String name)
    {
        // Both branches need an earlier list element, because shelf is null until one opens.
        if ("success".equals(localName))
        {
            this.response.shelf.id = this.text.trim();
        }
        else if ("errorCode".equals(localName))
        {
            this.response.shelf.name = this.text.trim();
        }

        // Called after every end tag, whether or not a field was set.
        reset();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
    {
        if ("list".equals(localName))
        {
            this.response.shelf = new ShelfInfo();
        }
        else if ("error".equals(localName))
        {
            this.response.success = false;
        }
    }
}
