/*
 * Lets the user tick phone contacts, send them an invite text and claim free points. initUI loads
 * the first page of contacts from DBContacts into a ListView. Each row's checkbox takes the
 * contact id as its view id, so onCheckedChanged can write the tick back through setCheck. The
 * continue button needs at least one tick and then asks for confirmation. On BTN_YES, sendSMS
 * sends freepointmsg through contacts.sendMsg and passes the returned phone string to loadData.
 * loadItem sends arg[0] to AddPoint.php as iphones, and a successful reply shows the server's
 * message in a dialog.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormPointFree extends FormFrame implements AdapterHandler, CompoundButton.OnCheckedChangeListener{
	public FormPointFree(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FormPointFree(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormPointFree(Context context) {
		super(context);
	}
	
	@Override
	public void initUI(Context context) {
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.freepoint);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.RIGHT, R.layout.button_small_copy, R.string.contin);
		argUI.set(FormArg.BOTTOM, 0);
		argUI.set(FormArg.BACKGROUND, R.color.normal_bg);
		super.initUI(context);
		View vw = LayoutInflater.from(context).inflate(R.layout.frm_point_free, null);
		UIHelper.addFormContent(this, vw);
		
		vwList = new ListView(context);
		UIHelper.addContent((LinearLayout)findViewById(R.id.linearLayoutList),vwList);
		vwList.setCacheColorHint(Color.WHITE);
		vwList.setOnScrollListener(this);
		
		contacts = new DBContacts((Activity) context);
		// Fetches the first page of contacts; with none, a placeholder is shown and view id FormArg.RIGHT (the
		// continue button) is hidden.
		int count = contacts.getItem(nPage);
		if(count == 0){
			UIHelper.addContent((LinearLayout)findViewById(R.id.linearLayoutList), R.layout.view_no_content);
			findViewById(FormArg.RIGHT).setVisibility(View.INVISIBLE);
		}
		
		// The adapter wraps contacts.lstItem, so after each later getItem call a
		// notifyDataSetChanged redraws rows from that same list.
		adapter = new Adapter(this, contacts.lstItem);
		vwList.setAdapter(adapter);
	}
	
	@Override
	public int onEvent(View v,int id,Object arg) {
		if(BTN_CLICK == id){
			if(FormArg.RIGHT == v.getId()){
				// Without a ticked contact, continuing only shows err_noselction; otherwise a
				// confirmation dialog opens with callback code 1.
				if(contacts.getCheckCount() == 0){
					String str = getResources().getString(R.string.err_noselction);
					Toast.makeText(getContext(), str, Toast.LENGTH_SHORT).show();
				}else
					UIHelper.alter(getContext(), this, R.string.suresend, R.string.tip, 1);
			}
		}

		// BTN_YES follows confirmation of that dialog.
		if(BTN_YES == id){//send SMS	
			sendSMS();
		}
		if(BTN_OK == id){
			finish();
		}
		
		// On a scroll end, the contacts page for nPage is fetched and the adapter is refreshed.
		if(EVENT_SCROLLEND == id){
			int count = contacts.getItem(nPage);
			// A page with rows clears loadingMore, and an empty page sets it.
			if(count > 0)
				loadingMore = false;
			else
				loadingMore = true;
			adapter.notifyDataSetChanged();
		}
		
		return super.onEvent(v, id, arg);
	}
	
	/**
	 * Left empty; the server reply is acted on inside the parse handler in loadItem.
	 */
	public void onLoadData(String... arg) {
		;
	}

	@Override
	public int loadItem(String ... arg) {
		DefaultHandler xmlFree = new DefaultHandler(){
        	public void startElement(String uri, String localName, String qName,
        			Attributes attributes) throws SAXException {
        		if(localName.equals("stat")){
            		// Only a stat with value "true" shows the server's msg text, in a dialog with
            		// callback code 2.
            		if(attributes.getValue("value").equals("true")){
            			String str = attributes.getValue("msg");
            			UIHelper.alter(getContext(), FormPointFree.this, str, R.string.tip, 2);
            		}
            	}
        		super.startElement(uri, localName, qName, attributes);
        	}
        };
        
		// Needs at least one argument: arg[0] is the phone string from sendSMS, and a call without
		// arguments throws an index error.
		String strParam = XMLHelper.genParam("userid="+Location.CUR_USRID, "iphones="+arg[0]);
		String url = Location.CFG_ROOT.urlbase+"/api/AddPoint.php"+strParam;
		
		return XMLHelper.parseURL(url, xmlFree, this);
    }
	
	private DBContacts contacts;
	
	/**
	 * A string over 12 characters is cut to its first 10 plus "...", so a 15-character name
	 * becomes 13 characters, while 11- or 12-character strings stay whole.
	 */
	private String getShortString(String str){
		if(str.length()>12){
			return str.substring(0, 10)+"...";
		}
		return str;
	}
	
	@Override
	public View getAdapterView(int id, View view, ViewGroup parent,
			Object data) {
		DBContacts.ItemPhone item = (DBContacts.ItemPhone)data;
		view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_list_phone, null);
		CheckBox cb = ((CheckBox)view.findViewById(R.id.checkBox1));
		cb.setText(getShortString(item.name));
		// A row made anew shows the contact's tick, before the listener is set.
		cb.setChecked(item.check);
		cb.setOnCheckedChangeListener(this);
		// The checkbox's view id is set to the contact id, which onCheckedChanged reads back to
		// find the contact.
		cb.setId(item.id);
		((TextView)view.findViewById(R.id.textView1)).setText(getShortString(item.phone));
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		// Passes the new state to DBContacts for the contact whose id is the checkbox's view id.
		contacts.setCheck(id, isChecked);
	}
	
	public void sendSMS(){
		String str = getResources().getString(R.string.freepointmsg);
		String phone = contacts.sendMsg(str);
		
		loadData(phone);
	}
}
