/*
 * Shows a paged grid of user photos fetched as XML. initUI sets up the form, points the chat
 * client at this form's handler, registers for scroll-end reports and starts loadData. loadItem
 * requests page nPage, and onGetItem appends each parsed entry to lstItem. onLoadData then either
 * builds both tables from scratch (page 0) or appends only the entries past nItemCount. A
 * scroll-end event bumps nPage to fetch the next page, and EVT_RETOK empties everything and
 * reloads. Each cell's view id is its index in lstItem, which is how onClick finds the tapped
 * user.
 */
package com.lanrovex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.LinkedList;

import org.xml.sax.Attributes;

public class FormPhoto extends FormFrame implements XMLHandler, View.OnClickListener, Handler.Callback
{
	/**
	 * Count of lstItem entries already placed in the tables. appendTableView starts from here, so
	 * it has to be updated after every render, which onLoadData does.
	 */
	private int nItemCount; //已显示的条目数
	/**
	 * Read once in initUI. Head cells are half of it and grid cells a quarter, so a width of 720
	 * gives 360 and 180.
	 */
	private int nScreenW; //屏幕宽度
	
	public FormPhoto(Context context) 
	{
        super(context);
	}

	public FormPhoto(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public FormPhoto(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initUI(Context context) 
	{
		// Must be set before loadData runs, because the cell builders size their images from it.
		nScreenW = UIHelper.getScreenWidth(context);
		
		argUI = new FormArg();

		argUI.set(FormArg.TITLE,R.layout.button_small,R.string.index_03);
		argUI.set(FormArg.RIGHT,R.layout.button_msg,R.string.msg);
		argUI.set(FormArg.LEFT,R.layout.button_small,R.string.back);		
		argUI.set(FormArg.BOTTOM_A,R.layout.button_navigation,R.string.index_03b,R.drawable.show);		
		
		super.initUI(context);
		
		//聊天模块			
		chatHandler = new Handler(this);
		// Chat client messages now arrive in handleMessage, which refreshes the message button
		// text.
		Location.CHAT_CLIENT.handler = chatHandler;				
		
		UIHelper.addFormContent(this, R.layout.frm_photo);
		
		//最下方显示更多
		ScrollViewAdv sv = (ScrollViewAdv)findViewById(R.id.scrollView1);
		// The scroll view reports to onEvent, where EVENT_SCROLLEND triggers loading the next
		// page.
		sv.setReport(this);
		
		// Created before loadData because onGetItem appends into it.
		lstItem = new LinkedList<Item>();
		loadData();		
	}	
	
	@Override
	public int onEvent(View vw, int nCmd, Object para) 
	{
		if(BTN_CLICK == nCmd && FormArg.BOTTOM_A == ((Integer)para).intValue())
		{
			UIHelper.startActivity(vw.getContext(),Location.REQ_PHOTOBUY,null);		
		}				
		// loadingMore is set before the request, so repeated scroll-end events do not each advance
		// nPage while this one is in progress.
		if(EVENT_SCROLLEND == nCmd && !loadingMore)
		{
			loadingMore = true;
			nPage++;
			loadData();
		}
		// Refresh: clearPage and clearTableView empty both tables and lstItem, then the list is
		// loaded again.
		if(EVT_RETOK == nCmd)
		{
			clearPage();
			clearTableView();
			loadData();
		}				
		if(BTN_CLICK == nCmd && FormArg.RIGHT == ((Integer)para).intValue())
		{
			UIHelper.startActivity(getContext(),Location.REQ_CHAT,null);
		}
		return super.onEvent(vw, nCmd, para);
	}	
	
	/**
	 * Fills tableLayout1 with unbound layout cells: one row of two, then 20 rows of four. No item
	 * data is attached.
	 */
	public void demo()
	{
		TableLayout tb = (TableLayout)findViewById(R.id.tableLayout1);
		
		TableRow tr = new TableRow(getContext());
		View vw = LayoutInflater.from(getContext()).inflate(R.layout.view_item_grid_info, null);
		tr.addView(vw);		

		vw = LayoutInflater.from(getContext()).inflate(R.layout.view_item_grid_info, null);
		tr.addView(vw);		
		
		tb.addView(tr);
				
		for(int j = 0; j<20; j++)
		{
			TableRow tr1 = new TableRow(getContext());
			for(int i = 0; i<4; i++)
			{
				vw = LayoutInflater.from(getContext()).inflate(R.layout.view_item_grid_info, null);
				tr1.addView(vw);		
			}
			tb.addView(tr1);
		}
	}
	/**
	 * Builds a head cell at half the screen width. It shows the green marker when strOnlineFlag is
	 * "1" and the grey one for any other value.
	 */
	public View getHeadView(Context context, Item data, int i)
	{
		ItemUser item = (ItemUser)data;
		View vw = LayoutInflater.from(context).inflate(R.layout.view_item_grid_photo, null);
				
		TextView textView1 = (TextView) vw.findViewById(R.id.textViewName);
		textView1.setText(item.strName);
		if(item.strOnlineFlag.equals("1"))
		{			
			((ImageView) vw.findViewById(R.id.imageViewLine)).setImageResource(R.drawable.green);
		}else{
			((ImageView) vw.findViewById(R.id.imageViewLine)).setImageResource(R.drawable.grey);			
		}
		
		View bg = vw.findViewById(R.id.imageViewBG);
		if(bg!=null)
		{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)bg.getLayoutParams();
			// Width equals height, so the image is square, and two head cells fill the screen
			// width.
			lp.width = nScreenW/2;
			lp.height = lp.width;
			bg.setLayoutParams(lp);
		}		
			
		loadImage(item.strPic,((ImageView)vw.findViewById(R.id.imageViewBG)));
		
		// The id is the item's index in lstItem, and onClick uses it to fetch the item.
		vw.setId(i);
		vw.setOnClickListener(this);
		return vw;
	}
	
	/**
	 * Same as the head cell but at a quarter of the screen width, so four of them fill a row.
	 */
	public View getView(Context context, Item data, int i)
	{
		ItemUser item = (ItemUser)data;
		View vw = LayoutInflater.from(context).inflate(R.layout.view_item_grid_photo, null);
				
		TextView textView1 = (TextView) vw.findViewById(R.id.textViewName);
		textView1.setText(item.strName);
	
		if(item.strOnlineFlag.equals("1"))
		{			
			((ImageView) vw.findViewById(R.id.imageViewLine)).setImageResource(R.drawable.green);
		}else{
			((ImageView) vw.findViewById(R.id.imageViewLine)).setImageResource(R.drawable.grey);			
		}
		
		View bg = vw.findViewById(R.id.imageViewBG);
		if(bg!=null)
		{
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)bg.getLayoutParams();
			lp.width = nScreenW/4;
			lp.height = lp.width;
			bg.setLayoutParams(lp);
		}		
		
		loadImage(item.strPic,((ImageView)vw.findViewById(R.id.imageViewBG)));
		
		vw.setId(i);
		vw.setOnClickListener(this);
		
		return vw;
	}
	
