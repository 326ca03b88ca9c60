/*
 * Holds an int code with any object; both fields public.
 */
package com.lanrovex;

public class EventArg
{
	public int code = 0;
	public Object data = null;
	
	public EventArg(int c, Object obj)
	{
		code = c;
		data = obj;
	}
}
