package com.norvidor.localizakids;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Each call of ApiManager against the back-end stand-in's data (stubs/backend/data.txt). */
public class ApiManagerTest extends AppSetup {

	static final String ANA = "ana@example.com", ANA_PWD = "ana123";
	final ApiManager api = new ApiManager();
	final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void resolveServer() {
		api.getServerURL(ANA, ANA_PWD);
	}

	static List<String> names(List<Terminal> terminals) {
		return terminals.stream().map(Terminal::getNombre).collect(Collectors.toList());
	}

	static Calendar day(int dayOfMonth, int hour) {
		return new GregorianCalendar(2026, Calendar.DECEMBER, dayOfMonth, hour, 0, 0);
	}

	@Test
	public void accountCalls() {
		api.setServerURL(null);
		api.getServerURL(ANA, ANA_PWD);
		assertEquals("https://tracker-api.example/Utilidades/APIManager.aspx", api.getServerURL());
		// an older Android keeps to https as well
		int sdk = Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
		try {
			api.setServerURL(null);
			api.getServerURL(ANA, ANA_PWD);
			assertEquals("https://tracker-api.example/Utilidades/APIManager.aspx", api.getServerURL());
			assertTrue(api.getTerminalList(ANA, ANA_PWD, context, null).get(0).getImageURL().startsWith("https:"));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals("OK", api.verifyUser(ANA, ANA_PWD));
		assertEquals("WRONG PASSWORD", api.verifyUser(ANA, "x"));
		assertEquals("OK", api.verifyUserMt(ANA, ANA_PWD, "101"));
		assertEquals("ERROR", api.verifyUserMt(ANA, ANA_PWD, "301"));

		assertTrue(api.createAccount(new User("nuevo@example.com", "n1", "Nuevo", "Gomez", 1)));
		assertFalse(api.createAccount(new User("nuevo@example.com", "n2", "Otro", "Gomez", 1)));
		assertEquals("OK", api.verifyUser("nuevo@example.com", "n1"));

		assertEquals(ApiManager.OK_RESPONSE_CODE, api.changePassword("luis@example.com", "luis123", "luis456"));
		assertEquals("WRONG PASSWORD", api.verifyUser("luis@example.com", "luis123"));
		assertEquals("OK", api.verifyUser("luis@example.com", "luis456"));
	}

	@Test
	public void responseCodesMapWrongUserAndPassword() {
		PointInterest poi = new PointInterest(0, 1, 40.1, -3.1, "Parque", null, null, null);
		assertEquals(ApiManager.WRONG_USER_RESPONSE_CODE, api.changePassword("nadie@example.com", "x", "y"));
		assertEquals(ApiManager.WRONG_PASSWORD_RESPONSE_CODE, api.changePassword(ANA, "x", "y"));
		assertEquals(ApiManager.WRONG_USER_RESPONSE_CODE, api.createNewPoi("nadie@example.com", "x", poi));
		assertEquals(ApiManager.WRONG_PASSWORD_RESPONSE_CODE, api.createNewPoi(ANA, "x", poi));
		assertEquals(ApiManager.WRONG_PASSWORD_RESPONSE_CODE, api.createNewRadius(ANA, "x", new SecurityRadius(0, 40, -3, 100, "Zona")));
		// a POI of another account
		assertEquals(ApiManager.ERROR_PERMISIONS_RESPONSE_CODE, api.deletePoi("jorge@example.com", "jorge123", 1));
		assertEquals(ApiManager.ERROR_RESPONSE_CODE, api.deletePoi(ANA, "x", 1));
		assertTrue(api.getTerminalList(ANA, "x", context, null).isEmpty());
	}

	@Test
	public void familyMembers() {
		ArrayList<Terminal> terminals = api.getTerminalList(ANA, ANA_PWD, context, null);
		assertEquals(List.of("Lucia", "Pablo"), names(terminals));
		Terminal lucia = terminals.get(0);
		// the back-end answers radians
		assertEquals(40.777, lucia.getLatitud(), 0.001);
		assertEquals(-3.701, lucia.getLongitud(), 0.001);
		assertEquals(0x1A, lucia.getPeripherals());
		assertNotNull(lucia.getImageDrawable());
		assertEquals(1, api.getTerminalStatusList(ANA, ANA_PWD).size());

		User carlos = new User("carlos@example.com", "carlos123", "Carlos", "Vila", 1);
		assertEquals(ApiManager.OK_RESPONSE_CODE, api.associateDeviceInAccount(carlos.geteMail(), carlos.getPassword(),
				new FamilyMember("356000000000203", "Olga", "600000203", 7019)));
		assertFalse(api.deleteFamilyMember(new User(carlos.geteMail(), "x", "", "", 1), new FamilyMember("401", "", "", 0)));
		assertTrue(api.deleteFamilyMember(carlos, new FamilyMember("401", "", "", 0)));
		assertEquals(List.of("Olga"), names(api.getTerminalList(carlos.geteMail(), carlos.getPassword(), context, null)));
	}

	@Test
	public void terminalImagesAreSavedOnceAndThenLoaded() {
		HashMap<Integer, String> images = new HashMap<>();
		api.getTerminalList(ANA, ANA_PWD, context, images);
		assertEquals("7017.png", images.get(101));
		assertTrue(new File(context.getFilesDir(), "7017.png").exists());
		new File(context.getFilesDir(), "7020.png").delete();
		// an image already saved under the same name is read back from the file
		ArrayList<Terminal> again = api.getTerminalList(ANA, ANA_PWD, context, images);
		assertEquals(48, ((BitmapDrawable) again.get(0).getImageDrawable()).getBitmap().getWidth());
		assertFalse(new File(context.getFilesDir(), "7020.png").exists());
	}

	@Test
	public void terminalWithoutPositionGetsTheDefaults() {
		Terminal pablo = api.getTerminalList(ANA, ANA_PWD, context, null).get(1);
		assertEquals(0, pablo.getLatitud(), 0);
		assertEquals(0, pablo.getVelocidad());
		assertEquals("00", pablo.getValidez());
		assertEquals("01/01/1900 00:00:00", pablo.getFechaGPS());
		assertEquals(0, pablo.getBatteryLevel());
		// Sd1 and UnidadMedida other than 1
		assertTrue(pablo.isEngineStart());
		assertTrue(pablo.isFormatKms());
	}

	@Test
	public void pointsOfInterest() {
		assertEquals(List.of("Colegio San Juan", "Casa de los abuelos"),
				api.getPoiList(ANA, ANA_PWD).stream().map(PointInterest::getTexto).collect(Collectors.toList()));
		assertEquals(ApiManager.OK_RESPONSE_CODE, api.createNewPoi(ANA, ANA_PWD, new PointInterest(0, 2, 40.5, -3.5, "Piscina", null, null, null)));
		assertEquals(ApiManager.OK_RESPONSE_CODE, api.createNewPoi("101", new PointInterest(0, 1, 40.6, -3.6, "Biblioteca", null, null, null)));
		assertEquals(ApiManager.WRONG_USER_RESPONSE_CODE, api.createNewPoi("999", new PointInterest(0, 1, 40.6, -3.6, "Nada", null, null, null)));
		assertEquals(ApiManager.OK_RESPONSE_CODE, api.deletePoi(ANA, ANA_PWD, 1));
		List<PointInterest> pois = api.getPoiList(ANA, ANA_PWD);
		assertEquals(List.of("Casa de los abuelos", "Piscina", "Biblioteca"), pois.stream().map(PointInterest::getTexto).collect(Collectors.toList()));
		assertEquals(40.5, pois.get(1).getLatitud(), 0);
		assertEquals(2, pois.get(1).getIdTipo());
		assertEquals(2, api.getPoiTypesList(ANA, ANA_PWD).size());
		assertEquals(2, api.getPoiTypesList("101").size());
		assertTrue(api.getPoiTypesList("999").isEmpty());
	}

	@Test
	public void securityRadius() {
		assertEquals(List.of(500), api.getRadiusList(ANA, ANA_PWD).stream().map(SecurityRadius::getRadius).collect(Collectors.toList()));
		assertEquals(ApiManager.OK_RESPONSE_CODE, api.createNewRadius(ANA, ANA_PWD, new SecurityRadius(0, 40.2, -3.2, 250, "Parque")));
		assertFalse(api.deleteRadius(ANA, "x", 1));
		assertTrue(api.deleteRadius(ANA, ANA_PWD, 1));
		List<SecurityRadius> radius = api.getRadiusList(ANA, ANA_PWD);
		assertEquals("Parque", radius.get(0).getTexto());
		assertEquals(250, radius.get(0).getRadius());
		assertEquals(1, radius.size());
	}

	@Test
	public void events() {
		ArrayList<Event> all = api.getEventList(ANA, ANA_PWD);
		assertEquals(List.of(1, 2), all.stream().map(Event::getTipo).collect(Collectors.toList()));
		assertEquals(101, all.get(0).getIdTerminal());
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 1, 8, 31, 0).getTimeInMillis(), all.get(0).getCalendar().getTimeInMillis());
		ArrayList<Event> since = api.getEventList(ANA, ANA_PWD, day(1, 10));
		assertEquals(1, since.size());
		assertEquals("Colegio San Juan", since.get(0).getParametros());
		assertTrue(api.getEventList(ANA, "x").isEmpty());
	}

	@Test
	public void historyIsCutIntoRoutesNewestFirst() {
		ArrayList<TrackingPosition> positions = api.getPositionList(ANA, ANA_PWD, 101, day(1, 0), day(1, 23));
		assertEquals(7, positions.size());
		assertEquals(40.779, positions.get(0).getLatitud(), 0);
		assertTrue(api.getPositionList(ANA, ANA_PWD, 301, day(1, 0), day(1, 23)).isEmpty());

		ArrayList<Route> routes = api.getRouteList(ANA, ANA_PWD, 101, day(1, 0), day(1, 23));
		assertEquals(2, routes.size());
		// the position between them (TipoPosicion 0) belongs to neither
		assertEquals("01/12/2026 17:00:00", routes.get(0).getStartDate());
		assertEquals("01/12/2026 17:20:00", routes.get(0).getEndDate());
		assertEquals(2.5, routes.get(0).getDistance(), 1e-9);
		assertEquals(3, routes.get(0).getPositions().size());
		assertEquals("01/12/2026 08:30:00", routes.get(1).getEndDate());
		assertEquals(3.0, routes.get(1).getDistance(), 1e-9);
		assertEquals(3, routes.get(1).getPositions().size());
	}

	@Test
	public void vehicleCommands() {
		assertEquals("OK", api.disableVehicleStart(ANA, ANA_PWD, 101, true));
		assertFalse(api.getTerminalList(ANA, ANA_PWD, context, null).get(0).isEngineStart());
		assertEquals("OK", api.disableVehicleStart(ANA, ANA_PWD, 101, false));
		assertEquals("OK", api.openVehicle(ANA, ANA_PWD, 101));
		assertEquals("OK", api.closeVehicle(ANA, ANA_PWD, 101));
		assertEquals("ERROR", api.openVehicle(ANA, ANA_PWD, 301));
		assertEquals("ERROR", api.closeVehicle(ANA, "x", 101));
	}

	@Test
	public void mobileTrackerCalls() {
		assertArrayEquals(new String[] {"1", "1", "0", "1", "0", "0", "1", "0"}, api.getMTRights(ANA, ANA_PWD, "101"));
		assertNull(api.getMTRights(ANA, "x", "101")[0]);
		assertEquals("OK", api.sendQRCapture("101", "QR-1", 40.1, -3.1));
		assertEquals("ERROR", api.sendQRCapture("999", "QR-1", 40.1, -3.1));
		assertEquals(2, api.getContainerTypesList("101").size());
		assertEquals("OK", api.registerWamaDevice("601", "WAMA-7", 1, 2, 40.3, -3.3));
		assertEquals("ERROR", api.registerWamaDevice("601", "WAMA-8", 1, 9, 40.3, -3.3));
		assertEquals(List.of("WAMA-7"), api.getPoiList("pedro@example.com", "pedro123").stream().map(PointInterest::getTexto).collect(Collectors.toList()));

		assertEquals("OK", api.sendSOSEvent("601"));
		assertEquals("ERROR", api.sendSOSEvent("999"));
		ArrayList<Event> events = api.getEventList("pedro@example.com", "pedro123");
		assertEquals(1, events.size());
		assertEquals(3, events.get(0).getTipo());
		assertEquals(601, events.get(0).getIdTerminal());
	}

	@Test
	public void serviceManager() {
		assertEquals(1, api.getElementCategories("101").size() - 1);
		assertEquals(1, api.getElementCleaningMethods("101").size());
		assertEquals(2, api.getElementCleaningTools("101").size());
		assertEquals(1, api.getElementAddtionalInfoElements("101").size());
		assertTrue(api.getElementGroups("999").isEmpty());
		assertEquals(ApiManager.OK_RESPONSE_CODE, api.createServicesManagerGroup("101", new ElementGroup(0, "Calles")));
		ArrayList<ElementGroup> groups = api.getElementGroups("101");
		assertEquals("Calles", groups.get(groups.size() - 1).getName());

		ServiceManagerElement element = new ServiceManagerElement("", groups.get(0), new ElementCategory(2, "Fuente"),
				new PointInterest(0, 1, 40.4, -3.4, "", null, null, null), "Fuente del parque", null, 0, null, 0, null, null, null);
		assertEquals(ApiManager.OK_RESPONSE_CODE, api.createNewElement("101", element));
		assertEquals("Elemento 1", element.getName());
		assertEquals(ApiManager.WRONG_USER_RESPONSE_CODE, api.createNewElement("999", element));
	}

	@Test
	public void pushRegistration() {
		assertTrue(api.sendGCMRegistrationId(ANA, ANA_PWD, "token-1", "Pixel"));
		assertFalse(api.sendGCMRegistrationId(ANA, "x", "token-1", "Pixel"));
	}
}
