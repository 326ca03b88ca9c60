package com.lanrovex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds the frame of a form from its FormArg and holds the shared dialogs and navigation.
 * Slot buttons get the slot number as view id and report presses to the form as event BTN_CLICK.
 */
public class UIHelper {

	/**
	 * Top bar (slots TITLE, LEFT, RIGHT), content area, and, when slot BOTTOM is not 0, the bottom
	 * bar with slots BOTTOM_A to BOTTOM_D. A FormLinear stacks them; a FormFrame lays the bottom bar over the
	 * content at the bottom.
	 */
	public static void initFormUI(ViewGroup form, Event evt, FormArg arg) {
		// With no FormArg the form gets no page, so getFormContent cannot be used on it.
		if (arg == null) {
			return;
		}
		Context context = form.getContext();
		View top = LayoutInflater.from(context).inflate(R.layout.view_top, null);
		ViewGroup bar = (ViewGroup) top.findViewById(R.id.viewTop);
		int[] rule = { RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_RIGHT };
		for (int i = FormArg.TITLE; i <= FormArg.RIGHT; i++) {
			if (!arg.isNull(i)) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				// rule is indexed by slot - 1, so TITLE, LEFT and RIGHT must be 1, 2 and 3 in that
				// order, for centre, left and right.
				lp.addRule(rule[i - 1]);
				bar.addView(newButton(context, evt, arg, i), lp);
			}
		}

		// The content area is the second child of the page, which getFormContent relies on.
		LinearLayout page = form instanceof LinearLayout ? (LinearLayout) form : new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.addView(top);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		// Height 0 with weight 1 gives the content all the height left under the top bar.
		page.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		// Any other kind of form gets the page as its child 0, which is where getFormContent looks
		// for it.
		if (page != form) {
			form.addView(page);
		}

		// Slot BOTTOM is never made a button; a non-zero id there only turns the bottom bar on.
		if (0 != arg.getID(FormArg.BOTTOM)) {
			View bottom = LayoutInflater.from(context).inflate(R.layout.view_bottom, null);
			addFormButton(bottom.findViewById(R.id.viewBottom), evt, arg);
			// Added after the page, so in a FrameLayout it is drawn over the bottom of the
			// content.
			form.addView(bottom, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		form.setBackgroundResource(arg.getID(FormArg.BACKGROUND));
	}

	/**
	 * Puts slots BOTTOM_A to BOTTOM_D into container side by side, sharing its width.
	 */
	public static void addFormButton(View container, Event evt, FormArg arg) {
		for (int i = FormArg.BOTTOM_A; i <= FormArg.BOTTOM_D; i++) {
			if (!arg.isNull(i)) {
				((ViewGroup) container).addView(newButton(container.getContext(), evt, arg, i),
						new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	private static View newButton(Context context, Event evt, FormArg arg, int slot) {
		// The slot's layout must have a ButtonFlash root, or this cast throws.
		ButtonFlash btn = (ButtonFlash) LayoutInflater.from(context).inflate(arg.getID(slot), null);
		// setFormTitle finds the title by this id, and a press reports it as the sender's id.
		btn.setId(slot);
		btn.setText(arg.getText(slot));
		btn.setImage(arg.getImage(slot));
		btn.setReport(evt);
		return btn;
	}

	public static LinearLayout getFormContent(ViewGroup form) {
		ViewGroup page = form instanceof LinearLayout ? form : (ViewGroup) form.getChildAt(0);
		return (LinearLayout) page.getChildAt(1);
	}

	public static void addFormContent(ViewGroup form, View vw) {
		getFormContent(form).addView(vw);
	}

	public static void addFormContent(ViewGroup form, int id) {
		LayoutInflater.from(form.getContext()).inflate(id, getFormContent(form));
	}

	public static void replaceFormContent(ViewGroup form, View old, View vw) {
		LinearLayout content = getFormContent(form);
		// indexOfChild gives -1 when old is not a child, and addView then appends vw at the end.
		int pos = content.indexOfChild(old);
		content.removeView(old);
		content.addView(vw, pos);
	}

	public static void setFormTitle(ViewGroup form, String title) {
		((ButtonFlash) form.findViewById(FormArg.TITLE)).setText(title);
	}

	/**
	 * Inflates the layout straight into the form, with the form's own kind of layout params.
	 */
	public static void addView(ViewGroup form, int id) {
		LayoutInflater.from(form.getContext()).inflate(id, form);
	}

	public static View addContent(LinearLayout parent, View vw) {
		parent.addView(vw);
		return vw;
	}

	public static View addContent(LinearLayout parent, int id) {
		// Inflated unattached so the layout params from the XML are kept, then added.
		return addContent(parent, LayoutInflater.from(parent.getContext()).inflate(id, parent, false));
	}

	/**
	 * A blank footer, so the last row can scroll clear of the bottom bar; not an item, so a tap
	 * on it clicks nothing.
	 */
	public static void addBlankFoot(ListView lv) {
		lv.addFooterView(LayoutInflater.from(lv.getContext()).inflate(R.layout.view_bottom_blank, null), null, false);
	}

	public static void setMsgBtnText(ViewGroup root) {
		TextView tv = (TextView) root.findViewById(R.id.textViewBtnMsg);
		if (tv != null) {
			tv.setText(Integer.toString(Location.CNT_OFF_MSG));
		}
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void alter(Context context, Event evt, int msg, int title, int type) {
		alter(context, evt, context.getString(msg), title, type);
	}

	/**
	 * Type 1 asks yes (BTN_YES) or no (BTN_NO); type 2 has OK (BTN_OK). Safe to call off the UI thread.
	 */
	public static void alter(final Context context, final Event evt, final String msg, final int title, final int type) {
		// Dialogs must be built on the main thread; a thread with no Looper returns null here and
		// is reposted as well.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					alter(context, evt, msg, title, type);
				}
			});
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
		// Any type other than 1 gets the single OK button.
		if (1 == type) {
			builder.setPositiveButton(R.string.yes, report(evt, null, Event.BTN_YES));
			builder.setNegativeButton(R.string.no, report(evt, null, Event.BTN_NO));
		} else {
			builder.setPositiveButton(R.string.ok, report(evt, null, Event.BTN_OK));
		}
		builder.show();
	}

	public static void alterHttpErr(Context context, Event evt) {
		alter(context, evt, R.string.err_http, R.string.tip_err, 2);
	}

	public static void dialog(Context context, Event evt, int id, int title, int type) {
		dialog(context, evt, LayoutInflater.from(context).inflate(id, null), title, type);
	}

	/**
	 * OK reports BTN_OK with the content view, so the form reads the dialog back; type 3 adds cancel.
	 */
	public static void dialog(Context context, Event evt, View content, int title, int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(content);
		builder.setPositiveButton(R.string.ok, report(evt, content, Event.BTN_OK));
		if (3 == type) {
			// Cancel has no listener, so it only closes the dialog and reports nothing.
			builder.setNegativeButton(R.string.cancel, null);
		}
		builder.show();
	}

	private static DialogInterface.OnClickListener report(final Event evt, final View v, final int code) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// evt must be non-null by the time a button is pressed.
				evt.onEvent(v, code, null);
			}
		};
	}

