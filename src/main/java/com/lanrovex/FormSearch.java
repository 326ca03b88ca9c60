/*
 * Collects search filters for the friend list: sex, area, an age range and a set of races. The sex
 * and area buttons act as radio groups and save their index in Location, so the next opening
 * starts from the same choice. Race boxes live in a dialog whose changes come back as ITEM_CHECK
 * events into bRaceCheck. The right title button turns these into arguments for FormFriend and
 * closes the form.
 */
package com.lanrovex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.Arrays;
import java.util.LinkedList;

public class FormSearch extends FormLinear implements View.OnClickListener {
	public LinkedList<ButtonRadio> lstMale;
	public LinkedList<ButtonRadio> lstArea;
	private LinkedList<CheckBox> lstChkBtn;
	
	private String curSelSex;
	private String curSelArea;
	
	/**
	 * One flag per entry of race_array; index 0 is the "all" choice, which getRace and the dialog
	 * treat as excluding the others.
	 */
	private boolean bRaceCheck[];
	
	/**
	 * Carries a box index and its new state from the dialog's listener to onEvent.
	 */
	public class ItemCheck {
		int which;
		boolean check;
		
		public ItemCheck(int w, boolean c) {
			which = w;
			check = c;
		}
	}
	
	public FormSearch(Context context) {
		super(context);
	}

