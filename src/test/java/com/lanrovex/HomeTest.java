/*
 * Walks the index as one registered user: each of the first eight grid entries opens its form, and
 * the left button returns to the index. Then the right and BOTTOM_A buttons open the chat list and
 * system messages, and entry 8 kills the process.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** Home: the index grid opens its eight screens, its buttons the chat list and system messages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void indexOpensEachScreenAndExits() throws Exception {
		Host host = Host.register("home1");
		Class<?>[] forms = { FormFriend.class, FormDynamic.class, FormPhoto.class, FormMyFocus.class,
				FormChat.class, FormProfile.class, FormPoint.class, FormOption.class };
		// Nine entries: the eight forms below and the exit at position 8.
		assertEquals(9, host.grid().getAdapter().getCount());
		for (int i = 0; i < forms.length; i++) {
			host.entry(i);
			// asSubclass gives await the View-typed class it needs from the array's Class<?>.
			host.await(forms[i].asSubclass(android.view.View.class));
			host.tap(FormArg.LEFT);
			host.await(FormIndex.class);
		}
		host.tap(FormArg.RIGHT);
		host.await(FormChat.class);
		host.tap(FormArg.LEFT);
		host.await(FormIndex.class);
		host.tap(FormArg.BOTTOM_A);
		host.await(FormSysMsg.class);
		host.tap(FormArg.LEFT);
		host.await(FormIndex.class);
		host.entry(8);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
