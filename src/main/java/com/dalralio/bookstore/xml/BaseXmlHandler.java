/*
 * Base for SAX handlers that also describe their own request. buildUrl joins an https or http
 * base, the subclass's getApiPath and the params; getBody returns buildBody's result, by default
 * an empty Body element, or null when params is null. During a parse each startElement clears the
 * shared buffer and characters appends to it, so text holds the text gathered since the latest
 * element start for subclasses to read before getResult.
 */
package com.dalralio.bookstore.xml;

import com.dalralio.bookstore.e.BaseResponse;

import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseXmlHandler extends DefaultHandler {

	public StringBuffer buffer;
	public String text;
	
	public BaseXmlHandler() {
		buffer = new StringBuffer();
	}
	
	protected String buildBody(Map params) {
		return "<Body></Body>";
	}
	
	public final String buildUrl(Map params, boolean useSecure) {
		StringBuffer requestUrl;
		if (useSecure) {
			requestUrl = new StringBuffer("https://api.bookshop.example/");
		} else {
			requestUrl = new StringBuffer("http://api.bookshop.example/");
		}
		requestUrl.append(getApiPath());
		if (null != params && !params.isEmpty()) {
			Set<String> keys = params.keySet();
			requestUrl.append('?');
			for (String key : keys) {
				// Values are cast to String and each pair ends with '&', so {a=1} yields
				// "<base><path>?a=1&"; order follows the map's key set.
				requestUrl.append(key).append('=').append((String) params.get(key)).append('&');
			}
		}
		return requestUrl.toString();
	}
	
	public abstract String getApiPath(); 
	
	public abstract BaseResponse getResult();
	
	public final String getBody(Map params) {
		return null == params ? null : buildBody(params);
	}
	
	/**
	 * text is cleared only when the buffer exists.
	 */
	public final void reset() {
		if (buffer != null) {
            buffer.delete(0, buffer.length());
            text = "";
        }
	}
	
	@Override
	public void startDocument() {
	}
	
	@Override
	public void endDocument() {
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		reset();
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		buffer.append(ch, start, length);
		// characters can fire several times for one text run, so text is rebuilt from the whole
		// buffer on each call.
		text = buffer.toString();
	}
}
