package net.alverex.tafsirmimpi;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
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
