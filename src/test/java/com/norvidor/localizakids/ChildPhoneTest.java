/*
 * Checks the child-phone side of the app under Robolectric: a boot broadcast starting location
 * tracking, each GPS fix becoming an IoT hub message, screen broadcasts raising the SOS alert, and
 * the watch service restarting the background service. Robolectric shadows on the IoT SDK capture
 * every Message body for all tests here and, for one test, count client opens, sends and closes
 * with no network. Each test drives the app by broadcasts or by building services directly, then
 * reads what Robolectric recorded: started services, location requests, notifications and log
 * lines.
 */
package com.norvidor.localizakids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.microsoft.azure.sdk.iot.device.DeviceClient;
import com.microsoft.azure.sdk.iot.device.InternalClient;
import com.microsoft.azure.sdk.iot.device.IotHubEventCallback;
import com.microsoft.azure.sdk.iot.device.Message;
import com.obderia.azure.Azureiothubclient;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

/**
 * The SDK's classes must be loaded through Robolectric's instrumenting class loader, which
 * instrumentedPackages asks for; otherwise the shadows below would not replace their methods.
 */
@Config(shadows = ChildPhoneTest.SentMessage.class, instrumentedPackages = "com.microsoft.azure.sdk.iot.device")
public class ChildPhoneTest extends AppSetup {

	/** Keeps the body of each IoT hub message that Azureiothubclient builds. */
	@Implements(Message.class)
	public static class SentMessage {
		/**
		 * A CopyOnWriteArrayList because the client may build messages on another thread while the
		 * test thread polls the list through await.
		 */
		static final List<String> bodies = new CopyOnWriteArrayList<>();

		/**
		 * Replaces the body of the Message(String) constructor; other Message constructors are not
		 * shadowed and so are not recorded.
		 */
		@Implementation
		protected void __constructor__(String body) {
			bodies.add(body);
		}
	}

	/** The hub's side of the IoT client: the first open fails, as on a dropped connection. */
	@Implements(InternalClient.class)
	public static class FlakyHub {
		/**
		 * Static, so the counts add up over every InternalClient and DeviceClient object made
		 * while this shadow is active.
		 */
		static int opens, sends, closes;

		@Implementation
		protected void open(boolean withRetry) throws IOException {
			// Post-increment: the first call sees 0 and throws, and later calls see 1, 2 and so on
			// and return, so only the very first open fails.
			if (opens++ == 0) {
				throw new IOException("Could not open the connection");
			}
		}

		@Implementation
		protected void sendEventAsync(Message message, IotHubEventCallback callback, Object context) {
			// Counts the send but never calls the callback and sends nothing.
			sends++;
		}

		@Implementation
		protected void close() {
			// close and closeNow share one counter, so either way of closing adds to the same
			// total.
			closes++;
		}

		@Implementation
		protected void closeNow() {
			closes++;
		}
	}

	/** The same for DeviceClient, so that its objects take the shadow above even after an earlier test made some. */
	@Implements(DeviceClient.class)
	public static class FlakyDeviceClient extends FlakyHub {
	}

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * commit() writes synchronously, so the receiver already sees USER_TYPE and deviceid; idle
	 * runs the receiver on the main looper, and the result is the next started service, or null
	 * when none was started.
	 */
	Intent boot(int userType) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("USER_TYPE", userType).putString("deviceid", "101").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void bootStartsTrackingOnAChildsPhoneOnly() {
		// USER_TYPE 1 must start no service; only type 2 is a child's phone.
		assertNull(boot(1));
		Intent service = boot(2);
		assertEquals(TrackingService.class.getName(), service.getComponent().getClassName());
		assertEquals("101", service.getStringExtra("deviceid"));
		assertEquals("GPS", service.getStringExtra("trackingsource"));
		// The period is passed as the text "180", in seconds; the next test checks it as a 180_000
		// ms GPS request.
		assertEquals("180", service.getStringExtra("trackingperiod"));
	}

