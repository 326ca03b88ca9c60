package com.lanrovex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/**
 * Runs the program as Android would in Robolectric: cocoActivity, each ActivityMain that it or a
 * form starts for a result, and the result handed back when one finishes; the stand-in server
 * answers on this machine, the fixed config address reaching it through the JVM proxy setting.
 */
public class Host {
	/**
	 * Static, so one server and its data serve every test in the JVM; each test uses its own user
	 * names.
	 */
	public static StubServer server;
	public final Deque<Activity> stack = new ArrayDeque<>();
	/** Activities started that are not ActivityMain (camera, gallery, billing): the test answers. */
	public final Deque<ShadowActivity.IntentForResult> outside = new ArrayDeque<>();
	/** Each ActivityMain started and the request that started it. */
	private final Map<Activity, ShadowActivity.IntentForResult> started = new HashMap<>();

	public static StubServer server() throws Exception {
		if (server == null) {
			server = new StubServer(0, 0);
		}
		proxy(server.httpPort());
		return server;
	}

	public static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	/** A fresh start: no stored config, no chat client, nobody logged in. */
	public Host() {
		// Location's statics outlive an activity and a test, so each Host clears them before
		// cocoActivity starts.
		Location.CFG_ROOT.urlbase = null;
		Location.CHAT_CLIENT = null;
		Location.CNT_OFF_MSG = 0;
		Location.CUR_USRID = -1;
		stack.push(Robolectric.buildActivity(cocoActivity.class).setup().get());
	}

