/*
 * Stores, per screen-part key from TITLE to BACKGROUND, a short list of ints kept as one
 * dot-joined string. get reads one position, and ARG_ID, ARG_TEXT and ARG_IMAGE name positions 0
 * to 2.
 */
package com.lanrovex;

import java.util.HashMap;
import java.util.Map;

public class FormArg
{
	final static int ARG_ID = 0;
	final static int ARG_TEXT = 1;
	final static int ARG_IMAGE = 2;
	final static int ARG_OTHER = 3;
	
	final static int TITLE = 1;
	final static int LEFT = 2;
	final static int RIGHT = 3;
	final static int BOTTOM_A = 4;
	final static int BOTTOM_B = 5;
	final static int BOTTOM_C = 6;
	final static int BOTTOM_D = 7;
	final static int BOTTOM = 8;
	final static int BACKGROUND = 9;

	private Map<Integer, String> mapArg = new HashMap<Integer, String>();
	
	/**
	 * For example, set(TITLE, 5, 7) stores "5.7.". Setting the same key again replaces the old
	 * list.
	 */
	public void set(int key, int... val)
	{
		StringBuffer builder = new StringBuffer();
		for(int i = 0; i < val.length; i++)
		{
			builder.append(Integer.toString(val[i]));
			builder.append(".");
		}
		mapArg.put(key, builder.toString());
	}
	
	public int get(int key,int pos)
	{
		int ret = 0;
		String value = mapArg.get(key);
		if(value!=null)
		{
			// split drops the trailing empty piece, so "5.7." gives two values. A key that is
			// unset, or a position past the end, yields 0. With no values stored, the string is
			// empty, and position 0 throws NumberFormatException.
			String[] val = value.split("\\.");
			if(pos<val.length)
				ret = Integer.parseInt(val[pos]);
		}
		return ret;
	}
	
	public int getID(int key)
	{
		return get(key, ARG_ID);
	}
	
	public int getText(int key)
	{
		return get(key, ARG_TEXT);
	}
	
	public int getImage(int key)
	{
		return get(key, ARG_IMAGE);
	}

	/**
	 * True only for keys never set.
	 */
	public boolean isNull(int key)
	{
		return mapArg.get(key)==null;
	}
}
