/*
 * Drives ShareActivity with a real PNG from the app's resources passed as the uri extra. The
 * loading tests poll by sleeping and idling the main looper a bounded number of times, so they
 * wait for a preview that arrives later. Other tests click views and read the next started
 * activity. The rating tests rely on a run counter, countOfRuns, in the activity's preferences
 * that brings up a dialog on the fifth opening.
 */
package com.daldato.screengrabber.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.daldato.screengrabber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/**
	 * The relative path resolves against the directory the tests run from.
	 */
	private static final String IMAGE = new File("src/main/res/drawable/ic_launcher.png").getAbsolutePath();

	private ShareActivity open(String path) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("uri", path);
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	/**
	 * Idling after the click lets posted work run before the started intent is read.
	 */
	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void previewShowsTheImageAndTheSpinnerGoes() throws Exception {
		ShareActivity activity = open(IMAGE);
		ImageView preview = activity.findViewById(R.id.previewImage);
		// Up to 250 tries of 20 ms, about five seconds, for the decoded image to arrive.
		for (int i = 0; i < 250 && preview.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertNotNull(preview.getDrawable());
		assertEquals(View.GONE, activity.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void emptyPathKeepsTheSpinner() throws Exception {
		// An empty path is expected to leave no image and a visible spinner after 100 ms.
		ShareActivity activity = open("");
		Thread.sleep(100);
		shadowOf(getMainLooper()).idle();
		assertNull(((ImageView) activity.findViewById(R.id.previewImage)).getDrawable());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
	}

	@Test
	public void undecodableFileStopsRetryingAndHidesTheSpinner() throws Exception {
		// The file does not exist, so it cannot decode. The loop allows 400 × 20 ms, eight
		// seconds, for the spinner to go.
		ShareActivity activity = open(new File("target/missing.png").getAbsolutePath());
		View spinner = activity.findViewById(R.id.progressBar1);
		for (int i = 0; i < 400 && spinner.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(View.GONE, spinner.getVisibility());
		assertNull(((ImageView) activity.findViewById(R.id.previewImage)).getDrawable());
	}

	@Test
	public void shareButtonOpensChooserForTheFile() {
		Intent chooser = click(open(IMAGE), R.id.sharebtn);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream extra must be a file URI for the same path.
		assertEquals(Uri.fromFile(new File(IMAGE)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void bannersOpenTheirAddresses() {
		ShareActivity activity = open(IMAGE);
		assertEquals("market://details?id=com.daldato.flashlight5", click(activity, R.id.otfAd).getDataString());
		assertEquals("http://promo-site.example/?utm_source=scrgb&utm_medium=banner&utm_campaign=inapp", click(activity, R.id.snapAd).getDataString());
	}

	@Test
	public void fifthOpeningAsksForExperienceAndGoodLeadsToTheStorePage() {
		// Openings one to four show no dialog, so the counter must persist across activity
		// instances.
		for (int i = 0; i < 4; i++) {
			open(IMAGE);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		ShareActivity activity = open(IMAGE);
		AlertDialog experience = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button of the first dialog leads on to a second dialog, whose positive
		// button opens the store page.
		experience.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();

		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(experience, rating);
		rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("market://details?id=com.daldato.screengrabber", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void badExperienceOnlyClosesTheDialog() {
		// Seeds countOfRuns at 4 so that the next opening is the fifth and asks.
		open(IMAGE).getPreferences(Activity.MODE_PRIVATE).edit().putInt("countOfRuns", 4).commit();
		ShareActivity activity = open(IMAGE);
		AlertDialog experience = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button on the first dialog only dismisses it.
		experience.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();

		assertFalse(experience.isShowing());
		// The latest dialog is still the first, so no second dialog was shown.
		assertEquals(experience, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
