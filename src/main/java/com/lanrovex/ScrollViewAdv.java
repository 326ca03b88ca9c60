package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ScrollView;

public class ScrollViewAdv extends ScrollView {
	
	private Event evtReport = null;

	public ScrollViewAdv(Context context) {
		super(context);
	}

	public ScrollViewAdv(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewAdv(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Fires event EVENT_SCROLLEND each time a scroll lands at or past the bottom, so repeated scroll changes
	 * there report more than once.
	 */
	@Override 
    protected void onScrollChanged(int l, int t, int oldl, int oldt) { 
        //这里的this就是用户正在操作的ScrollView 
        if (this.getHeight() + t >= this.computeVerticalScrollRange()) { 
            Log.i("UIDemo", "ScrollView scroll to bottom.");
            if (getReport() != null) {
            	getReport().onEvent(this, Event.EVENT_SCROLLEND, null);
            }
        } 
        super.onScrollChanged(l, t, oldl, oldt); 
    } 
	
	public void setReport(Event evt) {
		evtReport = evt;
	}

	public Event getReport() {
		return evtReport;
	}	
}
