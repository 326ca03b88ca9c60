/*
 * Lists system messages for the current user, fetched page by page from the SystemMessage endpoint
 * and parsed into ItemMessage rows. Rows of type 2 show an icon for their lock state. Tapping a
 * locked one leads to spending points, or to getting points when the balance is too low, while an
 * unlocked one opens the sender's profile. Other types open the points screen. A returned result
 * with "ret" equal to "1" unlocks every listed message, and scrolling to the end loads the next
 * page.
 */
package com.lanrovex;

import android.content.Context;
import android.content.Intent;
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

public class FormSysMsg extends FormFrame implements AdapterHandler, XMLHandler, AdapterView.OnItemClickListener {
	public FormSysMsg(Context context) {
		super(context);
	}

	public FormSysMsg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormSysMsg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initUI(Context context) {
		argUI = new FormArg();
        argUI.set(FormArg.TITLE, R.layout.button_small, R.string.sysmsg);
        argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
        argUI.set(FormArg.BOTTOM, 0);
        argUI.set(FormArg.BACKGROUND, R.color.blue_bg);
        
        super.initUI(context);
		
		vwList = new ListView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vwList.setLayoutParams(lp);
		// The cache colour hint matches the blue background so scrolling rows are drawn over the
		// same colour.
		vwList.setCacheColorHint(getResources().getColor(R.color.blue_bg));
        UIHelper.addFormContent(this, vwList);

        vwList.setOnScrollListener(this);
        vwList.setOnItemClickListener(this);

        lstItem = new LinkedList<Item>();
		lstItemAdapter = new LinkedList<Item>();
		adapter = new Adapter(this, lstItemAdapter);
        
        loadData();
	}

	@Override
	public int loadItem(String... args) {
		String strParam;
		strParam = XMLHelper.genParam(
							"userid=" + Location.CUR_USRID,
							"i=" + nPage);
		String url = Location.CFG_ROOT.urlbase + "/api/SystemMessage.php" + strParam;
		
		return XMLHelper.parseItem(url, this, this);
	}

	@Override
	public View getAdapterView(int id, View vw, ViewGroup vg, Object data) {
		ItemMessage item = (ItemMessage)data;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.view_item_list_message, null);
		(((TextView)view.findViewById(R.id.textView1))).setText(item.strTitle);
		// Only type 2 rows set an icon; other types keep whatever the layout shows.
		if(item.nType == 2) {
			if(item.bLock == false)
				((ImageView)view.findViewById(R.id.imageView1)).setImageResource(R.drawable.icon01);
			else
				((ImageView)view.findViewById(R.id.imageView1)).setImageResource(R.drawable.icon02);
		}
		
		return view;
	}

	@Override
	public void onStartDoc() {
		lstItem.clear();
	}

	@Override
	public void onGetItem(Attributes attr) {
		lstItem.add(new ItemMessage(attr));
	}

	@Override
	public void onEndDoc() {
	}

	@Override
	public void onGetValue(String id, Attributes attr) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View vw, int pos, long id) {
		ItemMessage item = (ItemMessage)lstItemAdapter.get(pos);
		if(item.nType == 2) {
			if(item.bLock) {
				int point = DBHelper.getPoint();
				// The check is strictly less than, so a balance equal to POINT_USE goes on to the
				// spending screen.
				if(point < Location.POINT_USE) {
					String err = getResources().getString(R.string.err_nopoint);
					UIHelper.startActivity(getContext(), Location.REQ_POINT, err);
				} else {
					UIHelper.startActivity(getContext(), Location.REQ_POINTUSE, null);
				}
			} else {
				// The sender is chosen by id alone, with no name passed.
				Location.ChangeToUser(item.strUsrID, null);
				UIHelper.startActivity(getContext(), Location.REQ_PROFILE, null);
			}
		} else {
			UIHelper.startActivity(getContext(), Location.REQ_POINT, null);
		}
	}

	@Override
	public int onEvent(View v, int event, Object data) {
		if(EVT_RETOK == event) {
			EventArg evt = (EventArg)data;
			Intent intent = (Intent)evt.data;
			// a cancelled activity may return no intent
			if(intent != null && "1".equals(intent.getStringExtra("ret"))) {
				// Every message in the adapter's list is unlocked, not only the one that was
				// tapped.
				for(Item item : lstItemAdapter) {
					((ItemMessage)item).bLock = false;
					adapter.notifyDataSetChanged();
				}
			}
		}

		if(EVENT_SCROLLEND == event) {
			loadData();
		}
		
		return super.onEvent(v, event, data);
	}
}
