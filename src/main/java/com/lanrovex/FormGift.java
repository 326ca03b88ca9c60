/*
 * Gift category list. initUI builds a ListView inside a RoundFrame with no bottom bar, then loads
 * once. loadItem parses showtools.php with a SAX handler: each top-level item element becomes an
 * ItemGift, and each item nested one level below it is added to that latest ItemGift. Tapping a
 * row stores it in itemCur and opens REQ_GIFTITEM with strArg; FormGiftItem reads that row back
 * through instance and getCurItem.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * @description 礼物界面 
 * 
 */
public class FormGift extends FormFrame implements AdapterHandler, AdapterView.OnItemClickListener
{
	/**
	 * Set in initUI so FormGiftItem can reach the current category.
	 */
	public static FormGift instance = null;
	private Item itemCur = null;
	
	public FormGift( Context context ) 
	{
		super(context);
	}	

	public FormGift(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	}

	public FormGift(Context context, AttributeSet attrs, int defStyle) 
	{
	    super(context, attrs, defStyle);
	}
	
	public void initUI(Context context)
	{
		FormGift.instance = this;
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.givegift);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		// Set explicitly so the base default of 1 is not applied.
		argUI.set(FormArg.BOTTOM, 0);
		argUI.set(FormArg.BACKGROUND, R.color.normal_bg);
		super.initUI(context);
		
		// Create ListView
		vwList = new ListView(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		vwList.setLayoutParams(lp1);
		
		RoundFrame rf = new RoundFrame(context);
		rf.setSpace(10);
		rf.setPadding(10, 10, 10, 10);
		rf.addView(vwList);
		UIHelper.addFormContent(this, rf);
		
		// Create Adapter
		lstItem = new LinkedList<Item>();
		// The adapter reads lstItem directly and lstItemAdapter stays null, so the base onLoadData
		// only attaches the adapter and does no merging.
		adapter = new Adapter(FormGift.this, lstItem);
		vwList.setOnItemClickListener(this);
		loadData();
	}
	
	public int loadItem(final String... arg)
	{
		DefaultHandler xmlGift = new DefaultHandler()
		{
			// Depth of nested item elements within the current document.
			private int nSegCount = 0;
			
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
			{
				if ( localName.equals("item") )
				{
					++nSegCount;
					// Example: an outer item with two inner items gives depth 1, creating an
					// ItemGift, then depth 2 twice, adding both inner items to it; deeper items
					// are ignored.
					if ( 1 == nSegCount )
					{
						lstItem.add(new ItemGift(attributes));
					}
					else if ( 2 == nSegCount )
					{
						int index = lstItem.size() - 1;
						// Guards against a depth-2 item that arrives before any ItemGift exists.
						if ( index >= 0 )
						{
							((ItemGift)lstItem.get(index)).addItem(attributes);
						}
					}
				}
				super.startElement(uri, localName, qName, attributes);
			}
			
			public void endElement(String uri, String localName, String qName) throws SAXException
			{
				if ( localName.equals("item") )
				{
					--nSegCount;
				}
				super.endElement(uri, localName, qName);
			}
			
			public void startDocument() throws SAXException
			{
				// Reset per document, so a new parse starts with an empty list and zero depth.
				nSegCount = 0;
				lstItem.clear();
				Log.i("UIDemo", "startDocument");
				super.startDocument();
			}
			
			public void endDocument() throws SAXException
			{
				nSegCount = 0;
				Log.i("UIDemo", "endDocument");
				super.endDocument();
			}
		};
		
		String strParam = XMLHelper.genParam("userid=" + Location.CUR_USRID);
		String url = Location.CFG_ROOT.urlbase + "/api/showtools.php" + strParam;
		return XMLHelper.parseURL(url, xmlGift, this);
	}

	public View getAdapterView(int pos, View vw, ViewGroup vg, Object obj)
	{
		ItemGift item = (ItemGift)obj;
		TextView tv = new TextView(this.getContext());
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		tv.setText(item.strTitle);
		tv.setPadding(10, 5, 10, 5);
		return tv;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// position indexes lstItem, the same list the adapter shows.
		itemCur = lstItem.get(position);
		UIHelper.startActivity(this.getContext(), Location.REQ_GIFTITEM, this.strArg);
	}
	
	public Item getCurItem()
	{
		return itemCur;
	}
}
