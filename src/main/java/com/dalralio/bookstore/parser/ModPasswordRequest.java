/*
 * Sends the current and new password as a form body and reads the password-change reply into a
 * SubjectResult. The list element creates the Subject. The trimmed text of success then goes to
 * subject.id and that of errorCode to subject.name, and an error element clears response.success.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.Subject;
import com.dalralio.bookstore.e.SubjectResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xml.sax.Attributes;

public final class ModPasswordRequest extends BaseXmlHandler
{
    private SubjectResult response;

    public ModPasswordRequest()
    {
        this.response = new SubjectResult();
    }

    @Override
    protected String buildBody(Map reqArgs)
    {
        // For passwd "p1" and newpasswd "n&2" this yields passwd=p1&newpasswd=n%262, so an
        // ampersand inside a value cannot split the body. Both values must be Strings, or the cast
        // fails.
        StringBuffer sb = new StringBuffer();
        try
        {
            sb.append(URLEncoder.encode("passwd", "UTF-8") + "=" + URLEncoder.encode((String) reqArgs.get("passwd"), "UTF-8"));

            sb.append("&");

            sb.append(URLEncoder.encode("newpasswd", "UTF-8") + "=" + URLEncoder.encode((String) reqArgs.get("newpasswd"), "UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 support is required of every Java platform, so this is not expected to run; a
            // partial body would be returned if it did.
            e.printStackTrace();
        }

        return sb.toString();
    }

    @Override
    public String getApiPath()
    {
        return "smartq.bookstore.modPassword.xml";
    }

    @Override
    public BaseResponse getResult()
    {
        return this.response;
    }

    @Override
    public void endElement(String uri, String localName, String name)
    {
        // These assignments rely on list having opened first, since subject is null before that.
        if ("success".equals(localName))
        {
            this.response.subject.id = this.text.trim();
        }
        else if ("errorCode".equals(localName))
        {
            this.response.subject.name = this.text.trim();
        }

        // Runs on every closing tag, including ones not matched above.
        reset();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
    {
        if ("list".equals(localName))
        {
            this.response.subject = new Subject();
        }
        else if ("error".equals(localName))
        {
            this.response.success = false;
        }
    }
}
