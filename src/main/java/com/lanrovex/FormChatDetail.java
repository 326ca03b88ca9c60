/*
 * Runs the one-to-one chat screen for the partner held in Location. It lists stored messages read
 * from the local database and appends live messages that the chat client posts to chatHandler.
 * Typed text or an uploaded picture goes out through Location.sendMessage. Head buttons open
 * gifts, switch how many stored messages load, report the partner, or toggle a block flag;
 * reporting and blocking go through server XML calls in loadItem. nLock mirrors the server's block
 * state: the "chatfor" request reads it on start, it flips only when a lock request succeeds, and
 * onLockChange repaints the refuse button.
 */
package com.lanrovex;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormChatDetail extends FormFrame implements OnKeyListener,AdapterHandler,DBHandler,Callback {
	/**
	 * Number of stored messages asked of the database; it starts at 10 and the history button
	 * swaps it between 10 and 20.
	 */
	private int nListCount;
	/**
	 * Block flag for the partner, 0 or 1, as last reported by the server; 1 - nLock is the value
	 * to request next.
	 */
	private int nLock;
	private View vwRefuse;
	public FormChatDetail(Context context) {
		super(context);
	}
	public FormChatDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FormChatDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * Runs for each message the chat client posts to chatHandler; msg.obj must be a StructMessage.
	 * The row is appended to lstItem and the adapter refreshed, so it shows after the stored
	 * history.
	 */
	public boolean handleMessage(Message msg) {
		Log.i("UIDemo", "handleMessage .........");
		lstItem.add(new ItemChat((StructMessage) msg.obj));
		adapter.notifyDataSetChanged();
		return true;
	}
	
	@Override
	public void initUI(Context context) {
		//title bar
		argUI = new FormArg();
		// The BOTTOM_A to BOTTOM_D entries are set only after super.initUI, and addFormButton lays
		// them out inside the head panel.
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.none);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BOTTOM, 0);
		super.initUI(context);
		UIHelper.setFormTitle(this, Location.CUR_TO_USRNAME);
		//head panel
		UIHelper.addFormContent(this, R.layout.view_head_chat);		
		argUI.set(FormArg.BOTTOM_A, R.layout.button_navigation, R.string.givegift,R.drawable.gift);
		argUI.set(FormArg.BOTTOM_B, R.layout.button_navigation,R.string.refuse,R.drawable.lock);
		argUI.set(FormArg.BOTTOM_C, R.layout.button_navigation,R.string.report,R.drawable.report);
		argUI.set(FormArg.BOTTOM_D, R.layout.button_navigation,R.string.chathistory,R.drawable.older);		
		
		// Buttons get the FormArg constants as view ids. That is why vwRefuse is looked up by
		// FormArg.BOTTOM_B and why onBtnClick compares ids with these constants.
		UIHelper.addFormButton(findViewById(R.id.viewHeadChat), this, argUI);
		
		//find lock button
		vwRefuse = findViewById(FormArg.BOTTOM_B);
		//dynamic panel
		UIHelper.addView(this, R.layout.view_head_dynamic);		
		// The input panel is pinned to the bottom of the frame by gravity; its picture button
		// reports to onEvent and its text box to onKey.
		View v = findViewById(R.id.relativeLayoutHeadDynamic);
		if(v != null)
		{
			((ButtonFlash)v.findViewById(R.id.buttonGetPic)).setReport(this);
			((EditText)v.findViewById(R.id.editTextDynamic)).setOnKeyListener(this);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams(); 
			lp.gravity = Gravity.BOTTOM;
			v.setLayoutParams(lp);
		}
		//chat list
		vwList = new ListView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);		
		vwList.setLayoutParams(lp);
		vwList.setDivider(getResources().getDrawable(R.drawable.div));
		UIHelper.addBlankFoot(vwList);
		UIHelper.addFormContent(this, vwList);
		//chat items
		lstItem = new LinkedList<Item>();
		adapter = new Adapter(this,lstItem);
		//add listener
		nListCount = 10;
		// Registering chatHandler on the shared chat client routes live messages to this form; the
		// handler uses the looper of the thread running initUI.
		chatHandler = new Handler(this);
		Location.CHAT_CLIENT.handler = chatHandler;
		// Stored history comes from the database and the block flag from the server's "chatfor"
		// request; onLoadData also checks the "chatfor" key to repaint the refuse button.
		loadChatData();
		loadData("chatfor");
	}
	@Override
	public int onEvent(View v, int code, Object arg) {
		if(BTN_CLICK == code)
			onBtnClick((Integer)arg);
		if(EVENT_NO1 == code)
		{
			// EVENT_NO1 carries a picked file path, which is uploaded through loadItem's "file"
			// branch.
			String path = (String) arg;
			loadData("file",path);
		}
		if(EVT_RETOK == code)
			UIHelper.onGetPic(getContext(),(EventArg)arg, this,100,100);
		return super.onEvent(v, code, arg);
	}
	public void onBtnClick(int id)
	{
		if(FormArg.BOTTOM_A == id)
			UIHelper.startActivity(getContext(), Location.REQ_GIFT, "chat");
		else if(FormArg.BOTTOM_D == id)
		{
			// Example: the first press turns 10 into 20 and reloads 20 rows; the next press turns
			// 20 back into 10.
			if(10 == nListCount)
				nListCount = 20;
			else
				nListCount = 10;
			loadChatData();
		}
		else if(FormArg.BOTTOM_C == id)
		{
			loadItem("report");
		}
		else if(FormArg.BOTTOM_B == id)
		{
			// Asks for the opposite of the current flag, so nLock 0 sends lock=1. nLock itself
			// changes only when the reply reports success.
			int lock = 1-nLock;
			loadItem("islock",Integer.toString(lock));
		}
		else if(R.id.buttonGetPic == id)
			UIHelper.dialogAddPic(getContext());
			
	}
	public void onLockChange()
	{
		// 0 shows the lock icon with refuse text; any other value shows unlock with allow text.
		if(nLock == 0)
		{
			((ButtonFlash)vwRefuse).setImage(R.drawable.lock);
			((ButtonFlash)vwRefuse).setText(R.string.refuse);
		}
		else
		{
			((ButtonFlash)vwRefuse).setImage(R.drawable.unlock);
			((ButtonFlash)vwRefuse).setText(R.string.allow);
		}
	}
	public void loadChatData()
	{
		// Passes this form as the DBHandler, so rows come back through onStartDB, onGetItem and
		// onEndDB.
		DBHelper.getChat(this,Location.CUR_USRID,Location.CUR_TO_USRID,nListCount);
	}
	public int loadItem(String... arg)
	{
		DefaultHandler xmlReport = new DefaultHandler(){
			public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
				if(localName.equals("stat"))
				{
					if(attributes.getValue("value").equals("true"))
					{
						
					}
					// The server's errinfo text is shown as a tip whatever the stat value was.
					UIHelper.alter(getContext(),FormChatDetail.this,attributes.getValue("errinfo"),R.string.tip,2);
				}
				super.startElement(uri, localName, qName, attributes);
			}			
		};
		DefaultHandler xmlLock = new DefaultHandler(){
			public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {				
				if(localName.equals("stat"))
				{
					if(attributes.getValue("value").equals("true"))
					{
						// The local flag flips only on a true stat, matching the value requested
						// in onBtnClick.
						nLock = 1 - nLock;
						onLockChange();
					}
					UIHelper.alter(getContext(),FormChatDetail.this,attributes.getValue("errinfo"),R.string.tip,2);
				}
				super.startElement(uri, localName, qName, attributes);
			}			
		};
		DefaultHandler xmlChatFor = new DefaultHandler(){
			public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {				
				if(localName.equals("chatFor"))
				{
					// IsLock must be an integer string, because parseInt throws otherwise.
					nLock = Integer.parseInt(attributes.getValue("IsLock"));
				}
				super.startElement(uri, localName, qName, attributes);
			}

		};
		
		DefaultHandler xmlFile = new DefaultHandler(){
			String path;
			boolean state;
			public void startDocument() throws SAXException {
				state = false;
				super.startDocument();
			}
			public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
				if(localName.equals("stat"))
				{
					if(attributes.getValue("value").equals("true"))
						state = true;
				}
				if(localName.equals("filePath"))
				{
					path = attributes.getValue("value");
				}
				super.startElement(uri, localName, qName, attributes);
			}
			// After the whole reply is read, the file's server path is sent into the chat, wrapped
			// as [[path]], but only when stat was true and a path is present.
			public void endDocument() throws SAXException {
				if(state && path.length()>0)
				{
					Location.sendMessage("[["+path+"]]");
				}
				super.endDocument();
			}			
		};
		
		int res;
		if(arg[0].equals("report"))
		{
			String strParam = XMLHelper.genParam("myuserid="+Location.CUR_USRID, "touserid="+Location.CUR_TO_USRID,"picid=0","type=1");
			String url = Location.CFG_ROOT.urlbase+"/api/report.php"+strParam;
			res = XMLHelper.parseURL(url, xmlReport, this);
		}
		else if(arg[0].equals("islock"))
		{
			String strParam = XMLHelper.genParam("userid="+Location.CUR_USRID, "tuserid="+Location.CUR_TO_USRID,"lock="+arg[1]);
			String url = Location.CFG_ROOT.urlbase+"/api/islock.php"+strParam;
			res = XMLHelper.parseURL(url, xmlLock, this);
		}
		else if(arg[0].equals("chatfor"))
		{
			String strParam = XMLHelper.genParam("userid="+Location.CUR_USRID, "isLockUserId="+Location.CUR_TO_USRID);
			String url = Location.CFG_ROOT.urlbase+"/api/chatFor.php"+strParam;
			res = XMLHelper.parseURL(url, xmlChatFor, this);
		}
		else if(arg[0].equals("file"))
		{
			Log.i("UIDemo", "get file:"+arg[1]);
			String url = Location.CFG_ROOT.urlbase+"/api/post_chatFor.php";	        		
			Map<String, String> mapArg;
    		Map<String, File> mapFile;		
    		mapArg = new HashMap<String, String>();
    		mapFile = new HashMap<String, File>();
    		mapArg.put("userid", Integer.toString(Location.CUR_USRID));
    		mapArg.put("body", "test");
    		mapFile.put("file", new File(arg[1]));
    		// The upload sends the user id, a fixed body and the file; the returned string is then
    		// parsed with xmlFile.
    		String ret = XMLHelper.postFormStr(url, mapArg, mapFile, this);    		
    		res = XMLHelper.parseStr(ret, xmlFile, this);        		
		}		
		else
		{
			// Other keys go to FormFrame's loadItem.
			res = super.loadItem(arg);
		}
		return res;
	}
	public void onLoadData(String... arg)
	{
		if(arg[0].equals("chatfor"))
		{
			// After the "chatfor" request, the button is repainted from the nLock just parsed.
			onLockChange();
		}
		super.onLoadData(arg);
	}
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		// Every Enter key is consumed, even when the box is empty; non-empty text is sent as a
		// chat message and the box is cleared.
		if(keyCode == KeyEvent.KEYCODE_ENTER)
		{
			String text = ((EditText)v).getText().toString();
			if(text != null && text.length() > 0)
			{
				Log.i("UIDemo", "it should send message here!");
				Location.sendMessage(text);
				((EditText)v).setText("");
			}
			ret = true;			 
		}
		return ret;
	}
	
	@Override
	public View getAdapterView(int pos, View vw, ViewGroup vg, Object obj) {
		ItemChat item = (ItemChat)obj;
		try {
			String strPic = Location.CUR_USRPIC;
			int layout_id = R.layout.view_item_list_chat_b;			
			// If the sender id equals the partner's id, compared as strings, the row uses layout a
			// and the partner's picture; otherwise it uses layout b and the user's own picture.
			// Example: with CUR_TO_USRID 42 and from_uid "42", layout a is picked.
			if(item.from_uid.equals(Integer.toString(Location.CUR_TO_USRID)))
			{
				strPic = Location.CUR_TO_USRPIC;
				layout_id = R.layout.view_item_list_chat_a;
				
			}
			
			vw = LayoutInflater.from(getContext()).inflate(layout_id, null);
			String txt = XMLHelper.getMsgStr(item.msg);
			
			
			((TextView) vw.findViewById(R.id.textViewMsg)).setText(txt);
			((TextView) vw.findViewById(R.id.textViewTime)).setText(item.time);
			View image = vw.findViewById(R.id.imageViewChat);
			String img = XMLHelper.getMsgImg(item.msg);
			if(null != image)
			{					
				// With no embedded image, the view is hidden and given zero size so it takes no
				// room in the row.
				if(0 == img.length())
				{
					image.setVisibility(View.INVISIBLE);
					image.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				}
				else
				{					
					loadImage(img, (ImageView)image);
				}
			}
			loadImage(strPic, (ImageView) vw.findViewById(R.id.imageViewBG));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vw;
	}
	public void onGetItem(Cursor cur) {
		// Each database row becomes one ItemChat, appended in cursor order.
		lstItem.add(new ItemChat(cur));
	}
	public void onStartDB()
	{
		// The adapter is detached while lstItem is cleared and refilled, and onEndDB puts it back,
		// so the list is not drawn from half-loaded data.
		vwList.setAdapter(null);
		lstItem.clear();
	}
	public void onEndDB()
	{
		vwList.setAdapter(adapter);
	}	
}
