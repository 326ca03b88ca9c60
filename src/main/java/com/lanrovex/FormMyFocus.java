/*
 * Shows a paged list of users fetched from the MyHot API, with bottom buttons for the dynamic feed
 * and for a second, lockable view. bLock starts true and is cleared by a "MyHot" value whose
 * restrict attribute is "0" or by a REQ_POINTUSE result of "1". Clearing it swaps the BOTTOM_B
 * image and makes its click open REQ_FOCUSME instead of the points flow. Paging comes from the
 * FormFrame superclass: loadItem fetches page nPage, the XMLHandler callbacks refill lstItem, and
 * getAdapterView renders entries from lstItemAdapter. Chat client messages arrive through
 * handleMessage, which refreshes the message button.
 */
package com.lanrovex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import org.xml.sax.Attributes;

public class FormMyFocus extends FormFrame implements AdapterHandler, XMLHandler, AdapterView.OnItemClickListener, Handler.Callback{
	/**
	 * True while the second view needs points; it is set false only in onGetValue and on a
	 * REQ_POINTUSE result of "1".
	 */
	private boolean bLock;
	private View vwFocusMe;

	public FormMyFocus(Context context) {
		super(context);
	}

	public FormMyFocus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FormMyFocus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void initUI(Context context){
		bLock = true;
		
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_04);
		argUI.set(FormArg.RIGHT, R.layout.button_msg, R.string.msg);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BOTTOM_A, R.layout.button_navigation, R.string.index_02, R.drawable.buzz);
		argUI.set(FormArg.BOTTOM_B, R.layout.button_navigation, R.string.index_04b, R.drawable.clock);
		argUI.set(FormArg.BACKGROUND, R.color.gray_bg);
		
		super.initUI(context);
		
		//消息处理
		chatHandler = new Handler(this);
		// Replaces whichever handler the chat client held, so its messages reach handleMessage of
		// this form.
		Location.CHAT_CLIENT.handler = chatHandler;
		
		// BOTTOM_B is used as the view id of that bottom button, so it can later be cast to
		// ButtonFlash to swap its image.
		vwFocusMe = this.findViewById(FormArg.BOTTOM_B);
		
		//列表控件
		vwList = new ListView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vwList.setLayoutParams(lp);
		vwList.setCacheColorHint(Color.WHITE);
		vwList.setDivider(this.getResources().getDrawable(R.drawable.div));
		
		UIHelper.addBlankFoot(vwList);
		UIHelper.addFormContent(this, vwList);
		
		vwList.setOnScrollListener(this);
		vwList.setOnItemClickListener(this);
		
		//列表处理
		lstItem = new LinkedList<>(); 
    	lstItemAdapter = new LinkedList<>();
    	adapter = new Adapter(this, lstItemAdapter);
		
		//获取数据
		loadData();
	}
	
	public int onEvent(View view, int type, Object obj){
		
		// obj is cast to Integer only after type is confirmed as BTN_CLICK, through the &&
		// short-circuit.
		if(BTN_CLICK == type && FormArg.BOTTOM_A == (Integer)obj){
			UIHelper.startActivity(view.getContext(), Location.REQ_DYNAMIC, null);
		}
		else if(BTN_CLICK == type && FormArg.BOTTOM_B == (Integer)obj){
			if(bLock){
				int nPoint = DBHelper.getPoint();
				// Too few points sends the user to REQ_POINT with an error text. Otherwise
				// REQ_POINTUSE is opened, and its result comes back here as EVT_RETOK.
				if(nPoint < Location.POINT_USE){
					String str = this.getResources().getString(R.string.err_nopoint);
					UIHelper.startActivity(view.getContext(), Location.REQ_POINT, str);
				}
				else{
					UIHelper.startActivity(view.getContext(), Location.REQ_POINTUSE, null);
				}
			}
			else{
				UIHelper.startActivity(view.getContext(), Location.REQ_FOCUSME, null);
			}
		}
		else if(EVENT_SCROLLEND == type){
			this.loadData();
		}
		
		// This check sits outside the else-if chain, so a returned result is checked whatever
		// branch ran. ret must be present in the Intent, since equals is called on it.
		if(EVT_RETOK == type && Location.REQ_POINTUSE == ((EventArg)obj).code){
			EventArg evt = (EventArg)obj;
			Intent intent = (Intent)evt.data;
			String ret = intent.getStringExtra("ret");
			if(ret.equals("1")){
				bLock = false;
				((ButtonFlash)vwFocusMe).setImage(R.drawable.who_l);
			}
		}
			
		if(BTN_CLICK == type && FormArg.RIGHT == (Integer)obj){
			UIHelper.startActivity(this.getContext(), Location.REQ_CHAT, null);
		}
		
		return super.onEvent(view, type, obj);
	}
	
	@Override
	public void onStartDoc(){
		// Clearing at document start means each fetched page replaces the contents of lstItem
		// rather than adding to it.
		lstItem.clear();
	}
	@Override
	public void onGetItem(Attributes attr){
        	lstItem.add(new ItemUser(attr, this.getResources()));
	}
	@Override
	public void onEndDoc(){
	}

	@Override
	public View getAdapterView(int nPos, View vwOld, ViewGroup vwParent, Object obj) {
		
		ItemUser item = (ItemUser)obj;
	    
		// A new row is inflated on each call and vwOld is not used; the message and line fields
		// are hidden in this list.
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_item_list_info, null);
	    TextView sText = (TextView)view.findViewById(R.id.textViewName);
		sText.setText(item.strName);
		sText = (TextView)view.findViewById(R.id.textViewSex);
		sText.setText(item.strSex);
		sText = (TextView)view.findViewById(R.id.textViewMsg);
		sText.setVisibility(View.INVISIBLE);
		sText = (TextView)view.findViewById(R.id.textViewLine);
		sText.setVisibility(View.INVISIBLE);
		sText = (TextView)view.findViewById(R.id.textViewPos);
		// The distance text is computed by GPSHelper from the item's fX and fY coordinates.
		String strDis = GPSHelper.getDistanceStr(item.fX, item.fY);
		sText.setText(strDis);
		ImageView imgView = (ImageView)view.findViewById(R.id.imageViewBG);
		//设置图片
		loadImage(item.strHeadPic, imgView);

		return view;
	}

	@Override
	public int loadItem(String... arg) {

		// With user 7 and nPage 2, the parameters are userid=7 and i=2, joined by genParam and
		// appended to the MyHot URL.
		String strParam = XMLHelper.genParam("userid=" + Location.CUR_USRID, "i=" + nPage);
	    //get item
		String url = Location.CFG_ROOT.urlbase + "/api/MyHot.php" + strParam;
		return XMLHelper.parseItem(url, this, this);
	}
	
	@Override
	public void onLoadData(String... arg) {
		// The BOTTOM_B image is updated only when nPage is 0 and bLock is already false; the
		// superclass handling then runs in every case.
		if(nPage == 0 && !bLock){
			((ButtonFlash)vwFocusMe).setImage(R.drawable.who_l);
		}
		super.onLoadData(arg);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// The position indexes lstItemAdapter; rows whose user id is null or empty do nothing.
		ItemUser item = (ItemUser)lstItemAdapter.get(arg2);
		if(item.strUsrID == null || item.strUsrID.length() <= 0){
			return ;
		}
		//人员信息
    	Location.ChangeToUser(item.strUsrID, item.strName, item.strPic);
    	UIHelper.startActivity(this.getContext(), Location.REQ_CHATDETAIL, null);
	}

	@Override
	public void onGetValue(String name, Attributes attr) {
		
		if(name.equals("MyHot")){
			String ret = attr.getValue("restrict");
			// restrict must be present; any value other than "0" leaves bLock unchanged.
			if(ret.equals("0")){
				this.bLock = false;
			}
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		// Every message refreshes the message button text whatever its contents, and returning
		// true marks it as handled.
		UIHelper.setMsgBtnText(this);
		return true;
	}
	
}
