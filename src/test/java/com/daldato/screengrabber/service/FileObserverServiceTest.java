/*
 * Checks FileObserverService with a real temporary folder saved as the watched path through Util.
 * The first test starts the service twice, creates a file, then polls for a started activity. It
 * checks the share intent's path and flag, and that exactly one activity starts. The other tests
 * cover a service with no saved folder, and a boot broadcast that ServiceStarter is expected to
 * answer with a start while it ignores other actions.
 */
package com.daldato.screengrabber.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.daldato.screengrabber.activity.ShareActivity;
import com.daldato.screengrabber.receiver.ServiceStarter;
import com.daldato.screengrabber.util.Util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileObserverServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns null when nothing more was started, else the started service's class name.
	 */
	private String nextStartedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void newFileInWatchedFolderOpensShareScreenOnceEvenAfterASecondStart() throws Exception {
		File folder = tmp.newFolder("Screenshots");
		Util.savePath(app, folder.getPath());
		ServiceController<FileObserverService> controller = Robolectric.buildService(FileObserverService.class).create();
		controller.startCommand(0, 1);
		// Second start, with a null intent: it must return sticky and, as checked below, add no
		// second observer.
		assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 2));

		// A real file is created, because FileObserver watches the real filesystem.
		assertTrue(new File(folder, "shot.png").createNewFile());
		Intent started = null;
		// The event arrives on the observer's own thread, so this polls up to 250 × 20 ms.
		for (int i = 0; i < 250 && started == null; i++) {
			Thread.sleep(20);
			started = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(started);
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
		// The extra is the watched path, a "/" and the created file's name.
		assertEquals(folder.getPath() + "/shot.png", started.getStringExtra("uri"));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// Waits 300 ms. A second watcher on the folder would show up here as another started
		// activity.
		Thread.sleep(300);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Destroying the service stops the watcher before the temporary folder is removed.
		controller.destroy();
	}

	@Test
	public void withNoSavedFolderItWatchesNothing() {
		FileObserverService service = Robolectric.buildService(FileObserverService.class).create().get();
		// Null intent and no saved path: the test expects no exception and START_STICKY.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}

	@Test
	public void bootCompletedStartsWatcherAndOtherActionsDoNot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(getMainLooper()).idle();
		assertEquals(FileObserverService.class.getName(), nextStartedService());

		// Calls onReceive directly with a different action and expects no start.
		new ServiceStarter().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
		assertNull(nextStartedService());
	}
}
