/*
 * Builds the home form: it fills the frame arguments, puts a logo in the top bar, lays out a
 * three-column GridView of nine menu entries, and hooks a Handler into the shared chat client.
 * Grid taps and the RIGHT button both end in onIndexClick, which passes a position to the report
 * target, while BOTTOM_A opens the system-message screen instead. Any message arriving on the chat
 * handler only refreshes the message button's text.
 */
package com.lanrovex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Home screen: a three-column grid of menu entries whose clicks are forwarded to the report target
 * as code ITEM_CLICK with the entry position.
 */
public class FormIndex extends FormFrame implements AdapterHandler, AdapterView.OnItemClickListener, Handler.Callback {
	public FormIndex(Context context) {
		super(context);
	}

	public FormIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initUI(Context context) {
		// 创建页面
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.none);
		argUI.set(FormArg.RIGHT, R.layout.button_msg, R.string.msg);
		argUI.set(FormArg.BOTTOM_A, R.layout.button_text, R.string.sysmsg);
		argUI.set(FormArg.BACKGROUND, R.color.normal_bg);

		super.initUI(context);

		// Location.CHAT_CLIENT.handler is one shared slot, so the most recently built FormIndex
		// replaces any earlier handler there.
		chatHandler = new Handler(this);
		Location.CHAT_CLIENT.handler = chatHandler;

		GridView gv = new GridView(context);
		gv.setNumColumns(3);
		gv.setOnItemClickListener(this);
		// The adapter is given this form as its AdapterHandler, so each grid cell is built by
		// getAdapterView from an Index in the list.
		gv.setAdapter(new Adapter(this, createIndex()));
		UIHelper.addFormContent(this, gv);

		// viewTop is cast to ViewGroup and given RelativeLayout params, so the logo is vertically
		// centred only if that view is a RelativeLayout.
		View vw = findViewById(R.id.viewTop);
		ImageView iv = new ImageView(context);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.logo));
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_VERTICAL);
		((ViewGroup) vw).addView(iv, rl);
	}

	@Override
	public int onEvent(View v, int code, Object arg) {
		switch (code) {
		case BTN_CLICK:
			// Button BOTTOM_A opens screen REQ_SYSMSG directly; button RIGHT reuses the grid path as if entry 4 had
			// been tapped.
			if (FormArg.BOTTOM_A == v.getId()) {
				UIHelper.startActivity(v.getContext(), Location.REQ_SYSMSG, null);
			} else if (FormArg.RIGHT == v.getId()) {
				onIndexClick(4);
			}
			break;
		}
		// super.onEvent runs for every code, including clicks handled above, so base handling such
		// as the back button still happens.
		return super.onEvent(v, code, arg);
	}

	/**
	 * With no report target set, the click is silently dropped.
	 */
	public void onIndexClick(int index) {
		if (null != getReport()) {
			getReport().onEvent(this, ITEM_CLICK, index);
		}
	}

	public void onBtnClick() {
	}

	/**
	 * Holds two resource ids; note the constructor takes the text first and the icon second, the
	 * reverse of the field order.
	 */
	public class Index {
		public Index(int text, int icon) {
			nIconID = icon;
			nTextID = text;
		}

		public int nIconID;
		public int nTextID;
	}

	@Override
	public View getAdapterView(int pos, View vw, ViewGroup vg, Object obj) {
		Index item = (Index) obj;
		// A fresh row is inflated on every call and the passed-in vw is not consulted; the null
		// parent means the inflated root gets no layout params from the grid.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.button_index, null);
		((ImageView) view.findViewById(R.id.imageViewButtonMenu))
				.setImageResource(item.nIconID);
		((TextView) view.findViewById(R.id.textViewButtonMenu))
				.setText(item.nTextID);
		return view;
	}

	/**
	 * Order matters: the list position becomes the index sent with code ITEM_CLICK, and the last entry,
	 * exit, sits at position 8.
	 */
	public LinkedList<Index> createIndex() {
		LinkedList<Index> lstIndex = new LinkedList<Index>();
		lstIndex.add(new Index(R.string.index_01, R.drawable.menu_01));
		lstIndex.add(new Index(R.string.index_02, R.drawable.menu_02));
		lstIndex.add(new Index(R.string.index_03, R.drawable.menu_03));
		lstIndex.add(new Index(R.string.index_04, R.drawable.menu_04));
		lstIndex.add(new Index(R.string.index_05, R.drawable.menu_05));
		lstIndex.add(new Index(R.string.index_06, R.drawable.menu_06));
		lstIndex.add(new Index(R.string.index_07, R.drawable.menu_07));
		lstIndex.add(new Index(R.string.index_08, R.drawable.menu_08));
		lstIndex.add(new Index(R.string.exitproc, R.drawable.exit));
		return lstIndex;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Nine entries come from createIndex, so positions 0 to 8 are reported.
		if (position < 9) {
			// Position 5, the sixth entry, first points CUR_TO_USRID at the current user, so the
			// screen it opens works on the user's own id.
			if (position == 5) {
				Location.CUR_TO_USRID = Location.CUR_USRID;
			}
			onIndexClick(position);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The message contents are ignored; returning true marks every message as handled.
		UIHelper.setMsgBtnText(this);
		return true;
	}
}
