/*
 * Holds one chat message with the other party's id and name and, after parse, that user's profile
 * details. Constructors fill it from a history Cursor, a StructMessage, a received message's XML
 * attributes, or outgoing text addressed to a user element. addToDB records it through DBHelper.
 */
package com.lanrovex;

import android.content.res.Resources;
import android.database.Cursor;

import org.xml.sax.Attributes;

public class ItemChat implements Item {
    public String  msg;
    public String  time;
    public String  to_uid;
    public String  to_name;
    public String  from_uid;
    public String  from_name;
    
    /**
     * The conversation partner relative to the current user. Only the Cursor constructor sets
     * these, and only when one side's id equals Location.CUR_USRID.
     */
    public String  show_uid;
    public String  show_name;

    public String  sex_desc;
    public double  fX = 0;
    public double  fY = 0;
    public String  pic;
    public boolean online = false;
    // for history msg
    public ItemChat(Cursor cur) {
        msg = cur.getString(cur.getColumnIndex("message"));
        time = cur.getString(cur.getColumnIndex("time"));
        to_uid = cur.getString(cur.getColumnIndex("to_userid"));
        to_name = cur.getString(cur.getColumnIndex("to_username"));
        from_uid = cur.getString(cur.getColumnIndex("from_userid"));
        from_name = cur.getString(cur.getColumnIndex("from_username"));

        // If the current user is the receiver, the sender is shown; if the current user is the
        // sender, the receiver is shown; otherwise show_uid and show_name stay null.
        String myid = Integer.toString(Location.CUR_USRID);
        if( to_uid.equals(myid) ) {
        	show_uid = from_uid;
        	show_name = from_name;
        }
        else if( from_uid.equals(myid) ) {
        	show_uid = to_uid;
        	show_name = to_name;
        }
    }
    public ItemChat(StructMessage item) {
    	msg = item.msgContent;
    	time = item.msgTime;
    	from_uid = Integer.toString(item.sendid);
    	from_name = item.sendName;
    	to_uid = Integer.toString(item.recvid);
    	to_name = item.recvName;
    }
    public ItemChat(Attributes attr) {
        // Received message: the receiver is always the logged-in user, and the rest comes from the
        // element's attributes.
        to_name = Location.CUR_USRNAME;
        to_uid = Integer.toString(Location.CUR_USRID);
        msg = attr.getValue("value");
        from_uid = attr.getValue("userid");
        from_name = attr.getValue("pusername");
        time = attr.getValue("pdate");
    }
    // for send msg
    public ItemChat(Attributes attr, String str) {
    	from_uid = Integer.toString(Location.CUR_USRID);
    	from_name = Location.CUR_USRNAME;
    	msg = str;
        to_name = attr.getValue("name");
        to_uid = attr.getValue("userid");
        time = DBHelper.getNow();
    }

    public void addToDB() {
        // The same six values go to both the chat store and the message store.
        DBHelper.addChat(from_uid, from_name, to_uid, to_name, msg, time);
        DBHelper.addMsg(from_uid, from_name, to_uid, to_name, msg, time);
    }
    // parse from user
    public void parse(Attributes attr, Resources res) {
    	String year = attr.getValue("birthday");
    	String sex = res.getString(R.string.gril);
    	if( attr.getValue("sex").equals("1") )
    		sex = res.getString(R.string.boy);
    	sex_desc = year + " " + sex;
    	
    	String str;
    	str = attr.getValue("x");
    	if( str != null && str.length() > 0 )
    		fX = Double.parseDouble(attr.getValue("x"));
    	str = attr.getValue("y");
    	if( str != null && str.length() > 0 )
    		fY = Double.parseDouble(attr.getValue("y"));

    	pic = attr.getValue("upic");
    	online = attr.getValue("online").equals("1");
    }
}
