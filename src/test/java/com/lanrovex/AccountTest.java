/*
 * Robolectric tests that drive the app through Host against a stub server, checking both the
 * screens and the stub's stored user records. Each test registers under a name of its own, so a
 * count or a refusal rests only on that test's steps. A second Host stands for the app's next
 * start and picks up what the first left behind, such as the stored login and Location values, so
 * any such value must be set before that Host is awaited.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import stub.StubServer;

/** Register, log in (and by itself on the next start), settings, relogin, exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/** Whether the top activity shows a text view with that text. */
	static boolean shows(View v, String text) {
		// Searches depth first: a TextView matches only on its whole text, and for a view that is
		// neither a TextView nor a ViewGroup the loop condition fails at once, giving false.
		if (v instanceof TextView) {
			return text.equals(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void registerOpensIndexWithNewAccount() throws Exception {
		// Counted before registering, so the check below holds whatever accounts earlier tests
		// left in the stub.
		int before = Host.server().users.size();
		Host host = Host.register("AccountReg");
		assertTrue(host.top() instanceof cocoActivity);
		assertEquals(before + 1, Host.server.users.size());
		StubServer.User u = Host.me();
		assertEquals("AccountReg", u.name);
		assertEquals("AccountReg@mail.example", u.email);
		assertEquals("pwAccountReg", u.password);
		assertEquals(u.randkey, Location.CUR_USRKEY);
	}

	@Test
	public void registerRefusesDifferentPasswordsThenTakenEmail() throws Exception {
		Host host = Host.register("AccountTaken");
		// Logging out after registering leaves the e-mail taken, so the second attempt from the
		// login choice can be refused by the server.
		host.logOut();
		host.tap(R.id.BtnRegisterNow);
		host.await(FormRegister.class);
		int users = Host.server.users.size();
		host.type(R.id.editTextEMail, "AccountTaken@mail.example");
		host.type(R.id.editTextName, "AccountTaken2");
		host.type(R.id.editTextPWD, "one");
		host.type(R.id.editTextPWDCFM, "two");
		host.tap(R.id.btnRegisterSubmit);
		assertEquals(host.top().getString(R.string.err_pwdcfm), Host.text(host.dialog()));
		assertEquals(users, Host.server.users.size());
		host.answer(AlertDialog.BUTTON_POSITIVE);

		// Only the confirmation is retyped; the other fields keep their text, so this submit
		// reaches the server, which refuses the e-mail while the form stays open.
		host.type(R.id.editTextPWDCFM, "one");
		host.tap(R.id.btnRegisterSubmit);
		assertEquals("This e-mail is already registered", Host.text(host.dialog()));
		assertEquals(users, Host.server.users.size());
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.await(FormRegister.class);
	}

	@Test
	public void loginThenLoggedInByItselfOnNextStart() throws Exception {
		// name, e-mail and password with characters that a query reserves
		Host host = Host.register("Account+Login&x=1");
		// The stub holding exactly this password shows that the plus sign, ampersand and equals
		// sign came through the request intact.
		assertEquals("pwAccount+Login&x=1", Host.me().password);
		// Kept so the wait after logging in can tell a new FormIndex from this one.
		View index = host.form();
		host.logOut();
		host.loginForm("Account+Login&x=1", "pwAccount+Login&x=1");
		host.until(() -> host.form() instanceof FormIndex && host.form() != index);
		assertEquals("Account+Login&x=1", Host.me().name);

		// A new Host is the next start: FormLogin first shows the stored e-mail and the autologin
		// text, then moves on to FormIndex by itself.
		Host next = new Host();
		next.await(FormLogin.class);
		assertEquals("Account+Login&x=1@mail.example", next.text(R.id.editTextEMail));
		assertEquals(next.top().getString(R.string.autologin), next.text(R.id.textViewLogin));
		next.await(FormIndex.class);
		assertEquals("Account+Login&x=1", Host.me().name);
	}

	@Test
	public void loginWithWrongPasswordShowsServerText() throws Exception {
		Host host = Host.register("AccountWrong");
		host.logOut();
		host.loginForm("AccountWrong", "nope");
		assertEquals("Wrong e-mail or password", Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.await(FormLogin.class);
		// Once the wrong-password dialog is answered, the login form is usable again, with submit
		// enabled and its label back to the submit text.
		assertTrue(host.top().findViewById(R.id.btnLoginSubmit).isEnabled());
		assertEquals(host.top().getString(R.string.submit), host.text(R.id.textViewLogin));
	}

	@Test
	public void settingsShowVersionAndStorePasswordAndNotifications() throws Exception {
		Host host = Host.register("AccountSet");
		StubServer.User u = Host.me();
		host.entry(7);
		host.await(FormOption.class);
		String version = host.top().getPackageManager().getPackageInfo("com.lanrovex", 0).versionName;
		assertEquals("1.0", version);
		assertEquals(host.top().getString(R.string.version) + version, host.text(R.id.textViewVersion));

		host.tap(R.id.changePassword);
		host.await(FormPassword.class);
		host.type(R.id.editTextPWD, "newAccountSet");
		host.type(R.id.editTextPWDCFM, "newAccountSet");
		host.tap(R.id.btnPasswordSubmit);
		assertEquals("Password changed", Host.text(host.dialog()));
		// u is the stub's own record, so the change shows here without fetching it again.
		assertEquals("newAccountSet", u.password);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.await(FormOption.class);

		host.tap(R.id.messageNotify);
		FormNotify notify = host.await(FormNotify.class);
		RadioGroup push = notify.findViewById(R.id.radioGroup2);
		// The push group starts at radio0; choosing radio1 and saving with the RIGHT slot sets the
		// stub's push to 1.
		assertEquals(R.id.radio0, push.getCheckedRadioButtonId());
		push.check(R.id.radio1);
		host.tap(FormArg.RIGHT);
		assertEquals("Saved", Host.text(host.dialog()));
		assertEquals(1, u.push);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.await(FormOption.class);

		// next start (a new process starts with the default push 2): logged in by itself with the
		// new password the phone kept, and login.php gives the stored bits back
		Location.CUR_USRPUSH = 2;
		Host next = new Host();
		next.await(FormLogin.class);
		assertEquals("newAccountSet", next.text(R.id.editTextPWD));
		next.await(FormIndex.class);
		next.entry(7);
		next.await(FormOption.class);
		next.tap(R.id.messageNotify);
		notify = next.await(FormNotify.class);
		assertEquals(R.id.radio0, ((RadioGroup) notify.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
		assertEquals(R.id.radio1, ((RadioGroup) notify.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId());
	}

	@Test
	public void lockAccountLogsOutAndNextStartStaysAtChoice() throws Exception {
		Host host = Host.register("AccountLock");
		StubServer.User u = Host.me();
		host.entry(7);
		host.await(FormOption.class);
		host.tap(R.id.closeProfile);
		host.await(FormLock.class);
		host.tap(R.id.buttonLock);
		assertEquals("Saved", Host.text(host.dialog()));
		// Locking counts once in the stub's locks and sends the user back to the login choice.
		assertEquals(1, u.locks);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.atChoice();

		Host next = new Host();
		next.atChoice();
		// pump runs what is pending; a stack of one shows the next start opened nothing past the
		// choice.
		next.pump();
		assertEquals(1, next.stack.size());
	}

	@Test
	public void reloginShowsItsTextAndButtonGoesBackToLoginChoice() throws Exception {
		Host host = Host.register("AccountRelogin");
		// REQ_RELOGIN is opened directly, and its message is looked for anywhere in the window's
		// view tree.
		host.open(Location.REQ_RELOGIN, null, FormRelogin.class);
		assertTrue(shows(host.top().getWindow().getDecorView(), host.top().getString(R.string.err_relogin)));
		host.tap(R.id.button1);
		host.atChoice();
	}

	@Test
	public void hiddenTenMinutesEndsTheProgram() throws Exception {
		Host.register("AccountHide");
		// next start; hidden (HAS_HIDE as onDestroy sets it) with ten minutes counted: the new chat
		// client's first tick, 1 s after the automatic login, ends the program
		Host next = new Host();
		// Set after the new Host exists but before FormIndex is awaited, so both values are in
		// place when the chat client starts ticking.
		Location.HAS_HIDE = 1;
		Location.EXIT_COUNT = 10;
		next.await(FormIndex.class);
		next.until(() -> ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(Location.EXIT_COUNT > 10);
	}
}
