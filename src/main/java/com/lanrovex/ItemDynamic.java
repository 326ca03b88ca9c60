/*
 * Captures one feed entry from an XML element's attributes: poster's head picture, text, name,
 * large picture, date and user id, each null when its attribute is absent.
 */
package com.lanrovex;

import org.xml.sax.Attributes;

public class ItemDynamic implements Item {
    public String  strHeadPic;
    public String  strValue;
    public String  strUsrName;
    public String  strTime;
    public String  strBigPic;
    public String  strUsrID;
    public ItemDynamic(Attributes attr) {
        strHeadPic = attr.getValue("puserpic");
        strValue = attr.getValue("value");
        strUsrName = attr.getValue("pusername");
        strBigPic = attr.getValue("pic");
        strTime = attr.getValue("pdate");
        strUsrID = attr.getValue("userid");
    }
}
