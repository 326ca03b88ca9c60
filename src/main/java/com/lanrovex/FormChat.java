/*
 * Shows the user's chat conversations as a paged list. Rows come first from the local database
 * through the DBHandler callbacks into lstItem. When a page is not empty, user details for those
 * rows are fetched from the server and merged into the matching items by user id. Tapping a row
 * switches the current contact and opens the chat detail screen. Reload and scroll-end events
 * restart or extend the paging through nPage.
 */
package com.lanrovex;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;

import org.xml.sax.Attributes;

public class FormChat extends FormFrame implements
	AdapterHandler, DBHandler, AdapterView.OnItemClickListener, XMLHandler
{
	public FormChat(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public FormChat(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FormChat(Context context)
	{
		super(context);
	}
	
	@Override
	public void initUI(Context context)
	{
		argUI 	= new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_05);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BACKGROUND, R.color.gray_bg);
		
		super.initUI(context);
		
		// The list is built in code with a blank footer added, and this form listens to its
		// scrolling.
		vwList = new ListView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		vwList.setLayoutParams(lp);
		vwList.setDivider(getResources().getDrawable(R.drawable.div));
		
		UIHelper.addBlankFoot(vwList);
		vwList.setOnScrollListener(this);
		
		UIHelper.addFormContent(this, vwList);
		
		lstItem = new LinkedList<>();
		lstItemAdapter = new LinkedList<>();
		// The adapter is bound to lstItemAdapter, not lstItem; lstItem holds only the page just
		// read from the database.
		adapter = new Adapter(this, lstItemAdapter);
		vwList.setOnItemClickListener(this);
		
		loadChatData();
	}
	
	/**
	 * Reads page nPage of messages for the current user; results arrive through onStartDB,
	 * onGetItem(Cursor) and onEndDB in that order.
	 */
	public void loadChatData()
	{
		DBHelper.getMsg(this, Location.CUR_USRID, nPage);
	}
	
	@Override
	public int onEvent(View v, int code, Object arg)
	{
		// Codes EVT_RETOK and EVT_RETCANCEL reload from the first page. Code EVENT_SCROLLEND loads the next page without clearing
		// the list.
		if ( EVT_RETOK == code || EVT_RETCANCEL == code )
		{
			nPage = 0;
			lstItemAdapter.clear();
			loadChatData();
		}
		if ( EVENT_SCROLLEND == code )
		{
			loadChatData();
		}
		
		return super.onEvent(v, code, arg);
	}

	/**
	 * Inflates a fresh row on each call. Rows whose sender is not the current user get frame type
	 * 2. When the message holds no image, the chat image is hidden and shrunk to 0 by 0 so it
	 * takes no space.
	 */
	@Override
	public View getAdapterView(int pos, View vw, ViewGroup vg, Object obj)
	{
		ItemChat item = ((ItemChat)obj);
		
		vw = LayoutInflater.from(getContext()).inflate(R.layout.view_item_list_chat, null);
		
		if ( Integer.parseInt(item.from_uid) != Location.CUR_USRID )
			((ImageFrame)vw.findViewById(R.id.relativeLayout2)).setType("2");
		
		String txt = XMLHelper.getMsgStr(item.msg);
		((TextView) vw.findViewById(R.id.textViewMsg)).setText( txt);
		((TextView) vw.findViewById(R.id.textViewName)).setText( item.show_name);
		((TextView) vw.findViewById(R.id.textViewSex)).setText( item.sex_desc);
		
		String dis = GPSHelper.getDistanceStr (item.fX, item.fY);
		((TextView) vw.findViewById(R.id.textViewPos)).setText( dis);
		
		loadImage(item.pic, (ImageView) vw.findViewById(R.id.imageViewBG) );
		View image = vw.findViewById(R.id.imageViewChat);
		
		
		String img = XMLHelper.getMsgImg(item.msg);
		if ( image != null )
		{
			if ( img.length() == 0 )
			{
				image.setVisibility(View.INVISIBLE);
				image.setLayoutParams( new RelativeLayout.LayoutParams( 0,0));
			}
			else
			{
				loadImage(img, (ImageView) image );
			}
		}
		
		return vw;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// position indexes lstItemAdapter, the list the adapter shows.
		ItemChat item = (ItemChat) lstItemAdapter.get(position);
		Location.ChangeToUser(item.show_uid, item.show_name, item.pic);
		
		UIHelper.startActivity(getContext(), Location.REQ_CHATDETAIL, null);
	}

	@Override
	public void onStartDB()
	{
		lstItem.clear();
	}

	@Override
	public void onGetItem(Cursor cur)
	{
		lstItem.add( new ItemChat(cur));
	}

	@Override
	public void onEndDB()
	{
		// An empty page stops here, so loadItem never runs on an empty lstItem.
		if ( lstItem.size() >0 )
			loadData();
	}

	/**
	 * Joins the show_uid of every row in the page into one parameter: uids 12 and 34 give
	 * userid=12,34, with deleteCharAt dropping the trailing comma.
	 */
	@Override
	public int loadItem(String... args)
	{
	    StringBuffer params = new StringBuffer("userid=");
    	for (int i=0; i<lstItem.size(); i++)
    	{
    		ItemChat item = (ItemChat) lstItem.get(i);
    		params.append(item.show_uid );
    		params.append(",");
    	}
    	params.deleteCharAt(params.length()-1);
    	
		String strParam = XMLHelper.genParam(params.toString() );
		String url = Location.CFG_ROOT.urlbase+"/api/Multiuser.php"+ strParam;
		return XMLHelper.parseItem(url, this, this);
	}

	@Override
	public void onStartDoc()
	{
	}

	/**
	 * Copies server details into each row whose show_uid matches the userid attribute; several
	 * rows with the same uid are all updated.
	 */
	@Override
	public void onGetItem(Attributes attr)
	{
		for (int i=0; i<lstItem.size(); i++)
    	{
    		ItemChat item = (ItemChat) lstItem.get(i);
    		if ( item.show_uid.equals(attr.getValue("userid")) )
    		{
    			item.parse(attr, getResources());
    		}
		}
	}

	@Override
	public void onGetValue(String name, Attributes attr)
	{
	}

	@Override
	public void onEndDoc()
	{
	}
	
	@Override
	public void onLoadData(String... args)
	{
		// Loading data zeroes the off-line message counter before the base class handles the load.
		Log.i( "UIDemo", "Clear Off Msg Count" );
		Location.CNT_OFF_MSG = 0;
		
		super.onLoadData(args);
	}
}
