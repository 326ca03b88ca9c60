/*
 * Robolectric tests of chat between the app's user and a Peer that talks to the stub's chat server
 * over a plain socket, in fixed little-endian records with GB2312 text. Each test registers the
 * app's user, waits until the stub sees it online where live delivery is needed, then checks the
 * message count button, FormChat's conversation rows and FormChatDetail's message rows through the
 * forms' adapters. Host.until polls each condition, since delivery happens on other threads.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import stub.StubServer;

/** Message count and offline messages, FormChatDetail, FormChat, refused chat login. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Every text field in the chat records is GB2312 bytes, padded with zeros to the field's size.
	 */
	static final Charset GB = Charset.forName("gb2312");

	/** A second user: an account made through register.php and a chat connection made as ChatClient makes it. */
	static class Peer {
		final String name;
		final int id;
		Socket sock;

		/**
		 * Registers through register.php with a query built by hand, so a name must need no
		 * encoding; the id is read from the userid attribute of the reply.
		 */
		Peer(String name) throws Exception {
			this.name = name;
			String q = "?Email=" + name + "@mail.example&username=" + name + "&Password=pw" + name;
			try (InputStream in = new URL(Host.server().base() + "/api/register.php" + q).openStream()) {
				Matcher m = Pattern.compile("userid=\"(\\d+)\"").matcher(new String(in.readAllBytes(), "UTF-8"));
				assertTrue(m.find());
				id = Integer.parseInt(m.group(1));
			}
		}

		Peer login() throws Exception {
			// The 184-byte login record holds the name at 0, the id at 20 and the password at 24;
			// the 20 s timeout makes a missing reply fail the read instead of hanging.
			sock = new Socket("127.0.0.1", Host.server().chat.port());
			sock.setSoTimeout(20000);
			sock.getOutputStream().write(ByteBuffer.allocate(184).order(ByteOrder.LITTLE_ENDIAN)
					.put(name.getBytes(GB)).putInt(20, id).put(24, ("pw" + name).getBytes(GB)).array());
			return this;
		}

		void send(String toName, int toId, String text) throws Exception {
			// The 316-byte send record: type 2, recipient name at 4, recipient id at 24, text at
			// 28, sender id at 288 and sender name at 292.
			ByteBuffer b = ByteBuffer.allocate(316).order(ByteOrder.LITTLE_ENDIAN).putInt(2).put(toName.getBytes(GB))
					.putInt(24, toId).put(28, text.getBytes(GB)).putInt(288, id);
			// The absolute puts leave the position just past the recipient name, so it is moved to
			// 292 before the sender name is written relative to it.
			b.position(292);
			sock.getOutputStream().write(b.put(name.getBytes(GB)).array());
		}

		/** The next 336-byte message: "mark sender: text". */
		String read() throws Exception {
			// Replies are 336-byte records: mark at 284, sender name at 292 in 20 bytes, text at
			// 28 in 256 bytes. In these tests a sender reads back each of its own messages, with
			// mark 1, or 2 while the recipient blocks it.
			byte[] b = new byte[336];
			new DataInputStream(sock.getInputStream()).readFully(b);
			ByteBuffer m = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
			return m.getInt(284) + " " + str(b, 292, 20) + ": " + str(b, 28, 256);
		}

		static String str(byte[] b, int off, int len) {
			// Stops at the first zero byte, or at len when a field is full and has none.
			int end = off;
			while (end < off + len && b[end] != 0) {
				end++;
			}
			return new String(b, off, end - off, GB);
		}
	}

	static String row(FormFrame form, int pos, int id) {
		return Host.text(form.adapter.getView(pos, null, null), id);
	}

	static String msgCount(Host host) {
		return host.text(R.id.textViewBtnMsg);
	}

	@Test
	public void liveMessagesCountListAndChatBothWays() throws Exception {
		StubServer s = Host.server();
		Peer b = new Peer("ChatLiveB").login();
		Host host = Host.register("ChatLiveA");
		int a = Location.CUR_USRID;
		// Waits until the stub has A online, so B's messages are delivered live rather than kept
		// for a later login.
		host.until(() -> s.chat.isOnline(a));
		// Eleven messages, one more than FormChatDetail first shows, so the button at BOTTOM_D has
		// one older message to load.
		for (int i = 1; i <= 11; i++) {
			b.send("ChatLiveA", a, "hello " + i);
			assertEquals("1 ChatLiveB: hello " + i, b.read());
			String n = Integer.toString(i);
			host.until(() -> n.equals(msgCount(host)));
		}
		host.tap(FormArg.RIGHT);
		FormChat list = host.await(FormChat.class);
		// Also waits for sex_desc, so the row's sex text is filled in before it is read.
		host.until(() -> list.adapter.getCount() == 1 && list.lstItemAdapter.get(0) instanceof ItemChat
				&& ((ItemChat) list.lstItemAdapter.get(0)).sex_desc != null);
		assertEquals("ChatLiveB", row(list, 0, R.id.textViewName));
		assertEquals("hello 11", row(list, 0, R.id.textViewMsg));
		assertEquals("1990 Girl", row(list, 0, R.id.textViewSex));
		list.vwList.performItemClick(null, 0, 0);
		FormChatDetail chat = host.await(FormChatDetail.class);
		assertEquals("ChatLiveB", Location.CUR_TO_USRNAME);
		host.until(() -> chat.adapter.getCount() == 10);
		host.tap(FormArg.BOTTOM_D);
		host.until(() -> chat.adapter.getCount() == 11);

		host.send("hi B");
		assertEquals("1 ChatLiveA: hi B", b.read());
		host.until(() -> chat.adapter.getCount() == 12);
		assertEquals("hi B", row(chat, 11, R.id.textViewMsg));
		b.send("ChatLiveA", a, "fine");
		host.until(() -> chat.adapter.getCount() == 13);
		assertEquals("fine", row(chat, 12, R.id.textViewMsg));
	}

	/** 336 bytes as the chat server sends a message from peer to the user. */
	static byte[] packet(String to, int toId, Peer from, String text) {
		// Same layout as a reply, with mark 1, the sender's id and name, and the current time from
		// DBHelper at 312.
		ByteBuffer b = ByteBuffer.allocate(336).order(ByteOrder.LITTLE_ENDIAN).putInt(2).put(to.getBytes(GB)).putInt(24, toId)
				.put(28, text.getBytes(GB)).putInt(284, 1).putInt(288, from.id).put(312, DBHelper.getNow().getBytes(GB));
		return b.put(292, from.name.getBytes(GB)).array();
	}

	/** Messages cut over reads or joined in one come whole; FormChat lists ten conversations a page. */
	@Test
	public void messagesCutOrJoinedArriveWholeAndListPagesByTen() throws Exception {
		Host host = Host.register("ChatCutA");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<String> sent = new ArrayList<>();
		for (int i = 1; i <= 12; i++) {
			// Each new Peer registers its own account; only its name and id go into the record,
			// and it never connects.
			out.write(packet("ChatCutA", Location.CUR_USRID, new Peer("ChatCut" + i), "hi " + i));
			sent.add("hi " + i);
		}
		byte[] all = out.toByteArray();
		// as the read thread hands them on: 100 bytes, then reads of up to 1024
		for (int at = 0, n = 100; at < all.length; at += n, n = 1024) {
			byte[] read = Arrays.copyOfRange(all, at, Math.min(all.length, at + n));
			Location.CHAT_CLIENT.recv(ByteBuffer.wrap(read), read.length);
		}
		host.until(() -> "12".equals(msgCount(host)));
		host.tap(FormArg.RIGHT);
		FormChat list = host.await(FormChat.class);
		host.until(() -> list.adapter.getCount() >= 10);
		// Selecting the last row on each poll scrolls the list to its end, which brings in the
		// next page of conversations.
		host.until(() -> {
			list.vwList.setSelection(list.adapter.getCount() - 1);
			return list.adapter.getCount() >= 12;
		});
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < list.adapter.getCount(); i++) {
			shown.add(row(list, i, R.id.textViewMsg));
		}
		Collections.sort(shown);
		Collections.sort(sent);
		assertEquals(sent, shown);
	}

	@Test
	public void offlineReplyWaitsForNextLogin() throws Exception {
		StubServer s = Host.server();
		Peer b = new Peer("ChatOffB").login();
		Host host = Host.register("ChatOffA");
		int a = Location.CUR_USRID;
		host.until(() -> s.chat.isOnline(a));
		b.send("ChatOffA", a, "are you there");
		b.read();
		// Closing B's socket makes the stub show B offline, so A's reply is stored for B instead
		// of delivered.
		b.sock.close();
		host.until(() -> !s.chat.isOnline(b.id) && "1".equals(msgCount(host)));
		host.tap(FormArg.RIGHT);
		FormChat list = host.await(FormChat.class);
		host.until(() -> list.adapter.getCount() == 1);
		list.vwList.performItemClick(null, 0, 0);
		FormChatDetail chat = host.await(FormChatDetail.class);
		host.send("later then");
		host.until(() -> chat.adapter.getCount() == 2 && s.user(b.id).waiting.size() == 1);
		assertEquals("later then", s.user(b.id).waiting.get(0)[0]);

		// B's phone: its own database, its next login.
		RuntimeEnvironment.getApplication().deleteDatabase(DBHelper.DATABASE_NAME);
		// Logging in as B fetches the waiting reply: the count shows 1 and the single conversation
		// is from A.
		Host phone = Host.login("ChatOffB");
		phone.until(() -> "1".equals(msgCount(phone)));
		phone.tap(FormArg.RIGHT);
		FormChat blist = phone.await(FormChat.class);
		phone.until(() -> blist.adapter.getCount() == 1);
		assertEquals("ChatOffA", row(blist, 0, R.id.textViewName));
		assertEquals("later then", row(blist, 0, R.id.textViewMsg));
		phone.tap(FormArg.LEFT);
		phone.await(FormIndex.class);
		// Back at the index after the list was opened, the count reads 0.
		assertEquals("0", msgCount(phone));
	}

	@Test
	public void lockReportPictureAndGift() throws Exception {
		StubServer s = Host.server();
		Peer b = new Peer("ChatLockB").login();
		Host host = Host.register("ChatLockA");
		int a = Location.CUR_USRID;
		host.until(() -> s.chat.isOnline(a));
		b.send("ChatLockA", a, "hi");
		b.read();
		host.until(() -> "1".equals(msgCount(host)));
		host.tap(FormArg.RIGHT);
		FormChat list = host.await(FormChat.class);
		host.until(() -> list.adapter.getCount() == 1);
		list.vwList.performItemClick(null, 0, 0);
		FormChatDetail chat = host.await(FormChatDetail.class);
		host.until(() -> chat.adapter.getCount() == 1);

		// BOTTOM_B toggles blocking; its label turns to Unblock, and while blocked B's send comes
		// back with mark 2 and adds no row.
		host.tap(FormArg.BOTTOM_B);
		assertEquals("This user can no longer send you messages", Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Unblock", Host.text(host.top().findViewById(FormArg.BOTTOM_B), R.id.textViewContent));
		b.send("ChatLockA", a, "let me in");
		assertEquals("2 ChatLockB: let me in", b.read());
		host.tap(FormArg.BOTTOM_B);
		assertEquals("This user can send you messages again", Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		b.send("ChatLockA", a, "thanks");
		assertEquals("1 ChatLockB: thanks", b.read());
		// Only thanks is added, as the second row; let me in, sent while blocked, never shows.
		host.until(() -> chat.adapter.getCount() == 2);
		assertEquals("thanks", row(chat, 1, R.id.textViewMsg));

		host.tap(FormArg.BOTTOM_C);
		assertEquals("Thank you, the report was sent", Host.text(host.dialog()));
		host.answer(AlertDialog.BUTTON_POSITIVE);
		// The newest report in the stub holds A's id, B's id, then 0 and 1.
		assertEquals(List.of(a + "", b.id + "", "0", "1"), List.of(s.reports.get(s.reports.size() - 1)));

		host.tap(R.id.buttonGetPic);
		host.camera();
		String pic = b.read();
		// The picture goes out as a message whose text is only [[path]]; cutting the first 15
		// characters, 1 ChatLockA: [[, and the closing ]] leaves the path the stub stored.
		assertTrue(pic, pic.matches("1 ChatLockA: \\[\\[/up/\\d+\\.jpg\\]\\]"));
		assertTrue(s.images.containsKey(pic.substring(15, pic.length() - 2)));
		host.until(() -> chat.adapter.getCount() == 3);
		assertEquals(View.VISIBLE, chat.adapter.getView(2, null, null).findViewById(R.id.imageViewChat).getVisibility());

		host.tap(FormArg.BOTTOM_A);
		FormGift gifts = host.await(FormGift.class);
		// Three gift groups; the first opens one whose first item is a rose, and confirming it
		// sends a gift message led by its picture path.
		host.until(() -> gifts.adapter.getCount() == 3);
		gifts.vwList.performItemClick(null, 0, 0);
		FormGiftItem roses = host.await(FormGiftItem.class);
		roses.vwGrid.performItemClick(null, 0, 0);
		host.answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("1 ChatLockA: [[/gift/1.png]]A gift from ChatLockA: Rose", b.read());
		host.until(() -> chat.adapter.getCount() == 4);
	}

	@Test
	public void refusedChatLoginOpensChatErrWhichExits() throws Exception {
		StubServer s = Host.server();
		Host host = Host.register("ChatErrA");
		int a = Location.CUR_USRID;
		host.until(() -> s.chat.isOnline(a));
		// The password is changed elsewhere; the connection drops, and the chat client's reconnect
		// 15 s later still sends the old one.
		String q = "?userid=" + a + "&newpassword=changed&newpassword1=changed";
		// NewPassword.php is called straight on the stub, so the app still holds the old password
		// when it reconnects.
		new URL(s.base() + "/api/NewPassword.php" + q).openStream().close();
		s.chat.drop(a);
		host.await(FormChatErr.class);
		host.tap(R.id.button1);
		host.until(() -> ShadowProcess.wasKilled(Process.myPid()));
	}
}
