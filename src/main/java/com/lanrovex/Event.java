/*
 * Numeric event codes that callers pass as the code argument of onEvent, next to an Object
 * argument. Each implementor also stores another Event through setReport and returns it from
 * getReport.
 */
package com.lanrovex;

import android.view.View;

public interface Event
{
	int XML_ERR	  	  =  48;
	int ON_TIMER	  =  49;
	int BTN_YES		  =  50;
	int BTN_NO		  =  51;
	int BTN_OK		  =  52;
	int BTN_CANCEL	  =  53;
	int BTN_CLICK	  =  54;
	int ITEM_CLICK	  =  55;
	int ITEM_CHECK	  =  56;

	int EVENT_NO1	  =  80;
	int EVENT_NO2	  =  81;
	int EVENT_MSG	  =  82;
	int EVENT_SCROLLEND	  =  83;
	int EVENT_ITEM1	  =  99;
	int EVENT_ITEM2	  =  100;
	int EVENT_ALTER	  =  101;
	int EVENT_CHATERR =  102;
	
	int RESULT_BACKTOP = 117;

	int EVT_FINISH    =  96;
	int EVT_RETOK  	  =  97;
	int EVT_RETCANCEL =  98;

	Event getReport();
	int   onEvent(View v, int code, Object arg);
	void  setArg(Object arg);

	void  setReport(Event formreport);
}
