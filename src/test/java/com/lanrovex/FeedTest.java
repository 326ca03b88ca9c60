/*
 * Drives the feed and the photo wall through Host as a user would, checking what the lists show
 * against what the test server keeps. The feed test posts ten texts and a camera picture, loads
 * the next page and opens a poster. The wall tests pay to join the wall through FormPhotoBuy, then
 * check its order by amount paid, its paging, and a refusal when points run short. settle and post
 * are the shared wait and read that the polling lambdas use.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feed (FormDynamic) and photo wall (FormPhoto, FormPhotoBuy). */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
	/** Waits for the condition with the loading view gone, then once more after a frame (which may ask for a page). */
	static void settle(Host host, FormFrame form, BooleanSupplier done) {
		host.until(() -> done.getAsBoolean() && form.vwLoading.getVisibility() != View.VISIBLE);
		// Advances the main looper 50 ms so a frame runs; a list now showing its end may start
		// loading a page, which the second wait lets finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		host.until(() -> form.vwLoading.getVisibility() != View.VISIBLE);
	}

	/** Post i of the list (after its header), or an empty one while there is none. */
	static ItemDynamic post(ListView list, int i) {
		// Position 0 is the list header, so post i sits at adapter position i + 1; with no adapter
		// or a position past the count, the item is null.
		Object item = list.getAdapter() == null || i + 1 >= list.getAdapter().getCount() ? null : list.getAdapter().getItem(i + 1);
		// A blank item instead of null lets the polling lambdas read strValue or strBigPic before
		// the post has loaded.
		return item instanceof ItemDynamic ? (ItemDynamic) item : new ItemDynamic(new org.xml.sax.helpers.AttributesImpl());
	}

	@Test
	public void feedPostsTextAndPicturePagesAndOpensPoster() throws Exception {
		Host host = Host.register("feedPoster");
		host.entry(1);
		FormDynamic feed = host.await(FormDynamic.class);
		ListView list = (ListView) UIHelper.getFormContent(feed).getChildAt(0);
		EditText box = feed.findViewById(R.id.editTextDynamic);
		for (int i = 1; i <= 10; i++) {
			String text = "feedPoster says " + i;
			host.send(text);
			// Sending clears the box at once, before any pump lets the server answer.
			assertEquals("", box.getText().toString());
			// Each new post lands on top: after send i, post 0 reads "feedPoster says i".
			settle(host, feed, () -> text.equals(post(list, 0).strValue));
		}
		// Newest first: after ten sends, the second post is the ninth text.
		assertEquals("feedPoster says 9", post(list, 1).strValue);

		host.tap(feed.findViewById(R.id.buttonGetPic));
		host.camera();
		// The picture post is complete once its big-picture name is set; that name keys the bytes
		// the server stored.
		settle(host, feed, () -> post(list, 0).strBigPic != null && !post(list, 0).strBigPic.isEmpty());
		View first = Host.row(list, 1);
		assertEquals("feedPoster posted a picture", Host.text(first, R.id.textViewMsg));
		assertEquals("feedPoster", Host.text(first, R.id.textViewName));
		assertNotNull(first.findViewById(R.id.imageViewPic));
		// Row 2 is the text post "says 10", which draws no picture.
		assertNull(Host.row(list, 2).findViewById(R.id.imageViewPic));
		assertTrue(Host.server.images.get(post(list, 0).strBigPic).length > 0);
		assertEquals("feedPoster says 10", post(list, 1).strValue);
		// Twelve positions: header, a first page of ten posts (the picture, then says 10 down to
		// says 2) and the blank footer, so "says 1" is not loaded yet.
		assertEquals(12, list.getAdapter().getCount());

		list.setSelection(list.getAdapter().getCount() - 2); // the last post
		// The server may hold more posts than these eleven, and two pages of ten are expected at
		// most: 11 posts give 13 positions, 30 give 22.
		int all = Host.server.posts.size();
		settle(host, feed, () -> list.getAdapter().getCount() == Math.min(all, 20) + 2);
		assertEquals("feedPoster says 1", post(list, 10).strValue);

		// the header and the blank footer are no posts: a tap on them opens nothing
		host.click(list, 0);
		host.click(list, list.getAdapter().getCount() - 1);
		assertEquals(feed, host.form());
		// Position 1 is this user's own picture post, so the profile opened is their own.
		host.click(list, 1);
		host.await(FormProfile.class);
		assertEquals(Location.CUR_USRID, Location.CUR_TO_USRID);
	}

	/** The names shown in the rows of a wall table. */
	static List<List<String>> rows(FormPhoto wall, int table) {
		TableLayout tb = wall.findViewById(table);
		List<List<String>> rows = new ArrayList<>();
		for (int r = 0; r < tb.getChildCount(); r++) {
			TableRow row = (TableRow) tb.getChildAt(r);
			List<String> names = new ArrayList<>();
			for (int c = 0; c < row.getChildCount(); c++) {
				names.add(Host.text(row.getChildAt(c), R.id.textViewName));
			}
			rows.add(names);
		}
		return rows;
	}

	/** From the index: the wall, its BOTTOM_A button, the picker stepped by steps (+ or -), pay; returns the alert's text. */
	static String payForWall(Host host, int steps) {
		host.entry(2);
		FormPhoto wall = host.await(FormPhoto.class);
		host.tap(wall.findViewById(R.id.viewBottom).findViewById(FormArg.BOTTOM_A));
		FormPhotoBuy buy = host.await(FormPhotoBuy.class);
		// The sign of steps picks the button, its size the number of presses.
		View step = buy.findViewById(steps > 0 ? R.id.increment : R.id.decrement);
		for (int i = 0; i < Math.abs(steps); i++) {
			step.performClick();
		}
		host.tap(buy.findViewById(R.id.btnSubmit));
		String said = Host.text(host.dialog());
		host.answer(AlertDialog.BUTTON_POSITIVE);
		return said;
	}

	@Test
	public void wallOrdersByPaidPagesAndReloadsAfterBuying() throws Exception {
		// User k presses increment k times, so each later user pays more and feedWall11 pays most.
		for (int k = 1; k <= 11; k++) {
			Host host = Host.register("feedWall" + k);
			String said = payForWall(host, k);
			assertTrue(said, said.startsWith("You are on the photo wall"));
			// Registration gives 500 points and the wall costs 100 plus one per step: k = 3 leaves
			// 397.
			assertEquals(500 - 100 - k, Host.me().point);
			FormPhoto wall = host.await(FormPhoto.class);
			// Only the last user inspects the wall; the others log out so the next can register.
			if (k < 11) {
				host.tap(FormArg.LEFT);
				host.await(FormIndex.class);
				host.logOut();
				continue;
			}
			// A page holds ten entries, so feedWall1, the lowest payer, waits for the next one.
			settle(host, wall, () -> wall.lstItem.size() == 10);
			// The top table shows the two highest payers; the lower one shows four per row, in
			// falling order of payment.
			assertEquals(List.of(List.of("feedWall11", "feedWall10")), rows(wall, R.id.tableLayout1));
			assertEquals(List.of(List.of("feedWall9", "feedWall8", "feedWall7", "feedWall6"),
					List.of("feedWall5", "feedWall4", "feedWall3", "feedWall2")), rows(wall, R.id.tableLayout2));

			ScrollViewAdv sv = wall.findViewById(R.id.scrollView1);
			// Lets layout run so the content has a height to scroll to.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sv.scrollTo(0, sv.getChildAt(0).getHeight());
			settle(host, wall, () -> wall.lstItem.size() > 10);
			// feedWall1 starts the third row of the lower table.
			assertEquals("feedWall1", rows(wall, R.id.tableLayout2).get(2).get(0));
			((TableRow) ((TableLayout) wall.findViewById(R.id.tableLayout1)).getChildAt(0)).getChildAt(0).performClick();
			host.await(FormProfile.class);
			assertEquals("feedWall11", Location.CUR_TO_USRNAME);
		}
	}

	@Test
	public void wallWithoutEnoughPointsKeepsBalance() throws Exception {
		Host host = Host.register("feedBroke");
		// After 101 decrement presses, the price is more than the 500 points can pay.
		String said = payForWall(host, -101);
		assertEquals("Not enough points: you have 500", said);
		// The refused purchase takes no points, and OK still returns to the wall.
		assertEquals(500, Host.me().point);
		host.await(FormPhoto.class);
	}
}
