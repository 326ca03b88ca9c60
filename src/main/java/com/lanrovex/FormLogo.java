/*
 * Splash form that waits two seconds, then downloads the app configuration as XML and passes every
 * element to Location.CFG_ROOT. When the document ends, it reports EVENT_NO1 to its report target,
 * which initUI takes from the hosting Context when that Context implements Event. A parse error
 * shows an alert; BTN_YES runs the download again and BTN_NO exits the app.
 */
package com.lanrovex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormLogo extends FormLinear {

	public FormLogo(Context context) {
	    super(context);
	}

	public FormLogo(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

    public void initUI(Context context){
		// Without an Event context no report target is set, and goNext then does nothing.
		if(context instanceof Event){
			setReport((Event)context);
		}
		
		UIHelper.addView(this, R.layout.frm_logo);
	    
	    waitSeconds(2);
    }
    
    //自定义事件路由
    public int onEvent(View view, int type, Object obj){
    	switch(type){
    	case ON_TIMER:
    		getConfig();
    		break;
    	case BTN_YES:
    		getConfig();
    		break;
    	case XML_ERR:
    		UIHelper.alter(getContext(), FormLogo.this, R.string.err_config, R.string.tip_err, 1);
    		// Returns 1 directly, so the superclass handler is not called for a parse error.
    		return 1;
    	case BTN_NO:
    		UIHelper.exit();
    		break;
    	}
    	return super.onEvent(view, type, obj);
    }
    
    public void getConfig(){
	    DefaultHandler xmlConfig = new DefaultHandler(){
	    	@Override
	        public void startElement(String uri, String localName, String qName, Attributes attributes)
	    			throws SAXException {
	    		// Each start element is passed to CFG_ROOT.parse by local name with its
	    		// attributes; this handler keeps no state of its own.
	    		Location.CFG_ROOT.parse(localName, attributes);
    			super.startElement(uri, localName, qName, attributes);
    		}
	    	@Override
	        public void endDocument() throws SAXException{
	    		Location.CFG_ROOT.Print();
	    		// goNext runs only after the whole document has been read, so the report target
	    		// sees the configuration as parsed up to the end.
	    		goNext();
	    		super.endDocument();
	    	}
	    };
	
        // 创建资源
        String url = "http://api.service.example/api/Xconfig.php";
        //解析资源
        XMLHelper.parseURL(url, xmlConfig, this);
    }
    
    public void goNext(){
    	Event event = this.getReport();
    	if(event != null){
    		event.onEvent(this, EVENT_NO1, null);
    	}
    }
    
    public void waitSeconds(int sec) {
    	   Timer timer = new Timer(true);
    	   final Handler handler = new Handler() {
    	    int nCount = sec;
    	    public void handleMessage(Message msg) { 
    	    	switch (msg.what) {                     
    	    	case 1:   
    	   			Log.i("UIDemo", "Run time ..." + nCount);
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

    	// With sec 2 and a one-second period, ON_TIMER fires on the second tick, about two seconds
    	// after initUI.
    	timer.schedule(task,1000,1000);
    }

}
