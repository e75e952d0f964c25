/*
 * Starts FileObserverService once the device has finished booting, and logs every broadcast that
 * reaches this receiver, whichever action it carries.
 */
package com.daldato.screengrabber.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daldato.screengrabber.service.FileObserverService;

public class ServiceStarter extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Log.d("onReceive()", "ServiceStarter started");
		// Only the boot-completed action launches the service; any other action is logged and then
		// ignored.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) 
		{
			Intent serviceIntent = new Intent(context, FileObserverService.class);
			context.startService(serviceIntent);
		}
	}
}
