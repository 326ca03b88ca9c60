/*
 * Shows a paged feed of posts from the server and lets the user post text or a picture from a
 * header panel at the top of the list. loadItem parses each page through the XMLHandler callbacks
 * into lstItem, while the adapter draws lstItemAdapter. After a post, onLoadData resets to page 0
 * and reloads. Tapping a post opens the poster's profile, and live chat messages only refresh the
 * message button text.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Attributes;

public class FormDynamic extends FormFrame implements AdapterHandler,XMLHandler,OnItemClickListener,OnKeyListener,Callback{	
	public FormDynamic(Context context) {
		super(context);
	}
	public FormDynamic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FormDynamic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initUI(Context context) {
		//title bar
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_02);
		argUI.set(FormArg.RIGHT, R.layout.button_msg,R.string.msg);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BOTTOM_A, R.layout.button_navigation, R.string.index_11,R.drawable.search_l);		
		super.initUI(context);
		chatHandler = new Handler(this);
		Location.CHAT_CLIENT.handler = chatHandler;
		//main list
		vwList = new ListView(context);
		View vwHeader = LayoutInflater.from(context).inflate(R.layout.view_head_dynamic, null);
		((ButtonFlash)vwHeader.findViewById(R.id.buttonGetPic)).setReport(this);
		((EditText)vwHeader.findViewById(R.id.editTextDynamic)).setOnKeyListener(this);
		// The input panel is added as a non-selectable header, so it scrolls with the feed and
		// shifts every item position by one.
		vwList.addHeaderView(vwHeader, null, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);		
		vwList.setLayoutParams(lp);
		vwList.setCacheColorHint(Color.WHITE);
		vwList.setDivider(getResources().getDrawable(R.drawable.div));
		UIHelper.addBlankFoot(vwList);
		vwList.setOnScrollListener(this);
		UIHelper.addFormContent(this, vwList);		
		vwList.setOnItemClickListener(this);
		lstItem = new LinkedList<Item>();
		// lstItem holds the page being parsed; the adapter is bound to lstItemAdapter, the list
		// actually shown.
		lstItemAdapter  = new LinkedList<Item>();
		adapter = new Adapter(this,lstItemAdapter);		
		loadData();
	}
	public int onEvent(View v, int code, Object arg) {
		// The new-feed button (BOTTOM_A) opens screen REQ_FRIEND and the message button (RIGHT) opens screen REQ_CHAT.
		if(BTN_CLICK == code)
			if(FormArg.BOTTOM_A == (Integer)arg)
				UIHelper.startActivity(v.getContext(),Location.REQ_FRIEND,null);
		// The picture button opens the add-picture dialog; the picked file comes back as EVENT_NO1
		// and is posted by loadItem.
		if(BTN_CLICK == code && R.id.buttonGetPic == (Integer)arg)
			UIHelper.dialogAddPic(getContext());
		if(EVT_RETOK == code)
			UIHelper.onGetPic(getContext(),(EventArg)arg, this,100,100);		
		if(EVENT_NO1 == code)
		{
			String path = (String) arg;
			loadData("file",path);
		}
		// Event EVENT_SCROLLEND loads the next page. The list's scroll listener is this form.
		if(EVENT_SCROLLEND == code)
		{
			loadData();
		}
		if(BTN_CLICK == code)
			if(FormArg.RIGHT == (Integer)arg)			
				UIHelper.startActivity(this.getContext(),Location.REQ_CHAT,null);
		return super.onEvent(v, code, arg);
	}
	/**
	 * Clearing at document start keeps lstItem to the items of one reply.
	 */
	public void onStartDoc() {
		lstItem.clear();
	}

	public void onGetItem(Attributes attr) {
		lstItem.add(new ItemDynamic(attr));
	}

	public void onGetValue(String name, Attributes attr) {}

	public void onEndDoc() {}

	public View getAdapterView(int pos, View vw, ViewGroup vg, Object obj) {
		ItemDynamic item = (ItemDynamic)obj;
		vw = LayoutInflater.from(getContext()).inflate(R.layout.view_item_list_dynamic, null);
		((TextView) vw.findViewById(R.id.textViewMsg)).setText(item.strValue);
		((TextView) vw.findViewById(R.id.textViewName)).setText(item.strUsrName);			
		((TextView) vw.findViewById(R.id.textViewDate)).setText(item.strTime);
		loadImage(item.strHeadPic, (ImageView) vw.findViewById(R.id.imageViewHeader));
		// Posts without a big picture drop that view from the row, so the row holds only the text
		// and header picture.
		if(null == item.strBigPic || 0 == item.strBigPic.trim().length())
			((ViewGroup)vw).removeView(vw.findViewById(R.id.imageViewPic));
		else				
			loadImage(item.strBigPic, (ImageView) vw.findViewById(R.id.imageViewPic));			
		return vw;
	}	

	public int loadItem(String... arg) {
		int res;
		// No arguments means fetch feed page nPage; any argument means post to the feed.
		if(0 == arg.length)
		{
			String strParam = XMLHelper.genParam("action=show", "i="+nPage);
			String url = Location.CFG_ROOT.urlbase+"/api/Flirt.php"+strParam;
			res = XMLHelper.parseItem(url, this, this);
		}
		else
		{
			String url = Location.CFG_ROOT.urlbase+"/api/post_Flirt.php";	        		
    		Map<String, String> mapArg;
    		Map<String, File> mapFile;
    		// mapFile stays null for text posts, so only userid and body are sent.
    		mapFile = null;
    		mapArg = new HashMap<String, String>();
        	if(arg[0].equals("text"))
        	{        		 
        		mapArg.put("userid", Integer.toString(Location.CUR_USRID));
        		mapArg.put("body", arg[1]);
        		
        	}            	
        	else if(arg[0].equals("file"))
        	{
        		mapFile = new HashMap<String, File>();
        		mapArg.put("userid", Integer.toString(Location.CUR_USRID));
        		// A picture post carries no user text; its body is the user's name followed by the
        		// uploadpic string.
        		String body = Location.CUR_USRNAME+getResources().getString(R.string.uploadpic);
        		mapArg.put("body", body);
        		mapFile.put("file", new File(arg[1]));
        	}
        	res = XMLHelper.postForm(url, mapArg, mapFile, this);        		
		}
		return res;		
	}
	public void onLoadData(String...arg)
	{
		// A call with arguments follows a post: the loading state and page are reset and the shown
		// list cleared, so the feed reloads from its first page.
		if(arg.length > 0 )
		{
			loadingMore = false;
			nPage = 0;
			lstItemAdapter.clear();		
			loadData();
		}
		else
		super.onLoadData(arg);
	}	

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions count the header view, so one is subtracted; the header is no item, so a tap
		// on it clicks nothing.
		ItemDynamic item = (ItemDynamic) lstItemAdapter.get(arg2-1);
		if(item!=null)
		{
			Location.ChangeToUser(item.strUsrID,item.strUsrName);
			UIHelper.startActivity(this.getContext(),Location.REQ_PROFILE, null);
		}		
	}
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		if(keyCode == KeyEvent.KEYCODE_ENTER)
		{
			String text = ((EditText)v).getText().toString();
			if(text != null && text.length() > 0)
			{
				// Enter posts the typed text as a feed entry rather than a chat message.
				loadData("text",text);
				((EditText)v).setText("");
			}
			ret = true;			 
		}
		return ret;
	}
	public boolean handleMessage(Message msg) {
		// Message content is ignored; only the message button's text is refreshed.
		UIHelper.setMsgBtnText(this);
		return true;
	}	
}