	/**
	 * Empties both tables and lstItem. nItemCount is left as it is.
	 */
	public void clearTableView()
	{
		TableLayout tb = (TableLayout)findViewById(R.id.tableLayout1);
		tb.removeAllViews();
		((TableLayout)findViewById(R.id.tableLayout2)).removeAllViews();
		lstItem.clear();		
	}
	
	/**
	 * Page-0 layout. With count 7, items 0 and 1 go in one row of tableLayout1, then tableLayout2
	 * gets a row with items 2–5 and a row with item 6 alone.
	 */
	public void genTableView(Context context)
	{
		int count = lstItem.size();
		if(count>0)
		{
			//头部用户
			TableLayout tb = (TableLayout)findViewById(R.id.tableLayout1);
			TableRow tr = new TableRow(context);
			tr.addView(getHeadView(context,lstItem.get(0),0));
			if(count>1)
			{
				tr.addView(getHeadView(context,lstItem.get(1),1));
			}
			tb.addView(tr);
			
			if(count>2)
			{
				TableLayout tb1 = (TableLayout)findViewById(R.id.tableLayout2);
				
				// i advances four times per row even past count, so the outer loop ends once i
				// reaches count. The last row can hold fewer than four cells.
				for(int i = 2; i<count; )
				{
					TableRow tr1 = new TableRow(context);
					for(int j = 0; j<4; j++)
					{
						if(i<count)
						{
							View v = getView(context,lstItem.get(i),i);	
							tr1.addView(v);		
						}
						i++;
					}
					tb1.addView(tr1);
				}					
			}			
		}
	}
	
