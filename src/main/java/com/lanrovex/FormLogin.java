/*
 * Drives the login screen, where credentials come either from the text fields on a submit click
 * or, for automatic login, from the form argument. Both paths end in getLogin, which posts the
 * credentials to the login API and parses the XML reply with a SAX handler. A successful "stat"
 * element stores the user in DBHelper and the Location statics and closes the form; a failed one
 * shows the server's error and re-enables submit. The automatic path disables submit and starts
 * waitSeconds, whose countdown raises ON_TIMER back through onEvent. strEmail and strPwd are set
 * before each request and read again by the reply handler.
 */
package com.lanrovex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormLogin extends FormLinear {
	private String strEmail;
	private String strPwd;

	public FormLogin(Context context) {
	    super(context);
	}

	public FormLogin(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public void initUI(Context context){
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.login);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		
		super.initUI(context);
		
		UIHelper.addFormContent(this, R.layout.frm_login);
		ButtonFlash btnSub = (ButtonFlash)this.findViewById(R.id.btnLoginSubmit);
		btnSub.setReport(this);
    }

	@Override
	protected void onAttachedToWindow() { 
		super.onAttachedToWindow();
		
		//自动登录
		if(strArg != null && strArg.length() > 0){
			Log.i("UIDemo", "get arg");
			String[] strInfo = strArg.split(",");
			if(strInfo.length == 3){
				strEmail = strInfo[1];
				strPwd = strInfo[2];
				
				TextView editTextEMail = (TextView)this.findViewById(R.id.editTextEMail);
				editTextEMail.setText(strEmail);
				TextView editTextPWD = (TextView)this.findViewById(R.id.editTextPWD);
				editTextPWD.setText(strPwd);
				ButtonFlash btnSub = (ButtonFlash)this.findViewById(R.id.btnLoginSubmit);
				// Submit stays disabled until the reply arrives, and both branches of the reply
				// handler enable it again.
				btnSub.setEnabled(false);
				TextView textViewLogin = (TextView)this.findViewById(R.id.textViewLogin);
				textViewLogin.setText(R.string.autologin);
				
				// With one second and a 500 ms period, the countdown reaches zero on the first
				// tick, so the login starts about half a second after attach.
				waitSeconds(1);
			}
		}
	}
	
	public void waitSeconds(int sec) {
 	   // The daemon Timer ticks on its own thread and each tick only posts a message. The Handler,
 	   // bound to the looper of the thread calling this method, does the counting and the call
 	   // into onEvent.
 	   Timer timer = new Timer(true);
 	   final Handler handler = new Handler() {
 	    int nCount = sec;
 	    public void handleMessage(Message msg) { 
 	    	switch (msg.what) {                     
 	    	case 1:   
 	   			Log.i("UIDemo", "Run time ..." + nCount);
 	   			// nCount counts ticks, not seconds: it starts at sec, and the timer is cancelled
 	   			// and ON_TIMER raised when it reaches zero.
 	   			if(-- nCount <= 0){
 	   				timer.cancel();
 	   				onEvent(null, ON_TIMER, null);
 	   			}
 	    		break;
 	    	}
 	    	super.handleMessage(msg);
 	   }
 	};
 	   TimerTask task = new TimerTask() {
 	   public void run() {
 	    Message message = new Message();
 	    message.what = 1;
 	    handler.sendMessage(message);
 	   }
 	 };

 	timer.schedule(task,500,500);
 }
	
	//自定义事件路由
    public int onEvent(View view, int type, Object obj){
    	switch(type){
    	case ON_TIMER:
    		getLogin();
    		break;
    	case BTN_CLICK:
    		// Only a click on the submit button sends a request; the fields are read again, so
    		// edits made after an auto-fill are used.
    		if(R.id.btnLoginSubmit == view.getId()){
    			TextView editTextEMail = (TextView)this.findViewById(R.id.editTextEMail);
    			strEmail = editTextEMail.getText().toString();
    			TextView editTextPWD = (TextView)this.findViewById(R.id.editTextPWD);
    			strPwd = editTextPWD.getText().toString();
    			getLogin();
    		}
    		break;
    	}
		
		// Every event, handled here or not, is also passed to the superclass handler.
		return super.onEvent(view, type, obj);
    }
    
    public void getLogin(){
	    DefaultHandler xmlLogin = new DefaultHandler(){
	    	@Override
	        public void startElement(String uri, String localName, String qName, Attributes attributes)
	    			throws SAXException {
	    		// Only the "stat" element is acted on, and its value attribute must be present,
	    		// since equals is called on it.
	    		if(localName.equals("stat")){
	    			if(attributes.getValue("value").equals("true")){
	    				String uid = attributes.getValue("u_id");
	    				// u_id and push must be decimal integer strings, as both go through
	    				// Integer.parseInt.
	    				DBHelper.addUser(attributes, uid, strEmail, strPwd);
	    				Location.CUR_USRID = Integer.parseInt(uid);
	    				Location.CUR_USRNAME = attributes.getValue("username");
	    				Location.CUR_USRPWD = strPwd;
	    				Location.CUR_USRMAIL = strEmail;
	    				Location.CUR_USRKEY = attributes.getValue("randkey");
	    				Location.CUR_USRPIC = attributes.getValue("upic");
	    				Location.CUR_USRPUSH = Integer.parseInt(attributes.getValue("push"));
	    				
	    				TextView textViewLogin = (TextView)findViewById(R.id.textViewLogin);
	    				textViewLogin.setText(R.string.submit);
	    				
	                	ButtonFlash btnSub = (ButtonFlash)findViewById(R.id.btnLoginSubmit);
	                	btnSub.setEnabled(true);
	                	
	    				// goNext runs last, after the user row and the Location fields are set.
	    				goNext();
	    			}
	    			else{
	    				//get error info
	    		    	String strErr = attributes.getValue("errinfo");
	    				UIHelper.alter(getContext(), FormLogin.this, strErr, R.string.tip, 2);
	                	
	                	TextView sText = (TextView)findViewById(R.id.textViewLogin);
	                	sText.setText(R.string.submit);
	    				
	                	ButtonFlash btnSub = (ButtonFlash)findViewById(R.id.btnLoginSubmit);
	                	btnSub.setEnabled(true);
	    			}
	    		}
    			super.startElement(uri, localName, qName, attributes);
    		}
	    };

	    //登录参数
		String strSign = "none";
		// Sent as form fields in the body, so the password stays out of the URL and its logs.
		Map<String, String> mapArg = new HashMap<String, String>();
		mapArg.put("action", "login");
		mapArg.put("email", strEmail);
		mapArg.put("password", strPwd);
		mapArg.put("sign", strSign);
        // 创建资源
        String url = Location.CFG_ROOT.urlbase + "/api/login.php";
        //解析资源
        XMLHelper.parseStr(XMLHelper.postFormStr(url, mapArg, null, this), xmlLogin, this);
    }
    
    public void goNext(){
    	finish();
    }
}
