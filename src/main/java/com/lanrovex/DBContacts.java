/*
 * Loads the phone's contacts page by page into lstItem, with one ItemPhone per phone number. It
 * then sends an SMS text to each number the user has ticked. getItem reads the Android release at
 * construction to choose a provider: the old people provider in getData16, or the contacts
 * provider in getData20. getItem also sets the shared resolver field, so both getData methods must
 * run through it. Entries pile up across pages, so positions in lstItem stay stable for setCheck,
 * getCheck and sendMsg.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

public class DBContacts
{
	private ContentResolver resolver;
	private Uri uri;
	private Cursor cursor;
	/**
	 * Contacts per page: page p covers cursor positions 10*p to 10*p+9. For example, page 1 covers
	 * positions 10 to 19.
	 */
	private int nPageItemCount = 10;

	/**
	 * Holds one entry per phone number, not per contact, so a contact with two numbers gives two
	 * entries. The list only grows here and is never cleared.
	 */
	public LinkedList<ItemPhone> lstItem = new LinkedList<ItemPhone>();
	private Activity act;
	
	private String BULID_RELEASE;
	private int VERSION;
	
	class ItemPhone
	{
		public int id;
		public String name;
		public String phone;
		public boolean check = false;
		
		public ItemPhone(String name, String phone, int id)
		{
			this.name = name;
			this.phone = phone;
			this.id = id;
		}
	}
	
	public DBContacts(Activity activity)
	{
		act = activity;
		BULID_RELEASE = Build.VERSION.RELEASE;

		// Matches on a substring anywhere in the release string. Only releases containing "1.5" or
		// "1.6" yield 1; every other branch, the final else included, yields 2.
		if(BULID_RELEASE.indexOf("1.5") != -1)
			VERSION = 1;
		else if(BULID_RELEASE.indexOf("1.6") != -1)
			VERSION = 1;
		else if(BULID_RELEASE.indexOf("2.0") != -1)
			VERSION = 2;
		else if(BULID_RELEASE.indexOf("2.1") != -1)
			VERSION = 2;
		else if(BULID_RELEASE.indexOf("2.2") != -1)
			VERSION = 2;
		else if(BULID_RELEASE.indexOf("2.3") != -1)
			VERSION = 2;
		else if(BULID_RELEASE.indexOf("3.0") != -1)
			VERSION = 2;
		else
			VERSION = 2;
	}

	public int getItem(int page)
	{
		Log.i("UIDemo", "Ver:" + VERSION + "getItem:" + page);
		// The getData methods read this field, so calling them directly before any getItem would
		// use a null resolver.
		resolver = act.getContentResolver();
		int ret = 0;
		if(VERSION==1)
			ret = getData16(page);
		else if(VERSION==2)
			ret = getData20(page);
		// Returns the count of phone entries added. It is 0 when the page lies past the end or
		// VERSION is neither 1 nor 2.
		return ret;
	}

	/**
	 * Returns the ticked numbers joined by commas, for example "111,222", or an empty string when
	 * nothing is ticked. No sent or delivery intents are passed, so no outcome is reported.
	 */
	public String sendMsg(String text)
	{
		StringBuffer ret = new StringBuffer();
		SmsManager smsManager = SmsManager.getDefault();
		String mobile;
		for(ItemPhone item : this.lstItem)
		{
			if(item.check)
			{
				ret.append(item.phone);
				ret.append(',');
				
				mobile = item.phone;
				// Longer text is split by divideMessage, and each part goes out as its own
				// sendTextMessage to the same number.
				if(text.length() > 70)
				{
					ArrayList<String> parts = smsManager.divideMessage(text);
					for(String msg : parts)
					{
						if(mobile != null)
							smsManager.sendTextMessage(mobile, null, msg, null, null);
					}
				}
				else
				{
					if(mobile != null)
						smsManager.sendTextMessage(mobile, null, text, null, null);
				}
			}
		}
		if(ret.length() > 0)
			ret.deleteCharAt(ret.length()-1);
		return ret.toString();
	}
	
	/**
	 * pos is an index into lstItem and equals the ItemPhone id. An index out of range throws
	 * IndexOutOfBoundsException from LinkedList.get.
	 */
	public void setCheck(int pos, boolean val)
	{
		lstItem.get(pos).check = val;
	}
	public boolean getCheck(int pos)
	{
		return lstItem.get(pos).check;
	}
	public int getCheckCount()
	{
		int ret = 0;
		for(ItemPhone item : this.lstItem)
		{
			if(item.check)
				ret++;
		}
		return ret;
	}

	/**
	 * 2.0版本 ~ 3.0
	 */
	public int getData20(int page)
	{
		// 'content://com.android.contacts/contacts'
		uri = Uri.parse("content://com.android.contacts/contacts");

		int index = 0;
		// The query has no projection, selection or sort order, so the page boundaries follow the
		// provider's default row order.
		cursor = resolver.query(uri, null, null, null, null);
		int count = cursor.getCount();
		// Skips the page when no row exists at its first position. For example, 10 contacts with
		// page 1 gives 10 < 11, so count becomes 0 and nothing is added.
		if(count<nPageItemCount*page+1)
			count = 0;
		
		if ( count > 0)
		{
			// The cursor starts before row 0, so moving by 10*page+1 lands on position 10*page.
			cursor.move(nPageItemCount*page+1);
			do
			{
				String id = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				uri = Uri.parse("content://com.android.contacts/data/phones");
				int pc = cursor
						.getInt(cursor
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

				// Contacts without a phone number add nothing. The inner query runs once per
				// contact that has one and is closed before the next row.
				if (pc > 0)
				{
					// 根据联系人的ID获取此人的电话号码
					Cursor pCur = resolver.query(uri, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID
									+ " = ?", new String[] { id }, null);
					while (pCur.moveToNext())
					{
						String phone = "";
						phone = pCur
								.getString(pCur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// The id is the place in lstItem, which keeps every page, as setCheck reads it.
						lstItem.add(new ItemPhone(name, phone, lstItem.size()));
						index++;
					}
					pCur.close();
				}
			// A page is nPageItemCount contacts, as the offset above counts them.
			} while (cursor.moveToNext() && cursor.getPosition() < nPageItemCount * (page + 1));
		}
		cursor.close();
		return index;
	}

	/**
	 * 1.6版本
	 */
	public int getData16(int page)
	{
		// 'content://contacts/people'
		uri = Uri.parse("content://contacts/people");

		// Same paging as getData20, but on the old people provider. Here a positive primary_phone
		// marks a contact with a phone, and numbers are matched by the person column.
		int index = 0;
		cursor = resolver.query(uri, null, null, null, null);
		Log.i("UIDemo", "getData16:" + cursor.getCount() + " vv:" + (nPageItemCount * page + 1));
		int count = cursor.getCount();
		if(count<nPageItemCount*page+1)
			count = 0;
		
		if (count > 0)
		{
			cursor.move(nPageItemCount * page + 1);
			do
			{
				String id = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				int pc = cursor
						.getInt(cursor
								.getColumnIndex("primary_phone"));

				if (pc > 0)
				{
					uri = Uri.parse("content://contacts/phones");
					// 根据联系人的ID获取此人的电话号码
					Cursor pCur = resolver.query(uri, null,
							"person = ?", new String[] { id }, null);
					while (pCur.moveToNext())
					{
						String phone = pCur
								.getString(pCur
										.getColumnIndex("number"));
						// The id is the place in lstItem, which keeps every page, as setCheck reads it.
						lstItem.add(new ItemPhone(name, phone, lstItem.size()));
						index++;
					}
					pCur.close();
				}
			// A page is nPageItemCount contacts, as the offset above counts them.
			} while (cursor.moveToNext() && cursor.getPosition() < nPageItemCount * (page + 1));
		}
		cursor.close();
		return index;
	}
}
