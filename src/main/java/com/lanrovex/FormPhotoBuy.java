/*
 * Lets the user pick a point amount and submit it to the server. Submitting sends the user id and
 * the picked value; a SAX handler reads the stat element, records success in bSuc and shows the
 * returned errinfo text in an alert. When the alert's OK comes back as BTN_OK, onEvent finishes
 * the form on success or cancels it otherwise. The rounded frame around the content is painted by
 * onSelfDraw.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormPhotoBuy extends FormLinear implements DrawListener
{
	/**
	 * Reset in initUI. Only the response handler sets it, when stat's value is "true". It decides
	 * between finish and cancel.
	 */
	private boolean bSuc; //命令执行是否成功
	public FormPhotoBuy(Context context) {
        super(context);
	}
	public FormPhotoBuy(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void initUI(Context context) 
	{			
		bSuc = false;
		
		argUI = new FormArg();
		
		argUI.set(FormArg.TITLE,R.layout.button_small,R.string.buypoint2);
		argUI.set(FormArg.LEFT,R.layout.button_small,R.string.back);		
		
		super.initUI(context);
		UIHelper.addFormContent(this, R.layout.frm_photo_buy);
		
		NumberPicker np = (NumberPicker)findViewById(R.id.numberPicker1);
		// The picker allows 0 to 1000 and starts at 100.
		np.setRange(0, 1000);
		np.setSpeed(50);
		np.setCurrent(100);
		
		RoundFrame rf = (RoundFrame)findViewById(R.id.linearLayout3);
		rf.setDrawListener(this);
		((ButtonFlash)findViewById(R.id.btnSubmit)).setReport(this);
	}
	@Override
	public void onSelfDraw(Canvas canvas, int w, int h) 
	{
		// Paints a full-size white rounded rectangle, then a second colour inset by 2 pixels on
		// each side, which leaves a 2-pixel white border.
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);		
		RectF rf = new RectF(0,0,w,h);
		canvas.drawRoundRect(rf, 2, 2, paint);
				
		paint.setColor(0xeea078a0);	
		RectF rf1 = new RectF(2,2,w-2,h-2);
		canvas.drawRoundRect(rf1, 2, 2, paint);
	}
	@Override
	public int onEvent(View vw, int nCmd, Object para) 
	{
		if(BTN_CLICK == nCmd && R.id.btnSubmit == ((Integer)para).intValue())
		{
			NumberPicker np = (NumberPicker)findViewById(R.id.numberPicker1);			
			int point = np.getCurrent();			
			// The picked value becomes params[0], which loadItem sends as point.
			loadItem(Integer.toString(point));
		}	
		if(BTN_OK == nCmd)
		{
			// BTN_OK arrives from the alert shown by the response handler, so bSuc already holds
			// the server's verdict.
			if(bSuc)
				finish();
			else
				cancel();
		}			
		return super.onEvent(vw, nCmd, para);
	}	
	
	@Override
	public int loadItem(String... params) 
	{
		DefaultHandler xmlBuy = new DefaultHandler()
		{
			public void startDocument() throws SAXException 
			{
				super.startDocument();
			}
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
			{
				if(localName.equals("stat"))
				{
					// The alert is shown whether or not the purchase succeeded, carrying the
					// server's errinfo text.
					if(attributes.getValue("value").equals("true"))
						bSuc = true;
	            	String str = attributes.getValue("errinfo");
					UIHelper.alter(getContext(),FormPhotoBuy.this,str,R.string.tip,2);
				}
				super.startElement(uri, localName, qName, attributes);
			}
			public void endDocument() throws SAXException 
			{
				super.endDocument();
			}			
		};
		
		String strParam = XMLHelper.genParam(
				"userid="+Location.CUR_USRID,
				"point="+params[0]);
			
		String url = Location.CFG_ROOT.urlbase+"/api/playShowPicture.php"+strParam;
		// Only the stat element is inspected; any other elements are passed to the default
		// handler.
		return XMLHelper.parseURL(url, xmlBuy, this);
	}
}
