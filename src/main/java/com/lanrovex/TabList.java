/*
 * A list control that records every view it adds, radio buttons and content rows alike, in
 * lstItem, so that clear can later detach them from the radio group and content containers found
 * by ID. addContent hides the separator of the first row. addTail appends either an empty-state
 * view when nothing was added, or a "more" view once five or more items exist, and keeps that view
 * in vwExtra for clear.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;

public class TabList extends ControlLinear {
	
	protected LinkedList<View> lstItem;
	protected View vwExtra;

	public TabList(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}
	
	public TabList(Context context) {
		super(context);
		initUI(context);
	}
	
	public void initUI(Context context) {
    	super.initUI(context);
    	lstItem		= new LinkedList<View>();
    }
	
	public void setText(int resID) {
		TextView tv = (TextView) findViewById(R.id.textViewContent);
		if (tv != null)
			tv.setText(resID);
	}
	
	public void addRadio(View vw) {
		ViewGroup vg = (ViewGroup) findViewById(R.id.radioGroupContent);
		if (vg != null && vw != null) { 
			vg.addView(vw);	
			lstItem.add(vw);
		}
	}
	
	public void addContent(View vw) {
		ViewGroup vg = (ViewGroup) findViewById(R.id.linearLayoutContent);
		if (vg != null && vw != null) {
			// lstItem counts radios too. Only a content row added to a completely empty list loses
			// its separator, so if a radio came first, the first content row keeps its separator.
			if (lstItem.size() == 0) {
				View sep;
				sep = vw.findViewById(R.id.ViewSep); 
				if (sep != null) {
					sep.setVisibility(View.INVISIBLE);
				}
			}
			
			vg.addView(vw);
			lstItem.add(vw);
		}
	}
	
	public void clear() {
		ViewGroup vg1, vg2;
		vg1		= (ViewGroup) findViewById(R.id.linearLayoutContent);
		vg2 	= (ViewGroup) findViewById(R.id.radioGroupContent);
		// Each view is tried against both containers, because lstItem does not record which one
		// holds it.
		for (int i = 0; i < lstItem.size(); i++) {
			View vw = lstItem.get(i);
			if (vg1 != null && vw != null) {
				vg1.removeView(vw);
			}
			if (vg2 != null && vw != null) {
				vg2.removeView(vw);
			}
		}
		lstItem.clear();

		// Only the latest tail view is remembered, so clear removes the one from the most recent
		// addTail.
		if (vg1 != null && vwExtra != null) {
			vg1.removeView(vwExtra);
		}
	}
	  
	//获得对象
	public View getItem(int pos) {
		// Throws IndexOutOfBoundsException for pos outside 0 to getCount()-1.
		return lstItem.get(pos);
	}
	
	public int getCount() {
		return lstItem.size();
	}
	
	public void addTail(Event evt, int id) {
		if (lstItem.size() == 0) {
			ViewGroup vg = (ViewGroup) findViewById(R.id.linearLayoutContent);
			vwExtra = UIHelper.addContent((LinearLayout) vg, R.layout.view_no_content); 
		} else if (lstItem.size() >= 5) {
			ViewGroup vg = (ViewGroup) findViewById(R.id.linearLayoutContent);
			vwExtra = UIHelper.addContent((LinearLayout) vg, R.layout.view_more);
			
			ButtonFlash btn;
			// The button is looked up after view_more is inflated. Its ID is then replaced by id,
			// so a later lookup by R.id.buttonMore will not find this button, and its clicks reach
			// evt under the caller's id.
			btn = (ButtonFlash) findViewById(R.id.buttonMore);
			btn.can_flash	= false;
			btn.colorNormal	= Color.BLACK;
			btn.setId(id);
			btn.setReport(evt);
		}
	}
}
