/*
 * Options menu whose three rows open the change-password, notification and lock screens, and whose
 * RIGHT button logs out. Clicks from the title buttons and from the rows all arrive as BTN_CLICK
 * with an id in obj, and onBtnClick routes them.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class FormOption extends FormLinear {

	public FormOption(Context context) {
	    super(context);
	}

	public FormOption(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public void initUI(Context context){
		
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_08);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.RIGHT, R.layout.button_small_copy, R.string.logout);
		
		super.initUI(context);
		
		UIHelper.addFormContent(this, R.layout.frm_option);
		
		ButtonFlash btnFlash = (ButtonFlash)this.findViewById(R.id.changePassword);
		// Each row reports to this form so its click reaches onEvent, and each has colorNormal set
		// to black.
		btnFlash.colorNormal = Color.BLACK;
		btnFlash.setReport(this);
		
		btnFlash = (ButtonFlash)this.findViewById(R.id.messageNotify);
		btnFlash.colorNormal = Color.BLACK;
		btnFlash.setReport(this);
		
		btnFlash = (ButtonFlash)this.findViewById(R.id.closeProfile);
		btnFlash.colorNormal = Color.BLACK;
		btnFlash.setReport(this);
		
	    TextView sText = (TextView)this.findViewById(R.id.textViewVersion);
		String strVer = this.getResources().getString(R.string.version);
		sText.setText(strVer + Location.VER_NAME);
	}
	
	public int onEvent(View view, int type, Object obj){
		if(BTN_CLICK == type){
			onBtnClick((Integer)obj);
		}
		else if(EVT_RETOK == type){
			EventArg evt = (EventArg)obj;
			// A confirmed REQ_LOCK result runs the same logout as the RIGHT button.
			if(Location.REQ_LOCK == evt.code){
				onBtnClick(FormArg.RIGHT);
			}
		}
		
		return super.onEvent(view, type, obj);
	}
	
	public void onBtnClick(int id){
		switch(id){
		case FormArg.RIGHT:
			// Logout stores "0" as the login flag for the current user id in DBHelper before
			// calling backtop.
			DBHelper.setLogin(Integer.toString(Location.CUR_USRID), "0");
			backtop();
			break;
		case R.id.changePassword:
			UIHelper.startActivity(this.getContext(), Location.REQ_CHGPWD, null);
			break;
		case R.id.messageNotify:
			UIHelper.startActivity(this.getContext(), Location.REQ_NOTIFY, null);
			break;
		case R.id.closeProfile:
			UIHelper.startActivity(this.getContext(), Location.REQ_LOCK, null);
			break;
		}
	}
	
}
