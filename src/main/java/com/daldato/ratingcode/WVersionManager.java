/*
 * Checks a remote JSON document for a newer version and, when it lists one, shows a dialog that
 * opens the store page or delays the next check. checkVersion first reads the remindAfter time
 * from shared preferences and returns early while it lies in the future. Otherwise it fetches the
 * document on a background thread and compares version_code with the installed versionCode on the
 * UI thread. The negative button writes the next allowed check time, so setReminderTimer must be
 * called before the dialog is answered.
 */
package com.daldato.ratingcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the version content, JSON {"version_code": N, "content": "text for the user"}, and when N
 * is higher than the app's versionCode offers the store page, or a reminder once the timer has
 * passed.
 */
public class WVersionManager {

	/**
	 * Preferences file name, so a remindAfter stored by one manager also holds back later
	 * instances.
	 */
	private static final String PREFS = "com.daldato.ratingcode.WVersionManager";
	private static final String REMIND_AFTER = "remindAfter";

	private Activity activity;
	/**
	 * Left unset it stays 0, so "Remind me later" stores the current time and the next check
	 * fetches at once.
	 */
	private int reminderTimerMinutes;
	private String versionContentUrl;

	public WVersionManager(Activity activity) {
		this.activity = activity;
	}

	public void setReminderTimer(int minutes) {
		reminderTimerMinutes = minutes;
	}

	public void setVersionContentUrl(String url) {
		versionContentUrl = url;
	}

	/**
	 * Fetches off the UI thread; an unreachable address or content that does not parse shows
	 * nothing.
	 */
	public void checkVersion() {
		// A missing key reads as 0, so the first check always fetches.
		if (System.currentTimeMillis() < preferences().getLong(REMIND_AFTER, 0)) {
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					InputStream in = new URL(versionContentUrl).openStream();
					try {
						// The "\\A" delimiter makes the Scanner return the whole stream as one
						// token. An empty body makes next() throw, which ends in the catch and
						// returns null.
						return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(String content) {
				try {
					// A null content from a failed fetch makes the JSONObject constructor throw,
					// and the empty catch below swallows it.
					JSONObject versionInfo = new JSONObject(content);
					int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					// Only a strictly greater code shows the dialog, so an equal code shows
					// nothing.
					if (versionInfo.getInt("version_code") > versionCode) {
						showUpdateDialog(versionInfo.getString("content"));
					}
				} catch (Exception e) {
				}
			}
		}.execute();
	}

	private void showUpdateDialog(String content) {
		new AlertDialog.Builder(activity)
		.setMessage(content)
		.setPositiveButton("Update", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		})
		.setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The 1000L makes the multiply long. For example, 60 minutes at time T stores T +
				// 3,600,000 ms, and checks before then return early.
				preferences().edit().putLong(REMIND_AFTER, System.currentTimeMillis() + reminderTimerMinutes * 60 * 1000L).commit();
			}
		})
		.show();
	}

	private SharedPreferences preferences() {
		return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
