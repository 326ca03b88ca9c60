/*
 * Fixed-size byte buffer with one cursor, used both to build outgoing packets and to read fields
 * out of received bytes. Ints take four little-endian bytes and strings are gb2312 in fixed-width
 * fields. Every put and get advances the shared position, and clear rewinds it.
 */
package com.lanrovex;

import java.io.UnsupportedEncodingException;

public class ChatBuffer {
	final String serverCharSet = "gb2312";
	final String clientCharSet = "utf-8";
	public byte[] buffer = null;
	public int position = 0;
	public ChatBuffer() {		
	}
	public ChatBuffer(int nSize) {
		buffer = new byte[nSize];
	}
	public ChatBuffer(byte[] val) {
		buffer = val;
	}

	/**
	 * Copies at most len bytes but always advances by len, so a shorter value leaves the zeros
	 * from clear as padding; writing past the array end throws.
	 */
	public void appendByte(byte[] val, int len) {
		for (int i = 0; i < val.length && i < len; i++)
			buffer[position + i] = val[i];
		position += len;
	}
	public void putInt(int val) {
		byte[] tmp = intToByte(val);
		appendByte(tmp, 4);
	}
	public void putStr(String val, int len) {
		try {
			byte[] tmp = val.getBytes(serverCharSet);
			appendByte(tmp, len);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Zeroes exactly 1024 bytes, so the buffer must hold at least that many.
	 */
	public void clear() {
		position = 0;
		for (int i= 0; i < 1024; i++)
			buffer[i] = 0;
	}
	
	public int getInt() {
		int ret = bytesToInt(buffer, position);
		position += 4;
		return ret;
	}
	public String getStr(int len) {
		String ret = bytesToStr(buffer, position, len);
		position += len;
		return ret;
		
	}
	/**
	 * For example, 0x01020304 becomes the bytes 04 03 02 01.
	 */
	public byte[] intToByte(int val)
	{
		byte[] result = new byte[4];
		result[0] = (byte)(val & 0xFF);
		result[1] = (byte)((val & 0xFF00) >> 8);
		result[2] = (byte)((val & 0xFF0000) >> 16);
		result[3] = (byte)((val & 0xFF000000) >> 24);
		return result;
	}
	public int bytesToInt(byte[] bytes, int offset)
	{
		int addr = bytes[offset + 0] & 0xFF;
		addr |= ((bytes[offset + 1] << 8) & 0xFF00);
		addr |= ((bytes[offset + 2] << 16) & 0xFF0000);
		addr |= ((bytes[offset + 3] << 24) & 0xFF000000);
	    return addr;
	}
	public String bytesToStr(byte[] bytes, int offset, int len)
	{
		String ret = "";
		try {
			ret = new String(bytes,offset,len,serverCharSet); // 此处参数应为服务器使用的字符集
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The result is cut at the first NUL.
		int end = ret.indexOf(0);
		if (0 <= end) {
			ret = ret.substring(0, end);
		}
	    return ret;
	}
}
