/*
 * Shows a paged feed of posts for the user in Location.CUR_TO_USRID. initUI builds a ListView with
 * a blank footer, creates lstItem for each page's results and lstItemAdapter as the adapter's
 * data, then calls loadData. loadItem asks MyFirt.php for page nPage through XMLHelper.parseItem,
 * with this as the XMLHandler. onStartDoc clears lstItem and onGetItem adds one ItemProfile tagged
 * "02" per item. A scroll end calls loadData again for the next page.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import org.xml.sax.Attributes;

public class FormProDynamic extends FormFrame implements AdapterHandler,XMLHandler{
	public FormProDynamic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FormProDynamic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormProDynamic(Context context) {
		super(context);
	}

	public void initUI(Context context) {
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_02);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		super.initUI(context);
		
		vwList = new ListView(context);
		vwList.setCacheColorHint(Color.WHITE);
		UIHelper.addBlankFoot(vwList);
		vwList.setOnScrollListener(this);
		UIHelper.addFormContent(this, vwList);
		lstItem = new LinkedList<Item>();
        lstItemAdapter = new LinkedList<Item>();
		// The adapter shows lstItemAdapter, not lstItem, which holds only the page being parsed.
		adapter = new Adapter(this, lstItemAdapter);
		
		loadData();
	}

	@Override
	public int loadItem(String ... arg) {
		String strParam = XMLHelper.genParam("userid="+Location.CUR_TO_USRID, "i="+nPage);
		String url = Location.CFG_ROOT.urlbase+"/api/MyFirt.php"+strParam;
		return XMLHelper.parseItem(url, this, this);
    }
	
	@Override
	public View getAdapterView(int id, View view, ViewGroup parent,
			Object data) {
		ItemProfile item = (ItemProfile)data;
		// A new row is inflated each time, so removing views below never affects another row.
		view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_tab_dynamic, null);
		
		((TextView)view.findViewById(R.id.textViewDate)).setText(item.getValue("postdate"));
		((TextView)view.findViewById(R.id.textViewMsg)).setText(item.getValue("title"));
		
		loadImage(item.getValue("fupic"), (ImageView)view.findViewById(R.id.imageViewFace));
		
		String pic = item.getValue("postpic"); 
		// A null or blank postpic removes the picture view so the row keeps no empty image space.
		if(pic == null || pic.trim().length() == 0){
			ViewGroup root = (ViewGroup)view;
			root.removeView(view.findViewById(R.id.imageViewPic));
		}else
			loadImage(pic , (ImageView)view.findViewById(R.id.imageViewPic));
		ViewGroup root = (ViewGroup)view;
		// The separator is removed from every row.
		root.removeView(view.findViewById(R.id.ViewSep));
		return view;
	}
	
	public int onEvent(View v,int id,Object arg) {
		// EVENT_SCROLLEND requests the next page.
		if(EVENT_SCROLLEND == id){
			loadData();
		}
		return super.onEvent(v,id,arg);
	}
	
	@Override
	public void onStartDoc() {
		// Clearing at document start makes lstItem hold only the current page's items.
		lstItem.clear();
	}

	@Override
	public void onGetItem(Attributes attr) {
		lstItem.add(new ItemProfile("02", attr));
	}
	
	public void onEndDoc() {
		;
	}
	
	@Override
	public void onGetValue(String name, Attributes attr) {
		;
	}
}
