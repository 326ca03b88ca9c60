/*
 * Holds server settings read from a SAX-parsed config one element at a time, each element giving
 * its value attribute.
 */
package com.lanrovex;

import android.util.Log;

import org.xml.sax.Attributes;

public class ConfigRoot {

	public String ip;
	public String port;
	public String urlbase;
	public String imageurl;
	
	/**
	 * Only urlbase decides emptiness; ip and port are not checked.
	 */
	public boolean isNull() {
		return urlbase == null || urlbase.length() <= 0;
	}
	
	/**
	 * Unknown element names are ignored; a repeated element overwrites the earlier value.
	 */
	public void parse(String localName, Attributes attr) {
		if (localName.equals("ip")) {
			ip = attr.getValue("value");
	    } else if (localName.equals("port")) {
	    	port = attr.getValue("value");
	    } else if (localName.equals("urlbase")) {
	    	urlbase = attr.getValue("value");
	    } else if (localName.equals("ImageUrlBase")) {
	    	imageurl = attr.getValue("value");
	    } 
    }
	
	public void Print() {
		
		Log.i("UIDemo", "ConfigRoot ip is " + ip);
		Log.i("UIDemo", "ConfigRoot port is " + port);
		Log.i("UIDemo", "ConfigRoot urlbase is " + urlbase);
		Log.i("UIDemo", "ConfigRoot imageurl is " + imageurl);
	}

}
