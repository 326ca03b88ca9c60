/*
 * Full-screen viewer for FormProfile's current picture. A horizontal swipe on the content steps to
 * the previous or next picture, and showPic redraws the title and image or closes the form when no
 * picture is left. Bottom button A opens the comment screen. On one's own profile (CUR_TO_USRID
 * equals CUR_USRID), B sets the picture as header and C deletes it; otherwise B saves it to one's
 * own collection. Each action is a request with userid and photoId whose stat element selects a
 * success or failure alert.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormPicture extends FormFrame implements View.OnTouchListener
{
	/**
	 * Recorded on ACTION_DOWN and compared against the ACTION_UP position to pick the swipe
	 * direction.
	 */
	private float fTDnX;//按下X坐标
	private ImageView ivPicture;
	private int nWinW;	
	
	public FormPicture(Context context) 
	{
        super(context);
	}
	
	public FormPicture(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
	}

	public FormPicture(Context context, AttributeSet attrs, int defStyle) 
	{
        super(context, attrs, defStyle);
	}
	
	@Override
	public void initUI(Context context)
	{
		nWinW = UIHelper.getScreenWidth(context);
		
		argUI = new FormArg();		
		
		argUI.set(FormArg.TITLE,R.layout.button_small,R.string.none);
		argUI.set(FormArg.LEFT,R.layout.button_small,R.string.back);
		argUI.set(FormArg.BOTTOM_A,R.layout.button_navigation,R.string.comment,R.drawable.chat);
		
		//自己的页面：头像和删除
        if(Location.CUR_TO_USRID == Location.CUR_USRID)
        {
			argUI.set(FormArg.BOTTOM_B,R.layout.button_navigation,R.string.header,R.drawable.setpic);
        	argUI.set(FormArg.BOTTOM_C,R.layout.button_navigation,R.string.delete,R.drawable.save);        	
        }else{
			argUI.set(FormArg.BOTTOM_B,R.layout.button_navigation,R.string.save,R.drawable.save);        	
        }
        
		super.initUI(context);
		
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		UIHelper.addFormContent(this,iv);
		iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The listener sits on the content container, so swipes anywhere in the content area
		// count.
		UIHelper.getFormContent(this).setOnTouchListener(this);
		
		// Must be assigned before showPic, which loads into ivPicture.
		ivPicture = iv;
		showPic();
	}
	
	@Override
	public int onEvent(View vw, int nCmd, Object para) 
	{
		if(BTN_CLICK == nCmd)
		{
			onBtnClick(((Integer)para).intValue());
		}	
		return super.onEvent(vw, nCmd, para);
	}
			
	public void onBtnClick(int nItem)
	{		
        switch(nItem)
        {
        	case FormArg.BOTTOM_A:
        		UIHelper.startActivity(getContext(),Location.REQ_PICDISZ,null);
        		break;        		
        	case FormArg.BOTTOM_B://保存,头像
        		// Repeats the initUI test, since B means header for one's own pictures and save
        		// otherwise.
        		if(Location.CUR_TO_USRID == Location.CUR_USRID)
        		{
        			loadItem("header");
        		}else{
        			loadItem("save");        			
        		}
        		break;        		
        	case FormArg.BOTTOM_C:
        		loadItem("delete");
        		break;        	
        }
	}
	
	@Override
	public int loadItem(String... params) 
	{
		DefaultHandler xmlHeader = new DefaultHandler()
		{
			// Reset in startDocument. filePath is acted on only after a successful stat in the
			// same response, so stat must come first.
			boolean state;
			public void startDocument() throws SAXException 
			{
				state = false;
				super.startDocument();
			}
			
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
            {
            	if(localName.equals("stat"))
            	{
            		if(attributes.getValue("value").equals("true"))
            		{
            			state = true;
                		UIHelper.alter(getContext(),FormPicture.this,R.string.set_suc,R.string.tip,2);            			
            		}else{        			
                		UIHelper.alter(getContext(),FormPicture.this,R.string.set_fail,R.string.tip,2);
            		}
            	}
            	
            	if(localName.equals("filePath") && state)
            	{
            		// Passes the path the server returned to clearImage and flags the profile that
            		// its header changed.
            		clearImage(attributes.getValue("value"));
            		FormProfile.instance.bChgHeader = true;
            	}
				super.startElement(uri, localName, qName, attributes);
			}
		};
		
		DefaultHandler xmlDelete = new DefaultHandler()
		{
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
            {
            	if(localName.equals("stat"))
            	{
            		if(attributes.getValue("value").equals("true"))
            		{
            			// The picture is removed from the profile first, so showPic displays
            			// whichever picture is now current, or finishes if none is.
            			FormProfile.instance.DeletePicture();
            			showPic();
            			UIHelper.alter(getContext(),FormPicture.this,R.string.set_suc,R.string.tip,2);
            		}else{
                		UIHelper.alter(getContext(),FormPicture.this,R.string.set_fail,R.string.tip,2);
            		}
            	}
				super.startElement(uri, localName, qName, attributes);
			}
		};
		
		DefaultHandler xmlSave = new DefaultHandler()
		{
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
            {
            	if(localName.equals("stat"))
            	{
            		if(attributes.getValue("value").equals("true"))
            		{
                		UIHelper.alter(getContext(),FormPicture.this,R.string.set_suc,R.string.tip,2);            			
            		}else{
                		UIHelper.alter(getContext(),FormPicture.this,R.string.set_fail,R.string.tip,2);
            		}
            	}
				super.startElement(uri, localName, qName, attributes);
			}
		};		
		
		// Stays -1 only if no branch assigns it, and every branch does.
		int rslt = -1;
		if(params[0].equals("header"))
		{		
			String strParam = XMLHelper.genParam(
					"userid="+Location.CUR_USRID,
					"photoId="+FormProfile.instance.curPicture.getValue("photoId"));
			
			String url = Location.CFG_ROOT.urlbase+"/api/SaveFaceimgs.php"+strParam;
			// Header, delete and save all send the same userid and photoId pair. Only the endpoint
			// and the handler differ.
			rslt = XMLHelper.parseURL(url, xmlHeader, this);
		}else if(params[0].equals("delete"))
		{			
			String strParam = XMLHelper.genParam(
					"userid="+Location.CUR_USRID,
					"photoId="+FormProfile.instance.curPicture.getValue("photoId"));
			
			String url = Location.CFG_ROOT.urlbase+"/api/DeletePic.php"+strParam;
			rslt = XMLHelper.parseURL(url, xmlDelete, this);			
		}else if(params[0].equals("save"))
		{			
			String strParam = XMLHelper.genParam(
					"userid="+Location.CUR_USRID,
					"photoId="+FormProfile.instance.curPicture.getValue("photoId"));
			
			String url = Location.CFG_ROOT.urlbase+"/api/SavepicToMe.php"+strParam;
			rslt = XMLHelper.parseURL(url, xmlSave, this);			
		}else{
			rslt = super.loadItem(params);
		}		
		return rslt;
	}
	
	/**
	 * Does nothing without a profile instance. With one, a null current picture closes the form.
	 */
	public void showPic()
	{
        if(null != FormProfile.instance)
        {
           	ItemProfile item = FormProfile.instance.curPicture;   
           	if(null!=item)
           	{
           		UIHelper.setFormTitle(this,FormProfile.instance.getPicTitle());
           		loadImage(item.getValue("pic1"),ivPicture);
           	}else{
           		finish();
           	}
        }
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
    	if(event.getAction()==MotionEvent.ACTION_UP)
    	{
    		// A release left of the press goes back. For example, down at 300 and up at 120 calls
    		// prevPic. A release at or right of the press, including a tap that does not move,
    		// goes forward.
    		if(event.getX()<fTDnX)
    		{
    	        FormProfile.instance.prevPic();
    	        showPic();
    		}else{
    	        FormProfile.instance.nextPic();
    	        showPic();	            	    			
    		}            	
        }        
        if(event.getAction()==MotionEvent.ACTION_DOWN)
        {
        	fTDnX = event.getX();
        }        
        // Consuming every event, ACTION_DOWN included, keeps the later ACTION_UP coming to this
        // listener.
        return true;
	}	
}
