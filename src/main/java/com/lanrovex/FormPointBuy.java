/*
 * Lists point packages for sale and passes the chosen one to a PayPal payment activity. initUI
 * adds a ListView under linearLayoutList and calls loadData. loadItem downloads buylists.php into
 * the static lstItemSample only while that list is empty, then wraps the list in an Adapter, and
 * getAdapterView draws each ItemPoint row. Tapping a row copies the item into Location.CUR_PAYMENT
 * and starts PayPalSimpleDemo for a result. The returned events decide whether this form finishes.
 * Because the list is static, every instance shares it and the catalogue is fetched again only
 * after it is emptied.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.paypal.android.simpledemo.PayPalSimpleDemo;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormPointBuy extends FormFrame implements AdapterHandler,XMLHandler, 
				AdapterView.OnItemClickListener,DrawListener{
	/**
	 * Static cache shared by all instances; once filled it holds the catalogue for later forms as
	 * well.
	 */
	private static LinkedList<Item> lstItemSample;
	
	public FormPointBuy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FormPointBuy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormPointBuy(Context context) {
		super(context);
	}

	public void initUI(Context context) {
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.buypoint);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BOTTOM, 0);
		argUI.set(FormArg.BACKGROUND, R.color.normal_bg);
		super.initUI(context);
		UIHelper.addFormContent(this, R.layout.frm_point_buy);
		
		vwList = new ListView(context);
		vwList.setCacheColorHint(Color.WHITE);
		vwList.setPadding(0,8,0,8);
		vwList.setOnItemClickListener(this);
		UIHelper.addContent((LinearLayout)findViewById(R.id.linearLayoutList),vwList);
		loadData();
	}

	@Override
	public int loadItem(String ... arg) {
		// A non-empty cached list skips the network request, and a null list is created before the
		// parse fills it.
		if(lstItemSample == null || lstItemSample.size() == 0){
			if(lstItemSample == null)
				lstItemSample = new LinkedList<Item>();
			DefaultHandler xmlList = new DefaultHandler(){
            	public void startDocument() throws SAXException {
            		// Clearing at document start stops a repeated parse from appending a second
            		// copy of the items.
            		lstItemSample.clear();
            		
            		super.startDocument();
            	}
            	public void startElement(String uri, String localName, String qName,
            			Attributes attributes) throws SAXException {
            		if(localName.equals("item")){
            			// Each item element becomes one ItemPoint built from its attributes.
            			lstItemSample.add(new ItemPoint(attributes));
            		}
					super.startElement(uri, localName, qName, attributes);
            	}
				@Override
				public void endDocument() throws SAXException {
					super.endDocument();
				}
            };
            
    		String strParam = XMLHelper.genParam("ac=show");
    		String url = Location.CFG_ROOT.urlbase+"/api/buylists.php"+strParam;
    		XMLHelper.parseURL(url, xmlList, this);
		}
		
		// The adapter is created once, over the same list object the parser fills.
		if(adapter == null)
			adapter = new Adapter(this,lstItemSample);
		
		return super.loadItem(arg);
	}
	
	/**
	 * The XMLHandler callbacks stay empty because this form parses through its own DefaultHandler.
	 */
	@Override
	public void onStartDoc() {
		;
	}

	@Override
	public void onGetItem(Attributes attr) {
		;
	}

	@Override
	public void onEndDoc() {
		;
	}
	
	@Override
	public View getAdapterView(int id, View view, ViewGroup parent,
			Object data) {
		ItemPoint item = (ItemPoint)data;
		// A new row is inflated on every call; the passed view is not reused.
		view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_list_point, null);
		String p0 = String.valueOf(item.point);
		String p1 = getResources().getString(R.string.point_name);
		// The point count is followed by the localized unit, for example 500 plus point_name.
		String point = p0+p1;
		
		((TextView)view.findViewById(R.id.textView1)).setText(point);
		((TextView)view.findViewById(R.id.textView3)).setText(item.text);

		p0 = String.valueOf(item.amount);
		p1 = item.currency;
		// By default the amount is followed by the currency code, for example "4.99 eur"; currency
		// "us" switches to a leading dollar sign, giving "$4.99".
		String amount = p0+" "+p1;

		if(item.currency != null && item.currency.equals("us")){
			p0 = "$";
			amount = p0+item.amount;
		}
		((TextView)view.findViewById(R.id.textView2)).setText(amount);
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.linearLayout1);
		// Discount "0" hides the badge but keeps its space; any other value, for example "15",
		// shows "  15%" followed by the discount string.
		if(item.discount.equals("0"))
			ll.setVisibility(View.INVISIBLE);
		else{
			((TextView)view.findViewById(R.id.textView4))
				.setText("  "+item.discount+"%"+getResources().getString(R.string.discount)+"  ");
		}
		
		return view;
	}

	@Override
	public void onGetValue(String name, Attributes attr) {
		;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The click position indexes lstItemSample directly, the same list the adapter shows, so
		// the row and the item stay in step.
		ItemPoint item = (ItemPoint)lstItemSample.get(arg2);
		Location.CUR_PAYMENT.parse(item);
		Activity act = (Activity)getContext();
		Intent intent = new Intent();
		intent.setClass(act, PayPalSimpleDemo.class);
		// Request code 0; the payment details travel through Location.CUR_PAYMENT, not through the
		// intent.
		act.startActivityForResult(intent, 0);
	}
	
	public int onEvent(View v,int id,Object arg) {
		// EVT_RETOK finishes the form after a completed payment; EVT_RETCANCEL finishes only when the payment state
		// was flagged as changed, and clears that flag first.
		if(EVT_RETOK == id){
			Log.i("UIDemo","return ok");
			finish();
		}else if(EVT_RETCANCEL == id){
			Log.i("UIDemo","return cancle");
			if(Location.CUR_PAYMENT.change)
			{
				Location.CUR_PAYMENT.change=false;
				finish();
			}
			
		}
		return super.onEvent(v,id,arg);
	}

	@Override
	public void onSelfDraw(Canvas canvas, int w,int h) {
		// The paint uses the default fill style, so this draws a solid blue rounded rectangle
		// first.
		Paint paint = new Paint(); 
		paint.setColor(0xff2222EE);
		RectF rf = new RectF(0,0,w,h);
		canvas.drawRoundRect(rf, 10, 10, paint);
		
		paint.setColor(Color.RED);
		// A red rectangle inset by one pixel covers it, leaving a one-pixel blue border.
		RectF rf1 = new RectF(1,1,w-1,h-1);
		canvas.drawRoundRect(rf1, 10, 10, paint);
	}
	
}
