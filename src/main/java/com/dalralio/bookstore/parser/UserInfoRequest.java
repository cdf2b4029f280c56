/*
 * Reads the user-info XML reply into an ImageResult whose ImageInfo is built in the constructor.
 * Each known closing tag stores its trimmed text in the ImageInfo field of similar name. The list
 * and error elements only set the success flag to true or false. Because the ImageInfo exists
 * before parsing starts, fields are recorded wherever their tags appear, not only inside list.
 */
package com.dalralio.bookstore.parser;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.ImageInfo;
import com.dalralio.bookstore.e.ImageResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

import org.xml.sax.Attributes;

public final class UserInfoRequest extends BaseXmlHandler
{
    private ImageResult response;

    public UserInfoRequest()
    {
        this.response = new ImageResult();
        // Created up front, unlike in the other handlers here, so endElement never finds image
        // null.
        this.response.image = new ImageInfo();
    }

    @Override
    public String getApiPath()
    {
        return "smartq.bookstore.getUserInfo.xml";
    }

    @Override
    public BaseResponse getResult()
    {
        return this.response;
    }

    @Override
    public void endElement(String uri, String localName, String name)
    {
        // Seventeen tags are matched. Matching is case-sensitive, so prefixStr and creditValue
        // must arrive in exactly that mixed case while the rest are lowercase. If a tag appears
        // twice, the last value overwrites the earlier one.
        if ("email".equals(localName))
        {
            this.response.image.email = this.text.trim();
        }
        else if ("regtime".equals(localName))
        {
            this.response.image.regTime = this.text.trim();
        }
        else if ("updatetime".equals(localName))
        {
            this.response.image.updateTime = this.text.trim();
        }
        else if ("balance".equals(localName))
        {
            this.response.image.balance = this.text.trim();
        }
        else if ("area".equals(localName))
        {
            this.response.image.area = this.text.trim();
        }
        else if ("usertype".equals(localName))
        {
            this.response.image.userType = this.text.trim();
        }
        else if ("prefixStr".equals(localName))
        {
            this.response.image.prefixStr = this.text.trim();
        }
        else if ("downmax".equals(localName))
        {
            this.response.image.downMax = this.text.trim();
        }
        else if ("downnum".equals(localName))
        {
            this.response.image.downNum = this.text.trim();
        }
        else if ("data".equals(localName))
        {
            this.response.image.data = this.text.trim();
        }
        else if ("endtime".equals(localName))
        {
            this.response.image.endTime = this.text.trim();
        }
        else if ("invalid".equals(localName))
        {
            this.response.image.invalid = this.text.trim();
        }
        else if ("month".equals(localName))
        {
            this.response.image.month = this.text.trim();
        }
        else if ("creditValue".equals(localName))
        {
            this.response.image.creditValue = this.text.trim();
        }
        else if ("groupid".equals(localName))
        {
            this.response.image.groupId = this.text.trim();
        }
        else if ("code".equals(localName))
        {
            // Stored on image here, not on the response as the recharge and registration handlers
            // do.
            this.response.image.code = this.text.trim();
        }
        else if ("serverversion".equals(localName))
        {
            this.response.image.serverVersion = this.text.trim();
        }

        // Called after every closing tag, matched or not.
        reset();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
    {
        if ("list".equals(localName))
        {
            // The later of list and error decides the flag. If neither appears, the flag keeps
            // whatever value ImageResult starts with.
            this.response.success = true;
        }
        else if ("error".equals(localName))
        {
            this.response.success = false;
        }
    }
}