	public void appendTableView(Context context)
	{
		//最后一个非4边行补齐
		TableLayout tb = (TableLayout)findViewById(R.id.tableLayout2);
		// Number of empty slots in the last row of tableLayout2. With nItemCount 7: (7-2)%4 = 1,
		// and (4-1)%4 = 3 slots. With nItemCount 6: (6-2)%4 = 0, so (4-0)%4 gives 0 and no row is
		// topped up.
		int mod = (4-(nItemCount-2)%4)%4;

		if(mod > 0)
		{
			TableRow tr = (TableRow)tb.getChildAt(tb.getChildCount()-1);

			// Tops up the existing last row with up to mod new items, and stops early if the new
			// page brought fewer.
			for(int m = nItemCount; m<nItemCount+mod && m<lstItem.size(); m++)
			{					
				View v = getView(context,lstItem.get(m),m);					
				tr.addView(v);		
			}							
		}	
		
		int count = lstItem.size();
		// Items not used for the top-up start fresh rows of four, using the same stepping as
		// genTableView.
		for(int i = nItemCount+mod; i<count;)
		{
			TableRow tr = new TableRow(context);
			for(int j = 0; j<4; j++)
			{
				if(i<count)
				{
					View v = getView(context,lstItem.get(i),i);	
					tr.addView(v);		
				}					
				i++;					
			}
			tb.addView(tr);
		}						
	}	
	
	@Override
	public int loadItem(String... params) 
	{
		// The query carries the current page number, so the server returns one page per call.
		String strParam = XMLHelper.genParam(
				"action=show",
				"i="+nPage);
		String url = Location.CFG_ROOT.urlbase+"/api/ShowPictures.php"+strParam;
		// Passing this as the XMLHandler routes each parsed item to onGetItem.
		return XMLHelper.parseItem(url, this, this);
	}	
	
	public void onStartDoc()
	{
	}
	public void onGetValue(String strName, Attributes attributes)
	{}
	
	/**
	 * Entries are only appended here and onStartDoc does not clear the list, so each page
	 * accumulates after the previous ones.
	 */
	public void onGetItem(Attributes attributes) 
	{
		//照片赋值
		lstItem.add(new ItemUser(attributes,getResources()));
	}
	public void onEndDoc()
	{}
	
	@Override
	public void onLoadData(String... params)
	{
		// Page 0 builds the tables, and later pages append from nItemCount. In both cases the
		// count is then advanced to the list size for the next append.
		if(nPage == 0)
		{
			genTableView(getContext());
			nItemCount = lstItem.size();			
		}else{
			appendTableView(getContext());
			nItemCount = lstItem.size();
		}
		super.onLoadData(params);
	}	
	
	@Override
	public void onClick(View vw) 
	{	
		//点击进入用户信息界面
		ItemUser item = (ItemUser)lstItem.get(vw.getId());
		
		Location.ChangeToUser(item.strUsrID, item.strName);
        UIHelper.startActivity(getContext(),Location.REQ_PROFILE,null);         
	}
	@Override
	public boolean handleMessage(Message msg) 
	{		
		UIHelper.setMsgBtnText(this);		
		// Returning true marks the message as handled.
		return true;
	}
}
