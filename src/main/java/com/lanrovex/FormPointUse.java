/*
 * Asks the current user to confirm spending points on an unlock. initUI shows Location.POINT_USE,
 * a tip built from CUR_USRNAME and the user's picture. button1 sends the unlock request to
 * UnLock.php and button2 cancels. The SAX handler records success in bSucOpr and shows the
 * server's desc text in a dialog. Closing that dialog with BTN_OK reports "1" or "0" to the caller
 * through EVT_FINISH.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormPointUse extends FormLinear{
	/**
	 * Set by the reply to the last unlock request and read when the form closes.
	 */
	private boolean bSucOpr;
	
	public FormPointUse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormPointUse(Context context) {
		super(context);
	}
	
	@Override
	public void initUI(Context context) {
		// Reset on each init so a success from an earlier use cannot be reported again.
		bSucOpr = false;
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.none);
		super.initUI(context);
		View vw = LayoutInflater.from(context).inflate(R.layout.frm_point_use, null);
		UIHelper.addFormContent(this, vw);
		
		((ButtonFlash)vw.findViewById(R.id.button1)).setReport(this);
		((ButtonFlash)vw.findViewById(R.id.button2)).setReport(this);
		
		((TextView)vw.findViewById(R.id.textViewPoint)).setText(Integer.toString(Location.POINT_USE));
		
		String str = Location.CUR_USRNAME+getResources().getString(R.string.usepointtip);
		((TextView)vw.findViewById(R.id.textView1)).setText(str);

		loadImage(Location.CUR_USRPIC, (ImageView)vw.findViewById(R.id.imageViewBG));
	}
	
	@Override
	public int onEvent(View v,int id,Object arg) {
		if(BTN_CLICK == id){
			// Here arg carries the pressed button's view id as an Integer; a null arg throws on
			// unboxing.
			int index = (Integer)arg;
			
			if(R.id.button1 == index)
				loadItem();
			else if(R.id.button2 == index)
				cancel();
		}
		
		// On close (BTN_OK) the caller receives EVT_FINISH with "1" after a successful unlock and "0"
		// otherwise.
		if(BTN_OK == id && getReport() != null){
			String str = "0";
			if(bSucOpr) str = "1";
			getReport().onEvent(this, EVT_FINISH, new EventArg(Activity.RESULT_OK, str));
		}
		
		return super.onEvent(v,id,arg);
	}
	
	public int loadItem(String ... arg) {
        DefaultHandler xmlUse = new DefaultHandler(){
        	public void startElement(String uri, String localName, String qName,
        			Attributes attributes) throws SAXException {
        		if(localName.equals("stat")){
            		// Any value other than "true" counts as failure, and the desc dialog is shown
            		// in both cases.
            		if(attributes.getValue("value").equals("true"))
            			bSucOpr = true;
            		else
            			bSucOpr = false;
            			
            		String strErr = attributes.getValue("desc");
            		
            		UIHelper.alter(getContext(), FormPointUse.this, strErr, R.string.tip, 2);
            	}
        		super.startElement(uri, localName, qName, attributes);
        	}
        };
        
		// The query sends the current user id and a point value of 200.
		String strParam = XMLHelper.genParam("userid="+Location.CUR_USRID, "point=200");
		String url = Location.CFG_ROOT.urlbase+"/api/UnLock.php"+strParam;
		
		return XMLHelper.parseURL(url, xmlUse, this);
    }
}
