package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.Period;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** Profiles (own and another's), editing, pictures, a user's posts and gifts, giving gifts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/** Own profile: what the user stored shows; a camera picture and a signature are stored and shown. */
	@Test
	public void ownProfileShowsStoredDataTakesPictureAndSignature() throws Exception {
		Host host = Host.register("ProfileOwn");
		post(host, "ProfileOwn says hi");
		FormProfile p = own(host);
		// texts joins every shown text with "|"; a new account has sex "Not set" and an empty age.
		assertTrue(texts(p), texts(p).contains("Name|ProfileOwn|Sex|Not set|Age|"));
		assertTrue(texts(tab(p, R.id.layoutDynamic)).contains("ProfileOwn says hi"));
		assertTrue(texts(tab(p, R.id.layoutMyGift)).contains(p.getContext().getString(R.string.nocontent)));

		host.tap(FormArg.BOTTOM_B);
		host.camera();
		host.until(() -> p.lstPicture.size() == 1);
		// The picture's pic1 value must be a key among the server's stored images, so the upload
		// happened.
		assertTrue(Host.server.images.containsKey(p.curPicture.getValue("pic1")));

		host.tap(FormArg.BOTTOM_C);
		((TextView) host.dialog().findViewById(R.id.editTextAbout)).setText("Out for coffee");
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Signature saved", Host.text(host.dialog()));
		assertEquals("Out for coffee", Host.text(p, R.id.textViewSinature));
		assertEquals("Out for coffee", Host.me().signature);

		// a picture that can't be had: the view is told (cleared), and the next load tries again
		ImageView iv = new ImageView(host.top());
		for (int i = 0; i < 2; i++) {
			// The drawable is set again on each pass, so every pass must clear it anew.
			iv.setImageResource(R.drawable.div);
			p.loadImage("gone.jpg", iv);
			host.until(() -> iv.getDrawable() == null);
		}
	}

	/** Another's profile, opened from the feed: the visit is recorded; wink, chat and the focus toggle. */
	@Test
	public void anotherProfileWinkChatAndFocus() throws Exception {
		author("ProfileHer", "ProfileHer was here");
		Host host = Host.register("ProfileHim");
		FormProfile p = fromFeed(host, "ProfileHer");
		// Opening the profile sets CUR_TO_USRID to the author's id.
		StubServer.User her = Host.server.user(Location.CUR_TO_USRID);
		assertTrue(texts(p).contains("Name|ProfileHer|"));
		assertTrue(texts(tab(p, R.id.layoutDynamic)).contains("ProfileHer was here"));
		// The visitor is recorded first in the visited user's list.
		assertEquals(Integer.valueOf(Location.CUR_USRID), her.visitors.get(0));

		host.tap(FormArg.BOTTOM_A);
		assertEquals(p.getContext().getString(R.string.meiyantip), Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.tap(FormArg.BOTTOM_B);
		FormChatDetail chat = host.await(FormChatDetail.class);
		host.until(() -> texts(chat).contains(p.getContext().getString(R.string.meiyan)));
		host.tap(FormArg.LEFT);
		host.await(FormProfile.class);

		host.tap(FormArg.BOTTOM_C);
		assertEquals("ProfileHer is in your hot list now", Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		// BOTTOM_C's label flips between Unfollow and Follow with the server's focus list.
		assertEquals("Unfollow|", texts(host.top().findViewById(FormArg.BOTTOM_C)));
		assertTrue(Host.me().focus.contains(her.id));
		host.tap(FormArg.BOTTOM_C);
		assertEquals("ProfileHer is out of your hot list now", Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Follow|", texts(host.top().findViewById(FormArg.BOTTOM_C)));
		assertTrue(Host.me().focus.isEmpty());
	}

	/** Information with a race code that the phone's list lacks: no race is ticked, and saving keeps it. */
	@Test
	public void editInformationKeepsUnlistedRace() throws Exception {
		Host host = Host.register("ProfileRace");
		// The race code is set on the server record before the profile loads.
		Host.me().race = "z";
		own(host);
		host.tap(FormArg.BOTTOM_A);
		FormInformation f = host.await(FormInformation.class);
		// -1 means no radio button is checked.
		assertEquals(-1, ((RadioGroup) tab(f, R.id.layoutRace).findViewById(R.id.radioGroupContent)).getCheckedRadioButtonId());
		host.tap(FormArg.RIGHT);
		assertEquals("Saved", Host.text(host.dialog()));
		// Saving without touching the race must send back "z" unchanged.
		assertEquals("z", Host.me().race);
	}

	/** Information: birthday, height, sex, interest, race and about are saved and shown again. */
	@Test
	public void editInformationShowsNewValues() throws Exception {
		Host host = Host.register("ProfileEdit");
		FormProfile p = own(host);
		host.tap(FormArg.BOTTOM_A);
		FormInformation f = host.await(FormInformation.class);
		// A new account shows race option 0 as checked.
		assertTrue(((RadioButton) tab(f, R.id.layoutRace).findViewById(0)).isChecked());
		TabList info = tab(f, R.id.layoutInfo);
		info.getItem(1).performClick();
		DatePicker date = find(host.dialog().getWindow().getDecorView(), DatePicker.class);
		// DatePicker months start at 0, so 5 is June: 1995-06-15.
		date.updateDate(1995, 5, 15);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		info.getItem(2).performClick();
		View height = host.dialog().getWindow().getDecorView();
		// Four increments of the first picker and one decrement of the second give 5'11".
		for (int i = 0; i < 4; i++) {
			height.findViewById(R.id.numberPicker1).findViewById(R.id.increment).performClick();
		}
		height.findViewById(R.id.numberPicker2).findViewById(R.id.decrement).performClick();
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("5'11\"", texts(info.getItem(2)).split("\\|")[1]);
		// The options' ids are their indices. Sex 1 shows as Female, and race option 3 is stored
		// as code "c".
		tab(f, R.id.layoutSex).findViewById(1).performClick();
		tab(f, R.id.layoutLove).findViewById(2).performClick();
		tab(f, R.id.layoutRace).findViewById(3).performClick();
		((EditText) f.findViewById(R.id.editTextAbout)).setText("Likes hiking, caving|climbing");
		host.tap(FormArg.RIGHT);
		assertEquals("Saved", Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);

		host.await(FormProfile.class);
		// The age is worked out from today, so the check doesn't go stale with the date.
		int age = Period.between(LocalDate.of(1995, 6, 15), LocalDate.now()).getYears();
		host.until(() -> texts(p).contains("Sex|Female|Age|" + age + "|"));
		StubServer.User me = Host.me();
		assertEquals("1995-06-15 5 11 1 2 c Likes hiking, caving|climbing", me.birthday + " " + me.heightFt + " " + me.heightIn + " "
				+ me.sex + " " + me.interest + " " + me.race + " " + me.about);
		host.tap(FormArg.BOTTOM_A);
		FormInformation again = host.await(FormInformation.class);
		assertTrue(texts(tab(again, R.id.layoutInfo)).contains("Birthday|1995-06-15|Height|5'11\"|"));
		assertTrue(((RadioButton) tab(again, R.id.layoutRace).findViewById(3)).isChecked());
		assertTrue(((RadioButton) tab(again, R.id.layoutLove).findViewById(2)).isChecked());
		assertEquals("Likes hiking, caving|climbing", Host.text(again, R.id.editTextAbout));
	}

	/**
	 * Pictures: another's picture saved to mine and commented on; my pictures swiped, one made the head
	 * picture, all deleted, which closes the viewer.
	 */
	@Test
	public void picturesSaveCommentSwipeHeadAndDelete() throws Exception {
		// Another user uploads a picture and logs out, so the fan has something to save.
		Host her = Host.register("ProfilePix");
		post(her, "ProfilePix has a picture");
		FormProfile hers = own(her);
		her.tap(FormArg.BOTTOM_B);
		her.camera();
		her.until(() -> hers.lstPicture.size() == 1);
		her.logOut();

		Host host = Host.register("ProfileFan");
		FormProfile p = fromFeed(host, "ProfilePix");
		host.tap(p.findViewById(R.id.imageView1));
		host.await(FormPicture.class);
		// BOTTOM_B on another's picture saves it to the viewer's own pictures.
		host.tap(FormArg.BOTTOM_B);
		assertEquals(p.getContext().getString(R.string.set_suc), Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.tap(FormArg.BOTTOM_A);
		FormPicDisz disz = host.await(FormPicDisz.class);
		host.type(R.id.editTextPicComment, "Nice view");
		host.tap(R.id.btnSendComment);
		host.until(() -> texts(disz).contains("|ProfileFan|") && texts(disz).contains("|Nice view|"));
		host.tap(FormArg.LEFT);
		host.await(FormPicture.class);
		host.tap(FormArg.LEFT);
		host.await(FormProfile.class);
		host.tap(FormArg.LEFT);
		host.await(FormDynamic.class);
		host.tap(FormArg.LEFT);
		host.await(FormIndex.class);

		FormProfile mine = own(host);
		// Own pictures now hold the saved one; the gallery adds a second.
		assertEquals(1, mine.lstPicture.size());
		host.tap(FormArg.BOTTOM_B);
		gallery(host);
		host.until(() -> mine.lstPicture.size() == 2);
		host.tap(mine.findViewById(R.id.imageView1));
		FormPicture pic = host.await(FormPicture.class);
		assertEquals("1/2|", texts(pic.findViewById(FormArg.TITLE)));
		// Moving right to left (x 200 to 50) shows the next picture; the reverse shows the
		// previous one.
		swipe(pic, 200, 50);
		assertEquals("2/2|", texts(pic.findViewById(FormArg.TITLE)));
		swipe(pic, 50, 200);
		assertEquals("1/2|", texts(pic.findViewById(FormArg.TITLE)));
		host.tap(FormArg.BOTTOM_B);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		// BOTTOM_B here makes the current picture the head picture.
		assertEquals(mine.curPicture.getValue("pic1"), Host.me().upic);
		host.tap(FormArg.BOTTOM_C);
		// BOTTOM_C deletes the shown picture. Deleting the last one closes the viewer and clears
		// upic.
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, mine.lstPicture.size());
		host.tap(FormArg.BOTTOM_C);
		host.await(FormProfile.class);
		assertEquals(0, mine.lstPicture.size());
		assertEquals("", Host.me().upic);
	}

	/** The tabs' "more" opens the user's posts and gifts, a page at a time as the list scrolls. */
	@Test
	public void postsAndGiftsPageOnScroll() throws Exception {
		String[] posts = new String[12];
		for (int i = 0; i < posts.length; i++) {
			posts[i] = "Pager post " + (i + 1);
		}
		author("ProfilePager", posts);
		Host host = Host.register("ProfileGiver");
		FormProfile p = fromFeed(host, "ProfilePager");
		GridView roses = gifts(host, 0);
		for (int i = 0; i < 11; i++) {
			give(host, roses, 0);
		}
		host.tap(FormArg.LEFT);
		host.await(FormGift.class);
		host.tap(FormArg.LEFT);
		host.await(FormProfile.class);
		// The profile's gift tab shows five of the eleven roses.
		host.until(() -> tab(p, R.id.layoutMyGift).getCount() == 5);

		host.tap(Event.EVENT_ITEM1);
		FormProDynamic dynamic = host.await(FormProDynamic.class);
		// Pages of ten: the first page shows 10 posts, and scrolling loads the other 2.
		pages(host, dynamic.vwList, 10, 12);
		// Newest first: row 0 is the last post made.
		assertTrue(row(dynamic.vwList, 0).endsWith("|Pager post 12|"));
		assertTrue(row(dynamic.vwList, 11).endsWith("|Pager post 1|"));
		host.tap(FormArg.LEFT);
		host.await(FormProfile.class);
		host.tap(Event.EVENT_ITEM2);
		FormProGift gifts = host.await(FormProGift.class);
		pages(host, gifts.vwList, 10, 11);
		// Row 10 is the eleventh gift, the last one.
		assertTrue(row(gifts.vwList, 10).endsWith("|A gift from ProfileGiver: \nRose|"));
	}

	/** A gift from another's profile takes the giver's points and shows among the receiver's gifts. */
	@Test
	public void giftTakesPointsAndShowsOnReceiversProfile() throws Exception {
		author("ProfileGifted", "ProfileGifted likes cake");
		Host host = Host.register("ProfileBuyer");
		FormProfile p = fromFeed(host, "ProfileGifted");
		give(host, gifts(host, 1), 1);
		// The giver starts with 500 points: 500 − 50 for the cake leaves 450.
		assertEquals("Cake sent to ProfileGifted, 450 points left", Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(450, Host.me().point);
		host.tap(FormArg.LEFT);
		host.await(FormGift.class);
		host.tap(FormArg.LEFT);
		host.await(FormProfile.class);
		host.until(() -> texts(tab(p, R.id.layoutMyGift)).contains("A gift from ProfileBuyer: \nCake|"));
	}

	/** A gift costing more than the giver has shows the server's errinfo and takes nothing. */
	@Test
	public void giftWithTooFewPointsShowsServerError() throws Exception {
		Host host = Host.register("ProfilePoor");
		own(host);
		give(host, gifts(host, 2), 0);
		// 1000 > 500, so the server refuses, and the balance must stay 500.
		assertEquals("Not enough points: Diamond ring costs 1000, you have 500", Host.text(host.dialog()));
		assertEquals(500, Host.me().point);
	}

	/** Index entry 5: one's own profile, loaded. */
	static FormProfile own(Host host) {
		host.entry(5);
		FormProfile p = host.await(FormProfile.class);
		// myprofile is set once the server's answer is in; until then the fields are empty.
		host.until(() -> p.myprofile != null);
		return p;
	}

	/** A text post through the feed (index 1), back at the index. */
	static void post(Host host, String text) {
		host.entry(1);
		host.await(FormDynamic.class);
		int before = Host.server.posts.size();
		host.send(text);
		// Waits for the server to store the post, so callers see it in the feed.
		host.until(() -> Host.server.posts.size() > before);
		host.tap(FormArg.LEFT);
		host.await(FormIndex.class);
	}

	/** A user who registers, posts these in the feed and logs out (settings, index 7). */
	static void author(String name, String... posts) throws Exception {
		Host host = Host.register(name);
		for (String text : posts) {
			post(host, text);
		}
		host.logOut();
	}

	/** Opens the profile of the author of a post from the feed, loaded. */
	static FormProfile fromFeed(Host host, String name) {
		host.entry(1);
		FormDynamic feed = host.await(FormDynamic.class);
		host.until(() -> feed.lstItemAdapter.stream().anyMatch(i -> name.equals(((ItemDynamic) i).strUsrName)));
		// List positions run one ahead of lstItemAdapter, so the item at index pos-1 is clicked at
		// position pos.
		int pos = 1;
		while (!name.equals(((ItemDynamic) feed.lstItemAdapter.get(pos - 1)).strUsrName)) {
			pos++;
		}
		feed.vwList.performItemClick(null, pos, pos);
		FormProfile p = host.await(FormProfile.class);
		host.until(() -> p.myprofile != null);
		return p;
	}

	/** The profile's give-gift button, then the gift group at that row: the group's gifts. */
	static GridView gifts(Host host, int group) {
		host.tap(FormArg.BOTTOM_D);
		FormGift f = host.await(FormGift.class);
		// The gift form lists three groups; clicking before they load would hit nothing.
		host.until(() -> f.vwList.getAdapter() != null && f.vwList.getAdapter().getCount() == 3);
		f.vwList.performItemClick(null, group, group);
		return host.await(FormGiftItem.class).vwGrid;
	}

	/** Picks the gift and confirms; the server's answer shows. */
	static void give(Host host, GridView grid, int i) {
		grid.performItemClick(null, i, i);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		// Waits for the server's answer dialog, so callers can read it.
		host.dialog();
	}

	/** The list shows the first page, then, scrolled to its end, the next one. */
	static void pages(Host host, ListView list, int first, int all) {
		// The adapter holds one row beyond the loaded items, hence the "- 1" in both checks.
		host.until(() -> list.getAdapter() != null && list.getAdapter().getCount() - 1 == first);
		// Selecting the last loaded row is what makes the list fetch the next page.
		list.setSelection(first - 1); // the last row
		host.until(() -> list.getAdapter().getCount() - 1 == all);
	}

	/** Picks the gallery in the add-picture dialog and answers it, as the device would, with a picture's address. */
	static void gallery(Host host) {
		// Item 1 of the add-picture dialog is the gallery.
		shadowOf((AlertDialog) host.dialog()).clickOnItem(1);
		host.until(() -> !host.outside.isEmpty());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// A 30×40 PNG is registered under the address, so the form can read real image bytes.
		shadowOf(host.top().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(host.top()).receiveResult(host.outside.pop().intent, Activity.RESULT_OK, new Intent().setData(uri));
		host.pump();
	}

	/** The texts of the list's row at that position, as the list would draw it. */
	static String row(ListView list, int i) {
		return texts(Host.row(list, i));
	}

	static void swipe(View form, float from, float to) {
		View content = UIHelper.getFormContent((ViewGroup) form);
		// The same y is used for both events, so only the x movement counts.
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 100, 0));
	}

	static TabList tab(View form, int id) {
		return form.findViewById(id);
	}

	/**
	 * Depth first: returns the first match, or null if there is none.
	 */
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The texts the view shows, in order, each followed by "|". */
	static String texts(View v) {
		// Views that are neither a TextView nor a ViewGroup add nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