	public Activity top() {
		return stack.peek();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T form() {
		return (T) ((ActivityMain) top()).vwCurrent;
	}

	public void pump() {
		shadowOf(Looper.getMainLooper()).idle();
		Activity top = top();
		// One step per pump: a started activity first, else a finishing one. until loops for
		// chains of them.
		ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
		if (next != null) {
			// Only ActivityMain runs here. Anything else waits in outside for the test to answer,
			// as camera does.
			if (next.intent.getComponent() != null
					&& ActivityMain.class.getName().equals(next.intent.getComponent().getClassName())) {
				Activity child = Robolectric.buildActivity(ActivityMain.class, next.intent).setup().get();
				started.put(child, next);
				stack.push(child);
			} else {
				outside.push(next);
			}
		} else if (top.isFinishing() && stack.size() > 1) {
			stack.pop();
			// By its own request code: receiveResult would look it up by the intent, and all
			// ActivityMain intents look alike to it, so a parent could get its child's code.
			shadowOf(top()).callOnActivityResult(started.remove(top).requestCode, shadowOf(top).getResultCode(),
					shadowOf(top).getResultIntent());
		}
		// The second idle runs what the new activity or the delivered result posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pumps until the condition holds; fails after 30 s. */
	public void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			pump();
			if (done.getAsBoolean()) {
				return;
			}
			// Wall-clock 30 s with 20 ms between pumps, so work on other threads, such as the
			// server's replies, can progress.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the top activity shows a form of that class. */
	public <T extends View> T await(Class<T> cls) {
		until(() -> top() instanceof ActivityMain && cls.isInstance(((ActivityMain) top()).vwCurrent));
		return form();
	}

	/** Waits for a dialog that is showing and not yet answered. */
	public Dialog dialog() {
		// Once answer dismisses a dialog, the latest is no longer showing, so the next call waits
		// for a new one.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** Presses a dialog's button (AlertDialog.BUTTON_POSITIVE or _NEGATIVE). */
	public void answer(int which) {
		Dialog d = dialog();
		((AlertDialog) d).getButton(which).performClick();
		pump();
	}

	/** A finger down and up on the view, as ButtonFlash listens for. */
	public void tap(View v) {
		// Both events carry the same time: a tap with no hold.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		pump();
	}

	public void tap(int id) {
		tap(top().findViewById(id));
	}

	/**
	 * Sets the text directly; no key events reach the view.
	 */
	public void type(int id, String text) {
		((TextView) top().findViewById(id)).setText(text);
	}

	/** Starts the app and registers a new account through it; ends at the index. */
	public static Host register(String name) throws Exception {
		Host.server();
		Host host = new Host();
		host.atChoice();
		host.tap(R.id.BtnRegisterNow);
		host.await(FormRegister.class);
		host.type(R.id.editTextEMail, name + "@mail.example");
		host.type(R.id.editTextName, name);
		// login rebuilds this password as "pw" + name.
		host.type(R.id.editTextPWD, "pw" + name);
		host.type(R.id.editTextPWDCFM, "pw" + name);
		host.tap(R.id.btnRegisterSubmit);
		host.await(FormIndex.class);
		return host;
	}

	/** Picks the camera in the add-picture dialog and answers it, as the device would, with a picture. */
	public void camera() {
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		until(() -> !outside.isEmpty());
		// "data" carries the bitmap, as a camera returns a thumbnail when no output file is given.
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(top()).receiveResult(outside.pop().intent, Activity.RESULT_OK, data);
		pump();
	}

	/** Opens a form as UIHelper.startActivity does from the top activity, and waits for it. */
	public <T extends View> T open(int formId, String arg, Class<T> cls) {
		UIHelper.startActivity(top(), formId, arg);
		return await(cls);
	}

	public static String text(Dialog d) {
		return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of the top activity's text view with that id. */
	public String text(int id) {
		return ((TextView) top().findViewById(id)).getText().toString();
	}

	/** Position i of the list (or grid) as it would draw it. */
	public static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** A tap on position i: as a list does, it clicks only a position that its adapter enables. */
	public void click(AbsListView list, int i) {
		if (list.getAdapter().isEnabled(i)) {
			list.performItemClick(row(list, i), i, i);
		}
		pump();
	}

	/** The index grid. */
	public GridView grid() {
		return (GridView) UIHelper.getFormContent(form()).getChildAt(0);
	}

	/** Taps entry i of the index grid, as a user does. */
	public void entry(int i) {
		GridView grid = grid();
		// Unlike click, this does not check whether the position is enabled.
		grid.performItemClick(row(grid, i), i, i);
		pump();
	}

	/** Waits for cocoActivity's login choice. */
	public void atChoice() {
		until(() -> top() instanceof cocoActivity && top().findViewById(R.id.BtnLoginNow) != null);
	}

	/** Back to the index, settings (entry 7) → log out (right button): at the login choice; gives the user's id. */
	public int logOut() {
		// Taken first, while the user is still logged in.
		int id = Location.CUR_USRID;
		// The index is shown by the root cocoActivity, so LEFT is pressed until nothing is stacked
		// above it.
		while (!(top() instanceof cocoActivity)) {
			tap(FormArg.LEFT);
		}
		entry(7);
		await(FormOption.class);
		tap(FormArg.RIGHT);
		atChoice();
		return id;
	}

	/** From the login choice: FormLogin, the name's e-mail and that password, submitted. */
	public void loginForm(String name, String password) {
		tap(R.id.BtnLoginNow);
		await(FormLogin.class);
		type(R.id.editTextEMail, name + "@mail.example");
		type(R.id.editTextPWD, password);
		tap(R.id.btnLoginSubmit);
	}

	/** Starts the app and logs in an account made by register; ends at the index. */
	public static Host login(String name) {
		Host host = new Host();
		host.atChoice();
		host.loginForm(name, "pw" + name);
		host.await(FormIndex.class);
		return host;
	}

	/** The logged-in user as the server keeps it. */
	public static StubServer.User me() {
		// Looks up by the current id, so it is meant for while a user is logged in.
		return server.user(Location.CUR_USRID);
	}

	/** Types into the text box (feed or chat) and presses Enter. */
	public void send(String text) {
		EditText box = top().findViewById(R.id.editTextDynamic);
		box.setText(text);
		// Both down and up are sent, as one key press.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}
}
