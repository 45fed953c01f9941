/*
 * Tests the dream list screen against dreams.json on StubServer. The first visit saves the reply
 * and its server stamp to app files, and a later visit whose stamp is not newer reads the saved
 * copy. A stamp wrapped in spaces is accepted, and an unreachable server gives a toast. The search
 * box filters rows, and taps follow offsets as they do in the menu.
 */
package net.alverex.tafsirmimpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MimpiActivityTest extends AppTestBase {
	static final String DREAMS = "{\"menu\":[{\"title\":\"Ular\",\"desc\":\"Digigit ular\",\"offset\":\"\"},"
			+ "{\"title\":\"Gigi\",\"desc\":\"Gigi copot\",\"offset\":\"\"},"
			+ "{\"title\":\"Air\",\"desc\":\"Banjir besar\",\"offset\":\"\"}]}";

	/** Opens the dream list for key as a menu row tap does. */
	static MimpiActivity start(String key) {
		// MimpiActivity is started directly, so the shared title a menu row tap would store is set
		// here by hand.
		SessionData.data = "Dreams";
		return Robolectric.buildActivity(MimpiActivity.class, new Intent().putExtra("data", key)).setup().get();
	}

	/** Opens the dream list for key and waits for its rows. */
	static MimpiActivity open(String key) throws Exception {
		MimpiActivity mimpi = start(key);
		// start returns before the rows arrive; tests that need the list use open.
		waitFor(() -> mimpi.adapter != null);
		return mimpi;
	}

	static String read(MimpiActivity mimpi, String name) throws Exception {
		try (FileInputStream in = mimpi.openFileInput(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void firstVisitDownloadsAndSavesTheList() throws Exception {
		File file = write("dreams.json", DREAMS);
		MimpiActivity mimpi = open("dreams");
		assertEquals(3, mimpi.adapter.getCount());
		assertEquals("Gigi", ((ItemBean) mimpi.adapter.getItem(1)).getTitle());
		// Key dreams is saved as dreams.txt.txt and its stamp as dreams-last.txt.txt in the app's
		// private files, both read back with openFileInput.
		assertEquals(DREAMS, read(mimpi, "dreams.txt.txt"));
		// The stamp is the server file's last change in whole seconds, e.g. 1700000000123 ms gives
		// 1700000000.
		assertEquals(String.valueOf(file.lastModified() / 1000), read(mimpi, "dreams-last.txt.txt"));
	}

	@Test
	public void stampWithSpacesAroundIsRead() throws Exception {
		write("dreams.json", DREAMS);
		// Overrides only last-modified.php. HttpServer picks the longest matching context, so
		// every other path still reaches the catch-all handler.
		server.createContext("/last-modified.php", exchange -> {
			byte[] body = " 1700000000\n".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		MimpiActivity mimpi = open("dreams");
		assertEquals(3, mimpi.adapter.getCount());
		// The saved stamp has the leading space and trailing newline removed.
		assertEquals("1700000000", read(mimpi, "dreams-last.txt.txt"));
	}

	@Test
	public void listNotNewerIsReadFromTheSavedFile() throws Exception {
		File file = write("dreams.json", DREAMS);
		// The stamp is kept so that, after the file is overwritten with an empty menu, resetting
		// it makes the server report the same time.
		long stamp = file.lastModified();
		open("dreams");
		write("dreams.json", "{\"menu\":[]}");
		file.setLastModified(stamp);
		// Three rows rather than zero show that the second visit used the saved copy, because the
		// stamp was not newer.
		assertEquals(3, open("dreams").adapter.getCount());
	}

	@Test
	public void unreachableServerShowsNetworkProblem() throws Exception {
		server.stop(0);
		MimpiActivity mimpi = start("dreams");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(mimpi.getString(R.string.networkProblem), ShadowToast.getTextOfLatestToast());
		assertNull(mimpi.adapter);
	}

	@Test
	public void searchNarrowsAndWidensTheList() throws Exception {
		write("dreams.json", DREAMS);
		MimpiActivity mimpi = open("dreams");
		EditText search = mimpi.findViewById(R.id.editTextSearch);
		// Search ignores case and also matches descriptions: COPOT finds Gigi through "Gigi
		// copot".
		search.setText("COPOT");
		waitFor(() -> mimpi.adapter.getCount() == 1);
		assertEquals("Gigi", ((ItemBean) mimpi.adapter.getItem(0)).getTitle());
		// ular matches both the title and the description of a single row, and that row still
		// counts once.
		search.setText("ular");
		waitFor(() -> mimpi.adapter.getCount() == 1);
		assertEquals("Ular", ((ItemBean) mimpi.adapter.getItem(0)).getTitle());
		// One wrong letter gives no rows. Clearing the box then brings back all three, so each
		// search starts from the full list.
		search.setText("ulax");
		waitFor(() -> mimpi.adapter.getCount() == 0);
		search.setText("");
		waitFor(() -> mimpi.adapter.getCount() == 3);
	}

	@Test
	public void tappingADreamFollowsItsOffset() throws Exception {
		// ROUTES is served under another key, so the dream list must follow the same offset rules
		// as the menu.
		write("routes.json", ROUTES);
		MimpiActivity mimpi = open("routes");
		assertRoutes(mimpi, mimpi.lviewMenu);
	}
}
