package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.helpers.DefaultHandler;

/** People lists, search, focus, unlock with points, bomb and system messages. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
	/** Point Nemo, where no one else has a fix. */
	static final double LAT = -48.87, LON = -123.39;
	/**
	 * Age 95, inside the 90–99 range that the search and the bomb use.
	 */
	static final String OLD = LocalDate.now().minusYears(95).minusDays(9).toString();
	/** PeopleNear0..10 go 1.1 km north each; 1 is a boy, 2 is 70, 3 of race d; PeopleFar is 1000 km off. */
	static int[] near;

	/** Made once, each through the app: register (with a fix or none), profile as FormInformation saves it, log out. */
	static void world() throws Exception {
		// Built once per JVM, since the server keeps these users across tests. near doubles as the
		// done flag.
		if (near != null) {
			return;
		}
		int[] ids = new int[11];
		for (int i = 0; i < ids.length; i++) {
			// 0.01° of latitude is about 1.11 km, so PeopleNear i sits about 1.11·i km north. Only
			// 1 has usersex 0.
			ids[i] = user("PeopleNear" + i, LAT + i * 0.01, i == 1 ? "0" : "1",
					i == 2 ? LocalDate.now().minusYears(70).toString() : OLD, i == 3 ? "d" : "c");
		}
		// 9° north is about 1000 km.
		user("PeopleFar", LAT + 9, "1", OLD, "c");
		near = ids;
	}

	static int user(String name, double lat, String sex, String born, String race) throws Exception {
		Host h = start(name, lat);
		// The profile goes straight to UpdateUser.php, with birthday, height, sex and race packed
		// into description.
		XMLHelper.parseURL(Location.CFG_ROOT.urlbase + "/api/UpdateUser.php" + XMLHelper.genParam("userid=" + Location.CUR_USRID,
				"description=userbirthday|" + born + ",userheight_1|5,userheight_2|7,usersex|" + sex + ",Interests|2,location|" + race),
				new DefaultHandler(), null);
		return h.logOut();
	}

	/** Registers with the device's fix at lat (none when NaN). */
	static Host start(String name, double lat) throws Exception {
		android.location.Location fix = null;
		if (!Double.isNaN(lat)) {
			fix = new android.location.Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(lat);
			fix.setLongitude(LON);
		}
		// A null fix clears one left by an earlier start, so NaN really registers with no
		// location.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return Host.register(name);
	}

	/** A new user opens the profile of user id (ViewUserPro.php records the visit), then logs out. */
	static int visit(String name, int id) throws Exception {
		Host h = start(name, Double.NaN);
		Location.ChangeToUser(Integer.toString(id), "");
		h.open(Location.REQ_PROFILE, null, FormProfile.class);
		// The visit is done only once the server lists this user among the target's visitors.
		h.until(() -> Host.server.user(id).visitors.contains(Location.CUR_USRID));
		return h.logOut();
	}

	/** Waits for a list form's load to end, then gives its rows' names. */
	static List<String> names(Host h, FormFrame f, int atLeast) {
		// Needs enough rows and the loading view gone, so a page still arriving is not read
		// half-done.
		h.until(() -> f.lstItemAdapter.size() >= atLeast && f.vwLoading.getVisibility() != View.VISIBLE);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < f.lstItemAdapter.size(); i++) {
			out.add(Host.text(Host.row(f.vwList, i), R.id.textViewName));
		}
		return out;
	}

	static int image(View button) {
		return shadowOf(button.findViewById(R.id.imageContent).getBackground()).getCreatedFromResId();
	}

	/** FormPointUse: spend, then OK on the server's answer, which is returned. */
	static String unlock(Host h) {
		FormPointUse use = h.await(FormPointUse.class);
		h.tap(use.findViewById(R.id.button1));
		String desc = Host.text(h.dialog());
		h.answer(AlertDialog.BUTTON_POSITIVE);
		return desc;
	}

	/** FormBomb from FormFriend: points, the second stock message, girls of the ages and race c; gives the result text. */
	static String bomb(Host h, int points, int from, int to) {
		h.tap(FormArg.BOTTOM_C);
		FormBomb b = h.await(FormBomb.class);
		h.tap(b.findViewById(R.id.btnSubmit));
		((NumberPicker) b.findViewById(R.id.numberPicker1)).setCurrent(points);
		h.tap(b.findViewById(R.id.btnSubmit));
		ListView stock = (ListView) ((ViewGroup) b.findViewById(R.id.linearLayoutList)).getChildAt(0);
		// Position 1 is the second stock message; no row view is needed.
		stock.performItemClick(null, 1, 1);
		b.findViewById(R.id.radioButtonPink02).performClick();
		((NumberPicker) b.findViewById(R.id.numberPicker1)).setCurrent(from);
		((NumberPicker) b.findViewById(R.id.numberPicker2)).setCurrent(to);
		b.findViewById(R.id.buttonOther).performClick();
		((CheckBox) h.dialog().findViewById(3)).setChecked(true);
		h.answer(AlertDialog.BUTTON_POSITIVE);
		b.findViewById(R.id.buttonOther).performClick(); // again: the same dialog, its tick kept
		assertTrue(((CheckBox) h.dialog().findViewById(3)).isChecked());
		h.answer(AlertDialog.BUTTON_POSITIVE);
		h.tap(b.findViewById(R.id.btnSubmit));
		String result = Host.text(b, R.id.textViewBomb);
		// The second submit leaves FormBomb for FormFriend.
		h.tap(b.findViewById(R.id.btnSubmit));
		h.await(FormFriend.class);
		return result;
	}

	/** Nearest first with distances, grid, the next page on scroll, a tap opens the profile. */
	@Test
	public void peopleNearPagesOnScrollAndOpensProfile() throws Exception {
		world();
		Host host = start("PeopleHere", LAT);
		host.entry(0);
		FormFriend friend = host.await(FormFriend.class);
		// Seen from LAT itself, the first page lists the ten nearest in order.
		List<String> first = names(host, friend, 10).subList(0, 10);
		assertEquals(List.of("PeopleNear0", "PeopleNear1", "PeopleNear2", "PeopleNear3", "PeopleNear4", "PeopleNear5",
				"PeopleNear6", "PeopleNear7", "PeopleNear8", "PeopleNear9"), first);
		// PeopleNear0 sits on the same spot.
		assertEquals("< 0.5 km", Host.text(Host.row(friend.vwList, 0), R.id.textViewPos));
		// PeopleNear2 is 0.02° north: 0.02 × 111.2 ≈ 2.22 km.
		assertEquals("2.22 km", Host.text(Host.row(friend.vwList, 2), R.id.textViewPos));
		// The second word of the sex text names the sex; PeopleNear1 is the boy.
		assertEquals(host.top().getString(R.string.boy), Host.text(Host.row(friend.vwList, 1), R.id.textViewSex).split(" ")[1]);

		// Showing the last row of the page asks for the next one, which holds PeopleNear10.
		friend.vwList.setSelection(9);
		assertEquals("PeopleNear10", names(host, friend, 11).get(10));
		// Position size is the footer just after the last row.
		host.click(friend.vwList, friend.lstItemAdapter.size()); // the blank footer: no one
		assertEquals(friend, host.form());

		host.tap(FormArg.BOTTOM_D);
		GridView grid = friend.vwGrid;
		assertTrue(grid.isShown());
		// The grid has no header, so position 3 is PeopleNear3.
		assertEquals("PeopleNear3", Host.text(Host.row(grid, 3), R.id.textViewName));
		grid.performItemClick(null, 3, 3);
		host.await(FormProfile.class);
		assertEquals(near[3], Location.CUR_TO_USRID);
	}

	/** Female, near, ages 90–99, race c: the boy, the older one, race d and the far one drop out. */
	@Test
	public void searchFiltersReloadTheList() throws Exception {
		world();
		// 0.2° south is about 22 km.
		Host host = start("PeopleSeeker", LAT - 0.2);
		host.entry(0);
		FormFriend friend = host.await(FormFriend.class);
		// The first load ends before searching, so the list read later is the filtered reload.
		names(host, friend, 10);
		host.tap(FormArg.BOTTOM_A);
		FormSearch search = host.await(FormSearch.class);
		search.findViewById(R.id.radioButtonPink02).performClick();
		search.findViewById(R.id.radioButtonPink11).performClick();
		((NumberPicker) search.findViewById(R.id.numberPicker1)).setCurrent(90);
		((NumberPicker) search.findViewById(R.id.numberPicker2)).setCurrent(99);
		search.findViewById(R.id.buttonOther).performClick();
		((CheckBox) host.dialog().findViewById(4)).setChecked(true);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		// opened again, "all" alone is ticked: the race picked now replaces the first one
		search.findViewById(R.id.buttonOther).performClick();
		((CheckBox) host.dialog().findViewById(3)).setChecked(true);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.tap(FormArg.RIGHT);
		host.await(FormFriend.class);
		// Out: PeopleNear1 (boy), 2 (age 70) and 3 (race d); PeopleFar fails "near".
		assertEquals(List.of("PeopleNear0", "PeopleNear4", "PeopleNear5", "PeopleNear6", "PeopleNear7", "PeopleNear8",
				"PeopleNear9", "PeopleNear10"), names(host, friend, 1));
	}

	/** BOTTOM_B locked → FormPointUse takes 200 points → unlocked → visitors, newest first. */
	@Test
	public void unlockWithPointsShowsRecentVisitors() throws Exception {
		// Logged out at once so the callers can visit; its id is kept.
		int id = start("PeopleVisited", Double.NaN).logOut();
		visit("PeopleCaller1", id);
		visit("PeopleCaller2", id);
		Host host = Host.login("PeopleVisited");
		host.entry(0);
		FormFriend friend = host.await(FormFriend.class);
		names(host, friend, 1);
		assertEquals(R.drawable.clock, image(host.top().findViewById(FormArg.BOTTOM_B)));
		host.tap(FormArg.BOTTOM_B);
		// 500 − 200 leaves 300.
		assertEquals("Unlocked for 200 points, 300 left", unlock(host));
		host.await(FormFriend.class);
		assertEquals(R.drawable.who_l, image(host.top().findViewById(FormArg.BOTTOM_B)));
		assertEquals(300, Host.me().point);
		host.tap(FormArg.BOTTOM_B);
		FormRecent recent = host.await(FormRecent.class);
		// PeopleCaller2 visited last, so it leads.
		assertEquals(List.of("PeopleCaller2", "PeopleCaller1"), names(host, recent, 2));
	}

	/** Unlock error paths: the server refuses (its desc), then under 200 local points → FormPoint with err_nopoint. */
	@Test
	public void tooFewPointsKeepTheVisitorsLocked() throws Exception {
		Host host = start("PeoplePoor", Double.NaN);
		host.entry(0);
		FormFriend friend = host.await(FormFriend.class);
		// A bomb of 400 points leaves 100 of 500, below the 200 that unlocking takes.
		bomb(host, 400, 0, 0);
		host.tap(FormArg.BOTTOM_B);
		// This first refusal is the server's, with its own text.
		assertEquals("Not enough points: unlocking takes 200, you have 100", unlock(host));
		host.await(FormFriend.class);
		assertFalse(Host.me().unlocked);
		assertEquals(R.drawable.clock, image(friend.findViewById(FormArg.BOTTOM_B)));

		host.tap(FormArg.LEFT);
		host.entry(6);
		FormPoint point = host.await(FormPoint.class);
		// FormPoint shows the balance of 100.
		host.until(() -> Host.text(point, R.id.textViewPoint).equals("100"));
		host.tap(FormArg.LEFT);
		host.entry(0);
		host.await(FormFriend.class);
		host.tap(FormArg.BOTTOM_B);
		// With 100 points known, BOTTOM_B leads to FormPoint with the err_nopoint toast.
		host.await(FormPoint.class);
		assertEquals(host.top().getString(R.string.err_nopoint), ShadowToast.getTextOfLatestToast());
	}

	/** Bomb: points, stock message, filters → matching users get it at their next login; points taken. */
	@Test
	public void bombReachesMatchingUsers() throws Exception {
		world();
		Host host = start("PeopleBomber", Double.NaN);
		host.entry(0);
		host.await(FormFriend.class);
		// Nine match: PeopleNear0, PeopleNear4 to 10 and PeopleFar, the girls of race c aged 95.
		assertEquals(host.top().getString(R.string.bombenda) + 9 + host.top().getString(R.string.bombendb), bomb(host, 150, 90, 99));
		// 500 − 150.
		assertEquals(350, Host.me().point);
		int bomber = host.logOut();

		Host near0 = Host.login("PeopleNear0");
		// The badge counts the one message received at login.
		near0.until(() -> near0.text(R.id.textViewBtnMsg).equals("1"));
		List<String> got = new ArrayList<>();
		DBHelper.getChat(new DBHandler() {
			public void onStartDB() {}
			public void onGetItem(Cursor cur) { got.add(cur.getString(cur.getColumnIndex("message"))); }
			public void onEndDB() {}
		}, bomber, near[0], 10);
		// one phone here: the copy FormBomb stored on sending, and the one received at login
		assertEquals(List.of("You look nice, say hello!", "You look nice, say hello!"), got);
	}

	/** My focus list, unlocked with points → who focuses on me → a tap opens the chat; its BOTTOM_B button comes back. */
	@Test
	public void myFocusAndWhoFocusesOnMe() throws Exception {
		int id = start("PeopleFocused", Double.NaN).logOut();
		int fan = visit("PeopleFan", id);
		Host host = Host.login("PeopleFocused");
		Location.ChangeToUser(Integer.toString(fan), "PeopleFan");
		host.open(Location.REQ_PROFILE, null, FormProfile.class);
		host.tap(FormArg.BOTTOM_C);
		// The focus counts only once the server records it.
		host.until(() -> Host.me().focus.contains(fan));
		host.tap(FormArg.LEFT);
		host.entry(3);
		FormMyFocus focus = host.await(FormMyFocus.class);
		assertEquals(List.of("PeopleFan"), names(host, focus, 1));
		assertEquals(R.drawable.clock, image(focus.findViewById(FormArg.BOTTOM_B)));
		host.tap(FormArg.BOTTOM_B);
		assertEquals("Unlocked for 200 points, 300 left", unlock(host));
		host.await(FormMyFocus.class);
		assertEquals(R.drawable.who_l, image(focus.findViewById(FormArg.BOTTOM_B)));
		host.tap(FormArg.BOTTOM_B);
		FormFocusMe me = host.await(FormFocusMe.class);
		assertEquals(List.of("PeopleFan"), names(host, me, 1));
		me.vwList.performItemClick(null, 0, 0);
		host.await(FormChatDetail.class);
		assertEquals(fan, Location.CUR_TO_USRID);
		host.tap(FormArg.LEFT);
		host.await(FormFocusMe.class);
		host.tap(FormArg.BOTTOM_B);
		// Back on the same FormMyFocus, not a new one.
		assertTrue(host.await(FormMyFocus.class) == focus);
	}

	/** What happened to me; a locked item leads to points, once unlocked it opens that user's profile. */
	@Test
	public void systemMessagesUnlockThenOpenProfile() throws Exception {
		int id = start("PeopleNoticed", Double.NaN).logOut();
		int caller = visit("PeopleLooker", id);
		Host host = Host.login("PeopleNoticed");
		host.tap(FormArg.BOTTOM_A);
		FormSysMsg sys = host.await(FormSysMsg.class);
		host.until(() -> sys.lstItemAdapter.size() == 1);
		View item = Host.row(sys.vwList, 0);
		assertEquals("PeopleLooker viewed your profile", Host.text(item, R.id.textView1));
		// icon02 marks the item while it is locked.
		assertEquals(R.drawable.icon02, shadowOf(((ImageView) item.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		sys.vwList.performItemClick(null, 0, 0);
		// A locked item leads to FormPointUse; 500 − 200 leaves 300.
		assertEquals("Unlocked for 200 points, 300 left", unlock(host));
		host.await(FormSysMsg.class);
		item = Host.row(sys.vwList, 0);
		// Once unlocked, the same item shows icon01.
		assertEquals(R.drawable.icon01, shadowOf(((ImageView) item.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		sys.vwList.performItemClick(null, 0, 0);
		host.await(FormProfile.class);
		assertEquals(caller, Location.CUR_TO_USRID);
	}
}
