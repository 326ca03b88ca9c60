/*
 * Registers a new account from the email, name and password fields. Tapping submit first checks
 * that both password fields match, then posts the details and parses the reply with a SAX handler.
 * A "stat" element with value "success" stores the user locally, fills the current-user values in
 * Location and closes the form. Any other value shows the server's error text.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormRegister extends FormLinear {
	/**
	 * Set from the fields just before the request, so the reply handler can store the same email
	 * and password; they start empty, never null.
	 */
	private String strEmail="";
	private String strPwd = "";
	
	public FormRegister(Context context) {
		super(context);
	}

	public FormRegister(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initUI(Context context) {
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.register);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		
		super.initUI(context);
		
		UIHelper.addFormContent(this, R.layout.frm_register);
		((ButtonFlash)findViewById(R.id.btnRegisterSubmit)).setReport(this);
	}

	@Override
	public int onEvent(View vw, int event, Object data) {
		switch(event) {
		case BTN_CLICK:
			// Only the submit button acts here; every event still reaches the base class.
			if(R.id.btnRegisterSubmit == vw.getId()) {
				if(confirmPwd()) {
					getRegister();
				} else {
					UIHelper.alter(getContext(), this, R.string.err_pwdcfm,
									R.string.tip, 2);
				}
			}
			break;
		default:
			break;
		}
		
		return super.onEvent(vw, event, data);
	}
	
	public void goNext() {
		finish();
	}

	public void getRegister() {
		DefaultHandler xmlRegister = new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attributes) throws SAXException {
				if(localName.equals("stat")) {
					if(attributes.getValue("value").equals("success")) {
						// The local record gets the server's user id together with the email and
						// password typed on this form.
						DBHelper.addUser(attributes, attributes.getValue("userid"), strEmail, strPwd);
						String uid = attributes.getValue("userid");
						// A non-numeric userid or push value makes parseInt throw, which stops the
						// remaining assignments and skips goNext.
						Location.CUR_USRID = Integer.parseInt(uid);
						Location.CUR_USRNAME = attributes.getValue("username");
						Location.CUR_USRPWD = strPwd;
						Location.CUR_USRMAIL = strEmail;
						Location.CUR_USRKEY = attributes.getValue("randkey");
						Location.CUR_USRPIC = attributes.getValue("upic");
						Location.CUR_USRPUSH = Integer.parseInt(attributes.getValue("push"));
						
						goNext();
					} else {
						String strErr = attributes.getValue("errinfo");

						UIHelper.alter(getContext(), FormRegister.this, strErr,
										R.string.tip, 2);
					}
				}
				
				// Every element, including non-"stat" ones, is passed on to DefaultHandler.
				super.startElement(uri, localName, qName, attributes);
			}
		};

		strEmail = ((TextView)findViewById(R.id.editTextEMail)).getText().toString();
		strPwd = ((TextView)findViewById(R.id.editTextPWD)).getText().toString();
		String strName = ((TextView)findViewById(R.id.editTextName)).getText().toString();
		String strPhone = Location.PHONE_NUM;
		String strSign = "none";
		String strChannel = getResources().getString(R.string.channel);
		// Each value is its own form field in the body, so none can split another and the
		// password stays out of the URL.
		Map<String, String> mapArg = new HashMap<String, String>();
		// Key spellings, including the capitals in "Email", "Password" and "ChannelIN", are sent
		// exactly as written.
		mapArg.put("Email", strEmail);
		mapArg.put("username", strName);
		mapArg.put("Password", strPwd);
		mapArg.put("phone", strPhone);
		mapArg.put("sign", strSign);
		mapArg.put("ChannelIN", strChannel);
		
		String url = Location.CFG_ROOT.urlbase + "/api/register.php";
		// The response text from postFormStr is parsed with xmlRegister, so the success or error
		// branch runs from within this call.
		XMLHelper.parseStr(XMLHelper.postFormStr(url, mapArg, null, this), xmlRegister, this);
	}
	
	/*---------------------------------------------------
	 *              Confirm Password
	 ---------------------------------------------------*/
	public boolean confirmPwd() {
		TextView tv_pwd1 = (TextView)findViewById(R.id.editTextPWD);
		TextView tv_pwd2 = (TextView)findViewById(R.id.editTextPWDCFM);
		String str1 = tv_pwd1.getText().toString();
		String str2 = tv_pwd2.getText().toString();
		
		// The comparison is exact and case-sensitive, and two empty fields count as matching.
		return str1.equals(str2);
	}
}
