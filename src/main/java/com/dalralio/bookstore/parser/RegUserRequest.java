/*
 * Sends an email and password as a form body and reads the registration reply into a
 * ChapterResult. A list element creates the ChapterInfo and marks success, and an error element
 * marks failure. Closing tags store success in chapter.id and backurl in chapter.name. The code
 * and message tags are stored on the response itself.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.ChapterInfo;
import com.dalralio.bookstore.e.ChapterResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xml.sax.Attributes;

public final class RegUserRequest extends BaseXmlHandler
{
    private ChapterResult response;

    public RegUserRequest()
    {
        this.response = new ChapterResult();
    }

    @Override
    protected String buildBody(Map reqArgs)
    {
        StringBuffer sb = new StringBuffer();
        try
        {
            sb.append(URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode((String) reqArgs.get("email"), "UTF-8"));

            sb.append("&");

            sb.append(URLEncoder.encode("passwd", "UTF-8") + "=" + URLEncoder.encode((String) reqArgs.get("passwd"), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this is not expected to run; the partial
            // text would be returned if it did.
            e.printStackTrace();
        }

        return sb.toString();
    }

    @Override
    public String getApiPath()
    {
        return "smartq.bookstore.regUser.xml";
    }

    @Override
    public BaseResponse getResult()
    {
        return this.response;
    }

    @Override
    public void endElement(String uri, String localName, String name)
    {
        // The chapter fields require a prior list element, because chapter is null until one
        // opens.
        if ("success".equals(localName))
        {
            this.response.chapter.id = this.text.trim();
        }
        else if ("backurl".equals(localName))
        {
            this.response.chapter.name = this.text.trim();
        }
        else if ("code".equals(localName))
        {
            // Stored on the response, so it is kept even if the reply has no list element.
            this.response.code = this.text.trim();
        }
        else if ("message".equals(localName))
        {
            this.response.message = this.text.trim();
        }

        reset();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
    {
        if ("list".equals(localName))
        {
            this.response.chapter = new ChapterInfo();
            // Set here and cleared by an error element, so the later of the two decides the final
            // value.
            this.response.success = true;
        }
        else if ("error".equals(localName))
        {
            this.response.success = false;
        }
    }
}
