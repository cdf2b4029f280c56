/*
 * Sends a card number and reads the recharge reply into a BookInfoResult. The list element creates
 * the BookInfo and marks the response successful, while an error element marks it failed. Closing
 * tags store total_money in info.title, card_money in info.author, carno in info.publisher and
 * user_id in info.isbn. The code tag is stored on the response itself.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.BookInfo;
import com.dalralio.bookstore.e.BookInfoResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xml.sax.Attributes;

public final class RechargeCardRequest extends BaseXmlHandler
{
    private BookInfoResult response;

    public RechargeCardRequest()
    {
        this.response = new BookInfoResult();
    }

    @Override
    protected String buildBody(Map reqArgs)
    {
        // For carno "12 34" the body is carno=12+34. The value must be a String, or the cast
        // throws ClassCastException.
        StringBuffer sb = new StringBuffer();
        try
        {
            sb.append(URLEncoder.encode("carno", "UTF-8") + "=" + URLEncoder.encode((String) reqArgs.get("carno"), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }

        return sb.toString();
    }

    @Override
    public String getApiPath()
    {
        return "smartq.bookstore.rechargecard.xml";
    }

    @Override
    public BaseResponse getResult()
    {
        return this.response;
    }

    @Override
    public void endElement(String uri, String localName, String name)
    {
        // The four info fields need list to have opened first, as info is null until then.
        if ("total_money".equals(localName))
        {
            this.response.info.title = this.text.trim();
        }
        else if ("card_money".equals(localName))
        {
            this.response.info.author = this.text.trim();
        }
        else if ("carno".equals(localName))
        {
            this.response.info.publisher = this.text.trim();
        }
        else if ("user_id".equals(localName))
        {
            this.response.info.isbn = this.text.trim();
        }
        else if ("code".equals(localName))
        {
            // Kept on the response rather than on info, so it is recorded even when no list
            // element appeared.
            this.response.code = this.text.trim();
        }

        reset();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
    {
        if ("list".equals(localName))
        {
            this.response.info = new BookInfo();
            // Whichever of list and error opens last decides success, so a reply containing both
            // ends with the later one's value.
            this.response.success = true;
        }
        else if ("error".equals(localName))
        {
            this.response.success = false;
        }
    }
}
