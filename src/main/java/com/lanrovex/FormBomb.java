/*
 * Runs a wizard of five screens inside one form. The user picks a point amount and a body text
 * from a list the server supplies. Next come sex, interest, age range and races, then the request
 * is sent and the number of results is shown. The field curPos is the step counter: onSubmit reads
 * it to choose the next screen, and switchScreen advances it by one each time it swaps the content
 * view. Submit clicks, EVT_RETOK events and list item clicks all end up in onSubmit. Race choices
 * made in the dialog come back as ITEM_CHECK events and are kept in bRaceCheck until getRace turns
 * them into a request parameter.
 */
package com.lanrovex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FormBomb extends FormLinear  implements AdapterView.OnItemClickListener, AdapterHandler,
						DrawListener
{
	/**
	 * Body text choices from the server. The list is static, so it is fetched once and shared by
	 * every FormBomb instance for the life of the process.
	 */
	private static LinkedList<String> lstItemSample;
	/**
	 * Step counter, equal to the screen on show: 0 for the opening screen, 1 for points, 2 for the
	 * body list, 3 for the search options and 5 for the result screen. Only the response handler
	 * sets 4, just before it builds that result screen.
	 */
	private int curPos;
	
	/**
	 * Radio buttons for the own-sex group and the interest group. onSubmit fills both on the
	 * search screen, and their click listeners keep one button checked in each list.
	 */
	private LinkedList<ButtonRadio>		lstMale;
	private LinkedList<ButtonRadio>		lstIntest;
	
	/**
	 * Body text picked from the list screen; it is sent as the body parameter and passed to each
	 * ItemChat built from the response.
	 */
	private String				strBody;
	
	/**
	 * Flags of the checked radio in each group, sent as sexA and sexB; both start as the third
	 * button's flag.
	 */
	private String curSelSex;
	private String curSelLove;

	/**
	 * One flag per entry of race_array, where index 0 means all. ITEM_CHECK events set the flags
	 * and getRace reads them. The array is created only once, so the choices survive a later
	 * initUI call.
	 */
	private boolean[] bRaceCheck;
	
	/**
	 * Points picked on the second screen, read from numberPicker1 before that screen is replaced.
	 */
	private int nPoint;
	/**
	 * Results of the last request; cleared when a response starts, and its size is shown on the
	 * final screen.
	 */
	private LinkedList<Item>	lstItem;
	
	
	public FormBomb(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public FormBomb(Context context)
	{
		super(context);
	}
	
	

	@Override
	public void initUI(Context context)
	{
		// Sized from race_array so the dialog can make one checkbox per entry. getRace indexes
		// race_array_dat with the same positions, so the two arrays must line up.
		if ( bRaceCheck == null )
		{
    		String [] tmp = getResources().getStringArray( R.array.race_array);
    		bRaceCheck = new boolean[tmp.length];
		}
		argUI = new FormArg();
		argUI.set(FormArg.TITLE, R.layout.button_small, R.string.index_13);
		argUI.set(FormArg.LEFT, R.layout.button_small, R.string.back);
		argUI.set(FormArg.BACKGROUND, R.color.bomb_bg);
		
		super.initUI(context);
		
		View vw = LayoutInflater.from(context).inflate(R.layout.frm_bomb_a, null);
		UIHelper.addFormContent(this, vw);
		
		vw.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		((ButtonFlash) vw.findViewById(R.id.btnSubmit)).setReport(this);
		
		lstItem = new LinkedList<Item>();
		
		// curScreen is the view switchScreen will replace next; curPos 0 means the opening screen
		// is on show.
		curScreen = vw;
		curPos 	= 0;
	}
	
	@Override
	public int onEvent(View v, int code, Object arg)
	{
		if ( BTN_CLICK == code )
		{
			// For BTN_CLICK, arg carries the clicked view's id; only the submit button moves the
			// wizard on.
			if ( R.id.btnSubmit == (Integer) arg )
				onSubmit();
		}
		if ( EVT_RETOK == code )
		{
			onSubmit();
		}
		if ( ITEM_CHECK == code )
		{
			ItemCheck item = (ItemCheck) arg;
			// item.which is the checkbox id, which the dialog sets to the row index, so it lines
			// up with bRaceCheck.
			bRaceCheck[item.which] = item.check;
			
			Log.i("UIDemo", "Check Item:"+item.which+" val:"+item.check);
		}
		// Every code, handled here or not, is passed on to the base class as well.
		return super.onEvent(v, code, arg);
	}
	
	/**
	 * Builds the ethnicity parameter. If box 0 is checked the result is All. Otherwise the
	 * race_array_dat entries at checked positions are joined by commas: with boxes 2 and 4 checked
	 * the result is tmp[2] + "," + tmp[4]. With nothing checked it falls back to All.
	 */
	private String getRace()
	{
		StringBuffer ret = new StringBuffer();
		String [] tmp = getResources().getStringArray( R.array.race_array_dat);
		if ( bRaceCheck[0] == false )
		{
			for (int i=0; i<tmp.length; i++ )
			{
				if ( bRaceCheck[i] )
				{
					ret.append(tmp[i]);
					ret.append(',');
				}
			}
			
			// Drops the trailing comma left by the loop.
			if ( ret.length() > 0 )
				ret.deleteCharAt(ret.length()-1);
		}
		else
		{
			ret.append("All");
		}
		
		if ( ret.length() == 0)
			ret.append("All");
		
		return ret.toString();
	}
	
	private View curScreen;
	/**
	 * Moves the wizard one step on, based on curPos. Each screen branch except step 3 calls
	 * switchScreen first, which bumps curPos, so the lookups after it target the new layout. Step
	 * 3 leaves curPos alone, and the response handler moves things to step 4.
	 */
	private void onSubmit()
	{
		View vw;
		if ( curPos == 0)
		{
			vw = switchScreen(R.layout.frm_bomb_b);
			((ButtonFlash) vw.findViewById(R.id.btnSubmit)).setReport(this);

	    	// Points picker: 0 to 1500, starting at 100.
	    	NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker1);
	    	np.setRange( 0, 1500);
	    	np.setCurrent(100);
	    	np.setSpeed(50);
	    	np.setChange(10);
	    	
	    	RoundFrame rf = (RoundFrame) findViewById(R.id.linearLayout3);
	    	rf.setDrawListener(this);
		}
		else if ( 3 == curPos )	// send request
		{
	    	// Ages are sent as start|end; with pickers at 18 and 40 this gives ages=18|40.
	    	NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker1);
	    	int start = np.getCurrent();
	    	
	    	np = (NumberPicker) findViewById(R.id.numberPicker2);
	    	int end = np.getCurrent();
	    	
	    	String race = getRace();
	    	
	    	// Parameters are userid, sexA, sexB, ethnicity, ages, point and body, in that order;
	    	// for example point=100 and ethnicity=All when no race was narrowed.
	    	String strParam = XMLHelper.genParam( new String[]{"userid="+Location.CUR_USRID,
	    			"sexA="+ curSelSex, "sexB="+ curSelLove, "ethnicity="+race, 
	    			"ages="+start+"|"+end, "point="+nPoint, "body="+strBody});
	    	String url = Location.CFG_ROOT.urlbase+"/api/bombox.php" + strParam;

	    	// Response handler: it clears lstItem at the start and adds one ItemChat per item
	    	// element. At the end it stores each one in the database and advances to the result
	    	// screen. stat elements are matched but ignored.
	    	DefaultHandler xmlBomb = new DefaultHandler()
			{
				
				@Override
				public void startDocument() throws SAXException
				{
					lstItem.clear();
					super.startDocument();
				}

				@Override
				public void startElement(String uri, String localName,
						String qName, Attributes attributes)
						throws SAXException
				{
					if ( localName.equals("item") )
					{
						lstItem.add( new ItemChat(attributes, strBody));
					}
					else if ( localName.equals("stat") )
					{
					}
					
					super.startElement(uri, localName, qName, attributes);
				}

				@Override
				public void endDocument() throws SAXException
				{
					for (Item item : lstItem)
					{
						ItemChat it = (ItemChat) item;
						it.addToDB();
					}
					
					// Setting 4 here, not through switchScreen, is what moves past step 3; the
					// nested onSubmit then calls switchScreen, which makes curPos 5.
					curPos = 4;
					onSubmit();
					
					super.endDocument();
				}
			};
	    	XMLHelper.parseURL(url, xmlBomb, this);
		}
		else if ( 1 == curPos )
		{
	    	// Read before switchScreen, while the points screen is still on show.
	    	NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker1);
	    	nPoint = np.getCurrent();

			vw = switchScreen(R.layout.frm_bomb_c);
			// The list is made in code and added to the RoundFrame inside frm_bomb_c.
			ListView vwList = new ListView(getContext());
			
	    	RoundFrame rf = (RoundFrame) findViewById(R.id.linearLayoutList);
	    	rf.setPadding(5, 5, 5, 5);
	    	// Draws a 1-pixel grey-blue border: a rounded rectangle filling the frame, then a
	    	// white one inset by 1 pixel on each side, both with radius 10.
	    	rf.setDrawListener(new DrawListener()
	    	{
				@Override
				public void onSelfDraw(Canvas canvas, int w, int h)
				{
					Paint paint = new Paint();
			    	paint.setColor(0xFF84949E);	// round corner
			    	
			    	RectF rf = new RectF(0, 0, w, h);
			    	float r =10;
			    	canvas.drawRoundRect(rf, r, r, paint);
			    	
			    	paint.setColor(Color.WHITE);	// white
			    	rf = new RectF(1, 1, w-1, h-1);
			    	canvas.drawRoundRect(rf, r, r, paint);
				}
	    	});
	    	
			vwList.setOnItemClickListener(this);
			vwList.setCacheColorHint(Color.WHITE);
	    	rf.addView(vwList);
			
			// The fetch starts only on the first visit; the adapter below is given the same list
			// object that the fetch fills.
			getListItem();
			
			Adapter adapter = new Adapter(this, lstItemSample);
			vwList.setAdapter( adapter);
	    	
	    	

	    	rf = (RoundFrame) findViewById(R.id.linearLayout3);
	    	rf.setDrawListener( this );
		}
		else if (4 == curPos )
		{
			vw = switchScreen(R.layout.frm_bomb_d);
			// The message is bombenda, the number of results, then bombendb; with 7 results,
			// bombenda + "7" + bombendb.
			String str = getResources().getString(R.string.bombenda) 
					+ Integer.toString(lstItem.size())
					+ getResources().getString(R.string.bombendb);
			
			((TextView)vw.findViewById(R.id.textViewBomb)).setText(str);
			((ButtonFlash) vw.findViewById(R.id.btnSubmit)).setReport(this);

	    	RoundFrame rf = (RoundFrame) findViewById(R.id.linearLayout3);
	    	rf.setDrawListener( this );
		}
		else if (5 == curPos )
			finish();
		else if (2 == curPos )
		{
			vw = switchScreen(R.layout.frm_bomb_search);
			

			lstMale 	= new LinkedList<ButtonRadio>();
			lstIntest 	= new LinkedList<ButtonRadio>();
			
			ViewGroup vg = (ViewGroup) findViewById(R.id.RadioGroup00);	// sex
			lstMale.add((ButtonRadio) vg.findViewById(R.id.radioButtonPink01));
			lstMale.add((ButtonRadio) vg.findViewById(R.id.radioButtonPink02));
			lstMale.add((ButtonRadio) vg.findViewById(R.id.radioButtonPink03));
			
			// The third button of each group is checked by default and its flag is stored at once,
			// so sexA and sexB have values even if the user never taps.
			lstMale.get(2).setCheck(true);
			curSelSex = lstMale.get(2).getFlag();
			
			View.OnClickListener maleListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Stores the tapped flag, then checks only the tapped button, so the group
					// acts as a single choice.
					curSelSex = ((ButtonRadio)v).getFlag();
					for (ButtonRadio btn : lstMale)
					{
						btn.setCheck(btn == v);
					}
				}
			};
			
			for (ButtonRadio radio : lstMale )
			{
				radio.setOnClickListener(maleListener);
			}
			
			
			ViewGroup vg2 = (ViewGroup) findViewById(R.id.RadioGroup10);	// sex
			lstIntest.add((ButtonRadio) vg2.findViewById(R.id.radioButtonPink11));
			lstIntest.add((ButtonRadio) vg2.findViewById(R.id.radioButtonPink12));
			lstIntest.add((ButtonRadio) vg2.findViewById(R.id.radioButtonPink13));
			
			lstIntest.get(2).setCheck(true);
			curSelLove = lstIntest.get(2).getFlag();
			
			View.OnClickListener loveListener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					curSelLove = ((ButtonRadio)v).getFlag();
					for (ButtonRadio btn : lstIntest)
					{
						btn.setCheck(btn == v);
					}
				}
			};
			
			for (ButtonRadio radio : lstIntest )
			{
				radio.setOnClickListener(loveListener);
			}
			
			
			Button btnOther = (Button) findViewById(R.id.buttonOther);	// btnOther
			btnOther.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Opens the race dialog with this form as the target of its ITEM_CHECK and
					// BTN_OK events.
					dialog(getContext(), FormBomb.this, 0, 0);
				}
			});
			

			((ButtonFlash) vw.findViewById(R.id.btnSubmit)).setReport(this);

	    	NumberPicker np = (NumberPicker) findViewById(R.id.numberPicker1);
	    	// Both age pickers range from 0 to 120; left alone they give ages=0|40.
	    	np.setRange( 0, 120);
	    	np.setCurrent(0);
	    	np.setSpeed(50);
	    	
	    	np = (NumberPicker) findViewById(R.id.numberPicker2);
	    	np.setRange( 0, 120);
	    	np.setCurrent(40);
	    	np.setSpeed(50);
		}
	}
	
	/**
	 * Swaps the current content view for a freshly inflated layout and bumps curPos; every step
	 * except the request step moves forward only through here.
	 */
	private View switchScreen (int id)
	{
    	View vw = LayoutInflater.from(getContext()).inflate(id, null);
    	UIHelper.replaceFormContent(this, curScreen, vw);
    	curScreen = vw;
    	curPos++;
    	
    	return curScreen;
	}
	
	/**
	 * Fetches body choices once per process. The static list is created on the first call, and
	 * later calls return at once, even if the earlier fetch brought nothing. Each item element's
	 * title attribute becomes one entry.
	 */
	private void getListItem()
	{
		if (lstItemSample == null )
			lstItemSample = new LinkedList<String>();
		else
			return;
		
		DefaultHandler xmlList = new DefaultHandler()
		{
			@Override
			public void startDocument() throws SAXException
			{
				lstItemSample.clear();
				super.startDocument();
			}

			@Override
			public void startElement(String uri, String localName,
					String qName, Attributes attributes)
					throws SAXException
			{
				if ( localName.equals("item") )
				{
					lstItemSample.add(attributes.getValue("title"));
				}
				
				super.startElement(uri, localName, qName, attributes);
			}

			@Override
			public void endDocument() throws SAXException
			{
				super.endDocument();
			}
			
		};
		
		
		String url 		= Location.CFG_ROOT.urlbase + "/api/BomboxThree.php";
    	XMLHelper.parseURL(url, xmlList, this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// An out-of-range position keeps the previous strBody but still moves the wizard on.
		if ( position >= 0 && position < lstItemSample.size() )
		{
			strBody = lstItemSample.get(position);
		}
		
		onSubmit();
	}

	/**
	 * Builds a new black TextView for each row; the recycled view passed in is not reused.
	 */
	@Override
	public View getAdapterView(int pos, View vw, ViewGroup vg, Object obj)
	{
		String item = ((String)obj);
		
		vw = new TextView(getContext());
		vw.setPadding(20, 5, 30, 5);
		
		((TextView)vw).setText(item);
		((TextView)vw).setTextColor(Color.BLACK);

		return vw;
	}

	/**
	 * Draws a 2-pixel light grey border around a dark translucent fill. It paints a full-size
	 * rounded rectangle, then a second one inset by 2 pixels on each side, both with radius 4. It
	 * backs the linearLayout3 frame on screens b, c and d.
	 */
	@Override
	public void onSelfDraw(Canvas canvas, int w, int h)
	{
		Paint paint = new Paint();
		paint.setColor(0xFFBCC1C2);	// round corner
		
		RectF rf = new RectF(0, 0, w, h);
		float r =4;
		canvas.drawRoundRect(rf, r, r, paint);
		

		paint.setColor(0xEE76828B);
		rf = new RectF(2, 2, w-2, h-2);
		canvas.drawRoundRect(rf, r, r, paint);
	}
	
	/**
	 * Payload of ITEM_CHECK events: the checkbox index and its new state.
	 */
	public class ItemCheck
	{
		int which;
		boolean check;
		
		public ItemCheck ( int which, boolean check)
		{
			this.which = which;
			this.check = check;
		}
		
	}
	
	/**
	 * lstChkBtn keeps the dialog's checkboxes in index order, so box 0 can be found by position.
	 */
	private LinkedList<CheckBox> lstChkBtn;
	private AlertDialog.Builder builder;
	private AlertDialog dlgRace;
	/**
	 * Builds the race dialog on the first call and shows it; later calls only show it again, so
	 * checks persist between openings. evt receives ITEM_CHECK on each box change and BTN_OK with
	 * the button's which value when OK is pressed.
	 */
	public void dialog(Context context, final Event evt, int w, int h)
	{
		if ( builder == null )
		{
			builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.tip);
			if ( lstChkBtn == null )
				lstChkBtn = new LinkedList<CheckBox>();
			else
				lstChkBtn.clear();
			
			// the first box ("all") excludes every other box
			CompoundButton.OnCheckedChangeListener chkListener = new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					int id = buttonView.getId();
					if ( isChecked )
					{
						// Box 0 ("all") clears all the others, and checking any other box clears
						// box 0. Every change is reported as event ITEM_CHECK so that bRaceCheck stays in
						// step.
						if ( id == 0 )
						{
							for (CheckBox cb : lstChkBtn)
							{
								if ( cb.getId() != 0 )
									cb.setChecked(false);
							}
						}
						else
						{
							CheckBox cb = lstChkBtn.get(0);
							if ( cb.isChecked() )
								cb.setChecked(false);
						}
					}
					
					evt.onEvent(null, ITEM_CHECK, new ItemCheck(id, isChecked));
				}
			};
			
			ScrollView sv = new ScrollView(context);
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			
			String [] tmp = getResources().getStringArray( R.array.race_array);
        	// Box ids equal their index; the listener and onEvent use that id as the bRaceCheck
        	// index.
        	for (int i=0; i<bRaceCheck.length; i++)
        	{
        		CheckBox cb = new CheckBox(context);
        		cb.setText(tmp[i]);
        		cb.setId(i);
        		cb.setOnCheckedChangeListener(chkListener);
        		ll.addView(cb);
        		
        		lstChkBtn.add(cb);
        	}
        	// This runs after the listener is attached, so it also sends event ITEM_CHECK and sets
        	// bRaceCheck[0] to true.
        	lstChkBtn.get(0).setChecked(true);
        	
        	sv.addView(ll);
        	
			builder.setView(sv);
			
			DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					evt.onEvent(null, BTN_OK, which);
				}
			};
			
			builder.setPositiveButton(R.string.ok, okListener);
			
			dlgRace = builder.create();
		}

		// The same dialog is shown again: its content view can have only the one parent.
		dlgRace.show();
	}


}
