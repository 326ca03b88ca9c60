package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Process;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import stub.StubServer;

/** Start: cocoActivity → FormLogo → config from the fixed address → the login choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startFetchesConfigThenShowsLoginChoice() throws Exception {
		StubServer s = Host.server();
		Host host = new Host();
		host.atChoice();
		// Xconfig.php answers with the server's base address and its chat port, which the app
		// keeps in CFG_ROOT.
		assertEquals(s.base(), Location.CFG_ROOT.urlbase);
		assertEquals(Integer.toString(s.chat.port()), Location.CFG_ROOT.port);
	}

	@Test
	public void configFailureAsksAgainYesRetriesNoExits() throws Exception {
		int closed;
		// Binding port 0 takes a free port, and closing it leaves a port nothing listens on, so
		// the config request fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		Host.proxy(closed);
		Host host = new Host();
		assertEquals(host.top().getString(R.string.err_config), Host.text(host.dialog()));
		// The server is started before yes is answered, so the retry finds it.
		Host.server();
		host.answer(AlertDialog.BUTTON_POSITIVE);
		host.atChoice();

		Host.proxy(closed);
		Host again = new Host();
		again.answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
