/*
 * Edits the current user's profile: it reads sex, interest, height, race and about text from
 * FormProfile.instance, shows them in five TabList sections, and lets rows and radio groups be
 * changed through dialogs. A row click remembers the row in vwCurTag and opens a dialog; BTN_OK
 * with the dialog content writes the new text back into that row. Save calls loadItem, which sends
 * all fields as one description to UpdateUser.php, and only when the server's stat element says
 * true does setNowValue copy the form state into the shared profile. Radio ids equal the stored
 * codes, so reading the checked id yields the value to send.
 */
package com.lanrovex;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormInformation extends FormFrame implements View.OnClickListener {
	/**
	 * The tab references are static, so they always point at the most recently built form's
	 * sections.
	 */
	private static TabList tabInfo = null;
	private static TabList tabSex = null;
	private static TabList tabLove = null;
	private static TabList tabRace = null;
	private static TabList tabAbout = null;
	/**
	 * Row last clicked; a dialog result from BTN_OK is written into its textViewVal.
	 */
	private View vwCurTag = null;
	/**
	 * Two height parts, shown together as first'second", for example 5'11"; -1 when no profile is
	 * loaded.
	 */
	private int nHeight1;
	private int nHeight2;
	/**
	 * -1 means no radio in the group starts checked.
	 */
	private int nSex = -1;
	private int nInterest = -1;
	private int nRace;

	public FormInformation(Context context) {
		super(context);
	}

	public FormInformation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormInformation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initUI(Context context) {
		// 创建页面
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.none);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.RIGHT, R.layout.button_small_copy, R.string.save);
		argUI.set(FormArg.BOTTOM, 0);
		argUI.set(FormArg.BACKGROUND, R.color.normal_bg);

		super.initUI(context);

		nHeight1 = -1;
		nHeight2 = -1;
		// Profile fields are read by fixed slot: 1 sex, 4 interest, 10 and 11 height, 8 race code;
		// Integer.parseInt throws NumberFormatException if a slot is not a number.
		if (FormProfile.instance.lstItem.size() > 0) {
			String str = FormProfile.instance.myprofile.value[1];
			nSex = Integer.parseInt(str);
			nInterest = Integer
					.parseInt(FormProfile.instance.myprofile.value[4]);
			nHeight1 = Integer
					.parseInt(FormProfile.instance.myprofile.value[10]);
			nHeight2 = Integer
					.parseInt(FormProfile.instance.myprofile.value[11]);
			str = FormProfile.instance.myprofile.value[8];
			nRace = getRace(str);
		}

		UIHelper.addFormContent(this, R.layout.frm_information);
		tabInfo = (TabList) findViewById(R.id.layoutInfo);
		tabInfo.setText(R.string.info);
		tabSex = (TabList) findViewById(R.id.layoutSex);
		tabSex.setText(R.string.sex);
		tabLove = (TabList) findViewById(R.id.layoutLove);
		tabLove.setText(R.string.sexlove);
		tabRace = (TabList) findViewById(R.id.layoutRace);
		tabRace.setText(R.string.race);
		tabAbout = (TabList) findViewById(R.id.layoutAbout);
		tabAbout.setText(R.string.about);

		// With an empty profile list the sections stay empty and no rows or radios are added.
		if (FormProfile.instance.lstItem.size() > 0) {
			addItemToInfo(FormProfile.instance.myprofile.value[0], 0);
			addItemToInfo(FormProfile.instance.myprofile.birth, 1);
			// Height passes null because its text is built from nHeight1 and nHeight2 rather than
			// from a string.
			addItemToInfo(null, 2);

			// The ids given here double as the codes sent and stored, so 0 and 1 must match the
			// server's sex codes.
			addItemToSex(0, R.string.male);
			addItemToSex(1, R.string.female);
			addItemToSexLove(0, R.string.male);
			addItemToSexLove(1, R.string.female);
			addItemToSexLove(2, R.string.both);
			addItemToRace();

			View vw = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_text_about, null);
			// The about text is taken from item 9 of lstItem, not from myprofile.value[9], which
			// setNowValue later writes.
			String str = ((ItemProfile) FormProfile.instance.lstItem.get(9))
					.getValue("value");
			EditText et = (EditText) vw.findViewById(R.id.editTextAbout);
			et.setText(str);
			tabAbout.addContent(vw);
		}
	}

	// 得到初始的race索引
	public int getRace(String str) {
		Log.i("UIDemo", "GetRace:" + str);
		// Returns the position of str in race_array_dat, or -1 when absent, in which case no race
		// radio starts checked; for example a str equal to the third entry gives 2.
		int ret = -1;
		String[] race = this.getResources().getStringArray(R.array.race_array_dat);
		for (int i1 = 0; i1 < race.length; i1++) {
			if (race[i1].equals(str)) {
				ret = i1;
				break;
			}
		}
		return ret;
	}

	/**
	 * pos selects the title from R.array.information and must match add order, since onClick and
	 * loadItem find rows by tabInfo.getItem(1) and getItem(2).
	 */
	public void addItemToInfo(String str, int pos) {
		String[] title = this.getResources()
				.getStringArray(R.array.information);
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.view_item_tab_profile, null);
		((TextView) v.findViewById(R.id.textViewTag)).setText(title[pos]);
		// 设置value
		if (null != str) {
			if (0 == pos) {
				((TextView) v.findViewById(R.id.textViewVal)).setText(str);
			} else if (1 == pos) { // 日期 "yyyy-MM-dd"
				((TextView) v.findViewById(R.id.textViewVal)).setText(str);
			}
		}
		// With nHeight1 = 5 and nHeight2 = 11 the row reads 5'11".
		if (2 == pos) {
			((TextView) v.findViewById(R.id.textViewVal)).setText(Integer
					.toString(nHeight1)
					+ "'"
					+ Integer.toString(nHeight2)
					+ "\"");
		}
		// Row 0 gets no click listener, so it cannot be edited here.
		if (0 != pos) {
			v.setOnClickListener(this);
		}
		tabInfo.addContent(v);
	}

	@Override
	public void onClick(View v) {
		// Stored before the dialog opens so the later BTN_OK knows which row to update.
		vwCurTag = v;
		if (v == tabInfo.getItem(1)) { // 显示日期选择器
			String dateString = ((TextView) v.findViewById(R.id.textViewVal))
					.getText().toString();
			// Expects "yyyy-MM-dd"; "1990-01-02" splits into 1990, 01, 02 and the month becomes 0
			// because DatePicker months start at zero. Any other shape opens no dialog.
			String[] listStr = dateString.split("-");
			if (3 == listStr.length) {
				DatePicker date = new DatePicker(getContext());
				date.init(Integer.parseInt(listStr[0]),
						Integer.parseInt(listStr[1]) - 1,
						Integer.parseInt(listStr[2]), null);
				UIHelper.dialog(getContext(), this, date, R.string.tip_date,
						3);
			}
		} else if (v == tabInfo.getItem(2)) { // 显示身高选择
			View vw = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_set_height, null);
			NumberPicker np = (NumberPicker) vw
					.findViewById(R.id.numberPicker1);
			np.setSpeed(100);
			// 设置现在的值
			np.setCurrent(nHeight1);

			NumberPicker np1 = (NumberPicker) vw
					.findViewById(R.id.numberPicker2);
			np1.setSpeed(100);
			np1.setCurrent(nHeight2);
			UIHelper.dialog(getContext(), this, vw, R.string.tip_height,
					3);
		} else {
			// 对各类信息进行修改
			UIHelper.dialog(getContext(), this, R.layout.dialog_text_entry,
					R.string.tip_data, 3);
		}
	}

	/**
	 * Pads one-digit values to two characters: 7 gives "07", 12 stays "12".
	 */
	private String get2Str(int val) {
		String ret = Integer.toString(val);
		if (val < 10) {
			ret = "0" + ret;
		}
		return ret;
	}

	@Override
	public int onEvent(View v, int code, Object arg) {
		if (BTN_CLICK == code) {
			// FormArg.RIGHT is Save, and it posts to the server, off the UI thread, instead of closing
			// the form.
			if (FormArg.RIGHT == ((Integer) arg).intValue()) {
				loadData(); // 提交到服务器修改数据
			}
		} else if (BTN_OK == code) {
			// BTN_OK with a null view is taken as the plain confirm-and-close case; with a view
			// it carries the dialog content to apply.
			if (null == v) {
				finish(); // 关闭本窗口
			} else {
				// 如果是datapicker之类的东西
				String str;
				// The dialog content's type tells which dialog answered: a DatePicker, the height
				// layout, or the text entry.
				if (v instanceof DatePicker) {
					DatePicker date = (DatePicker) v;
					// Month is turned back to one-based; year 1990, month 0, day 2 gives
					// "1990-01-02", the same shape onClick parses.
					str = Integer.toString(date.getYear()) + "-"
							+ get2Str(date.getMonth() + 1) + "-"
							+ get2Str(date.getDayOfMonth());
					Log.i("UIDemo", "GetDate:" + str);
				} else if (v instanceof LinearLayout) {
					NumberPicker np = (NumberPicker) v
							.findViewById(R.id.numberPicker1);
					// The height fields change at once, so a later Save sends them even though the
					// profile is untouched until the server accepts.
					nHeight1 = np.getCurrent();
					NumberPicker np1 = (NumberPicker) v
							.findViewById(R.id.numberPicker2);
					nHeight2 = np1.getCurrent();
					str = Integer.toString(nHeight1) + "'"
							+ Integer.toString(nHeight2) + "\"";
				} else {
					TextView et = (TextView) v
							.findViewById(R.id.editTextNewValue);
					str = et.getText().toString();
					Log.i("UIDemo", "+++++++++++++" + str);
				}
				// 更改相应数据
				if (null != vwCurTag) {
					TextView tvval = (TextView) vwCurTag
							.findViewById(R.id.textViewVal);
					tvval.setText(str);
				}
			}
		}
		return super.onEvent(v, code, arg);
	}

	public void addItemToSex(int sex, int id) {
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		RadioButton v = new RadioButtonCheck(getContext());
		v.setId(sex);
		v.setText(id);
		// Only the radio whose code equals the loaded value starts checked.
		if (sex == nSex) {
			v.setChecked(true);
		}
		v.setLayoutParams(ll);
		v.setTextColor(Color.BLACK);
		// 不是最后一项
		if (sex != 1) {
			((RadioButtonCheck) v).setLine(true);
		}
		tabSex.addRadio(v);
	}

	public void addItemToSexLove(int interest, int id) {
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		RadioButton v = new RadioButtonCheck(getContext());
		v.setId(interest);
		v.setText(id);
		if (interest == nInterest) {
			v.setChecked(true);
		}
		v.setLayoutParams(ll);
		v.setTextColor(Color.BLACK);
		// 不是最后一项
		if (interest != 2) {
			((RadioButtonCheck) v).setLine(true);
		}
		tabLove.addRadio(v);
	}

	public void addItemToRace() {
		// Radio id i is an index into race_array and is also used to read race_array_dat, so both
		// arrays must share length and order.
		String[] races = this.getResources().getStringArray(R.array.race_array);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < races.length; i++) {
			RadioButton v = new RadioButtonCheck(getContext());
			v.setId(i);
			v.setText(races[i]);
			v.setLayoutParams(ll);
			if (i == nRace) { // 初始化地址
				v.setChecked(true);
			}
			v.setTextColor(Color.BLACK);
			// 不是最后一项
			if (i != races.length - 1) {
				((RadioButtonCheck) v).setLine(true);
			}
			tabRace.addRadio(v);
		}
	}

	/**
	 * Copies the form's current state into FormProfile.instance.myprofile; the name is not copied
	 * since its row cannot be edited.
	 */
	private void setNowValue() {
		View vw = tabInfo.getItem(1);
		FormProfile.instance.myprofile.birth = ((TextView) vw
				.findViewById(R.id.textViewVal)).getText().toString();

		FormProfile.instance.myprofile.value[10] = Integer.toString(nHeight1);
		FormProfile.instance.myprofile.value[11] = Integer.toString(nHeight2);

		RadioGroup rg = (RadioGroup) tabSex
				.findViewById(R.id.radioGroupContent);
		// The checked radio id is the code itself, so -1 is stored when nothing is checked.
		FormProfile.instance.myprofile.value[1] = Integer.toString(rg
				.getCheckedRadioButtonId());

		RadioGroup rg1 = (RadioGroup) tabLove
				.findViewById(R.id.radioGroupContent);
		FormProfile.instance.myprofile.value[4] = Integer.toString(rg1
				.getCheckedRadioButtonId());

		RadioGroup rg2 = (RadioGroup) tabRace
				.findViewById(R.id.radioGroupContent);
		String[] race = this.getResources().getStringArray(
				R.array.race_array_dat);
		// getCheckedRadioButtonId returns -1 when nothing is checked; the race then stays.
		if (rg2.getCheckedRadioButtonId() >= 0) {
			FormProfile.instance.myprofile.value[8] = race[rg2
					.getCheckedRadioButtonId()];
		}

		FormProfile.instance.myprofile.value[9] = ((EditText) tabAbout
				.findViewById(R.id.editTextAbout)).getText().toString();
	}

	@Override
	public int loadItem(String... arg) {
		// 提交改变到服务器
		DefaultHandler xmlInfo = new DefaultHandler() {
			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes) throws SAXException {
				if (localName.equals("stat")) {
					if (attributes.getValue("value").equals("true")) {
						setNowValue();
					}
					String strErr = attributes.getValue("errinfo");
					UIHelper.alter(getContext(), FormInformation.this, strErr,
							R.string.tip, 2);
				}
				super.startElement(uri, localName, qName, attributes);
			}
		};

		// The description is a comma list of key|value pairs, e.g.
		// "userbirthday|1990-01-02,userheight_1|5,...". The about text, which may hold ',' or '|',
		// is URL-encoded.
		StringBuffer desc = new StringBuffer();
		// The birthday is read from the row's displayed text, so a date picked in the dialog is
		// sent even before saving.
		View vw = tabInfo.getItem(1);
		desc.append("userbirthday|");
		desc.append(((TextView) vw.findViewById(R.id.textViewVal)).getText()
				.toString());
		vw = tabInfo.getItem(2);
		desc.append(",userheight_1|");
		desc.append(Integer.toString(nHeight1));

		desc.append(",userheight_2|");
		desc.append(Integer.toString(nHeight2));

		RadioGroup rg = (RadioGroup) tabSex
				.findViewById(R.id.radioGroupContent);
		desc.append(",usersex|");
		// Sends -1 when no sex radio is checked.
		desc.append(Integer.toString(rg.getCheckedRadioButtonId()));

		RadioGroup rg1 = (RadioGroup) tabLove
				.findViewById(R.id.radioGroupContent);
		desc.append(",Interests|");
		desc.append(Integer.toString(rg1.getCheckedRadioButtonId()));

		RadioGroup rg2 = (RadioGroup) tabRace
				.findViewById(R.id.radioGroupContent);
		int index = rg2.getCheckedRadioButtonId();
		String[] rb = this.getResources().getStringArray(R.array.race_array_dat);
		// With no race checked the location is left out, so the stored one stays.
		if (index >= 0) {
			desc.append(",location|");
			desc.append(rb[index]);
		}
		String str = ((EditText) tabAbout.findViewById(R.id.editTextAbout))
				.getText().toString();
		if ((str != null) && (str.length() > 0)) {
			desc.append(",about|");
			desc.append(Uri.encode(str));
		}
		// userid and description go to XMLHelper.genParam, whose result is appended to the
		// UpdateUser.php address.
		String strParam = XMLHelper.genParam("userid=" + Location.CUR_USRID,
				"description=" + desc);
		String url = Location.CFG_ROOT.urlbase + "/api/UpdateUser.php"
				+ strParam;
		return XMLHelper.parseURL(url, xmlInfo, this);
	}
}
