/*
 * Comment screen for the picture held in FormProfile.instance.curPicture. The list view's header
 * shows the large picture at screen width and three quarters of that in height; comments fill the
 * rows below through the adapter, and a send box sits on the form. loadItem dispatches on
 * params[0]: "comment" fetches that photo's comments, with each element parsed into an ItemDynamic
 * by onGetItem. "submit" posts the typed text with the current user's id and name, and any other
 * value goes to the superclass. After a submit, onLoadData clears the adapter list and requests
 * the comments again.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormPicDisz extends FormFrame implements AdapterHandler, XMLHandler
{
	public FormPicDisz(Context context) {
        super(context);
	}

	public FormPicDisz(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public FormPicDisz(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}	
	
	@Override
	public void initUI(Context context) 
	{			
		argUI = new FormArg();
		
		argUI.set(FormArg.TITLE,R.layout.button_small,R.string.none);
		argUI.set(FormArg.LEFT,R.layout.button_small,R.string.back);		
		
		argUI.set(FormArg.BOTTOM,0);		
		argUI.set(FormArg.BACKGROUND,R.color.normal_bg);
		super.initUI(context);
		
		UIHelper.addView(this, R.layout.view_send_message);
		((ButtonFlash)findViewById(R.id.btnSendComment)).setReport(this);
		
		vwList = new ListView(context);

        RoundFrame rf = new RoundFrame(context);
		rf.setSpace(10);
		
        ImageView iv = new ImageView(context);
        iv.setPadding(10,10,10,10);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rf.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		int width = UIHelper.getScreenWidth(context);
		// Integer division happens first: a width of 720 gives 180*3 = 540, and 721 also gives
		// 540.
		int height = width/4*3;
		
		AbsListView.LayoutParams lpiv = new AbsListView.LayoutParams(width,height);
		rf.setLayoutParams(lpiv);
		
		vwList.addHeaderView(rf);
		// The blank footer is added before the list goes into the form content.
		UIHelper.addBlankFoot(vwList);
       
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		vwList.setLayoutParams(lp);
		
		UIHelper.addFormContent(this,vwList);
		
        lstItem = new LinkedList<Item>();
		// lstItem collects parsed comments, while lstItemAdapter is the list the adapter displays.
		lstItemAdapter = new LinkedList<>();
		
		adapter = new Adapter(this,lstItemAdapter);

        // Only the header image load checks for a profile instance; loadItem reads curPicture
        // without this check.
        if(null != FormProfile.instance)
        {
        	//大照片
        	loadImage(FormProfile.instance.curPicture.getValue("pic1"),iv);        
        }
        loadData("comment");	
	}
	
	@Override
	public int loadItem(String... params) 
	{
		// On a stat value of "true" it reloads the comments; otherwise it alerts with the server's
		// errinfo text.
		DefaultHandler xmlSubmit = new DefaultHandler() 
		{
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
			{
				if(localName.equals("stat"))
				{
					if(attributes.getValue("value").equals("true"))
					{
						loadData("comment");
					}else{
	                	String strErr = attributes.getValue("errinfo");
	    				UIHelper.alter(getContext(),FormPicDisz.this,strErr,R.string.tip,2);
					}
				}
				super.startElement(uri, localName, qName, attributes);
			}
		};		
		Log.i("UIDemo","loadItem");
		int rslt = -1;
		
		ItemProfile item = FormProfile.instance.curPicture;
		
		// "comment" reads the list by photoId. "submit" expects the comment text in params[1].
		if(params[0].equals("comment"))
		{			
			String strParam = XMLHelper.genParam("photoId="+item.getValue("photoId"));
			String url = Location.CFG_ROOT.urlbase+"/api/comment.php"+strParam;
			rslt = XMLHelper.parseItem(url, this, this);
		}else if(params[0].equals("submit"))
		{
			String body = params[1];
			String url = Location.CFG_ROOT.urlbase+"/api/post_comment.php";
			
			Map<String, String> lst = new HashMap<String, String>();
			lst.put("photoId", item.getValue("photoId"));
			lst.put("userid", String.valueOf(Location.CUR_USRID));
			lst.put("username", Location.CUR_USRNAME);
			lst.put("body", body);
			// The form fields are photoId, userid, username and the comment body. No response
			// handler is passed here.
			rslt = XMLHelper.postForm(url, lst, null, this);
		}else{
			rslt = super.loadItem(params);
		}
		return rslt;
	}
	
	@Override
	public void onLoadData(String... params)   
	{
		// After a post, the displayed list is cleared and a fresh comment fetch is started, so the
		// new comment appears with the others.
		if(params[0].equals("submit"))
		{
			lstItemAdapter.clear();
			loadData("comment");
		}else{
			super.onLoadData(params);
		}
	}
		
	@Override
	public int onEvent(View vw, int nCmd, Object para) 
	{
		// This matches the clicked view's id rather than para.
		if(BTN_CLICK == nCmd && R.id.btnSendComment == vw.getId())
		{
			TextView tv = (TextView)findViewById(R.id.editTextPicComment);
			loadData("submit",tv.getText().toString());
			// The box is cleared only after its text has been captured for the submit.
			tv.setText("");
		}			
		return super.onEvent(vw, nCmd, para);
	}
		
	/**
	 * A new row is inflated on every call; convertView is not reused.
	 */
	@Override
	public View getAdapterView(int position, View convertView,ViewGroup parent, Object obj) 
	{
		ItemDynamic item = (ItemDynamic)obj;
		View vw = LayoutInflater.from(getContext()).inflate(R.layout.view_item_list_picdisz, null);
				
		TextView textView1 = (TextView) vw.findViewById(R.id.textViewMsg);
		textView1.setText(item.strValue);
		
		textView1 = (TextView) vw.findViewById(R.id.textViewName);
		textView1.setText(item.strUsrName);
		
		textView1 = (TextView) vw.findViewById(R.id.textViewDate);
		textView1.setText(item.strTime);
		
		loadImage(item.strHeadPic,((ImageView)vw.findViewById(R.id.imageViewHeader)));
		
		return vw;
	}	
	public void onStartDoc()
	{
		// Clearing at the start of each parse makes every comment fetch replace the list rather
		// than add to it.
		lstItem.clear();
	}
	public void onGetValue(String strName, Attributes attributes)
	{}
	
	public void onGetItem(Attributes attributes) 
	{
		//评论赋值
		lstItem.add(new ItemDynamic(attributes));
	}
	public void onEndDoc()
	{
	}
}
