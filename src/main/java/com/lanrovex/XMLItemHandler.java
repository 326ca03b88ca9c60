/*
 * Adapts SAX parsing events to an XMLHandler, forwarding document start and end and routing each
 * element's start tag by its local name.
 */
package com.lanrovex;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

 /**
 * 不进行解析，回调模式
 */
public class XMLItemHandler extends DefaultHandler {
	
	/**
	 * The handler must be non-null, because every callback dereferences it.
	 */
	private XMLHandler handler = null;
	
	public XMLItemHandler(XMLHandler handler) {
		this.handler = handler;
	}

	@Override
	public void startDocument() throws SAXException {
		handler.onStartDoc();
		super.startDocument();
	}

	/*
	 * item 节点交给 onGetItem，其余节点交给 onGetValue
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// The match uses localName, which SAX fills only when namespace processing is on;
		// otherwise it may be empty, and every element goes to onGetValue.
		if (localName.equals("item")) {
			handler.onGetItem(attributes);
		} else {
			handler.onGetValue(localName, attributes);
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void endDocument() throws SAXException {
		handler.onEndDoc();
		super.endDocument();
	}
}
