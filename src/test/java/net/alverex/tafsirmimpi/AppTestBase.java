/*
 * Shared setup for the Robolectric tests. Each test gets a fresh temporary data folder served by
 * StubServer on a free loopback port. SessionData.server is pointed at that server and the static
 * image cache is emptied, so nothing leaks between tests. Tests write JSON or copy images into the
 * folder and launch the app through its launcher. They then poll with waitFor while background
 * work ends and the main looper delivers its results. ROUTES and assertRoutes together check every
 * kind of offset a tap can follow.
 */
package net.alverex.tafsirmimpi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Runs the app against the server replacement of stubs/ on a free loopback port. */
public abstract class AppTestBase {
	/** One row of each route that a tap takes. */
	static final String ROUTES = "{\"menu\":[{\"title\":\"Sub\",\"desc\":\"\",\"offset\":\"list:sub\"},"
			+ "{\"title\":\"Dreams\",\"desc\":\"\",\"offset\":\"mimpi:dreams\"},"
			+ "{\"title\":\"Web\",\"desc\":\"\",\"offset\":\"openUri:http://www.example.com/\"},"
			+ "{\"title\":\"Sms\",\"desc\":\"\",\"offset\":\"sms:081234567890\"},"
			+ "{\"title\":\"Mail\",\"desc\":\"\",\"offset\":\"mailto:admin@example.com\"},"
			+ "{\"title\":\"Short sms\",\"desc\":\"\",\"offset\":\"sms:123\"},"
			+ "{\"title\":\"Nothing\",\"desc\":\"\",\"offset\":\"\"}]}";

	/**
	 * JUnit needs rule fields to be public. The folder is made before each test and deleted after
	 * it.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build the base URL. The
		// URL ends in a slash because tests append paths such as images/... to it.
		server = StubServer.start(0, data.getRoot());
		SessionData.server = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// SessionData.gambar is static and outlives a test. Clearing it stops one test's cached
		// bitmaps from making another test's download look finished.
		SessionData.gambar.clear();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The file at path in the served data folder, its folders made. */
	File dataFile(String path) {
		File file = new File(data.getRoot(), path);
		// Makes the parent folders, so that a path like images/mimpi/ular.jpg can be written into
		// the empty temporary folder.
		file.getParentFile().mkdirs();
		return file;
	}

	File write(String path, String text) throws Exception {
		File file = dataFile(path);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	void copySampleImage(String path) throws Exception {
		// The source path is relative to the working directory, so tests must run from the project
		// root where stubs/ lies.
		Files.copy(new File("stubs/data/images/mimpi/ular.jpg").toPath(), dataFile(path).toPath());
	}

	/** Starts the app from its launcher and returns the menu that it opens. */
	static ActivityController<MenuActivity> launch() {
		// setup() runs the launcher's onCreate, which starts the menu and finishes. Robolectric
		// only records that started intent, so the menu is built from it by hand.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("main", next.getStringExtra("data"));
		return Robolectric.buildActivity(MenuActivity.class, next).setup();
	}

	/** Lets the background tasks run and the main looper handle their results. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 1000 times with 10 ms sleeps, about ten seconds in all. Each round idles the
		// main looper so that callbacks posted to it, such as results of background tasks, get
		// run.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// On timeout this fails the test, rather than letting it go on with a condition that never
		// held.
		assertTrue(done.getAsBoolean());
	}

	/** Taps each row of ROUTES and checks where it leads. */
	static void assertRoutes(Activity activity, ListView list) {
		ShadowActivity shadow = shadowOf(activity);
		// Row 0, offset list:sub, must open another menu for key sub and store the row's title as
		// the shared title.
		list.performItemClick(null, 0, 0);
		Intent next = shadow.getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("sub", next.getStringExtra("data"));
		assertEquals("Sub", SessionData.data);
		list.performItemClick(null, 1, 0);
		next = shadow.getNextStartedActivity();
		assertEquals(MimpiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("dreams", next.getStringExtra("data"));
		assertEquals("Dreams", SessionData.data);
		// Rows 2 to 5 must each give an ACTION_VIEW intent. The openUri: prefix is dropped before
		// the URL, while sms: and mailto: offsets pass whole as the data URI, even the short
		// number 123.
		String[] views = { "http://www.example.com/", "sms:081234567890", "mailto:admin@example.com", "sms:123" };
		for (int i = 0; i < views.length; i++) {
			list.performItemClick(null, 2 + i, 0);
			next = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, next.getAction());
			assertEquals(views[i], next.getDataString());
		}
		// Row 6 has an empty offset, so tapping it must start nothing.
		list.performItemClick(null, 6, 0);
		assertNull(shadow.getNextStartedActivity());
	}
}
