package com.daldato.screengrabber.service;

import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;

import com.daldato.screengrabber.activity.ShareActivity;
import com.daldato.screengrabber.util.Util;

/**
 * Watches the saved screenshot folder and opens ShareActivity with each file created in it.
 */
public class FileObserverService extends Service {

	private FileObserver observer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String path = Util.getPath(this);
		// One observer while the service runs; with no saved folder nothing is watched.
		if (observer == null && path != null) {
			observer = new FileObserver(path, FileObserver.CREATE) {
				@Override
				public void onEvent(int event, String file) {
					Intent share = new Intent(FileObserverService.this, ShareActivity.class);
					share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					share.putExtra("uri", path + "/" + file);
					startActivity(share);
				}
			};
			observer.startWatching();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (observer != null) {
			observer.stopWatching();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
