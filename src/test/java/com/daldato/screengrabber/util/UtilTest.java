/*
 * Checks Util helpers: image scaling and the intents built for mail and text messages. The scaling
 * test wraps a blank bitmap of a chosen size and reads back the result's dimensions. The mail
 * tests first leave the package manager with no handler, then register one mail app for
 * message/rfc822 sends, so both the toast branch and the chooser branch run.
 */
package com.daldato.screengrabber.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.daldato.screengrabber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	// The sharing helpers are called from a screen, so an activity is their context.
	private final Activity app = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * A blank ARGB_8888 bitmap, since only its dimensions matter.
	 */
	private static Bitmap scaled(int width, int height) {
		Drawable d = Util.getScaledDrawable(new BitmapDrawable(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		return ((BitmapDrawable) d).getBitmap();
	}

	@Test
	public void scalingFitsTheLongerSideTo480() {
		// 1920 × 1080 scales by 0.25, so the width becomes 480 and the height 1080 × 0.25 = 270.
		Bitmap landscape = scaled(1920, 1080);
		assertEquals(480, landscape.getWidth());
		assertEquals(270, landscape.getHeight());
		// The same ratio turned upright gives 270 × 480.
		Bitmap portrait = scaled(1080, 1920);
		assertEquals(270, portrait.getWidth());
		assertEquals(480, portrait.getHeight());
	}

	@Test
	public void sendEmailToastsWhenNoMailAppAnswers() {
		// No handler is registered yet, so the test expects the toast and no started activity.
		Util.sendEmail(app, new String[] {"a@example.org"}, null, null, "Subject", "Body", null);
		assertEquals(app.getString(R.string.share_email_no_email_client_installed), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sendEmailOpensAChooserForTheMail() {
		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "org.example.mail";
		mailApp.activityInfo.name = "org.example.mail.Compose";
		// Registers one handler for ACTION_SEND with type message/rfc822, which sendEmail is
		// expected to resolve against.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);

		Util.sendEmail(app, new String[] {"a@example.org"}, null, null, "Subject", "Body", null);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.choose_mail_client), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The recipient array reaches the mail intent as its EXTRA_EMAIL.
		assertEquals("a@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sendSmsOpensTheNumberWithTheBody() {
		// The number goes into the sms: URI and the text into the sms_body extra.
		Util.sendSMS(app, "5551234", "Look at this");
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:5551234", sms.getDataString());
		assertEquals("Look at this", sms.getStringExtra("sms_body"));
	}
}
