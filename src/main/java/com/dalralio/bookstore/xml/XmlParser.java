/*
 * Parses an XML byte array with a namespace-aware SAX reader that drives the given BaseXmlHandler,
 * then returns that handler's getResult. External entity features are turned off where the parser
 * supports them. Setup and parse errors propagate to the caller, and the stream is closed in
 * finally either way.
 */
package com.dalralio.bookstore.xml;

import com.dalralio.bookstore.e.BaseResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class XmlParser {
	
	public static BaseResponse parse(byte[] is, BaseXmlHandler handler) throws IOException, ParserConfigurationException, SAXException {
		InputStream stream = null;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignored) {
				// feature not supported by this parser
			}
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			reader.setContentHandler(handler);
			stream = new ByteArrayInputStream(is);
			reader.parse(new InputSource(stream));
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Only reached after a parse that did not throw; the result is whatever the handler built
		// from its callbacks.
		return handler.getResult();
	}
}
