/*
 * Drives the parent's screens against the local back-end that AppSetup starts: login, the map with
 * one marker per device, adding a family member, drawing a chosen day's route, and the
 * notifications the background service raises for new events. The login helper goes through the
 * login form, while openMap writes the credentials into default preferences first, since
 * MapsActivity is built from there. The map helper reaches the GoogleMap through the activity's
 * MapView and reads its markers and polylines lists directly. AsyncTasks run in line (AppSetup),
 * so idle is enough to let each answer reach the screen.
 */
package com.norvidor.localizakids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class LoginAndMapTest extends AppSetup {

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Types the credentials and clicks login; idle then runs whatever the click posted to the main
	 * looper.
	 */
	LoginActivity login(String user, String password) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.editTextEmail)).setText(user);
		((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
		activity.findViewById(R.id.buttonLogin).performClick();
		idle();
		return activity;
	}

	ActivityController<MapsActivity> openMap(String user, String password) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user", user).putString("password", password).commit();
		ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
		idle();
		return controller;
	}

	/**
	 * A one-slot array because the lambda cannot assign a local; map[0] stays null unless the
	 * callback runs before getMapAsync returns.
	 */
	static GoogleMap map(MapsActivity activity) {
		GoogleMap[] map = new GoogleMap[1];
		((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
		return map[0];
	}

	/**
	 * Marker titles in the order the markers were added.
	 */
	static List<String> markers(MapsActivity activity) {
		return map(activity).markers.stream().map(m -> m.getTitle()).collect(Collectors.toList());
	}

	@Test
	public void wrongPasswordShowsTheAlertAndStays() {
		LoginActivity activity = login("ana@example.com", "x");
		// A wrong password must show the wrong_login alert, keep the screen open, store no user
		// and start no service.
		assertEquals(activity.getString(R.string.wrong_login), alertMessage());
		assertFalse(activity.isFinishing());
		assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("user", null));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void loginStartsTheServiceAndOpensTheMapWithAMarkerPerDevice() {
		LoginActivity activity = login("ana@example.com", "ana123");
		assertTrue(activity.isFinishing());
		// The login stores the password in default preferences for later screens.
		assertEquals("ana123", PreferenceManager.getDefaultSharedPreferences(app).getString("password", null));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
		assertEquals("ana@example.com", service.getStringExtra("user"));
		assertEquals("ana123", service.getStringExtra("password"));

		Intent started = shadowOf(activity).getNextStartedActivity();
		// The map is built from the very intent LoginActivity started, so whatever that intent
		// carries is used.
		MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, started).setup().get();
		idle();
		// One marker per device of the account, titled with its name.
		assertEquals(List.of("Lucia", "Pablo"), markers(maps));
		assertEquals(40.777, map(maps).markers.get(0).getPosition().latitude, 0.001);
	}

	@Test
	public void addedFamilyMemberGetsItsMarker() {
		// This account starts with one device.
		MapsActivity maps = openMap("sara@example.com", "sara123").get();
		assertEquals(List.of("Mario"), markers(maps));
		shadowOf(maps).clickMenuItem(R.id.action_add_family_member);
		// Started for a result, so the map can reload its devices when the add screen finishes.
		ShadowActivity.IntentForResult request = shadowOf(maps).getNextStartedActivityForResult();
		AddFamilyMemberActivity add = Robolectric.buildActivity(AddFamilyMemberActivity.class, request.intent).setup().get();
		((EditText) add.findViewById(R.id.edit_text_child_code)).setText("356000000000202");
		((EditText) add.findViewById(R.id.edit_text_child_name)).setText("Nieves");
		add.findViewById(R.id.buttonAddFamilyMember).performClick();
		idle();
		// Confirming the success alert is what finishes the add screen with its result.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// The add screen's result is handed back to the map, which must then show the new device's
		// marker.
		shadowOf(maps).receiveResult(request.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		idle();
		assertEquals(List.of("Mario", "Nieves"), markers(maps));
	}

	@Test
	public void changePasswordOpensWithTheUserName() {
		MapsActivity maps = openMap("ana@example.com", "ana123").get();
		shadowOf(maps).clickMenuItem(R.id.action_change_password);
		Intent started = shadowOf(maps).getNextStartedActivity();
		assertEquals(ChangePasswordActivity.class.getName(), started.getComponent().getClassName());
		// The change-password screen gets the user name as the "username" extra.
		assertEquals("ana@example.com", started.getStringExtra("username"));
	}

	@Test
	public void chosenDayIsDrawnAndDeleted() {
		ActivityController<MapsActivity> controller = openMap("ana@example.com", "ana123");
		// Opens the date picker for the route to draw.
		shadowOf(controller.get()).clickMenuItem(R.id.action_show_tracking);
		idle();
		// the screen turns while the dialog is open
		MapsActivity maps = controller.recreate().get();
		idle();
		View deleteRoutes = maps.findViewById(R.id.imageButtonDeleteRoutes);
		// The delete-routes button stays hidden until a route is drawn.
		assertEquals(View.GONE, deleteRoutes.getVisibility());
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2026, 11, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		// Lucia's seven positions of that day; Pablo has none
		assertEquals(1, map(maps).polylines.size());
		// One polyline per device with positions that day, holding one point per position.
		assertEquals(7, map(maps).polylines.get(0).getPoints().size());
		assertEquals(View.VISIBLE, deleteRoutes.getVisibility());
		deleteRoutes.performClick();
		// Deleting clears every polyline and hides the button again.
		assertTrue(map(maps).polylines.isEmpty());
		assertEquals(View.GONE, deleteRoutes.getVisibility());
	}

	@Test
	public void backgroundServiceNotifiesANewEvent() throws Exception {
		// a process where no screen has resolved the server
		new ApiManager().setServerURL(null);
		Intent intent = new Intent(app, BackgroundService.class).putExtra("user", "sara@example.com").putExtra("password", "sara123");
		// startCommand must put the service in the foreground with this icon.
		BackgroundService service = Robolectric.buildService(BackgroundService.class, intent).create().startCommand(0, 1).get();
		assertEquals(R.drawable.ic_action_about_dark, shadowOf(service).getLastForegroundNotification().icon);
		// Raises an SOS event for device 501 on the back-end, which the service has to find on its
		// own.
		assertEquals("OK", new ApiManager().sendSOSEvent("501"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		await(() -> {
			// Each poll moves the main looper's clock 10 s ahead, so delayed work such as a
			// periodic check runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			return shadowOf(manager).getNotification(0) != null;
		});
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals("Localiza Kid", shadowOf(notification).getContentTitle());
		assertEquals("Mario: SOS", shadowOf(notification).getContentText());
		// Tapping the notification opens the map.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MapsActivity.class.getName(), tap.getComponent().getClassName());
	}
}
