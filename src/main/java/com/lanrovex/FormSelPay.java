/*
 * Shows a payment choice screen whose button opens the PayPal demo activity for a result with
 * request code 0. The hosting context must be an Activity for the cast to succeed.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.paypal.android.simpledemo.PayPalSimpleDemo;

public class FormSelPay extends FormLinear {
	public FormSelPay(Context context) {
		super(context);
	}

	public FormSelPay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initUI(Context context) {
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.payway);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		
		super.initUI(context);
		
		UIHelper.addFormContent(this, R.layout.frm_sel_pay);
		
	    ((ButtonFlash)findViewById(R.id.button1)).setReport(this);
	}

	@Override
	public int onEvent(View vw, int event, Object data) {
		// data carries the reporting button's id, so only button1 starts the payment activity;
		// every event still reaches the base class.
		if(BTN_CLICK == event &&
				R.id.button1 == (Integer)data) {
			Activity act = ((Activity)getContext());
			Intent intent = new Intent();
	        intent.setClass(act, PayPalSimpleDemo.class);
	        act.startActivityForResult(intent, 0);
		}
		
		return super.onEvent(vw, event, data);
	}
}
