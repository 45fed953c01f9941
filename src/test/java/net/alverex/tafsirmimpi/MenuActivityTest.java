/*
 * Runs the menu screen against StubServer replies kept in main.json. It covers a normal list with
 * icons and colours, empty or broken JSON, an unreachable server, row images that are downloaded
 * and cached, recycled rows, taps and ads. Each test launches through MainActivity, so the menu
 * key is always main. Loading runs off the main thread, so tests wait on the adapter, the child
 * count or a toast.
 */
package net.alverex.tafsirmimpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends AppTestBase {

	@Test
	public void launcherListsTheRootMenu() throws Exception {
		// The icon check below expects the launcher icon for the mimpi: row and the browser icon
		// for openUri:. It expects the sms icon both for the sms: row and for the mailto: row
		// whose setimage is SMS.
		write("main.json", "{\"menu\":[{\"title\":\"Dreams\",\"desc\":\"All dreams\",\"offset\":\"mimpi:dreams\"},"
				+ "{\"title\":\"Web\",\"desc\":\"Site\",\"offset\":\"openUri:http://www.example.com/\",\"color\":\"-16711936\"},"
				+ "{\"title\":\"Sms\",\"desc\":\"Ask\",\"offset\":\"sms:081234567890\"},"
				+ "{\"title\":\"Mail\",\"desc\":\"Ask\",\"offset\":\"mailto:admin@example.com\",\"setimage\":\"SMS\"}]}");
		MenuActivity menu = launch().get();
		ListView list = menu.findViewById(R.id.listViewMenu);
		waitFor(() -> list.getChildCount() == 4);
		// The title comes from MainActivity's app_name, not from the reply.
		assertEquals("Tafsir Mimpi", menu.getTitle());
		assertEquals(View.GONE, menu.findViewById(R.id.progressBar2).getVisibility());
		View row = list.getChildAt(1);
		assertEquals("Web", ((TextView) row.findViewById(R.id.txtViewTitle)).getText());
		assertEquals("Site", ((TextView) row.findViewById(R.id.txtViewDescription)).getText());
		int[] icons = { R.drawable.ic_launcher, R.drawable.browser, R.drawable.sms, R.drawable.sms };
		for (int i = 0; i < 4; i++) {
			ImageView icon = list.getChildAt(i).findViewById(R.id.imgViewLogo);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// Row 1's decimal color text becomes its background as is.
		assertEquals(-16711936, ((ColorDrawable) row.getBackground()).getColor());
		int random = ((ColorDrawable) list.getChildAt(0).getBackground()).getColor();
		// A row without color gets a random background whose red, green and blue each have their
		// top bit set. For example 0xFF9AC3E1 passes while 0xFF1AC3E1 fails, so every channel is
		// at least 128.
		assertTrue((random & 0x808080) == 0x808080);
	}

	@Test
	public void replyWithoutUsableEntryListsTheFallback() throws Exception {
		// Both a JSON object without menu and text that is not JSON must give a single fallback
		// row and the needUpdate toast. Toasts are reset each round so that the second round
		// cannot pass on the first round's toast.
		for (String reply : new String[] { "{}", "not json" }) {
			write("main.json", reply);
			ShadowToast.reset();
			MenuActivity menu = launch().get();
			waitFor(() -> menu.adapter != null);
			assertEquals(1, menu.adapter.getCount());
			assertEquals("Update Togel Lengkap", ((ItemBean) menu.adapter.getItem(0)).getTitle());
			assertEquals(menu.getString(R.string.needUpdate), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void unreachableServerShowsNetworkProblem() throws Exception {
		// Stopping the server before launch makes the POST fail. The screen must then show the
		// networkProblem toast and set no adapter.
		server.stop(0);
		MenuActivity menu = launch().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(menu.getString(R.string.networkProblem), ShadowToast.getTextOfLatestToast());
		assertNull(menu.adapter);
	}

	@Test
	public void rowImageIsDownloadedOnceAndCached() throws Exception {
		copySampleImage("images/mimpi/ular.jpg");
		// The uriimage is a full URL on the stub server, and the cache key checked below is its
		// last path segment, ular.jpg.
		write("main.json", "{\"menu\":[{\"title\":\"Snake\",\"desc\":\"\",\"offset\":\"\",\"uriimage\":\""
				+ SessionData.server + "images/mimpi/ular.jpg\"}]}");
		for (int visit = 0; visit < 2; visit++) {
			ListView list = launch().get().findViewById(R.id.listViewMenu);
			// Waits for both the cached bitmap and the single row, since the list and the image
			// may arrive in either order.
			waitFor(() -> SessionData.gambar.get("ular.jpg") != null && list.getChildCount() == 1);
			ImageView icon = list.getChildAt(0).findViewById(R.id.imgViewLogo);
			waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
			assertSame(SessionData.gambar.get("ular.jpg"), ((BitmapDrawable) icon.getDrawable()).getBitmap());
			// the second visit can only show it from the cache
			new File(data.getRoot(), "images/mimpi/ular.jpg").delete();
		}
	}

	@Test
	public void aRecycledRowKeepsItsOwnIconWhenALateImageArrives() throws Exception {
		copySampleImage("images/mimpi/ular.jpg");
		write("main.json", "{\"menu\":[{\"title\":\"Snake\",\"desc\":\"\",\"offset\":\"\",\"uriimage\":\""
				+ SessionData.server + "images/mimpi/ular.jpg\"},{\"title\":\"Plain\",\"desc\":\"\",\"offset\":\"\"}]}");
		MenuActivity menu = launch().get();
		// The first download is only waited for. The cache is then cleared so that the getView
		// calls below start a fresh download that is still running.
		waitFor(() -> SessionData.gambar.get("ular.jpg") != null);
		SessionData.gambar.clear();
		// the row is bound to the snake, then recycled for the plain item before its download ends
		View row = menu.adapter.getView(0, null, menu.lviewMenu);
		menu.adapter.getView(1, row, menu.lviewMenu);
		waitFor(() -> SessionData.gambar.get("ular.jpg") != null);
		ImageView icon = row.findViewById(R.id.imgViewLogo);
		// The late snake image must not replace the plain item's launcher icon on the reused view.
		assertEquals(R.drawable.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void tappingARowFollowsItsOffset() throws Exception {
		write("main.json", ROUTES);
		MenuActivity menu = launch().get();
		waitFor(() -> menu.adapter != null);
		assertRoutes(menu, menu.lviewMenu);
	}

	@Test
	public void adsShowTheBannerAndAnInterstitialOnReturn() throws Exception {
		write("main.json", ROUTES);
		ActivityController<MenuActivity> controller = launch();
		MenuActivity menu = controller.get();
		waitFor(() -> menu.adapter != null);
		// The banner must be visible once the list has loaded.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.adView1).getVisibility());
		// Thirty returns to the screen with no tap in between must leave isOnAdsReq false.
		for (int i = 0; i < 30; i++)
			controller.pause().stop().restart().start().resume();
		assertFalse(menu.isOnAdsReq);
		// After one tap, the loop stops as soon as isOnAdsReq is set, and the assert fails if 100
		// returns never set it.
		menu.lviewMenu.performItemClick(null, 0, 0);
		for (int i = 0; i < 100 && !menu.isOnAdsReq; i++)
			controller.pause().stop().restart().start().resume();
		assertTrue(menu.isOnAdsReq);
	}
}
