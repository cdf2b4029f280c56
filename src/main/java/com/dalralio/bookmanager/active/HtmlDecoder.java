package com.dalralio.bookmanager.active;

/** Turns the HTML-escaped XML the store pages answer with back into XML. */
public final class HtmlDecoder {
	public static String decode(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}
}
