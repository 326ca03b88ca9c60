/*
 * Callbacks driven by a SAX parse: document start, document end, item elements and other elements.
 */
package com.lanrovex;

import org.xml.sax.Attributes;

public interface XMLHandler {
	public void onStartDoc();
	public void onEndDoc();
	public void onGetItem(Attributes attributes);
	public void onGetValue(String localName, Attributes attributes);
}
