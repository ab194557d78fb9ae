/*
 * Keeps BackgroundService running. On a start command it reads the user and password extras and
 * starts a thread. Every 10 seconds that thread scans the running services for BackgroundService
 * by its full class name and, if it is not found, starts it again with those credentials as
 * extras.
 */
package com.norvidor.localizakids;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class WatchDogService extends Service {
	
	private String user = "";
	private String password = "";
	private Intent service;

	@Override
	public int onStartCommand(Intent data, int flags, int startId) {
		Bundle extras = data.getExtras();		
		user = extras.getString("user");
		password = extras.getString("password");
		service = new Intent(this, BackgroundService.class); 	    
		final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The watch runs on its own thread and looks every 10 seconds, so that the main thread is free.
		new Thread(new Runnable() {
			public void run() {
		while (true) {
		    boolean running = false;
		    // Integer.MAX_VALUE asks for the whole list of running services, so a match anywhere
		    // in the list sets the flag.
		    for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
		        if ("com.norvidor.localizakids.BackgroundService".equals(info.service.getClassName())) {
		            running = true;
		        }
		    }
		    if (!running) {
		        serviceActivation();
		    }
		    try {
		        Thread.sleep(10 * 1000);
		    } catch (InterruptedException e) { }
		}
			}
		}).start();
		// START_REDELIVER_INTENT makes the system deliver the last intent again if it restarts
		// this service, so the user and password extras are available once more.
		return START_REDELIVER_INTENT;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	private void serviceActivation() {
		// The extras are written onto the same Intent on each restart attempt, so the latest user
		// and password replace earlier values.
		service.putExtra("user", user);
		service.putExtra("password", password);
		try {
		// Any exception from startService is caught and ignored; the loop simply tries again on
		// its next pass 10 seconds later.
		getApplicationContext().startService(service);
		}catch(Exception e) { }
         
	}
}
