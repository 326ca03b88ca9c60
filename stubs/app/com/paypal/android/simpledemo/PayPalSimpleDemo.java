// Stand-in for the PayPal billing activity: it answers unpaid unless a test sets paid.
package com.paypal.android.simpledemo;

import android.app.Activity;
import android.os.Bundle;

public class PayPalSimpleDemo extends Activity {
	/**
	 * Set only by tests; then the payment is answered RESULT_OK.
	 */
	public static boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(paid ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