	@Test
	public void eachFixIsSentToTheHub() throws Exception {
		// Created but not started, so the boot intent can be handed to onStartCommand directly and
		// its return value checked.
		TrackingService tracking = Robolectric.buildService(TrackingService.class).create().get();
		// a restart by the system hands the service AutoStarter's intent again
		assertEquals(Service.START_REDELIVER_INTENT, tracking.onStartCommand(boot(2), 0, 1));
		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		assertEquals(180_000, shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.78);
		fix.setLongitude(-3.7);
		fix.setAltitude(650);
		fix.setBearing(45);
		fix.setAccuracy(5);
		fix.setTime(1765000000000L);
		Bundle extras = new Bundle();
		extras.putInt("satellites", 7);
		fix.setExtras(extras);
		// Cleared before the fix, so that bodies.get(0) is this fix's message and not one from an
		// earlier test.
		SentMessage.bodies.clear();
		shadowOf(locationManager).simulateLocation(fix);
		// The message may be built off the main thread, so the test polls rather than checking
		// once.
		await(() -> !SentMessage.bodies.isEmpty());

		JSONObject sent = new JSONObject(SentMessage.bodies.get(0));
		assertEquals("101", sent.getString("deviceId"));
		assertEquals(40.78, sent.getDouble("latitude"), 0);
		assertEquals(-3.7, sent.getDouble("longitude"), 0);
		assertEquals(650, sent.getDouble("altitude"), 0);
		assertEquals(45, sent.getDouble("bearing"), 0);
		assertEquals(5, sent.getDouble("gpsAccuracy"), 0);
		// gpsDateTime carries the fix time unchanged, in milliseconds.
		assertEquals(1765000000000L, sent.getLong("gpsDateTime"));
		// The satellite count comes from the "satellites" extra of the fix.
		assertEquals(7, sent.getInt("satellitesInUse"));
		assertEquals("GPS", sent.getString("locationSource"));
		// with no hub the send ends when its second client fails to open
		await(() -> ShadowLog.getLogsForTag("Azure").stream().anyMatch(log -> log.msg.startsWith("Exception opening client")));

		// onDestroy must remove the GPS listener, leaving no requests for that provider.
		tracking.onDestroy();
		assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
	}

	@Test
	@Config(shadows = {FlakyHub.class, FlakyDeviceClient.class})
	public void aFailedFrameIsSentAgainAndEachClientIsClosed() {
		// Only the device id is set; the hub message is built from this object.
		DeviceInfo fix = new DeviceInfo();
		fix.setDeviceId("101");
		Azureiothubclient.SendMessage(fix);
		// The second call finds the next open succeeding on its first try.
		Azureiothubclient.SendMessage(fix);
		// the first call's client fails to open, so that call makes two clients
		assertEquals(2, FlakyHub.sends);
		// Three clients in all, the failed one and one per sent message, and each one is closed.
		assertEquals(3, FlakyHub.closes);
	}

	@Test
	public void screenOffPostsTheAlertAndScreenOnDoesNot() {
		// Creating the service is what makes screen broadcasts start UpdateService, as the loop
		// below checks.
		Robolectric.buildService(BackgroundService.class).create();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Screen on comes first, so any notification counted at the end can only come from screen
		// off.
		for (String action : new String[] {Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF}) {
			app.sendBroadcast(new Intent(action));
			idle();
			Intent update = shadowOf(app).getNextStartedService();
			assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
			Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		}
		// a restart by the system hands no intent
		Robolectric.buildService(UpdateService.class).create().get().onStartCommand(null, Service.START_FLAG_RETRY, 2);
		// Exactly one notification: screen on and the null-intent start add none.
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		assertEquals("SOS BOTON", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle());
	}

	@Test
	public void watchDogHandsItsCredentialsToBackgroundService() throws Exception {
		ActivityManager.RunningServiceInfo other = new ActivityManager.RunningServiceInfo();
		other.service = new ComponentName(app, TrackingService.class);
		ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
		// Only TrackingService appears to be running, so the watch finds BackgroundService missing
		// and must start it.
		activityManager.setServices(List.of(other));

		Intent intent = new Intent(app, WatchDogService.class).putExtra("user", "ana@example.com").putExtra("password", "ana123");
		WatchDogService watchDog = Robolectric.buildService(WatchDogService.class, intent).create().get();
		// the watch loops on its own thread, so the start returns
		assertEquals(Service.START_REDELIVER_INTENT, watchDog.onStartCommand(intent, 0, 1));
		// peek leaves the intent in place for getNextStartedService to take below.
		await(() -> shadowOf(app).peekNextStartedService() != null);
		// from now on the watch finds BackgroundService running
		ActivityManager.RunningServiceInfo background = new ActivityManager.RunningServiceInfo();
		background.service = new ComponentName(app, BackgroundService.class);
		activityManager.setServices(List.of(background));
		// The first started service, made before the running list changed, is the one checked.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());
		assertEquals("ana@example.com", started.getStringExtra("user"));
		assertEquals("ana123", started.getStringExtra("password"));
	}
}
