/*
 * Shows a paged list of users fetched from the WhoCheckMe endpoint for the current user, and opens
 * a user's profile when a row is tapped. initUI builds the list and its two item lists, then loads
 * the first page; onEvent loads another page when the list is scrolled to its end. loadItem parses
 * each page with this form as the XML handler, so onStartDoc and onGetItem refill lstItem. Rows
 * come from getAdapterView, and taps are resolved against lstItemAdapter.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import org.xml.sax.Attributes;

public class FormRecent extends FormFrame implements AdapterHandler, XMLHandler, AdapterView.OnItemClickListener {
	public FormRecent(Context context) {
		super(context);
	}

	public FormRecent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormRecent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initUI(Context context) {
		argUI = new FormArg();
        argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_12);
		argUI.set(FormArg.RIGHT, R.layout.button_msg, R.string.msg);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
        
        super.initUI(context);
		
		// INVISIBLE hides the bottom bar but keeps its space in the layout, unlike GONE.
		findViewById(R.id.viewBottom).setVisibility(View.INVISIBLE);
        
		vwList = new ListView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vwList.setLayoutParams(lp);
		vwList.setCacheColorHint(Color.WHITE);
		vwList.setDivider(getResources().getDrawable(R.drawable.div));
        UIHelper.addFormContent(this, vwList);
        
        vwList.setOnScrollListener(this);
        vwList.setOnItemClickListener(this);
        
        // lstItem receives the items of the latest parse, while lstItemAdapter backs the adapter
        // and is what onItemClick indexes; both must exist before loadData, since onStartDoc
        // clears lstItem.
        lstItem = new LinkedList<Item>();
		lstItemAdapter = new LinkedList<Item>();
		adapter = new Adapter(this, lstItemAdapter);
		
		loadData();
	}

	@Override
	public int onEvent(View vw, int event, Object data) {
		if(EVENT_SCROLLEND == event) {
			loadData();
		}
		
		return super.onEvent(vw, event, data);
	}

	@Override
	public void onStartDoc() {
		// Clearing at the start of each document leaves lstItem holding only the page just parsed.
		lstItem.clear();
	}

	@Override
	public void onGetItem(Attributes attr) {
		lstItem.add(new ItemUser(attr, getResources()));
	}

	@Override
	public void onEndDoc() {
	}

	@Override
	public void onGetValue(String id, Attributes attr) {
	}

	@Override
	public View getAdapterView(int id, View vw, ViewGroup vg, Object data) {
		ItemUser item = (ItemUser)data;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.view_item_list_simple, null);
		(((TextView)view.findViewById(R.id.textViewName))).setText(item.strName);
		(((TextView)view.findViewById(R.id.textViewLine))).setText(item.strOnline);
		(((TextView)view.findViewById(R.id.textViewSex))).setText(item.strSex);
		// Only the exact flag "1" turns the online text green; any other value keeps the layout's
		// colour.
		if(item.strOnlineFlag.equals("1")) {
			(((TextView)view.findViewById(R.id.textViewLine))).setTextColor(Color.GREEN);
		}
		String dis = GPSHelper.getDistanceStr(item.fX, item.fY);
		(((TextView)view.findViewById(R.id.textViewPos))).setText(dis);
		loadImage(item.strPic, (ImageView)view.findViewById(R.id.imageViewBG));
		
		return view;
	}

	@Override
	public int loadItem(String... args) {
		String strParam;
		// The current page number goes in as "i", so user 42 on page 3 gives the pairs "userid=42"
		// and "i=3".
		strParam = XMLHelper.genParam(
							"userid=" + Location.CUR_USRID,
							"i=" + nPage);
		String url = Location.CFG_ROOT.urlbase + "/api/WhoCheckMe.php" + strParam;
		
		return XMLHelper.parseItem(url, this, this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View vw, int pos, long id) {
		// pos lines up with lstItemAdapter because that list backs the adapter; a null entry is
		// ignored.
		ItemUser item = (ItemUser)lstItemAdapter.get(pos);
		
		if(null != item) {
			Location.ChangeToUser(item.strUsrID, item.strName);
			UIHelper.startActivity(getContext(), Location.REQ_PROFILE, null);
		}
	}
}
