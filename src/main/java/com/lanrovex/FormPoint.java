/*
 * Shows the current user's point balance, first from the local store through DBHelper.getPoint and
 * then from the server. initUI builds the bar with title, refresh and back buttons, wires both
 * flash buttons to this form, shows the stored value and calls loadData. loadItem requests
 * ShowPoint.php, and its SAX handler puts the matching user's userpoint into strNewPoint.
 * onLoadData then compares that value with the local store, saves it if it changed, and displays
 * it. strNewPoint is the state shared between the parse and onLoadData, and the refresh button,
 * EVT_RETOK and XML_ERR all run this path again.
 */
package com.lanrovex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormPoint extends FormFrame implements Handler.Callback{
	protected Handler chatHandler;
	
	public FormPoint(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormPoint(Context context) {
		super(context);
	}

	protected void onDetachedFromWindow()  
	{
		// Drops the handler reference once the view leaves the window, before the parent's detach
		// runs.
		chatHandler = null;
	    
	    super.onDetachedFromWindow();
	} 
	
	@Override
	public void initUI(Context context) {
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_07);
		argUI.set(FormArg.RIGHT, R.layout.button_small_copy, R.string.refresh);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BOTTOM, 0);
		argUI.set(FormArg.BACKGROUND, R.color.normal_bg);
		super.initUI(context);
		// The view is inflated without a parent, so it gets no layout params; full-size params are
		// set after it is added to the form.
		View vw = LayoutInflater.from(context).inflate(R.layout.frm_point, null);
		UIHelper.addFormContent(this, vw);
		vw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		((ButtonFlash)findViewById(R.id.button1)).setReport(this);
		((ButtonFlash)findViewById(R.id.button2)).setReport(this);
        
		// The stored balance is shown at once so the screen is not blank while the server request
		// runs.
		String point = Integer.toString(DBHelper.getPoint());
		showPoint(point);
		
		loadData();
	}

	protected void showPoint(String point){
		TextView tv = (TextView) findViewById(R.id.textViewPoint);
		// The text view is optional, so a layout without textViewPoint just skips the update.
		if(tv != null)
			tv.setText(point);
	}
	
	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		// The toast appears only for a non-empty strArg, so forms opened without an argument stay
		// silent.
		if(strArg != null && strArg.length() > 0)
			Toast.makeText(getContext(), strArg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public int onEvent(View v, int id, Object arg){
		// BTN_CLICK carries the pressed view; button1 and button2 each open a different activity
		// (REQ_POINTBUY and REQ_POINTFREE).
		if(BTN_CLICK == id){
			if(R.id.button1 == v.getId()){
				UIHelper.startActivity(getContext(), Location.REQ_POINTBUY, null);
			}else if(R.id.button2 == v.getId()){
				UIHelper.startActivity(getContext(), Location.REQ_POINTFREE, null);
			}
		}
		// The unboxing cast of arg throws if a BTN_CLICK event arrives with a null or non-Integer arg.
		if(BTN_CLICK == id &&
			FormArg.RIGHT == (Integer)arg){
			
			loadData();
		}
		
		if(EVT_RETOK == id){
			loadData();
		}
		// XML_ERR only re-reads the local balance without a network call, and returns 1 so the
		// parent handler is skipped.
		if(XML_ERR == id){
			String point = Integer.toString(DBHelper.getPoint());
			showPoint(point);
			return 1;
		}

		return super.onEvent(v, id, arg);
	}
	
	/**
	 * Set to an empty string at each document start and filled only by a matching stat element, so
	 * a parse must have begun before onLoadData reads it.
	 */
	private String strNewPoint;
	public int loadItem(String ... arg) {
        DefaultHandler xmlPoint = new DefaultHandler(){
        	public void startDocument() throws SAXException {
        		super.startDocument();
        		// The value is reset on every parse, so a reply with no matching stat leaves it
        		// empty, and onLoadData treats empty as "keep the stored value".
        		strNewPoint = "";
        	}
        	public void startElement(String uri, String localName, String qName,
        			Attributes attributes) throws SAXException {
        		if(localName.equals("stat")){
            		// Only a successful stat for this user is accepted; for example userid "42"
            		// matches when CUR_USRID is 42, while a stat for another user is ignored.
            		if(attributes.getValue("value").equals("true")
            				&& attributes.getValue("userid").equals(Integer.toString(Location.CUR_USRID))){
            			String point = attributes.getValue("userpoint");
            			strNewPoint = point;
            		}
            	}
        		super.startElement(uri, localName, qName, attributes);
        	}
        };
        
		String strParam = XMLHelper.genParam("userid="+Location.CUR_USRID);
		String url = Location.CFG_ROOT.urlbase+"/api/ShowPoint.php"+strParam;
		
		// Hands the handler and this form to XMLHelper.parseURL and returns that call's result.
		return XMLHelper.parseURL(url, xmlPoint, this);
    }
	
	/**
	 * Writes to the local store only when the server value differs from it; an empty result (no
	 * matching stat) keeps and shows the stored value.
	 */
	public void onLoadData(String... arg) {
		String old_point = Integer.toString(DBHelper.getPoint());
		if(strNewPoint.length() == 0)
			strNewPoint = old_point;
		// Example: with a stored 100 and a server "120", setPoint saves "120" for the user and 120
		// is shown; with a server "100" nothing is written.
		if(!strNewPoint.equals(old_point))
			DBHelper.setPoint(Integer.toString(Location.CUR_USRID), strNewPoint);
		showPoint(strNewPoint);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Any message refreshes the message button text and is reported as handled.
		UIHelper.setMsgBtnText(this);
		return true;
	}
}
