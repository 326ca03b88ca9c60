/*
 * LinearLayout base that keeps an Event to report to, taking its Context as that Event when the
 * Context implements it.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ControlLinear extends LinearLayout {
	private Event evtReport = null;

	public ControlLinear(Context context) {
		super(context);
		initUI(context);
	}
	
	public ControlLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	/**
	 * Called from both constructors, so overrides run before subclass field initializers.
	 */
	public void initUI(Context context) {
		if (context instanceof Event) {
			setReport((Event) context);
		}
	}
	public void setReport(Event evt) {
		evtReport = evt;
	}
	public Event getReport() {
		return evtReport;
	}
}
