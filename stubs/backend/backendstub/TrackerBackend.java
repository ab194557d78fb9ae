/*
 * Stand-in for the app's back-end (https://tracker-api.example), which can't be had here: a small
 * HTTPS server answering /Utilidades/APIManager.aspx (the "fn" parameter picks the call) and
 * /Utilidades/EventManager.aspx (fn=e) from state held in memory, loaded at start from data.txt
 * beside it, and serving the images in img/. Its key pair is the key store that
 * -Djavax.net.ssl.trustStore names (the app's JVM trusts it through the same setting); it listens
 * on 127.0.0.1:443. Start it alone with: java <those settings> stubs/backend/backendstub/TrackerBackend.java
 */
package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class TrackerBackend {

    static final String[] DEVICE_KEYS = {"id", "IdTerminal", "Telefono", "Nombre", "Modelo", "Latitud", "Longitud",
            "Velocidad", "Satelites", "Rumbo", "Validez", "FechaGPS", "ImageURL", "BatteryLevel", "Temperature",
            "LocationMode", "Perifericos", "Sd1", "UnidadMedida"};
    static final String[] STATUS_KEYS = {"id", "Latitud", "Longitud", "Velocidad", "Satelites", "Rumbo", "Validez",
            "FechaGPS", "BatteryLevel", "Temperature", "LocationMode", "Sd1"};
    static final String[] EVENT_KEYS = {"Id", "IdTerminal", "Tipo", "Descripcion", "Fecha", "Estado", "Latitud",
            "Longitud", "Parametros"};
    static final String[] POSITION_KEYS = {"Latitud", "Longitud", "Velocidad", "Fecha", "Validez", "Rumbo",
            "IdTerminal", "TipoPosicion", "Kms"};
    static final String DATE = "dd/MM/yyyy HH:mm:ss";
    /** The service-manager lists by fn, with their id key. */
    static final String[][] LISTS = {{"service_manager_groups", "group", "ServiceManagerGroupID"},
            {"service_manager_categories", "category", "ServiceManagerCategoryID"},
            {"service_manager_cleanningmethods", "method", "ServiceManagerCleaningMethodID"},
            {"service_manager_cleanningtools", "tool", "ServiceManagerCleaningToolID"},
            {"service_manager_addtionalinfoelements", "infoelement", "ServiceManagerSaieID"}};

    private final Path dir;
    private final Map<String, List<Map<String, String>>> state = new HashMap<>();

    TrackerBackend(Path dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(dir.resolve("data.txt"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|");
            Map<String, String> record = new LinkedHashMap<>();
            for (int i = 1; i < fields.length; i++) {
                int eq = fields[i].indexOf('=');
                record.put(fields[i].substring(0, eq), fields[i].substring(eq + 1));
            }
            table(fields[0]).add(record);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Back-end stand-in listening on https://127.0.0.1:443");
    }

    /** Starts the stand-in once per JVM (class loaders apart). */
    public static synchronized void start() throws Exception {
        if (System.getProperty("backendstub.started") != null) {
            return;
        }
        TrackerBackend backend = new TrackerBackend(Paths.get(System.getProperty("backendstub.dir", "stubs/backend")));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", backend::handle);
        server.start();
        System.setProperty("backendstub.started", "true");
    }

    List<Map<String, String>> table(String kind) {
        return state.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    Map<String, String> find(String kind, String key, String value) {
        for (Map<String, String> record : table(kind)) {
            if (value != null && value.equals(record.get(key))) {
                return record;
            }
        }
        return null;
    }

    /** A device by its internal id or by its IdTerminal, the code a family member is added with. */
    Map<String, String> device(String idOrCode) {
        Map<String, String> device = find("device", "id", idOrCode);
        return device != null ? device : find("device", "IdTerminal", idOrCode);
    }

    List<Map<String, String>> owned(String kind, String account) {
        return table(kind).stream().filter(r -> r.get("account").equals(account)).collect(Collectors.toList());
    }

    static Map<String, String> record(String... keyValues) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put(keyValues[i], keyValues[i + 1]);
        }
        return record;
    }

    String nextId(String kind, String key) {
        int max = 0;
        for (Map<String, String> record : table(kind)) {
            max = Math.max(max, Integer.parseInt(record.get(key)));
        }
        return String.valueOf(max + 1);
    }

    static Date date(String text, String format) {
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Device positions are kept in radians, event positions in degrees. */
    static String degrees(String radians) {
        return radians == null ? "0" : String.valueOf(Math.toDegrees(Double.parseDouble(radians)));
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                Path file = dir.resolve("img").resolve(Paths.get(path.substring(5)).getFileName());
                if (!Files.isRegularFile(file)) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = Files.readAllBytes(file);
            } else {
                Map<String, String> p = new HashMap<>();
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : form.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
                String answer = path.endsWith("EventManager.aspx") ? events(p) : call(p, base);
                if (answer == null) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                body = answer.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The account of usr when pas (or pwd) is its password. */
    Map<String, String> account(Map<String, String> p) {
        Map<String, String> account = find("account", "usr", p.get("usr"));
        String password = p.containsKey("pas") ? p.get("pas") : p.get("pwd");
        return account != null && account.get("pas").equals(password) ? account : null;
    }

    /** Answers an account check with the codes that ApiManager maps for a wrong user or password. */
    String authError(Map<String, String> p, String wrongUser, String wrongPassword) {
        if (find("account", "usr", p.get("usr")) == null) {
            return wrongUser;
        }
        return account(p) == null ? wrongPassword : null;
    }

    /** A device of the signed-in account, or null. */
    Map<String, String> ownDevice(Map<String, String> p, String key) {
        Map<String, String> account = account(p);
        Map<String, String> device = device(p.get(key));
        return account != null && device != null && account.get("usr").equals(device.get("account")) ? device : null;
    }

    String call(Map<String, String> p, String base) {
        String fn = String.valueOf(p.get("fn"));
        Map<String, String> account = account(p);
        String usr = account == null ? null : account.get("usr");
        Map<String, String> mobile = device(p.containsKey("deviceid") ? p.get("deviceid") : p.get("id"));
        for (String[] list : LISTS) {
            if (fn.equals(list[0])) {
                return mobile == null ? "[]" : array(table(list[1]), "Name", list[2]);
            }
        }
        String error;
        switch (fn) {
            case "get_server":
                return object("ResponseCode", base + "/Utilidades/APIManager.aspx");
            case "validate_user":
                error = authError(p, "WRONG USER", "WRONG PASSWORD");
                return code(error != null ? error : "OK");
            case "validate_user_mt":
                error = authError(p, "WRONG USER", "WRONG PASSWORD");
                return code(error != null ? error : ownDevice(p, "dev") != null ? "OK" : "ERROR");
            case "change_password":
                error = authError(p, "WRONG USER", "WRONG PASSWORD");
                if (error == null) {
                    account.put("pas", p.get("new_pas"));
                }
                return code(error != null ? error : "OK");
            case "create_account":
                if (find("account", "usr", p.get("usr")) != null || p.get("usr") == null) {
                    return code("ERROR");
                }
                table("account").add(record("usr", p.get("usr"), "pas", p.get("pas"), "name", p.get("name"),
                        "surname", p.get("surname"), "accounttype", p.get("accounttype")));
                return code("OK");
            case "mt_rights":
                Map<String, String> rights = ownDevice(p, "deviceid");
                return rights == null ? code("ERROR") : object("PermisosMobileTracker", rights.get("PermisosMobileTracker"));
            case "devicelist":
            case "devicestatus":
                return array(owned("device", usr), fn.equals("devicelist") ? DEVICE_KEYS : STATUS_KEYS);
            case "associate_device_in_account":
                error = authError(p, "ERROR", "ERROR_PERMISIONS");
                if (error != null) {
                    return code(error);
                }
                if (mobile == null) {
                    return code("ERROR_DEVICE");
                }
                if (!mobile.get("account").isEmpty() && !mobile.get("account").equals(usr)) {
                    return code("ERROR_PERMISIONS_JOINING");
                }
                mobile.put("account", usr);
                mobile.put("Nombre", p.get("devicename"));
                mobile.put("Telefono", p.get("devicephone"));
                mobile.put("ImageURL", base + "/img/" + p.get("deviceimageid") + ".png");
                return code("OK");
            case "delete_device":
                Map<String, String> member = account == null ? null : device(p.get("device_id"));
                if (member == null || !usr.equals(member.get("account"))) {
                    return code("ERROR");
                }
                member.put("account", "");
                return code("OK");
            case "poilist":
                List<Map<String, String>> pois = new ArrayList<>();
                for (Map<String, String> poi : owned("poi", usr)) {
                    Map<String, String> type = find("poitype", "Id", poi.get("IdTipo"));
                    Map<String, String> shown = new LinkedHashMap<>(poi);
                    shown.put("Tipo", type.get("Tipo"));
                    shown.put("Image", type.get("Image"));
                    pois.add(shown);
                }
                return array(pois, "Id", "IdTipo", "Latitud", "Longitud", "Texto", "Tipo", "Image");
            case "createpoi":
                if (p.containsKey("usr")) {
                    error = authError(p, "ERROR", "ERROR_PERMISIONS");
                } else {
                    error = mobile == null ? "ERROR" : null;
                    usr = error == null ? mobile.get("account") : null;
                }
                if (error == null) {
                    table("poi").add(record("account", usr, "Id", nextId("poi", "Id"), "IdTipo", p.get("poiType"),
                            "Latitud", p.get("latitude"), "Longitud", p.get("longitude"), "Texto", p.get("poiname")));
                }
                return code(error != null ? error : "OK");
            case "deletepoi":
                if (account == null) {
                    return code("ERROR");
                }
                Map<String, String> poi = find("poi", "Id", p.get("poiid"));
                if (poi == null || !usr.equals(poi.get("account"))) {
                    return code("ERROR_PERMISIONS");
                }
                table("poi").remove(poi);
                return code("OK");
            case "tipopuntos":
                return account == null && mobile == null ? "[]" : array(table("poitype"), "Id", "Tipo", "Image");
            case "security_radius_list":
                return array(owned("radius", usr), "Id", "Latitud", "Longitud", "Radius", "Texto");
            case "create_security_radius":
                error = authError(p, "ERROR", "ERROR_PERMISIONS");
                if (error == null) {
                    table("radius").add(record("account", usr, "Id", nextId("radius", "Id"), "Latitud", p.get("latitude"),
                            "Longitud", p.get("longitude"), "Radius", p.get("radius"), "Texto", p.get("srname")));
                }
                return code(error != null ? error : "OK");
            case "delete_security_radius":
                Map<String, String> radius = find("radius", "Id", p.get("radiusid"));
                if (account == null || radius == null || !usr.equals(radius.get("account"))) {
                    return "ERROR";
                }
                table("radius").remove(radius);
                return "OK";
            case "routes":
                Map<String, String> tracked = ownDevice(p, "deviceid");
                if (tracked == null) {
                    return "[]";
                }
                Date from = date(p.get("startdate"), "yyyy/MM/dd HH:mm:ss");
                Date to = date(p.get("enddate"), "yyyy/MM/dd HH:mm:ss");
                List<Map<String, String>> positions = table("position").stream()
                        .filter(r -> r.get("IdTerminal").equals(tracked.get("id")))
                        .filter(r -> !date(r.get("Fecha"), DATE).before(from) && !date(r.get("Fecha"), DATE).after(to))
                        .sorted((a, b) -> date(a.get("Fecha"), DATE).compareTo(date(b.get("Fecha"), DATE)))
                        .collect(Collectors.toList());
                return array(positions, POSITION_KEYS);
            case "disable_start":
            case "open_vehicle":
            case "close_vehicle":
                Map<String, String> vehicle = ownDevice(p, "deviceid");
                if (vehicle != null && fn.equals("disable_start")) {
                    // Sd1 = 1 is a vehicle whose start is disabled
                    vehicle.put("Sd1", Boolean.parseBoolean(p.get("disable")) ? "1" : "0");
                }
                return code(vehicle != null ? "OK" : "ERROR");
            case "gcm_registration_id":
                if (account != null) {
                    account.put("registration_id", p.get("registration_id"));
                }
                return code(account != null ? "OK" : "ERROR");
            case "wama_tipo_contenedor":
                return mobile == null ? "[]" : array(table("container"), "id", "Nombre");
            case "send_qr_capture":
                if (mobile != null) {
                    table("qr").add(record("device", mobile.get("id"), "qrtext", p.get("qrtext"), "lat", p.get("lat"), "lon", p.get("lon")));
                }
                return code(mobile != null ? "OK" : "ERROR");
            case "register_wama_device":
                if (mobile == null || find("poitype", "Id", p.get("poitypeid")) == null || find("container", "id", p.get("containertypeid")) == null) {
                    return code("ERROR");
                }
                table("poi").add(record("account", mobile.get("account"), "Id", nextId("poi", "Id"), "IdTipo", p.get("poitypeid"),
                        "Latitud", p.get("latitude"), "Longitud", p.get("longitude"), "Texto", p.get("wamadeviceid")));
                return code("OK");
            case "send_sos_event":
                if (mobile == null) {
                    return code("ERROR");
                }
                table("event").add(record("Id", nextId("event", "Id"), "IdTerminal", mobile.get("id"), "Tipo", "3",
                        "Descripcion", "SOS", "Fecha", new SimpleDateFormat(DATE).format(new Date()), "Estado", "0",
                        "Latitud", degrees(mobile.get("Latitud")), "Longitud", degrees(mobile.get("Longitud")), "Parametros", "SOS"));
                return code("OK");
            case "service_manager_create_group":
                if (mobile == null) {
                    return code("ERROR");
                }
                table("group").add(record("ServiceManagerGroupID", nextId("group", "ServiceManagerGroupID"), "Name", p.get("groupname")));
                return code("OK");
            case "service_manager_create_element":
                if (mobile == null) {
                    return object("ResponseCode", "ERROR", "ResponseData", "");
                }
                String id = nextId("element", "Id");
                String name = p.get("elementname").isEmpty() ? "Elemento " + id : p.get("elementname");
                Map<String, String> element = new LinkedHashMap<>(p);
                element.put("Id", id);
                element.put("elementname", name);
                table("element").add(element);
                return object("ResponseCode", "OK", "ResponseData", name);
            default:
                return null;
        }
    }

    /** EventManager: the events of the account's devices, those after dt when it is given. */
    String events(Map<String, String> p) {
        Map<String, String> account = account(p);
        if (account == null || !"e".equals(p.get("fn"))) {
            return "[]";
        }
        List<String> devices = owned("device", account.get("usr")).stream().map(d -> d.get("id")).collect(Collectors.toList());
        Date after = p.get("dt") == null ? new Date(Long.MIN_VALUE) : date(p.get("dt"), "yyyy-MM-dd HH:mm:ss");
        List<Map<String, String>> events = table("event").stream()
                .filter(e -> devices.contains(e.get("IdTerminal")) && date(e.get("Fecha"), DATE).after(after))
                .collect(Collectors.toList());
        return array(events, EVENT_KEYS);
    }

    static String code(String responseCode) {
        return object("ResponseCode", responseCode);
    }

    static String object(String... keyValues) {
        Map<String, String> record = record(keyValues);
        return json(record, record.keySet().toArray(new String[0]));
    }

    static String array(List<Map<String, String>> records, String... keys) {
        return records.stream().map(r -> json(r, keys)).collect(Collectors.joining(",", "[", "]"));
    }

    /** The keys of the record that it holds, numbers as JSON numbers and the rest as strings. */
    static String json(Map<String, String> record, String... keys) {
        StringBuilder out = new StringBuilder("{");
        for (String key : keys) {
            String value = record.get(key);
            if (value == null) {
                continue;
            }
            out.append(out.length() > 1 ? "," : "").append('"').append(key).append("\":");
            if (value.matches("-?(0|[1-9]\\d*)(\\.\\d+)?")) {
                out.append(value);
            } else {
                out.append('"').append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        return out.append('}').toString();
    }
}
