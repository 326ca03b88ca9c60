/*
 * Holds one chat message, filled either from a byte buffer read field by field through the base
 * class's getInt and getStr, or from the attributes of an XML item element.
 */
package com.lanrovex;

import org.xml.sax.Attributes;

/**
 * 消息结构
 *
 */
public class StructMessage extends ChatBuffer {

	public int 			recvid;			//接收人ID
	public String 		recvName;  //接收人名字
	public int 			sendid;			//发送人ID
	public String 		sendName;  //发送人名字
	public int			msgType;		//消息类型
	public int 			msgMark;		//消息标识
	public String 		msgTime;		//消息时间
	public String 		msgContent;			//消息内容
	public int			charforid;  //传递信息用到
	
	public StructMessage (byte[] data) {
		super(data);
		// Fields are read in wire order, not declaration order: type, receiver name (20), receiver
		// id, content (256), mark, sender id, sender name (20), time (20), charforid. Reordering
		// these reads would misread every later field.
		msgType		= getInt();
		recvName	= getStr(20);
		recvid		= getInt();
		msgContent	= getStr(256);
		msgMark		= getInt();
		sendid		= getInt();
		sendName	= getStr(20);
		msgTime		= getStr(20);
		charforid	= getInt();
	}
	
	//根据Tag名称解析
	public StructMessage(Attributes attr) {
		// XML messages are treated as addressed to the current user, and msgType, msgMark and
		// charforid stay at 0.
		recvName			= Location.CUR_USRNAME;
		recvid				= Location.CUR_USRID;
		msgContent			= attr.getValue("value");
		// parseInt throws NumberFormatException if userid is missing or not numeric.
		sendid				= Integer.parseInt(attr.getValue("userid"));
		sendName			= attr.getValue("pusername");
		msgTime  			= attr.getValue("pdate");
	}
	
	public void print() {
		StringBuffer ret = new StringBuffer();
		ret.append("message type:<" + msgType + ">\r\n");
		ret.append("message mark:<" + msgMark + ">\r\n");
		ret.append("message time:<" + msgTime + ">\r\n");
		ret.append("message send:[" + sendName + "]\r\n");
		ret.append("message recv:[" + recvName + "]\r\n");
		ret.append("message :[" + msgContent + "]\r\n");
		System.out.println(ret.toString());
	}
	
	public String toString() {
		// Calling toString also prints the whole message to standard output.
		print();
		return "[" + msgMark + "] " + sendName + " -> " + recvName + ":" + msgContent;
	}
}
