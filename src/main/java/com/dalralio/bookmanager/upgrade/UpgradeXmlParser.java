package com.dalralio.bookmanager.upgrade;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import com.dalralio.bookmanager.Logger;

public final class UpgradeXmlParser {

    // the root element of the answer (any name), null when it is not XML
    public final Element parse(InputStream inputStream) {
        Element root = null;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(inputStream).getDocumentElement();
        } catch (Exception e) {
            Logger.error();
        }
        return root;
    }
}
