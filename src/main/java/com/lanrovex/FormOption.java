package com.lanrovex;

import android.content.Context;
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
		argUI.set(1, R.layout.button_small, R.string.index_08);
		argUI.set(2, R.layout.button_small, R.string.back);
		argUI.set(3, R.layout.button_small_copy, R.string.logout);
		
		super.initUI(context);
		
		UIHelper.addFormContent(this, R.layout.frm_option);
		
		ButtonFlash btnFlash = (ButtonFlash)this.findViewById(R.id.changePassword);
		btnFlash.colorNormal = 0xFF000000;
		btnFlash.setReport(this);
		
		btnFlash = (ButtonFlash)this.findViewById(R.id.messageNotify);
		btnFlash.colorNormal = 0xFF000000;
		btnFlash.setReport(this);
		
		btnFlash = (ButtonFlash)this.findViewById(R.id.closeProfile);
		btnFlash.colorNormal = 0xFF000000;
		btnFlash.setReport(this);
		
	    TextView sText = (TextView)this.findViewById(R.id.textViewVersion);
		String strVer = this.getResources().getString(R.string.version);
		sText.setText(strVer + Location.VER_NAME);
	}
	
	public int onEvent(View view, int type, Object obj){
		if(54 == type){
			onBtnClick((Integer)obj);
		}
		else if(97 == type){
			EventArg evt = (EventArg)obj;
			if(23 == evt.code){
				onBtnClick(3);
			}
		}
		
		return super.onEvent(view, type, obj);
	}
	
	public void onBtnClick(int id){
		switch(id){
		case 3:
			DBHelper.setLogin(Integer.toString(Location.CUR_USRID), "0");
			backtop();
			break;
		case R.id.changePassword:
			UIHelper.startActivity(this.getContext(), 22, null);
			break;
		case R.id.messageNotify:
			UIHelper.startActivity(this.getContext(), 24, null);
			break;
		case R.id.closeProfile:
			UIHelper.startActivity(this.getContext(), 23, null);
			break;
		}
	}
	
}
