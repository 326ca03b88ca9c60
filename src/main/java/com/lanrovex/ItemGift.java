/*
 * Groups gifts under one category title. The constructor takes the category element, and addItem
 * appends a GiftItem for each gift element.
 */
package com.lanrovex;

import android.util.Log;

import java.util.LinkedList;

import org.xml.sax.Attributes;

public class ItemGift implements Item {
    String strTitle;
    public LinkedList<Item> lstItem = null;
    public ItemGift(Attributes attr) {
        strTitle = attr.getValue("title");
        lstItem = new LinkedList<Item>();
    }
    public void addItem(Attributes attr) {
        lstItem.add(new GiftItem(attr));
    }
    /**
     * The cast holds as long as lstItem is filled only through addItem.
     */
    public void print() {
        for( int i = 0; i < lstItem.size(); i++ ) {
            Log.i("UIDemo", "Gift " + strTitle + ":" + ((GiftItem)lstItem.get(i)).strPic);
        }
    }
    public class GiftItem implements Item {
        int nPoint = 0;
        String strGID;
        String strCID;
        String strID;
        String strPic;
        String strTitle;
        public GiftItem(Attributes attr) {
            // point is optional and defaults to 0; a value that is present but not numeric makes
            // parseInt throw.
            String p = attr.getValue("point");
            if( p != null )
                nPoint = Integer.parseInt(p);
            strGID = attr.getValue("gid");
            strCID = attr.getValue("cid");
            strID = attr.getValue("id");
            strPic = attr.getValue("pic");
            strTitle = attr.getValue("title");
        }
    }
}
