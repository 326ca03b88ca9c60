/*
 * Shows a login screen with a single button, and any button click returns to the top screen
 * through backtop.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class FormRelogin extends FormLinear {
	public FormRelogin(Context context) {
		super(context);
	}

	public FormRelogin(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initUI(Context context) {
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.login);
		
		super.initUI(context);
		
        // Inflating with a null parent drops the layout's own root parameters, so fill-parent
        // parameters are set after adding the view.
        View vw = LayoutInflater.from(context).inflate(R.layout.frm_relogin, null);
        UIHelper.addFormContent(this, vw);
        vw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		((ButtonFlash)findViewById(R.id.button1)).setReport(this);
	}
	
	@Override
	public int onEvent(View vw, int event, Object data) {
		if(BTN_CLICK == event) {
			backtop();
		}
		
		return super.onEvent(vw, event, data);
	}
}
