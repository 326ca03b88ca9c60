/*
 * Callback that builds a View for one position, given an extra object.
 */
package com.lanrovex;

import android.view.View;
import android.view.ViewGroup;

public interface AdapterHandler {

	abstract public View  getAdapterView(int position, View convertView, ViewGroup parent, Object obj);
}
