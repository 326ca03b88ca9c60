/*
 * Lists, page by page, the users the server's WhoCheckMe call returns for the current user. Each
 * row shows name, online state, sex, distance and picture. Parsed rows collect in lstItem while
 * the adapter draws lstItemAdapter, and reaching the end of the scroll loads again. Tapping a user
 * makes them the current partner in Location and opens the chat detail screen.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import org.xml.sax.Attributes;

public class FormFocusMe extends FormFrame implements AdapterHandler,XMLHandler,OnItemClickListener,Callback{

	public FormFocusMe(Context context) {
		super(context);
	}
	public FormFocusMe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public FormFocusMe(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public void initUI(Context context) {
		argUI = new FormArg();
		//title bar
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_04b);
		argUI.set(FormArg.RIGHT, R.layout.button_msg,R.string.msg);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BOTTOM_A, R.layout.button_navigation, R.string.index_02,R.drawable.buzz);
		argUI.set(FormArg.BOTTOM_B, R.layout.button_navigation, R.string.index_04,R.drawable.who_l);
		argUI.set(FormArg.BACKGROUND, R.color.gray_bg);
		super.initUI(context);
		chatHandler = new Handler(this);
		Location.CHAT_CLIENT.handler = chatHandler;
		//main list
		vwList = new ListView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);		
		vwList.setLayoutParams(lp);
		vwList.setCacheColorHint(Color.WHITE);
		vwList.setDivider(getResources().getDrawable(R.drawable.div));
		UIHelper.addBlankFoot(vwList);
		UIHelper.addFormContent(this, vwList);
		// The form listens to its own list's scrolling; EVENT_SCROLLEND in onEvent then calls
		// loadData.
		vwList.setOnScrollListener(this);
		vwList.setOnItemClickListener(this);
		lstItem = new LinkedList<Item>();
		lstItemAdapter  = new LinkedList<Item>();
		adapter = new Adapter(this,lstItemAdapter);
		loadData();
	}
	public int onEvent(View v, int code, Object arg) {
		// Button BOTTOM_A opens screen REQ_DYNAMIC, button BOTTOM_B closes this form, and button RIGHT opens messages.
		if(BTN_CLICK == code)
			if(FormArg.BOTTOM_A == (Integer)arg)
				UIHelper.startActivity(v.getContext(), Location.REQ_DYNAMIC,null);
			else if(FormArg.BOTTOM_B == (Integer)arg)
				finish();
		if(EVENT_SCROLLEND == code)
		{
			loadData();
		}
		if(BTN_CLICK == code)
			if(FormArg.RIGHT == (Integer)arg)
				UIHelper.startActivity(this.getContext(),Location.REQ_CHAT,null);
		return super.onEvent(v, code, arg);
	}
	public void onStartDoc() {
		lstItem.clear();
	}
	
	public void onGetItem(Attributes attr) {
		// Each parsed element becomes an ItemUser built from its attributes and the app resources.
		lstItem.add(new ItemUser(attr,getResources()));
	}

	public void onGetValue(String name, Attributes attr) {}

	public void onEndDoc() {}

	public View getAdapterView(int pos, View vw, ViewGroup vg, Object obj) {		
		ItemUser item = (ItemUser)obj;
		vw = LayoutInflater.from(getContext()).inflate(R.layout.view_item_list_info, null);			
		((TextView) vw.findViewById(R.id.textViewMsg)).setText("");			
		((TextView) vw.findViewById(R.id.textViewName)).setText(item.strName);
		((TextView) vw.findViewById(R.id.textViewLine)).setText(item.strOnline);
		((TextView) vw.findViewById(R.id.textViewSex)).setText(item.strSex);
		// Only a flag of exactly "1" turns the online text green; each row is freshly inflated, so
		// other rows keep the layout's color.
		if(item.strOnlineFlag.equals("1"))
			((TextView) vw.findViewById(R.id.textViewLine)).setTextColor(Color.GREEN);			
		// Distance is computed by GPSHelper from the user's coordinates fX and fY.
		String dis = GPSHelper.getDistanceStr(item.fX, item.fY);
		((TextView) vw.findViewById(R.id.textViewPos)).setText(dis);			 
		loadImage(item.strPic, (ImageView) vw.findViewById(R.id.imageViewBG));
		return vw;
	}
	public int loadItem(String... arg) {
		// nPage is sent as the i parameter to select the page.
		String strParam = XMLHelper.genParam("userid="+Location.CUR_USRID, "i="+nPage);
		String url = Location.CFG_ROOT.urlbase+"/api/WhoCheckMe.php"+strParam;
		return XMLHelper.parseItem(url, this, this);
	}
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The list has no header view, so the position indexes lstItemAdapter directly.
		ItemUser item = (ItemUser) lstItemAdapter.get(arg2);
		// Unlike the feed screen, the picture is passed along with the id and name.
		Location.ChangeToUser(item.strUsrID,item.strName,item.strPic);
		UIHelper.startActivity(this.getContext(),Location.REQ_CHATDETAIL, null);
	}
	public boolean handleMessage(Message msg) {
		// Incoming messages only refresh the message button text.
		UIHelper.setMsgBtnText(this);
		return true;
	}	
}
