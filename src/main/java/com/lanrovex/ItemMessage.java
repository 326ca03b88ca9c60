/*
 * Reads a message header from XML attributes: it is locked only when lock is "1", and type must be
 * an integer string or parseInt throws.
 */
package com.lanrovex;

import org.xml.sax.Attributes;

public class ItemMessage implements Item {
    public String  strTitle;
    public String  strUsrID;
    public boolean bLock;
    public int nType;
    public ItemMessage(Attributes attr) {
    	strTitle = attr.getValue("title");
    	strUsrID = attr.getValue("userid");
    	String s = attr.getValue("lock");
    	if( s !=  null && s.equals("1") )
    		bLock = true;
    	else
    		bLock = false;
    	nType = Integer.parseInt(attr.getValue("type"));
    }
}
