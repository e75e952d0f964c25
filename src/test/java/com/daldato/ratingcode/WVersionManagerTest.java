/*
 * Runs WVersionManager against a local HTTP server that serves a JSON body built per test and
 * counts its requests. Each check builds a fresh manager on the server's chosen port and idles the
 * main looper, so the background result reaches onPostExecute. The tests then read the latest
 * dialog and press its buttons. They check the store intent, the silent case, and that "Remind me
 * later" prevents the next fetch.
 */
package com.daldato.ratingcode;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class WVersionManagerTest {

	private HttpServer server;
	/**
	 * Counts requests so a test can tell whether checkVersion fetched at all.
	 */
	private final AtomicInteger fetches = new AtomicInteger();
	/**
	 * Volatile because the server's handler thread reads it after the test thread writes it.
	 */
	private volatile String versionContent;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which check reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/update_info_sg.txt", exchange -> {
			fetches.incrementAndGet();
			byte[] body = versionContent.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		// The fetch runs where the test can wait for it; the dialog still comes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void check(int versionCode) {
		// For example, check(2) serves {"version_code": 2, "content": "Version 2 is out"}.
		versionContent = "{\"version_code\": " + versionCode + ", \"content\": \"Version " + versionCode + " is out\"}";
		WVersionManager versionManager = new WVersionManager(activity);
		// 60 minutes, so after "Remind me later" a second check in the same test is still inside
		// the timer.
		versionManager.setReminderTimer(60);
		versionManager.setVersionContentUrl("http://localhost:" + server.getAddress().getPort() + "/update_info_sg.txt");
		versionManager.checkVersion();
		// Runs onPostExecute and shows any dialog it opens.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void newerVersionShowsDialogWhoseUpdateOpensTheStorePage() {
		check(2);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 2 is out", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// The store URI must carry the package name of the app under test.
		assertEquals("market://details?id=com.daldato.screengrabber", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void ownVersionShowsNothing() {
		// The test relies on the installed versionCode being 1. The code is equal, not greater, so
		// one fetch happens but no dialog.
		check(1);
		assertEquals(1, fetches.get());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void remindMeLaterStopsFetchingWithinTheTimer() {
		check(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		check(2);
		// The second check returns before fetching, so the count stays at one.
		assertEquals(1, fetches.get());
	}
}