	public FormSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initUI(Context context) {
		// Allocated only on the first initUI, so the flags survive a rebuild of the UI.
		if(null == bRaceCheck) {
			String[] tmp = getResources().getStringArray(R.array.race_array);
			bRaceCheck = new boolean[tmp.length];
		}
		
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_11);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.RIGHT, R.layout.button_small_copy, R.string.search);
		
		super.initUI(context);
		
        UIHelper.addFormContent(this, R.layout.frm_search);
        
        lstMale = new LinkedList<ButtonRadio>();
        lstArea = new LinkedList<ButtonRadio>();
        ViewGroup vg = (ViewGroup) findViewById(R.id.RadioGroup00);
        lstMale.add((ButtonRadio)vg.findViewById(R.id.radioButtonPink01));
        lstMale.add((ButtonRadio)vg.findViewById(R.id.radioButtonPink02));
        lstMale.add((ButtonRadio)vg.findViewById(R.id.radioButtonPink03));
        // Location.CUR_SEX must be 0 to 2 here, and Location.CUR_AREA 0 to 4 below, or get throws.
        lstMale.get(Location.CUR_SEX).setCheck(true);
        curSelSex = lstMale.get(Location.CUR_SEX).getFlag();
        // Checks only the tapped button and stores its position, so tapping the third one sets
        // CUR_SEX to 2.
        View.OnClickListener maleListener = new View.OnClickListener() {
			@Override
			public void onClick(View rv) {
				curSelSex = ((ButtonRadio)rv).getFlag();
				int index = 0;
				for(ButtonRadio btn : lstMale) {
					btn.setCheck(btn == rv);
					
					if(btn == rv) Location.CUR_SEX = index;
					
					index++;
				}
			}
        };
        for(ButtonRadio btn : lstMale) {
        	btn.setOnClickListener(maleListener);
        }
        // The five area buttons span two view groups, three and two, but one list and one listener
        // make them behave as a single group.
        vg = (ViewGroup) findViewById(R.id.RadioGroup10);
        lstArea.add((ButtonRadio)vg.findViewById(R.id.radioButtonPink11));
        lstArea.add((ButtonRadio)vg.findViewById(R.id.radioButtonPink12));
        lstArea.add((ButtonRadio)vg.findViewById(R.id.radioButtonPink13));
        vg = (ViewGroup) findViewById(R.id.RadioGroup11);
        lstArea.add((ButtonRadio)vg.findViewById(R.id.radioButtonPink14));
        lstArea.add((ButtonRadio)vg.findViewById(R.id.radioButtonPink15));
        lstArea.get(Location.CUR_AREA).setCheck(true);
        curSelArea = lstArea.get(Location.CUR_AREA).getFlag();
        View.OnClickListener areaListener = new View.OnClickListener() {
			@Override
			public void onClick(View rv) {
				curSelArea = ((ButtonRadio)rv).getFlag();
				int index = 0;
				for(ButtonRadio btn : lstArea) {
					btn.setCheck(btn == rv);

					if(btn == rv) Location.CUR_AREA = index;
					
					index++;
				}
			}
        };
        for(ButtonRadio btn : lstArea) {
        	btn.setOnClickListener(areaListener);
        }
		((Button)findViewById(R.id.buttonOther)).setOnClickListener(this);
		
		// Both pickers run from 0 to 120; the upper one starts at 100.
		NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker1);
		np.setSpeed(50);
		np.setRange(0, 120);
		np = (NumberPicker) findViewById(R.id.numberPicker2);
		np.setSpeed(50);
		np.setRange(0, 120);
		np.setCurrent(100);
	}

	@Override
	public int onEvent(View vw, int event, Object data) {
		if(ITEM_CHECK == event) {
			ItemCheck item = (ItemCheck)data;
			bRaceCheck[item.which] = item.check;
			Log.i("UIDemo", "Check Item:"+item.which+" val:"+item.check);
		}
		
		// The right title button reports its position as an Integer in data.
		if(BTN_CLICK == event &&
		   FormArg.RIGHT == (Integer)data) {
			String age1 = String.valueOf(((NumberPicker)findViewById(R.id.numberPicker1)).getCurrent());
			String age2 = String.valueOf(((NumberPicker)findViewById(R.id.numberPicker2)).getCurrent());
			String strRace = getRace();

			// When strArg is "str_bomb" the form closes without reloading the friend list.
			if(null == strArg || !strArg.equals("str_bomb")) {
				FormFriend.instance.clearPage();
				// Ages join with a bar, so pickers at 18 and 35 send "18|35".
				FormFriend.instance.loadData(curSelSex, curSelArea, age1+"|"+age2, strRace, "0");
			}
			finish();
		}
		
		return super.onEvent(vw, event, data);
	}

	@Override
	public void onClick(View vw) {
		dialog(getContext(), this, 0, 0);
	}
	
	private String getRace() {
		StringBuffer ret = new StringBuffer();
		
		String[] tmp = getResources().getStringArray(R.array.race_array_dat);
		
		// The flag at index 0 is false in this branch, so only checked entries from index 1 on are
		// joined; checked indices 1 and 3 give the two matching race_array_dat entries separated
		// by a comma.
		if(!bRaceCheck[0]) {
			for(int i = 0; i < tmp.length; i++) {
				if(bRaceCheck[i]) {
					ret.append(tmp[i]);
					ret.append(',');
				}
			}
			
			if(ret.length() > 0) {
				ret.deleteCharAt(ret.length()-1);
			}
		} else {
			ret.append("All");
		}
		
		// No checked entry falls back to "All", the same as checking "all".
		if(0 == ret.length()) ret.append("All");
		
		return ret.toString();
	}
	
	/*---------------------------------------------------
	 *              Check Box Dialog
	 ---------------------------------------------------*/
	public void dialog(Context context, final Event evt, int layoutID, int opt) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tip);

		// The boxes are rebuilt on each opening, so the list is emptied and get(0) always refers
		// to this dialog's "all" box.
		if(null == lstChkBtn)
			lstChkBtn = new LinkedList<CheckBox>();
		else
			lstChkBtn.clear();
		// The boxes are made anew with only "all" ticked, so the flags start over with them.
		Arrays.fill(bRaceCheck, false);
		
		// Checking "all" unchecks every other box, and checking any other box unchecks "all". Each
		// forced uncheck calls this listener again with false, so bRaceCheck stays in step before
		// the outer change is reported.
		CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int id = buttonView.getId();
				
				if(isChecked) {
					if(id == 0) {
						for(CheckBox cb : lstChkBtn) {
							if(cb.getId() == 0) continue;
							cb.setChecked(false);
						}
					} else {
						CheckBox cb = lstChkBtn.get(0);
						if(cb.isChecked())
							cb.setChecked(false);
					}
				}
				evt.onEvent(null, ITEM_CHECK, new ItemCheck(id, isChecked));
			}
		};

		// check boxes are placed in a scroll view
		ScrollView sv = new ScrollView(context);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		String[] tmp = getResources().getStringArray(R.array.race_array);
		for(int i = 0; i < bRaceCheck.length; i++) {
			CheckBox cb = new CheckBox(context);
			cb.setText(tmp[i]);
			// Each box's id equals its index, so the id addresses both lstChkBtn and bRaceCheck.
			cb.setId(i);
			cb.setOnCheckedChangeListener(chkListener);
			ll.addView(cb);
			
			lstChkBtn.add(cb);
		}
		// Checked after the listener is attached, so this reports index 0 as true and sets the
		// "all" flag.
		lstChkBtn.get(0).setChecked(true);

		sv.addView(ll);

		builder.setView(sv);

		// Flags change as the boxes change, not on OK, so closing the dialog another way keeps the
		// choices already made.
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				evt.onEvent(null, BTN_OK, which);
			}
		};
		builder.setPositiveButton(R.string.ok, okListener);
				
		builder.create().show();
	}
}
