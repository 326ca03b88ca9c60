/*
 * Launch activity that chooses between the logo, login-selection and index screens, opens forms
 * picked from the index or buttons, and keeps chat messages in sync. Reaching the index reports
 * the GPS position, starts the chat client and fetches offline messages. Each received chat
 * message is stored locally and, when the current user sent it with mark 3, posted to the server.
 * Requests run on a shared two-thread pool and parse their XML replies with SAX handlers, and UI
 * updates from those threads go through runOnUiThread.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class cocoActivity extends ActivityMain {
	
    /**
     * The pool is static, so its two threads are shared by every instance of this activity and
     * outlive any one of them; at most two requests run at once, and others wait in the queue.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(2);

	private DefaultHandler xmlPostChatFor;
	private DefaultHandler xmlChatFor;
	
	@Override
	protected void onDestroy() {
		Log.i("UIDemo", "onStop =======================================");
		Location.HAS_HIDE	= 1;
		super.onDestroy();
	}  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("UIDemo", "onStart =======================================");
		// Both flags are reset on each creation, so the 1 that onDestroy leaves in HAS_HIDE does
		// not carry over.
		Location.HAS_HIDE	= 0;
		Location.EXIT_COUNT	= 0;
		// The reply to a posted offline message is not read.
		xmlPostChatFor = new DefaultHandler();

		xmlChatFor = new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				// Each offline item is stored, and counted by DBHelper.addMsg, like any received
				// message.
				if (localName.equals("item")) {
					// Items go straight to addChat rather than onChatMsg, so they are never posted
					// back through sendOffMsg.
					addChat(new StructMessage(attributes));
				} 
				super.startElement(uri, localName, qName, attributes); 
			}

			@Override
			public void startDocument() throws SAXException {
			}
	
			@Override
			public void endDocument() throws SAXException {
				// The count is shown on the index's message button once all items are in.
				runOnUiThread(new Runnable() {
					public void run() {
						// vwCurrent is changed only by setCurrentView(View), so this updates the
						// last view set that way, normally the index from goIndex.
						UIHelper.setMsgBtnText((ViewGroup) vwCurrent);
					}
				});
			}
		};
		
		//初始化常量值
		Location.init(this);
		//初始化数据库
		DBHelper.initDB(this);
		//初始化gps上传
		GPSHelper.init(this);
		
		//调试模式无需登录页面
		boolean bDebug = false;
		if (bDebug) {
			setContentView(R.layout.main);
		} else {
			goLogin();
		}
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code RESULT_BACKTOP is handled before requestCode and skips the base class handling. data
		// must be non-null here.
		if (RESULT_BACKTOP == resultCode) {
			String ret = data.getStringExtra("ret");
			if (ret != null && ret.equals("exit")) {
				UIHelper.exit();
			}
			// The selection layout is set whether or not exit was requested.
			setCurrentView(R.layout.frm_sel_login);
			return;
		} 

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request codes REQ_LOGIN and REQ_REGISTER match the login and register form IDs started from onBtnClick.
		case Location.REQ_LOGIN:
			if (Activity.RESULT_OK == resultCode) {
				goIndex();
			}
			break; 
		case Location.REQ_REGISTER:
			if (Activity.RESULT_OK == resultCode) {
				goIndex();
			}
			break;	
		case Location.REQ_OPTION: 
			if (Activity.RESULT_OK == resultCode) {
				setCurrentView(R.layout.frm_sel_login);
			}
			break;	
		} 
	}
	
	public int onEvent(View v, int nEvent, Object arg) {
		switch (nEvent) {
		case BTN_CLICK:		onBtnClick(v); 					break; 		//按钮单击事件 		
		case ITEM_CLICK:
			// The break sits outside the if, so item clicks from other views do nothing here.
			if (v instanceof FormIndex)		onIndexClick((Integer) arg);	break; 		//首页菜单单击事件
		case EVENT_NO1:	goSelLogin();					break; 		//选择登录页面
		case EVENT_MSG:       onChatMsg(arg);					break; 		//聊天信息处理
		}
		// Every event, whether handled above or not, is also passed to the base class.
		return super.onEvent(v, nEvent, arg);
	}
	
	//访问url异步加载
	public void loadData(final String url, final DefaultHandler xmlhandler){
		executorService.submit(new Runnable() {
			public void run() {
				try {  
					XMLHelper.parseURL(url, xmlhandler, cocoActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					// Because the task was given to submit, this exception is held in the
					// discarded Future rather than crashing the thread, so only the printed stack
					// trace shows it.
					throw new RuntimeException(e);
				}
			}
		});
	}
	
	//获取当前CHAT服务器所有离线信息
	public void getOffMsg() {
		String strParam		= XMLHelper.genParam("userid=" + Location.CUR_USRID);
		String url			= Location.CFG_ROOT.urlbase + "/api/chatFor.php" + strParam;
		this.loadData(url, xmlChatFor);
	}
	
	//发送一条离线消息
	public void sendOffMsg(StructMessage item) {
        //发送信息保存到服务器,只管自己发出去的
		if (item.sendid == Location.CUR_USRID && item.msgMark == 3) {
			// Mark 3 narrows the check further: the user's own messages with any other mark are
			// stored by addChat but not posted.
			String strParam		= XMLHelper.genParam("userid=" + item.sendid, "tuserid=" + item.recvid, "body=" + item.msgContent);
            String url	        = Location.CFG_ROOT.urlbase + "/api/post_chatFor.php" + strParam;  
            loadData(url, xmlPostChatFor);
        }
	}
	  
	//保存一条聊天消息到数据库
	public void addChat(StructMessage item) {  
        //创建更新数据库
        DBHelper.addChat(Integer.toString(item.sendid), 
        		item.sendName, 
        		Integer.toString(item.recvid), 
        		item.recvName,
        		item.msgContent,
        		item.msgTime);
        // The same values are written a second time through addMsg, which feeds the count shown on
        // the message button.
        DBHelper.addMsg(Integer.toString(item.sendid), 
        		item.sendName, 
        		Integer.toString(item.recvid), 
        		item.recvName,
        		item.msgContent,
        		item.msgTime); 
	}
	
	//处理接收到自建聊天服务器信息
	public void onChatMsg(Object obj) {
		// Any other object type is ignored.
		if (obj instanceof StructMessage) {
			StructMessage item = (StructMessage) obj;
            //发送信息保存到服务器,只管自己发出去的
            sendOffMsg(item);
            //创建更新数据库
            addChat(item);
        }
	}
	  
	//打开指定的下一页面
	public void onIndexClick(int nIndex) {
		int formid;
		// Positions 0 to 7 open a form through UIHelper.startActivity, 8 exits, and any other
		// index does nothing.
		switch (nIndex) {
		case 0:	formid = Location.REQ_FRIEND;		break; 		
		case 1: formid = Location.REQ_DYNAMIC;		break; 	
		case 2: formid = Location.REQ_PHOTO;		break; 
		case 3:	formid = Location.REQ_MYFOCUS;	break; 
		case 4:	formid = Location.REQ_CHAT;		break; 
		case 5: formid = Location.REQ_PROFILE;		break; 
		case 6: formid = Location.REQ_POINT;		break; 
		case 7:	formid = Location.REQ_OPTION;		break;  
		case 8: UIHelper.exit();					return; 
		default: return;
		} 
		UIHelper.startActivity(this, formid, null); 
	}
	
	//打开指定的下一页面
	public void onBtnClick(View v) {
		Log.i("UIDemo", "onBtnClick");
		// Button IDs other than these two do nothing.
		switch(v.getId()) { 
		case R.id.BtnRegisterNow:		UIHelper.startActivity(this, Location.REQ_REGISTER, null);	break;
		case R.id.BtnLoginNow:			UIHelper.startActivity(this, Location.REQ_LOGIN, null);	break; 
		} 
	}
	
	//创建登录页面
	public void goLogin() {
		// The checks run in order: an empty configuration shows FormLogo before any login state is
		// read, a stored login flag of 1 for the current user goes straight to the index, and
		// anything else shows the selection layout.
		if (Location.CFG_ROOT.isNull()) {
			setCurrentView(new FormLogo(this));
		} else if (1 == DBHelper.getLogin(Integer.toString(Location.CUR_USRID))) {
			goIndex(); 
		} else { 	 
			//显示多账号登录界面
			setCurrentView(R.layout.frm_sel_login);
		}
	}
	
	//显示登录选择页面
	public void goSelLogin() {
		String info;
		// info is dereferenced below, so getAutoLoginUser must return non-null; a zero-length
		// result leaves only the selection screen showing.
		info	= DBHelper.getAutoLoginUser();
		setCurrentView(R.layout.frm_sel_login);
		//直接登录 指定的用户
		if (info.length() > 0) {
			UIHelper.startActivity(this, Location.REQ_LOGIN, info);
		}
	}
	
	//汇报一下用户位置
	protected void reportLocation() {
		DefaultHandler xmlGPS = new DefaultHandler(){
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
				if (localName.equals("stat")) {
					String	result;
					
					result = attributes.getValue("value");
					// Only a stat value of exactly "true" sets bReport, after which later calls
					// skip the upload.
					if (result.equals("true")) {
						GPSHelper.bReport	= true;
					}
				} 
				super.startElement(uri, localName, qName, attributes);
			}
		};

		// Nothing is sent if a report has already been confirmed or no position is known yet.
		if (!GPSHelper.bReport) {
			if (GPSHelper.gpsPosition != null) {
				//上传用户的地址信息
				String strParam = XMLHelper.genParam("userid=" + Location.CUR_USRID, "description=earth_x|" 
						+ GPSHelper.gpsPosition.getLatitude() + ",earth_y|" + GPSHelper.gpsPosition.getLongitude());
				// On the pool like loadData, off the UI thread, and with no error prompt.
				final String url = Location.CFG_ROOT.urlbase + "/api/UpdateUser.php" + strParam;
				executorService.submit(new Runnable() {
					public void run() {
						XMLHelper.parseURL(url, xmlGPS, null);
					}
				});
			}
		}
	}
	
	//创建首页面
	public void goIndex() {   
		// The order matters: the index is made current before the offline fetch starts, so that
		// fetch's endDocument callback finds vwCurrent pointing at this index.
		reportLocation();
		Location.createChatClient(this); 
		View vw		= new FormIndex(this);
		setCurrentView(vw);
		getOffMsg();
		Log.i("UIDemo", "push View:" + vw);
		// The button text is set now from local data, and set again when the offline fetch ends.
		UIHelper.setMsgBtnText((ViewGroup) vw);
	}
	 
	protected void setCurrentView(View vw) {
		vwCurrent	= vw;
	    setContentView(vw);
	}
	
	/**
	 * Unlike the View overload, this leaves vwCurrent unchanged, so it still points at the
	 * previous view.
	 */
	protected void setCurrentView(int nResId) {
		LayoutInflater mInflater	= LayoutInflater.from(this);
		View vw	= mInflater.inflate(nResId, null);
	    setContentView(vw);
	}
}
