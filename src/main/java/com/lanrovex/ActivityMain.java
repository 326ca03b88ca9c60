package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hosts one View built reflectively from the "class" extra; that View, when it is an Event,
 * receives result callbacks EVT_RETOK (OK) and EVT_RETCANCEL (cancelled) with the request code.
 */
public class ActivityMain extends Activity implements Event{

	protected View vwCurrent;
	private Event evtReport = null;
	private Handler handler = new Handler();

	@Override
	public void setArg(Object arg) {
	}

	@Override
	public int onEvent(View v, int code, Object arg) {
		switch (code) {
		// EVT_FINISH closes this screen, passing arg's code and data back as the result.
		case EVT_FINISH: // 结束当前界面
			goFinish((EventArg)arg);
			break;

		default:
			break;
		}
		// EVENT_ALTER shows the network error prompt; posted to the handler so it runs on the UI
		// thread even when raised from a socket thread.
		if(EVENT_ALTER == code) { // 网络错误提示
			handler.post(new Runnable() {
				public void run() {
					UIHelper.alterHttpErr(ActivityMain.this, ActivityMain.this);
				}
			});	
		}
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Set before anything else so code reacting to this result sees this activity as current
		// again.
		Location.CUR_ACITIVITY = this;
		super.onActivityResult(requestCode, resultCode, data);
		if(vwCurrent != null)
			UIHelper.setMsgBtnText((ViewGroup)vwCurrent);

		if(Activity.RESULT_OK == resultCode) { // 下级要求返回，正常返回
			if(getReport() != null)
				getReport().onEvent(null, EVT_RETOK, new EventArg(requestCode, data));
		} else if(Activity.RESULT_CANCELED == resultCode) {	// 取消返回
			if(getReport() != null)
				getReport().onEvent(null, EVT_RETCANCEL, new EventArg(requestCode, data));
		} else if(RESULT_BACKTOP == resultCode) {	// 结束全部程序
			// data is not null-checked here; a RESULT_BACKTOP result must carry an Intent with "ret".
			String arg = data.getStringExtra("ret");
			goFinish(new EventArg(RESULT_BACKTOP,arg));
		}


	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a "class" extra no content view is set and the screen stays empty.
		Class<?> clsShow = (Class<?>)getIntent().getSerializableExtra("class");

		if(clsShow != null) {
			View vw = (View) SYSHelper.getInstance(clsShow, this);
			if(vw instanceof Event) {
				String arg = getIntent().getStringExtra("arg");
				((Event) vw).setArg(arg);
				setReport((Event) vw);
			}
			vwCurrent = vw;
			setContentView(vw);
			UIHelper.setMsgBtnText((ViewGroup)vw);
		}
		Location.CUR_ACITIVITY = this;
	}

	/**
	 * 启动新的 ActivityMain 显示指定的 View 类
	 * @param context
	 * @param code  请求码
	 * @param clsShow 要显示的class
	 * @param arg 传给该 View 的参数
	 */
	public void startActivityMain(Context context, int code, Class<?> clsShow, String arg) {
		Intent intent = new Intent();
		intent.putExtra("arg", arg);
		intent.putExtra("class", clsShow);
		intent.setClass(context, ActivityMain.class);
		startActivityForResult(intent, code);
	}

	public void goFinish(EventArg arg) {
		// With a null arg the result is RESULT_CANCELED.
		int result = Activity.RESULT_CANCELED;
		Intent intent = new Intent();
		if(arg != null) {
			result = arg.code;
			// arg.data must be a String or null, otherwise this cast throws.
			intent.putExtra("ret", (String)arg.data);
		}
		setResult(result, intent);
		finish();
	}

	@Override
	public void setReport(Event evt) {
		evtReport = evt;
	}

	@Override
	public Event getReport() {
		return evtReport;
	}
}
