// Stand-in for the PayPal billing activity: it always answers unpaid.
package com.paypal.android.simpledemo;

import android.app.Activity;
import android.os.Bundle;

public class PayPalSimpleDemo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
