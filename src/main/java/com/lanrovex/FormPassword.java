/*
 * Change-password form where a submit click first checks that the password and confirmation fields
 * match. getChgPwd then posts the new password to the NewPassword API and parses the XML reply. A
 * "status" element with value "success" updates the stored password in DBHelper, and the server's
 * errinfo is shown in an alert either way. BTN_OK closes the form.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormPassword extends FormLinear {
	/**
	 * Set from the field when the request is built and read by the reply handler, so the saved
	 * password is the one that was sent.
	 */
	protected String strPwd;

	public FormPassword(Context context) {
	    super(context);
	}

	public FormPassword(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public void initUI(Context context){
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.chgpwd);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		
		super.initUI(context);
		
		LayoutInflater li = LayoutInflater.from(context);
		View vw = li.inflate(R.layout.frm_password, null);
		UIHelper.addFormContent(this, vw);
		// The inflated view is given fill-parent size in both directions.
		vw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		ButtonFlash btnSub = (ButtonFlash)this.findViewById(R.id.btnPasswordSubmit);
		btnSub.setReport(this);
    }
	
	//自定义事件路由
    public int onEvent(View view, int type, Object obj){
    	switch(type){
    	case BTN_OK:
    		finish();
    		break;
    	case BTN_CLICK: //提交按钮
    		// A mismatch shows an error alert and sends nothing.
    		if(R.id.btnPasswordSubmit == view.getId()){
    			if(confirmPwd()){
    				getChgPwd();
    			}
    			else{
    				UIHelper.alter(this.getContext(), this, R.string.err_pwdcfm, R.string.tip, 2);
    			}
    		}
    		break;
    	}
		
		return super.onEvent(view, type, obj);
    }
    
    public void getChgPwd(){

    	Log.i("UIDemo", "getChgPwd");
    	
		TextView editTextPWD = (TextView)this.findViewById(R.id.editTextPWD);
		strPwd = editTextPWD.getText().toString();

    	DefaultHandler xmlNewPassword = new DefaultHandler(){
	    	@Override
	        public void startElement(String uri, String localName, String qName, Attributes attributes)
	    			throws SAXException {
	    		// This reply uses a "status" element with value "success", unlike the "stat"
	    		// element of the login reply; value must be present, since equals is called on it.
	    		if(localName.equals("status")){
	    			if(attributes.getValue("value").equals("success")){
	    				DBHelper.updateUserPwd(Integer.toString(Location.CUR_USRID), strPwd);
	    			}
	    	    	// The errinfo alert is shown for success and failure alike.
	    	    	String strErr = attributes.getValue("errinfo");
					UIHelper.alter(FormPassword.this.getContext(), FormPassword.this, strErr, R.string.tip, 2);
	    		}
    			super.startElement(uri, localName, qName, attributes);
    		}
	    };

		// Sent as form fields in the body, so the password stays out of the URL and its logs.
		Map<String, String> mapArg = new HashMap<String, String>();
		mapArg.put("action", "set_password");
		mapArg.put("userid", Integer.toString(Location.CUR_USRID));
		// Both password fields carry the same text, because the confirmation was already checked
		// locally.
		mapArg.put("newpassword", strPwd);
		mapArg.put("newpassword1", strPwd);
        String url = Location.CFG_ROOT.urlbase + "/api/NewPassword.php";
        XMLHelper.parseStr(XMLHelper.postFormStr(url, mapArg, null, this), xmlNewPassword, this);
    }
    
    public boolean confirmPwd(){
		TextView editTextPWD = (TextView)this.findViewById(R.id.editTextPWD);
		TextView editTextPWDCFM = (TextView)this.findViewById(R.id.editTextPWDCFM);
		
		String str1 = editTextPWD.getText().toString();
    	String str2 = editTextPWDCFM.getText().toString();
    	// The comparison is exact, so two empty fields match and pass the check.
    	return str1.equals(str2);
				
    }
}
