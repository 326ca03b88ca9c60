/*
 * Confirms a request to lock the current account: the lock button sends "locks|1" as the
 * description to UpdateUser.php, and the stat reply sets bSuc and raises an alert. When that alert
 * is confirmed with BTN_OK the form closes only if the lock succeeded; the back button cancels.
 */
package com.lanrovex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// 锁定界面显示
public class FormLock extends FormLinear {
	/**
	 * Set by the reply parser on success and read on BTN_OK to decide whether to close.
	 */
	public boolean bSuc;

	public FormLock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormLock(Context context) {
		super(context);
	}

	@Override
	public void initUI(Context context) {
		// Reset before super.initUI; bSuc has no initializer, so the constructor does not
		// overwrite it.
		bSuc = false;
		// 创建页面
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.forbit);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);

		super.initUI(context);

		UIHelper.addFormContent(this, R.layout.frm_lock);
		((ButtonFlash) findViewById(R.id.buttonBack)).setReport(this);
		((ButtonFlash) findViewById(R.id.buttonLock)).setReport(this);
	}

	@Override
	public int onEvent(View v, int code, Object arg) {
		if (BTN_CLICK == code) {
			// arg is the id of the ButtonFlash that reported, since both buttons report to this
			// form.
			int id = (Integer) arg;
			if (R.id.buttonBack == id) {
				cancel();
			} else if (R.id.buttonLock == id) {
				// 发起锁定本帐号的请求
				loadItem();
			}
		} else if (BTN_OK == code) {
			if (bSuc) {
				finish();
			}
		}
		return super.onEvent(v, code, arg);
	}

	@Override
	public int loadItem(String... arg) {
		DefaultHandler xmlLock = new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equals("stat")) {
					if (attributes.getValue("value").equals("true")) {
						bSuc = true;
					}
					String strErr = attributes.getValue("errinfo");
					UIHelper.alter(getContext(), FormLock.this, strErr,
							R.string.tip, 2);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		};

		// Uses the same key|value description format and endpoint as the profile update.
		String strParam = XMLHelper.genParam("userid=" + Location.CUR_USRID, "description=locks|1");
		String url = Location.CFG_ROOT.urlbase + "/api/UpdateUser.php" + strParam;
		return XMLHelper.parseURL(url, xmlLock, this);
	}
}
