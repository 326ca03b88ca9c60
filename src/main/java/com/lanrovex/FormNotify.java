/*
 * Settings form for two push options stored as bits of Location.CUR_USRPUSH: bit 0x01 maps to
 * radioGroup1 and bit 0x02 to radioGroup2, with radio0 meaning on and radio1 off. initUI copies
 * the bits into the radios. The RIGHT (save) button sends the value from getPush to the UpdateUser
 * API, and a "true" reply copies it back into CUR_USRPUSH. BTN_OK closes the form.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormNotify extends FormLinear {

	public FormNotify(Context context) {
	    super(context);
	}

	public FormNotify(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}
	
	public void initUI(Context context){
		
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.notify);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.RIGHT, R.layout.button_small_copy, R.string.save);
		
		super.initUI(context);
		
		UIHelper.addFormContent(this, R.layout.frm_notify);
		RadioGroup rg1 = (RadioGroup)this.findViewById(R.id.radioGroup1);
		// A set bit checks radio0 and a clear bit checks radio1, so exactly one radio in each
		// group starts checked.
		if((Location.CUR_USRPUSH & 0x01) > 0){
			RadioButton radio = (RadioButton)rg1.findViewById(R.id.radio0);
			radio.setChecked(true);
		}
		else{
			RadioButton radio = (RadioButton)rg1.findViewById(R.id.radio1);
			radio.setChecked(true);
		}
		RadioGroup rg2 = (RadioGroup)this.findViewById(R.id.radioGroup2);
		if((Location.CUR_USRPUSH & 0x02) > 0){
			RadioButton radio = (RadioButton)rg2.findViewById(R.id.radio0);
			radio.setChecked(true);
		}
		else{
			RadioButton radio = (RadioButton)rg2.findViewById(R.id.radio1);
			radio.setChecked(true);
		}
		
	}
	
	public int onEvent(View view, int type, Object obj){
		
		if(BTN_CLICK == type && FormArg.RIGHT == (Integer)obj){
			loadItem();
		}
		
		if(BTN_OK == type){
			this.finish();
		}
		
		return super.onEvent(view, type, obj);
		
	}

	public int getPush(){
		// Rebuilds the bit mask from the radios: first on and second off gives 1, both on gives 3,
		// and both off gives 0.
		int nPush = 0;
		RadioGroup rg1 = (RadioGroup)this.findViewById(R.id.radioGroup1);
		if(rg1.getCheckedRadioButtonId() == R.id.radio0){
			nPush += 1;
		}
		RadioGroup rg2 = (RadioGroup)this.findViewById(R.id.radioGroup2);
		if(rg2.getCheckedRadioButtonId() == R.id.radio0){
			nPush += 2;
		}
		return nPush;
	}
	
	public int loadItem(String...arg)  {
		DefaultHandler xmlNotify = new DefaultHandler(){
	    	@Override
	        public void startElement(String uri, String localName, String qName, Attributes attributes)
	    			throws SAXException {
	    		if(localName.equals("stat")){
	    			// getPush is read again here at reply time, and only a "true" stat updates the
	    			// stored value.
	    			if(attributes.getValue("value").equals("true")){
	    				Location.CUR_USRPUSH = getPush();
	    			}
	    	    	// The errinfo alert is shown for success and failure alike.
	    	    	String strErr = attributes.getValue("errinfo");
					UIHelper.alter(FormNotify.this.getContext(), FormNotify.this, strErr, R.string.tip, 2);
	    		}
    			super.startElement(uri, localName, qName, attributes);
    		}
	    };
	
		// The value travels in the query as description=push|n, for example push|3 when both
		// options are on.
		String strParam = XMLHelper.genParam("userid=" + Location.CUR_USRID, "description=push|" + getPush());
	    //get item
		String url = Location.CFG_ROOT.urlbase + "/api/UpdateUser.php" + strParam;
		return XMLHelper.parseURL(url, xmlNotify, this);
	}

}
