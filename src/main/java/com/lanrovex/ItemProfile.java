/*
 * Stores one profile-page entry as key-value pairs read from XML attributes. The segment code
 * chooses which of four parse methods runs; an unknown code leaves the map empty, and a null code
 * makes equals throw. Callers read fields back by attribute name through getValue.
 */
package com.lanrovex;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

public class ItemProfile implements Item {
    public String segment;
    /**
     * Created fresh per instance; keys are the attribute names copied verbatim.
     */
    private Map<String, String> mapVal = null;
    public ItemProfile(String seg, Attributes attr) {
    	mapVal = new HashMap<String, String>();
    	
    	segment = seg;
        if( segment.equals("01") ) {	/* 01  profile  */
            parseProfile(attr);
        }
        else if( segment.equals("02") ) {	/* 02  dynamic  */
            parseDynamic(attr);
        }
        else if( segment.equals("03") ) {	/* 03  mygift   */
            parseMyGift(attr);
        }
        else if( segment.equals("04") ) {	/* 04  picture  */
            parsePicture(attr);
        }
    }
    /**
     * Returns null both for keys this segment never reads and for attributes that were absent,
     * because setValue drops nulls instead of storing them.
     */
    public String getValue(String key) {
    	return mapVal.get(key);
    }
    public void setValue(String key, String val) {
    	if( val == null || key == null ) return;
    	mapVal.put(key, val);
    }
    // 01  profile
    public void parseProfile(Attributes attr) {
    	setValue("id", attr.getValue("id"));
    	setValue("value", attr.getValue("value"));
    	setValue("birthday", attr.getValue("birthday"));
    	setValue("state", attr.getValue("state"));
    	setValue("country", attr.getValue("country"));
    	setValue("city", attr.getValue("city"));
    }
    // 02  dynamic
    public void parseDynamic(Attributes attr) {
    	// The dynamic and gift segments share the postdate, title, fupic and postpic keys; only
    	// the gift segment adds fromUser.
    	setValue("postdate", attr.getValue("postdate"));
    	setValue("title", attr.getValue("title"));
    	setValue("fupic", attr.getValue("fupic"));
    	setValue("postpic", attr.getValue("postpic"));
    }
    // 03  mygift
    public void parseMyGift(Attributes attr) {
    	setValue("postdate", attr.getValue("postdate"));
    	setValue("title", attr.getValue("title"));
    	setValue("fromUser", attr.getValue("fromUser"));
    	setValue("fupic", attr.getValue("fupic"));
    	setValue("postpic", attr.getValue("postpic"));
    }
    // 04 picture
    public void parsePicture(Attributes attr) {
    	// Picture entries keep two picture URLs, pic1 and pic2, plus their own id and photoId.
    	setValue("id", attr.getValue("id"));
    	setValue("photoId", attr.getValue("photoId"));
    	setValue("fupic", attr.getValue("fupic"));
    	setValue("pic1", attr.getValue("pic1"));
    	setValue("pic2", attr.getValue("pic2"));
    }
}
