/*
 * Grid of the gifts inside the category chosen in FormGift, read through
 * FormGift.instance.getCurItem in initUI. Tapping a gift stores it in curGift and shows a confirm
 * alert. On BTN_YES, loadData runs loadItem off the UI thread to call paytools.php with the gift
 * id and CUR_TO_USRID. The SAX handler acts on the stat element: on success it sends a gift chat
 * message when strArg is "chat", and otherwise sets FormProfile.instance.bChgGift. It alerts
 * errinfo for either outcome. onLoadData is empty, so the base merge step never runs.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * @description 单个礼物界面
 * 
 */
public class FormGiftItem extends FormFrame implements AdapterHandler, AdapterView.OnItemClickListener
{
	/**
	 * Static, so the chosen category and gift are shared by all instances and outlive a form.
	 */
	private static ItemGift curItem = null;
	private static ItemGift.GiftItem curGift = null;
	
	public FormGiftItem(Context context)
	{
		super(context);
	}	

	public FormGiftItem(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	}
	
	public void initUI(Context context)
	{
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.givegift);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BOTTOM, 0);
		argUI.set(FormArg.BACKGROUND, R.color.normal_bg);
		super.initUI(context);
		
		vwGrid = new GridView(context);
		vwGrid.setNumColumns(4);
		vwGrid.setOnItemClickListener(this);
		UIHelper.addFormContent(this, vwGrid);
		
		// Needs a FormGift to have been built first; a null current item leaves the title and the
		// grid's adapter unset.
		curItem = (ItemGift)FormGift.instance.getCurItem();
		if ( curItem != null )
		{
			UIHelper.setFormTitle(this, curItem.strTitle);
			// The adapter wraps the category's own list, so no paging or merging applies.
			vwGrid.setAdapter(new Adapter(FormGiftItem.this, curItem.lstItem));
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Log.i("UIDemo", "onItemClick:[" + position + "] item:" + curItem.lstItem.get(position));
		// position indexes curItem.lstItem, the list the grid adapter shows.
		curGift = (ItemGift.GiftItem)curItem.lstItem.get(position);
		String str = getResources().getString(R.string.gift_c) + curGift.nPoint + 
					 getResources().getString(R.string.gift_d);
		// A confirm alert; its confirm is expected to arrive as event BTN_YES.
		UIHelper.alter(this.getContext(), this, str, R.string.tip, 1);
	}
	
	public int onEvent(View v, int nEvent, Object arg)
	{
		// Only arg[0], the gift id, is used by loadItem; the title is passed but ignored.
		if ( BTN_YES == nEvent )
		{
			// Through loadData, so the request runs off the UI thread.
			loadData(curGift.strGID, curGift.strTitle);
		}
		return super.onEvent(v, nEvent, arg);
	}
	
	public void setArg(Object arg)
	{
		super.setArg(arg);
	}

	public View getAdapterView(int pos, View vw, ViewGroup vg, Object obj)
	{
		ItemGift.GiftItem item = (ItemGift.GiftItem)obj;
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_item_grid_gift, null);
		// Example: title "Rose" with nPoint 10 gives "Rose(10", the point_name string, then ")".
		String cap = item.strTitle + "(" + item.nPoint + getResources().getString(R.string.point_name) + ")";
		((TextView)view.findViewById(R.id.textView1)).setText(cap);
		this.loadImage(item.strPic, (ImageView)view.findViewById(R.id.imageViewButtonMenu));
		return view;
	}
	
	public int loadItem(final String... arg)
	{
		DefaultHandler xmlGift = new DefaultHandler()
		{
			public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
			{
				if ( localName.equals("stat") )
				{
					// 成功购买
					if ( attributes.getValue("value").equals("true") )
					{
						// "chat" comes from setArg; only then is the gift announced as a message.
						if ( strArg != null && strArg.equals("chat") )
						{
							final StringBuffer pre = new StringBuffer();
							pre.append(getResources().getString(R.string.gift_a));
							pre.append(Location.CUR_USRNAME);
							pre.append(getResources().getString(R.string.gift_b));
							pre.append(curGift.strTitle);
							// The picture path is wrapped in double brackets ahead of the text
							// built above.
							String msg = "[[" + curGift.strPic + "]]" + pre.toString();
							Location.sendMessage(msg);
						}
						else
						{
							// Any other strArg marks the profile form's gifts as changed.
							FormProfile.instance.bChgGift = true;
						}
					}
					// Shown for success and failure alike, with whatever errinfo the server sent.
					String strErr = attributes.getValue("errinfo");
					UIHelper.alter(FormGiftItem.this.getContext(), FormGiftItem.this, strErr, 
							R.string.tip, 2);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		};
		
		Log.i("UIDemo", "arg is " + strArg);
		String strParam = XMLHelper.genParam("userid=" + Location.CUR_USRID, 
											 "tools_userid=" + Location.CUR_TO_USRID, 
											 "toolsid=" + arg[0]);
		String url = Location.CFG_ROOT.urlbase + "/api/paytools.php" + strParam;
		return XMLHelper.parseURL(url, xmlGift, this);
	}
	/**
	 * The empty override skips the base's adapter attach and merge; the grid keeps the adapter set
	 * in initUI.
	 */
	public void onLoadData(final String... arg)
	{
	}
}
