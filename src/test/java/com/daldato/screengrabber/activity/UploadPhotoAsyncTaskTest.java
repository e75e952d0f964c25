/*
 * Runs UploadPhotoAsyncTask and checks what reaches its callback. In the successful case, a local
 * server on the port and path of the upload_photo_url resource records the request body and
 * answers with a short text. The failing case runs with no server listening. upload waits for the
 * background work, then idles the main looper so that the callback and any toast run before the
 * assertions.
 */
package com.daldato.screengrabber.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.daldato.screengrabber.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UploadPhotoAsyncTaskTest {

	/**
	 * Mixed bytes, some above 127. They are compared through ISO-8859-1 below to show that the
	 * file part passes through unchanged.
	 */
	private static final byte[] PHOTO = {(byte) 0xff, (byte) 0xd8, 0, 13, 10, 'j', 'p', 'g'};

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * The -1 and "not called" values show whether the callback ran.
	 */
	private int action = -1;
	private String tinyUrl = "not called";

	private void upload() throws Exception {
		UploadPhotoAsyncTask task = new UploadPhotoAsyncTask(activity, ShareActivity.ACTION_TWEET_SEND, PHOTO, new IPhotoUploadCallback() {
			public void photoUploaded(int uploadAction, String photoTinyUrl) {
				action = uploadAction;
				tinyUrl = photoTinyUrl;
			}
		});
		task.execute();
		// get blocks for up to 10 s on the background work. The callback still needs the idle
		// below.
		task.get(10, TimeUnit.SECONDS);
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void uploadHandsTheServersAnswerToTheCallback() throws Exception {
		URL uploadUrl = new URL(activity.getString(R.string.upload_photo_url));
		// A one-slot array lets the handler lambda pass the body out of the server thread.
		final byte[][] received = new byte[1][];
		// Binds the exact port the resource URL names, so creation throws if that port is already
		// in use.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", uploadUrl.getPort()), 0);
		server.createContext(uploadUrl.getPath(), exchange -> {
			received[0] = exchange.getRequestBody().readAllBytes();
			byte[] body = "http://localhost/abc".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			upload();
		} finally {
			server.stop(0);
		}

		assertEquals(ShareActivity.ACTION_TWEET_SEND, action);
		assertEquals("http://localhost/abc", tinyUrl);
		// ISO-8859-1 maps each byte to one char, so the photo bytes compare exactly.
		String body = new String(received[0], StandardCharsets.ISO_8859_1);
		// Expects field upload_field, filename tmp and type image/jpeg, with the raw bytes
		// followed by a CRLF.
		assertTrue(body, body.contains("Content-Disposition: form-data; name=\"upload_field\"; filename=\"tmp\"\r\nContent-Type: image/jpeg\r\n\r\n"
				+ new String(PHOTO, StandardCharsets.ISO_8859_1) + "\r\n"));
	}

	@Test
	public void failedUploadHandsNullAndToastsTheError() throws Exception {
		// No server is started here, so the connection fails.
		upload();

		assertEquals(ShareActivity.ACTION_TWEET_SEND, action);
		// On failure the callback still gets the action but a null URL, and the error string is
		// toasted.
		assertNull(tinyUrl);
		assertEquals(activity.getString(R.string.upload_photo_error), ShadowToast.getTextOfLatestToast());
	}
}
