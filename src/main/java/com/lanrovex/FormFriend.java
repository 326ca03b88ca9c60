/*
 * Friend search form that shows users either as a list or as a four-column grid, toggled by the
 * BOTTOM_D button. initUI fills argUI, builds both views over one adapter on lstItemAdapter, and
 * requests page 0 with fixed criteria. loadItem builds a SearchFriend.php query from five
 * arguments and parses it through XMLHelper with this as handler: onStartDoc clears lstItem,
 * onGetItem adds one ItemUser per item, and onGetValue reads the restrict flag and error status.
 * loadData saves its arguments in aryArg so that EVENT_SCROLLEND can repeat the query for the next
 * nPage. bLock decides whether the BOTTOM_B button opens REQ_RECENT or the point screens.
 */
package com.lanrovex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import org.xml.sax.Attributes;

/**
 * 
 * @description 好友界面
 * 
 */
public class FormFriend extends FormFrame implements AdapterHandler, XMLHandler, AdapterView.OnItemClickListener
{
	/**
	 * Set in initUI to the most recently built friend form.
	 */
	public static FormFriend instance = null;
	private View vwRecent;
	private boolean bLock;
	/**
	 * Last query arguments, one slot per loadItem parameter: sex, within, ages, ethnicity and
	 * page.
	 */
	private String[] aryArg;
	/**
	 * Screen width from UIHelper; grid images are sized to a quarter of it.
	 */
	private int nScreenW;

	public FormFriend( Context context ) 
	{
		super(context);
	}	

	public FormFriend(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	}

	public FormFriend(Context context, AttributeSet attrs, int defStyle) 
	{
	    super(context, attrs, defStyle);
	}
	
