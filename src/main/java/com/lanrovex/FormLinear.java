/*
 * Base form: it takes the hosting context as its report target when that context is an Event,
 * builds its frame from argUI, and turns buttons and close actions into EVT_FINISH events with a
 * result code. Subclasses fill argUI in their own initUI before calling this one, and override
 * loadItem to talk to the server. Images are fetched through one static LoaderImageAsync keyed by
 * the image base address plus a relative path.
 */
package com.lanrovex;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

//页面入口类
public class FormLinear extends LinearLayout implements Event {
	/**
	 * Static, so every form shares one image loader and its cache.
	 */
	private static LoaderImageAsync loaderImage = new LoaderImageAsync();
	private Event evtReport = null;
	private Handler handler;
	protected FormArg argUI = null; // UI
	protected String strArg;

	// 默认构造函数
	public FormLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public FormLinear(Context context) {
		super(context);
		initUI(context);
	}

	public void initUI(Context context) {
		if (context instanceof Event) {
			setReport((Event) context);
		}
		// Fills in the default background only when a subclass supplied arguments but left slot BACKGROUND
		// empty.
		if ((null != argUI) && argUI.isNull(FormArg.BACKGROUND)) {
			argUI.set(FormArg.BACKGROUND, R.color.normal_bg);
		}
		// The no-argument Handler binds to the constructing thread's looper, so posted work runs
		// on that thread.
		handler = new Handler();
		UIHelper.initFormUI(this, this, argUI);
	}

	// 加载数据到服务器上
	public int loadItem(String... arg) {
		return 0;
	}

	public void clearImage(String url) {
		Log.i("UIDemo", "clear image:" + url);
		// Uses the same imageurl prefix as loadImage so the same cache key is cleared.
		loaderImage.clearDrawable(Location.CFG_ROOT.imageurl + url);
	}

	public void loadImage(String url, final ImageView vw) {
		// A null view, or a null, empty or all-blank url, skips loading.
		if (null == vw || null == url || 0 >= url.trim().length()) {
			Log.i("UIDemo", "load image null! url:[" + url + "] View:[" + vw
					+ "]");
			return;
		}
		// url path
		LoaderImageAsync.ImageCallback callback = new LoaderImageAsync.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable) {
				vw.setImageDrawable(imageDrawable);
			}
		};
		Drawable cacheImage = loaderImage.loadDrawable(Location.CFG_ROOT.imageurl + url, callback);
		// A cached drawable is shown at once; otherwise the callback sets the image when it
		// arrives.
		if (null != cacheImage) {
			vw.setImageDrawable(cacheImage); // 缓存中已有则直接显示
		}
	}

	@Override
	public void setReport(Event evt) {
		evtReport = evt;
	}

	@Override
	public Event getReport() {
		return evtReport;
	}

	public void finish() {
		if (null != getReport()) {
			getReport().onEvent(this, EVT_FINISH,
					new EventArg(Activity.RESULT_OK, null));
		}
	}

	public void cancel() {
		if (null != getReport()) {
			getReport().onEvent(this, EVT_FINISH,
					new EventArg(Activity.RESULT_CANCELED, null));
		}
	}

	public void backtop() {
		if (null != getReport()) {
			// RESULT_BACKTOP carries strArg as the destination; exit() sends the same result with
			// "exit".
			getReport().onEvent(this, EVT_FINISH,
					new EventArg(RESULT_BACKTOP, strArg));
		}
	}

	public void exit() {
		if (null != getReport()) {
			getReport().onEvent(this, EVT_FINISH,
					new EventArg(RESULT_BACKTOP, "exit"));
		}
	}

	@Override
	public int onEvent(View v, int code, Object arg) {
		// Always returns 0; a LEFT button click cancels the form.
		if (BTN_CLICK == code) {
			if (FormArg.LEFT == ((Integer) arg).intValue()) {
				cancel();
			}
		} else if (EVENT_ALTER == code) {
			// EVENT_ALTER may arrive off the UI thread, so the alert is posted to the handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 服务器连接出错
					UIHelper.alterHttpErr(getContext(), FormLinear.this);
				}
			});
		}
		return 0;
	}

	@Override
	public void setArg(Object arg) {
		// The cast throws ClassCastException for any argument that is not a String.
		strArg = (String) arg;
	}
}
