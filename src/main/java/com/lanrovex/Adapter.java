package com.lanrovex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose rows are built by the handler from the item at each position.
 */
public class Adapter extends BaseAdapter {
	private AdapterHandler handler;
	private List<?> lstItem;

	public Adapter(AdapterHandler handler, List<?> items) {
		this.handler = handler;
		// The list is held, not copied; after changing it, call notifyDataSetChanged so getCount
		// and the rows follow.
		lstItem = items;
	}

	public int getCount() {
		return lstItem.size();
	}

	public Object getItem(int position) {
		return lstItem.get(position);
	}

	/**
	 * Ids are positions, so a row keeps its id only while the list order stays the same.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return handler.getAdapterView(position, convertView, parent, lstItem.get(position));
	}
}
