/*
 * Holds one point package read from XML attributes; lookups are case-sensitive, so Integral and
 * Currency must keep their capitals.
 */
package com.lanrovex;

import org.xml.sax.Attributes;

public class ItemPoint implements Item {
    public String  id;
    public String point;
    public String amount;
    public String text;
    public String discount;
    public String currency;
    public ItemPoint(Attributes attr) {
    	id = attr.getValue("id");
    	point = attr.getValue("Integral");
    	amount = attr.getValue("amount");
    	text = attr.getValue("body");
    	discount = attr.getValue("discount");
    	currency = attr.getValue("Currency");
    }
}
