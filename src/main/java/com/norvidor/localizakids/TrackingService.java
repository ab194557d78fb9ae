package com.norvidor.localizakids;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.obderia.azure.Azureiothubclient;

import java.util.Locale;

/**
 * Started by AutoStarter on a child's phone: sends each location fix of the "trackingsource"
 * provider, every "trackingperiod" seconds, to the IoT hub.
 */
public class TrackingService extends Service implements LocationListener {

	private LocationManager locationManager;
	private String deviceId;
	private String trackingSource;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		deviceId = intent.getStringExtra("deviceid");
		trackingSource = intent.getStringExtra("trackingsource");
		// AutoStarter passes the period in seconds as a string
		long trackingPeriod = Long.parseLong(intent.getStringExtra("trackingperiod")) * 1000;
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// "GPS" names LocationManager.GPS_PROVIDER ("gps")
		locationManager.requestLocationUpdates(trackingSource.toLowerCase(Locale.ROOT), trackingPeriod, 0, this);
		Log.i("MTAS", "TrackingService started for " + deviceId);
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onLocationChanged(Location location) {
		final DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setDeviceId(deviceId);
		deviceInfo.setLatitude(location.getLatitude());
		deviceInfo.setLongitude(location.getLongitude());
		deviceInfo.setAltitude(location.getAltitude());
		deviceInfo.setBearing(location.getBearing());
		deviceInfo.setGpsAccuracy(location.getAccuracy());
		deviceInfo.setGpsDateTime(location.getTime());
		if (location.getExtras() != null) {
			deviceInfo.setSatellitesInUse(location.getExtras().getInt("satellites"));
		}
		deviceInfo.setLocationSource(trackingSource);
		new Thread(new Runnable() {
			public void run() {
				Azureiothubclient.SendMessage(deviceInfo);
			}
		}).start();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onDestroy() {
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