	/**
	 * Opens the form in a new ActivityMain; the form id comes back as the request code.
	 */
	public static void startActivity(Context context, int formId, String arg) {
		// context must be an ActivityMain, or the cast below throws.
		Log.i("UIDemo", "start form:" + formId + " arg:" + arg);
		((ActivityMain) context).startActivityMain(context, formId, SYSHelper.getFormClass(formId), arg);
	}

	/**
	 * Camera or gallery; the picture comes back to the form as event EVT_RETOK, for onGetPic.
	 */
	public static void dialogAddPic(final Context context) {
		new AlertDialog.Builder(context).setTitle(R.string.tip_pic).setItems(R.array.add_pic,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of R.array.add_pic is the camera; every other item opens the
						// gallery.
						if (0 == which) {
							((ActivityMain) context).startActivityForResult(
									new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Location.REQ_PICCAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							((ActivityMain) context).startActivityForResult(intent, Location.REQ_PICLOCAL);
						}
					}
				}).show();
	}

	/**
	 * Takes only camera and gallery results: the picture, scaled to fit w x h, is saved as a JPEG
	 * in the cache dir and its path reported as event EVENT_NO1.
	 */
	public static void onGetPic(Context context, EventArg result, Event evt, int w, int h) {
		if (Location.REQ_PICCAMERA != result.code && Location.REQ_PICLOCAL != result.code) {
			return;
		}
		Intent data = (Intent) result.data;
		try {
			Bitmap bmp;
			if (Location.REQ_PICCAMERA == result.code) {
				// Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra.
				bmp = (Bitmap) data.getParcelableExtra("data");
			} else {
				InputStream in = context.getContentResolver().openInputStream(data.getData());
				bmp = BitmapFactory.decodeStream(in);
				in.close();
			}
			// Fits inside w x h and keeps the aspect: 1000 x 500 into 480 x 800 gives min(0.48,
			// 1.6) = 0.48, so 480 x 240. A smaller picture is enlarged the same way.
			float scale = Math.min((float) w / bmp.getWidth(), (float) h / bmp.getHeight());
			bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale), (int) (bmp.getHeight() * scale), true);
			File file = new File(context.getCacheDir(), System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			Log.i("UIDemo", "get pic:" + file.getPath());
			evt.onEvent(null, Event.EVENT_NO1, file.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the process; the chat connection closes with it (sleepExcption would schedule a reconnect).
	 */
	public static void exit() {
		Log.i("UIDemo", "exit");
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