	/**
	 * The recycled view vw is never reused: a fresh view is inflated on each call, with its layout
	 * chosen by whether the parent is the grid or the list.
	 */
	public View getAdapterView(int pos, View vw, ViewGroup vg, Object obj)
	{
		View view = vw;
		ItemUser item = (ItemUser)obj;

		if (vg instanceof GridView) {
			view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_item_grid_info, null);
			((TextView)view.findViewById(R.id.textViewName)).setText(item.strName);
			// Only a flag of exactly "1" gets the green icon; any other value gets grey.
			if (item.strOnlineFlag.equals("1")) {
				((ImageView)view.findViewById(R.id.imageViewLine)).setImageResource(R.drawable.green);
			}
			else {
				((ImageView)view.findViewById(R.id.imageViewLine)).setImageResource(R.drawable.grey);
			}
			
			// 计算图像大小
			View bg = view.findViewById(R.id.imageViewBG);
			if ( bg != null ) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)bg.getLayoutParams();
				// Example: a width of 480 gives a 120 by 120 image, one per column of the
				// four-column grid.
				lp.width = nScreenW / 4;
				lp.height = lp.width;
				bg.setLayoutParams(lp);
			}
			
			this.loadImage(item.strPic, (ImageView)view.findViewById(R.id.imageViewBG));
		} else if (vg instanceof ListView ) {
			view = LayoutInflater.from(this.getContext()).inflate( R.layout.view_item_list_info, null);
			((TextView)view.findViewById(R.id.textViewName)).setText( item.strName );
			((TextView)view.findViewById(R.id.textViewMsg)).setText( item.strMsg );
			((TextView)view.findViewById(R.id.textViewLine)).setText( item.strOnline );
			((TextView)view.findViewById(R.id.textViewSex)).setText( item.strSex );
			if (item.strOnlineFlag.equals("1")) {
				((TextView)view.findViewById(R.id.textViewLine)).setTextColor(Color.GREEN);
			}
			// Distance text derived by GPSHelper from the user's fX and fY.
			String dis = GPSHelper.getDistanceStr(item.fX, item.fY);
			((TextView)view.findViewById(R.id.textViewPos)).setText( dis );
			this.loadImage(item.strPic, (ImageView)view.findViewById(R.id.imageViewBG));
        }		
		return view;
	}
	
	/**
	 * 0 while the list is shown, 1 for the grid; this initializer runs after the base constructor
	 * has already called initUI, so it must stay 0 to match the list that initUI adds.
	 */
	private int curView = 0;
	public void initUI(Context context)
	{
		// Locked until the server's restrict value or a successful point use clears it.
		bLock = true;
		nScreenW = UIHelper.getScreenWidth(context);
		FormFriend.instance = this;
		
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_01);
		argUI.set(FormArg.RIGHT, R.layout.button_msg, R.string.msg);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BOTTOM_A, R.layout.button_navigation, R.string.index_11, R.drawable.search_l);
		argUI.set(FormArg.BOTTOM_B, R.layout.button_navigation, R.string.index_12, R.drawable.clock);
		argUI.set(FormArg.BOTTOM_C, R.layout.button_navigation, R.string.index_13, R.drawable.bomb03);
		argUI.set(FormArg.BOTTOM_D, R.layout.button_navigation, R.string.index_14, R.drawable.view_l);
		// Must follow the argUI setup, because the base reads argUI to fill defaults and build the
		// buttons.
		super.initUI(context);
		
		// View id BOTTOM_B is the button set in slot BOTTOM_B above, which is later cast to ButtonFlash.
		vwRecent = this.findViewById(FormArg.BOTTOM_B);
		vwGrid = new GridView(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		vwGrid.setLayoutParams(lp1);
		vwGrid.setNumColumns(4);
		
		vwList = new ListView(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		vwList.setLayoutParams(lp2);
		vwList.setCacheColorHint(Color.WHITE);
		vwList.setDivider(getResources().getDrawable(R.drawable.div));
		// The blank footer is counted in totalItemCount when onScroll decides whether the end of
		// the list has been reached.
		UIHelper.addBlankFoot(vwList );
		vwList.setOnScrollListener( this );
		vwGrid.setOnScrollListener( this );
		vwGrid.setOnItemClickListener( this );
		vwList.setOnItemClickListener( this );
		// Only the list is added here; onViewChange swaps the grid in.
		UIHelper.addFormContent(this, vwList);
		
		lstItem = new LinkedList<Item>();
		lstItemAdapter = new LinkedList<Item>();
		// The adapter wraps lstItemAdapter, not lstItem, so pages accumulate while lstItem is
		// refilled per request.
		adapter = new Adapter(FormFriend.this, lstItemAdapter);
		
		// Must exist before loadData, whose override copies its arguments into it.
		aryArg = new String[5];
		// Maps in order to sex, within, ages, ethnicity and i, with page 0.
		loadData("0", "world", "1|100", "All", Integer.toString(nPage));
	}

	public int onEvent(View v, int nEvent, Object arg )
	{
		EventArg evt = null;
		switch ( nEvent ) 
		{
		case EVENT_SCROLLEND:
			// nPage has already been raised by onScroll, so this repeats the saved query for the
			// next page.
			loadData(aryArg[0], aryArg[1], aryArg[2], aryArg[3], Integer.toString(nPage));
			break;
		case BTN_CLICK:
			onBtnClick(v, (Integer)arg );
			break;
		case EVT_RETOK:
			evt = (EventArg)arg;
			// Result REQ_POINTUSE with extra "ret" equal to "1" unlocks the button; a missing extra throws.
			if ( Location.REQ_POINTUSE == evt.code )
			{
				Intent data = (Intent)evt.data;
				String strData = data.getStringExtra("ret");
				if ( strData.equals("1") )
				{
					bLock = false;
					((ButtonFlash)vwRecent).setImage(R.drawable.who_l);
				}
			}
			break;
		}
		
		// Button RIGHT also opens activity REQ_CHAT, then falls through to the base handler.
		if ( BTN_CLICK == nEvent && FormArg.RIGHT == ((Integer)arg).intValue())
		{
			UIHelper.startActivity(getContext(), Location.REQ_CHAT, null);
		}
		// Chained to the base handler, so LEFT still cancels and EVENT_ALTER still shows the
		// alert.
		return super.onEvent(v, nEvent, arg);
	}

	public void onBtnClick(View v, int id )
	{
		Log.i("UIDemo", "onBtnClick");
		switch ( id )
		{
		case FormArg.BOTTOM_A:
			UIHelper.startActivity(v.getContext(), Location.REQ_SEARCH, null);
			break;
		case FormArg.BOTTOM_B:
			// While locked, fewer than POINT_USE points shows the no-points message; otherwise the
			// unlock screen opens.
			if ( bLock ) {
				if ( DBHelper.getPoint() < Location.POINT_USE ) {
					String str = FormFriend.this.getResources().getString(R.string.err_nopoint);
					UIHelper.startActivity(v.getContext(), Location.REQ_POINT, str);
				}
				else {
					UIHelper.startActivity(v.getContext(), Location.REQ_POINTUSE, null);
				}
			}
			else {
				UIHelper.startActivity(v.getContext(), Location.REQ_RECENT, null);
			}
			break;
		case FormArg.BOTTOM_C:
			UIHelper.startActivity(v.getContext(), Location.REQ_BOMB, null);
			break;
		case FormArg.BOTTOM_D:
			// v is the BOTTOM_D button itself, which onViewChange casts to ButtonFlash to switch
			// its image.
			onViewChange(v);
			break;
		}
	}
	
	public void onViewChange(View vw)
	{
		if ( curView == 0 )
		{
			curView = 1;
			((ButtonFlash)vw).setImage(R.drawable.view2_l);
			// The adapter was set on both views at page 0, so the swapped-in view already shows
			// the same items.
			UIHelper.replaceFormContent(FormFriend.this, vwList, vwGrid);
		}
		else
		{
			curView = 0;
			((ButtonFlash)vw).setImage(R.drawable.view_l);
			UIHelper.replaceFormContent(FormFriend.this, vwGrid, vwList);
		}
	}

	public int loadItem(String... arg)
	{
		String strParam = XMLHelper.genParam("userid=" + Location.CUR_USRID, 
											 "sex=" + arg[0], 
											 "within=" + arg[1],
											 "ages=" + arg[2],
											 "ethnicity=" + arg[3],
											 "i=" + arg[4] );
		String url = Location.CFG_ROOT.urlbase + "/api/SearchFriend.php" + strParam;
		// The result becomes the loader's return code, and only 0 lets onLoadData merge the page.
		return XMLHelper.parseItem(url, this, this);
	}
	
	public void onGetItem(Attributes attr)
	{
		// Runs on the pool thread during parsing, filling lstItem for the later UI-thread merge.
		lstItem.add(new ItemUser( attr , this.getResources() ));
	}
	
	public void onEndDoc()
	{
	}
	
	public void onStartDoc()
	{
		// Emptied at each document start, so lstItem holds only this response's page.
		lstItem.clear();
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position counts adapter rows; the blank footer added to the list is no item and clicks
		// nothing.
		ItemUser item = (ItemUser) lstItemAdapter.get(position);
		if (item != null) {
			Location.ChangeToUser(item.strUsrID, item.strName);
			UIHelper.startActivity(this.getContext(), Location.REQ_PROFILE, null);
		}
	}
	
	public void loadData(final String... arg)
	{
		// Copies at most five arguments; with fewer, the remaining slots keep their earlier
		// values.
		for ( int i = 0; i < aryArg.length && i < arg.length; ++i ) {
			aryArg[i] = arg[i];
		}
		super.loadData(arg);
	}
	
	public void onLoadData(final String... arg)
	{
		// bLock may have been cleared during parsing, so the first page applies the unlocked
		// image.
		if ( nPage == 0 && ! bLock )
		{
			((ButtonFlash)vwRecent).setImage(R.drawable.who_l);
		}
		super.onLoadData(arg);
	}
	
	@Override
	public void onGetValue(String name, Attributes attr)
	{
		// A restrict value of "0" unlocks; any other value, or no value, leaves bLock as it was.
		if(name.equals("SearchFriend"))
		{
			String str = attr.getValue("restrict");
			if(str != null && str.equals("0"))
			{
				bLock = false;
			}
		}
		// A failed status shows its errinfo in an alert of type 2.
		if (name.equals("stat") && attr.getValue("value").equals("false")) {
			String str = attr.getValue("errinfo");
			UIHelper.alter(this.getContext(), this, str, 
					R.string.tip, 2);
		}
	}
}
