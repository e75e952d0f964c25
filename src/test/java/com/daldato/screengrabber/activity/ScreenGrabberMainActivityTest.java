/*
 * Opens ScreenGrabberMainActivity once and checks three effects: the screenshot folder is saved
 * through Util, FileObserverService is started, and a daily repeating alarm is scheduled. Sending
 * the alarm's pending intent must start the service again.
 */
package com.daldato.screengrabber.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.os.Environment;

import com.daldato.screengrabber.service.FileObserverService;
import com.daldato.screengrabber.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ScreenGrabberMainActivityTest {

	@Test
	public void openingSavesFolderStartsWatcherAndSchedulesDailyAlarmThatStartsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(ScreenGrabberMainActivity.class).setup();

		// The saved folder is expected to be Pictures/Screenshots under external storage.
		assertEquals(Environment.getExternalStorageDirectory() + "/Pictures/Screenshots", Util.getPath(app));
		assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		// Fires the alarm's PendingIntent directly, in place of waiting a day.
		alarm.operation.send();
		assertEquals(FileObserverService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
