/*
 * Callbacks DBHelper calls around a query: start, once per row, end.
 */
package com.lanrovex;

import android.database.Cursor;

public interface DBHandler
{
	void onStartDB();
	void onGetItem(Cursor cur);
	void onEndDB();
}
