package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.paypal.android.simpledemo.PayPalSimpleDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import stub.Contacts;

/** Balance (FormPoint), buying (FormPointBuy, FormSelPay), free points (FormPointFree). */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	/**
	 * The balance as the point form draws it, compared as text, so tests wait for "410" rather
	 * than a number.
	 */
	static String shown(Host host) {
		return host.text(R.id.textViewPoint);
	}

	static int serverPoints() {
		return Host.me().point;
	}

	/** Runs the billing stand-in the form started and hands its answer back; returns that answer. */
	static int bill(Host host) {
		// The form starts billing asynchronously, so wait for the start that Host catches. The pop
		// removes that start, so each call consumes one.
		host.until(() -> !host.outside.isEmpty());
		Intent intent = host.outside.pop().intent;
		assertEquals(PayPalSimpleDemo.class.getName(), intent.getComponent().getClassName());
		// Setting up the stub runs its onCreate, which sets RESULT_CANCELED and finishes, so its
		// result is ready without any input.
		Activity pay = Robolectric.buildActivity(PayPalSimpleDemo.class, intent).setup().get();
		// Hands the stub's code and data to the top activity as a returned result; pump then lets
		// the form handle it before the caller asserts.
		shadowOf(host.top()).receiveResult(intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		host.pump();
		return shadowOf(pay).getResultCode();
	}

	@Test
	public void balanceFollowsServerAndBuyingStaysUnpaid() throws Exception {
		Host host = Host.register("pointsBuyer");
		// After this the balance is expected to be 410, below the 500 a new account gets; the
		// helper leaves the user on FormPhoto, hence the way back to the index.
		FeedTest.payForWall(host, -10);
		host.await(FormPhoto.class);
		host.tap(FormArg.LEFT);
		host.await(FormIndex.class);
		host.entry(6);
		host.await(FormPoint.class);
		// The balance arrives after the form opens, so poll instead of asserting at once; the
		// local copy in DBHelper must agree.
		host.until(() -> shown(host).equals("410"));
		assertEquals(410, DBHelper.getPoint());

		host.tap(R.id.button1);
		FormPointBuy buy = host.await(FormPointBuy.class);
		ListView list = (ListView) ((ViewGroup) buy.findViewById(R.id.linearLayoutList)).getChildAt(0);
		host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Row 1 is the second of the three offers: 1200 points for $9.99, with the point name
		// appended to the count.
		View row = Host.row(list, 1);
		assertEquals("1200" + host.top().getString(R.string.point_name), Host.text(row, R.id.textView1));
		assertEquals("$9.99", Host.text(row, R.id.textView2));
		assertEquals("1200 points, 20% more", Host.text(row, R.id.textView3));
		assertEquals(View.INVISIBLE, Host.row(list, 0).findViewById(R.id.linearLayout1).getVisibility());
		// Picking the row fills the payment: the count, the total without its dollar sign, and the
		// user id as custom_id.
		list.performItemClick(row, 1, 1);
		assertEquals("1200", Location.CUR_PAYMENT.item_count);
		assertEquals("9.99", Location.CUR_PAYMENT.total);
		assertEquals(Integer.toString(Location.CUR_USRID), Location.CUR_PAYMENT.custom_id);
		assertEquals(Activity.RESULT_CANCELED, bill(host));
		host.await(FormPointBuy.class);
		host.tap(FormArg.LEFT);
		host.await(FormPoint.class);
		// Back on the point form after a canceled bill, the balance must still read 410 on screen
		// and on the server.
		host.tap(FormArg.RIGHT);
		host.until(() -> shown(host).equals("410"));
		assertEquals(410, serverPoints());

		// FormSelPay is opened directly, with no argument; its button1 also starts billing, and
		// the canceled answer leaves 410.
		host.open(Location.REQ_PAYWAYS, null, FormSelPay.class);
		host.tap(R.id.button1);
		assertEquals(Activity.RESULT_CANCELED, bill(host));
		host.await(FormSelPay.class);
		assertEquals(410, serverPoints());
	}

	/** Ticks the contact rows at these positions in FormPointFree, continues and confirms; returns the server's msg. */
	static String invite(Host host, int... rows) {
		// The caller must already be on FormPoint, whose button2 opens the free-points list.
		host.tap(R.id.button2);
		FormPointFree free = host.await(FormPointFree.class);
		ListView list = (ListView) ((ViewGroup) free.findViewById(R.id.linearLayoutList)).getChildAt(0);
		host.until(() -> list.getChildCount() > 0);
		// getChildAt counts drawn rows, not adapter positions, so only rows on screen can be
		// ticked this way; each row's first child is its tick box.
		for (int r : rows) {
			((ViewGroup) list.getChildAt(r)).getChildAt(0).performClick();
		}
		host.tap(FormArg.RIGHT);
		// Two dialogs follow: the confirm question, then the server's message, which is read
		// before that dialog is closed too.
		assertEquals(host.top().getString(R.string.suresend), Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		String msg = Host.text(host.dialog());
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.await(FormPoint.class);
		return msg;
	}

	@Test
	public void freePointsTextTickedContactsAndCountEachNumberOnce() throws Exception {
		// A contact without a number gets no row and one with two numbers gets two, so the rows
		// are 0101, 0102 and 0103.
		Contacts phone = Robolectric.setupContentProvider(Contacts.class, Contacts.AUTHORITY);
		phone.add("Ann Able", "+1 555 0101");
		phone.add("Bob Nophone");
		phone.add("Cid Twice", "+1 555 0102", "+1 555 0103");
		Host host = Host.register("pointsFree");
		host.entry(6);
		host.await(FormPoint.class);

		// Two numbers ticked at 20 points each: 500 + 40 = 540. Only the last text is recorded, so
		// its destination is 0102, the second tick.
		assertEquals("40 points added, you have 540", invite(host, 0, 1));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+1 555 0102", sms.getDestinationAddress());
		assertEquals(host.top().getString(R.string.freepointmsg), sms.getText());
		host.until(() -> shown(host).equals("540"));

		// All three are ticked, but 0101 and 0102 were texted already, so only 0103 counts: 540 +
		// 20 = 560.
		assertEquals("20 points added, you have 560", invite(host, 0, 1, 2));
		assertEquals("+1 555 0103", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		host.until(() -> shown(host).equals("560"));
		assertEquals(560, serverPoints());
	}

	/** Pages of ten contacts, whatever their phones; a tick on the second page is that contact's, and stays when its row is made anew. */
	@Test
	public void freePointsPagesByContactAndKeepsTicks() throws Exception {
		// Twelve contacts: 1 and 4 have no number and 2 has two, so there are eleven rows. Pages
		// go by contact, so page one (contacts 0 to 9) holds nine rows and page two holds 0210 and
		// 0211.
		Contacts phone = Robolectric.setupContentProvider(Contacts.class, Contacts.AUTHORITY);
		List<String> numbers = new ArrayList<>();
		for (int i = 0; i < 12; i++) {
			String n = String.format("+1 555 02%02d", i);
			if (i == 1 || i == 4) {
				phone.add("Pal " + i);
			} else if (i == 2) {
				phone.add("Pal " + i, n, n + "9");
				numbers.addAll(List.of(n, n + "9"));
			} else {
				phone.add("Pal " + i, n);
				numbers.add(n);
			}
		}
		Host host = Host.register("pointsPages");
		host.entry(6);
		host.await(FormPoint.class);
		host.tap(R.id.button2);
		FormPointFree free = host.await(FormPointFree.class);
		ListView list = (ListView) ((ViewGroup) free.findViewById(R.id.linearLayoutList)).getChildAt(0);
		List<String> shown = new ArrayList<>();
		// Each pass scrolls to the last row so that the list asks for the next page, then rereads
		// every row. The loop stops once eleven numbers show.
		host.until(() -> {
			list.setSelection(list.getCount() - 1);
			shown.clear();
			for (int i = 0; i < list.getCount(); i++) {
				shown.add(Host.text(Host.row(list, i), R.id.textView1));
			}
			return shown.size() >= numbers.size();
		});
		assertEquals(numbers, shown);

		// Row 10 is 0211, from the second page. It is fetched again after the click and must still
		// be ticked; one number gives 500 + 20 = 520.
		CompoundButton last = (CompoundButton) ((ViewGroup) Host.row(list, 10)).getChildAt(0);
		last.performClick();
		assertTrue(((CompoundButton) ((ViewGroup) Host.row(list, 10)).getChildAt(0)).isChecked());
		host.tap(FormArg.RIGHT);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("20 points added, you have 520", Host.text(host.dialog()));
		assertEquals("+1 555 0211", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void freePointsWithoutContactsOrWithoutTicks() throws Exception {
		Contacts phone = Robolectric.setupContentProvider(Contacts.class, Contacts.AUTHORITY);
		Host host = Host.register("pointsNone");
		host.entry(6);
		host.await(FormPoint.class);
		host.tap(R.id.button2);
		FormPointFree free = host.await(FormPointFree.class);
		ViewGroup box = free.findViewById(R.id.linearLayoutList);
		// With no contacts, the box's second child is the nocontent text and the continue button
		// is hidden.
		assertEquals(host.top().getString(R.string.nocontent), ((TextView) box.getChildAt(1)).getText().toString());
		assertEquals(View.INVISIBLE, free.findViewById(FormArg.RIGHT).getVisibility());
		host.tap(FormArg.LEFT);
		host.await(FormPoint.class);

		phone.add("Dee Solo", "+1 555 0199");
		host.tap(R.id.button2);
		host.await(FormPointFree.class);
		// Continuing with nothing ticked only shows the err_noselction toast: no dialog opens, the
		// form stays open and the server keeps 500.
		host.tap(FormArg.RIGHT);
		assertEquals(host.top().getString(R.string.err_noselction), ShadowToast.getTextOfLatestToast());
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
				&& org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertTrue(host.form() instanceof FormPointFree);
		assertEquals(500, serverPoints());
	}
}
