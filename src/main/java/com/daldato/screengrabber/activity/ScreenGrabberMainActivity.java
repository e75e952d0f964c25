/*
 * Shows the main screen and starts FileObserverService in two ways: once right away, and again
 * through an AlarmManager alarm that repeats about once a day. Before the immediate start, it
 * stores the screenshot folder path with Util.savePath.
 */
package com.daldato.screengrabber.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldato.screengrabber.R;
import com.daldato.screengrabber.service.FileObserverService;
import com.daldato.screengrabber.util.Util;

import java.io.File;
import java.util.Calendar;

public class ScreenGrabberMainActivity extends Activity {


	Intent fileObserverIntent;
	private Button btnCallerIDSetings;
	private Button btnSave;
	private TextView lblHowTo;
	private TextView txtDirPath;
	private Button btnFolder;
	private String imgDirPath;

	private String dirPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		String model = Build.MODEL;
		String manufacturer = Build.MANUFACTURER;




		Intent myAlarm = new Intent(getApplicationContext(),FileObserverService.class);


		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same service with request
		// code 0 and replaces it. Each time onCreate runs, the new alarm therefore takes the place
		// of the old one rather than adding to it.
		PendingIntent recurringAlarm = PendingIntent.getService(getApplicationContext(), 0, myAlarm, PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);


		// Daily repeating alarm, starting now
		alarms.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				Calendar.getInstance().getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, recurringAlarm);



		LinearLayout imgSamsung = (LinearLayout) findViewById(R.id.samsung);
		ImageView imgOther= (ImageView) findViewById(R.id.imageOther);
		ImageView palmSwipe= (ImageView) findViewById(R.id.palm_swipe);
						
		// The Samsung instructions are always shown and the other image is always hidden, whatever
		// the device.
		imgSamsung.setVisibility(View.VISIBLE);
		imgOther.setVisibility(View.GONE);

		// The screenshot folder is the external storage root plus /Pictures/Screenshots.
		dirPath = Environment.getExternalStorageDirectory()+"/Pictures/Screenshots";
		String state = Environment.getExternalStorageState();

		File root;

		if( Environment.MEDIA_MOUNTED.equals( state ) ) {
			root = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		} else {
			root = getCacheDir();
		}

		 fileObserverIntent = new Intent(this,FileObserverService.class);
		// On a new instance imgDirPath is still null, so it falls back to dirPath.
		imgDirPath = imgDirPath== null? dirPath : imgDirPath;

		// The path is saved before the service is started.
		Util.savePath(this,imgDirPath);
		startService(fileObserverIntent);

	}
	/**
	 * Returns true when storage is mounted either read-write or read-only.
	 */
	public boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state) ||
				Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

}
