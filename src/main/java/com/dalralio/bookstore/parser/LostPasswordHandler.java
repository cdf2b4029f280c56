/*
 * Parses the lost password reply into a UserResult and stores the texts in a UserInfo created when
 * list opens. The success element's text goes to user.id, backurl to name and newpasswd to avatar.
 * The result's success flag is never set true here; it is only set false on an error element.
 */
package com.dalralio.bookstore.parser;

import org.xml.sax.Attributes;

import com.dalralio.bookstore.e.BaseResponse;
import com.dalralio.bookstore.e.UserInfo;
import com.dalralio.bookstore.e.UserResult;
import com.dalralio.bookstore.xml.BaseXmlHandler;

public final class LostPasswordHandler extends BaseXmlHandler {
    private UserResult result = new UserResult();

    @Override
    public final BaseResponse getResult() {
        return this.result;
    }

    @Override
    public final String getApiPath() {
        return "smartq.bookstore.getLostPasswd.xml";
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        if ("success".equals(localName)) {
            // These three elements need list to have opened first, because user is created there.
            this.result.user.id = this.text.trim();
        } else if ("backurl".equals(localName)) {
            this.result.user.name = this.text.trim();
        } else if ("newpasswd".equals(localName)) {
            this.result.user.avatar = this.text.trim();
        }
        reset();
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes atts) {
        if ("list".equals(localName)) {
            this.result.user = new UserInfo();
        } else if ("error".equals(localName)) {
            this.result.success = false;
        }
    }
}
