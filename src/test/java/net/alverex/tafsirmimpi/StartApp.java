/*
 * Unlike the suite's tests it starts no StubServer, so the address in -Dserver must already be
 * serving. It waits for rows or a toast, whichever comes first, and prints any toast. A network
 * failure therefore shows as text rather than as a failed assertion.
 */
package net.alverex.tafsirmimpi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher against the server that -Dserver names and prints what the
 * root menu lists: the README's start command runs it, the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		SessionData.server = System.getProperty("server");
		MenuActivity menu = AppTestBase.launch().get();
		// waitFor still fails the run if neither rows nor a toast appear within about ten seconds.
		AppTestBase.waitFor(() -> menu.adapter != null || ShadowToast.getTextOfLatestToast() != null);
		System.out.println(menu.getTitle());
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		for (int i = 0; menu.adapter != null && i < menu.adapter.getCount(); i++) {
			ItemBean item = (ItemBean) menu.adapter.getItem(i);
			System.out.println("  " + item.getTitle() + " - " + item.getDescription() + " [" + item.getOffset() + "]");
		}
	}
}
