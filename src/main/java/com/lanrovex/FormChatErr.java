/*
 * Shows an error layout that fills the form under a title bar. Its one button reports clicks to
 * this form, which then closes.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Error screen with a single button. Event BTN_CLICK from that button closes the form.
 */
public class FormChatErr extends FormLinear {

	public FormChatErr(Context context) {
		super(context);
	}
	public FormChatErr(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public void initUI(Context context) {
		//title bar
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.app_name);		
		super.initUI(context);
		View vw = LayoutInflater.from(context).inflate(R.layout.frm_chaterr, null);
		UIHelper.addFormContent(this, vw);
		// Params are set after adding so the inflated content fills the form in both directions,
		// since inflating with a null parent gives it none.
		vw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		((ButtonFlash)this.findViewById(R.id.button1)).setReport(this);
	}
	@Override
	public int onEvent(View v, int code, Object arg) {
		if(BTN_CLICK == code)
		{			
			// The form exits on any button click, and the event is still passed on to
			// super.onEvent.
			exit();
		}
		return super.onEvent(v, code, arg);
	}	
}
