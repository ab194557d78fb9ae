/*
 * Client for a tracking back-end: each request is a form post whose "fn" parameter names the
 * remote operation, sent through a Communicator, with the JSON reply turned into model lists, an
 * int result code, a boolean or the raw response code string. A bootstrap call to a fixed endpoint
 * stores the account's server address in a static field that all later requests target, so it or
 * setServerURL must run first, and every instance shares that address. List readers skip any
 * element that fails to parse instead of throwing. Terminal images are cached as files, indexed by
 * a serialized id-to-file-name map.
 */
package com.norvidor.localizakids;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.obderia.communicator.Communicator;
import com.obderia.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * API main class to handle the communication between the application and the LocalizaMovil back-end.
 */
public class ApiManager {

    /**
     * Result codes returned by the int-valued create, delete, associate and change-password
     * methods; 1 means the server replied OK. Each method maps the server's reply strings onto
     * these values in its own way. The value 4, used for the radius and joining permission
     * replies, has no named constant and is returned as a literal.
     */
    public static final int OK_RESPONSE_CODE = 1;

    /**
     * Returned for a server "ERROR" reply. The create and associate methods also return it when
     * the request or the JSON parsing throws, so for them it also covers network and format
     * failures.
     */
    public static final int WRONG_USER_RESPONSE_CODE = 2;

    /**
     * createNewElement, both createNewPoi variants, createNewRadius and associateDeviceInAccount
     * return this for a server "ERROR_PERMISIONS" reply, while changePassword returns it for
     * "WRONG PASSWORD".
     */
    public static final int WRONG_PASSWORD_RESPONSE_CODE = 3;

    /**
     * Fallback for any reply text a method does not recognise; deletePoi and changePassword also
     * return it when the call throws, instead of WRONG_USER_RESPONSE_CODE.
     */
    public static final int ERROR_RESPONSE_CODE = 5;

    /**
     * Only deletePoi returns this, for an "ERROR_PERMISIONS" reply.
     */
    public static final int ERROR_PERMISIONS_RESPONSE_CODE = 6;

    /**
     * Per-instance HTTP helper: executeHTTPPost sends the form parameters and hands back the
     * response body as a string, which each method then parses. Every request in this class goes
     * through this single object.
     */
    private Communicator communicator = new Communicator();

    /**
     * Static, so one address is shared by all ApiManager instances. It is written by
     * getServerURL(user, password) and setServerURL and read by every request except the bootstrap
     * and rights calls, which post to the fixed endpoint. It stays null until one of those writers
     * has run.
     */
    private static String serverURL;

    /**
     * Nothing to set up: the communicator comes from its field initializer and the server address
     * lives in the static field.
     */
    public ApiManager(){
    }

    /**
     * Asks the fixed bootstrap endpoint which server handles this account and stores the reply's
     * "ResponseCode" string in the static serverURL. It returns nothing, so callers read the
     * outcome through getServerURL(). If the post or the parsing fails, the exception is swallowed
     * and serverURL keeps its previous value, which is null on first use; callers must check it
     * before issuing other requests.
     */
    protected void getServerURL(String user, String password) {
        // Fixed bootstrap endpoint, used only here and in getMTRights; every other request goes to
        // the address this method stores.
        String wsURL = "https://tracker-api.example/Utilidades/APIManager.aspx";
        String result;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fn", "get_server"));
        params.add(new BasicNameValuePair("usr", user));
        params.add(new BasicNameValuePair("pas", password));

        // The body must be a JSON object; anything else throws into the empty catch below, leaving
        // serverURL untouched.
        result = this.communicator.executeHTTPPost(wsURL, params);

        try {
            JSONObject jsonObject = new JSONObject(result);

            // In this reply the field named ResponseCode carries the server address, and assigning
            // it changes the target of every instance at once.
            serverURL = jsonObject.getString("ResponseCode");
            Log.i("Localiza Movil API", "Server URL: " + serverURL);
        } catch (Exception err) {
        }
    }

    /**
     * Fetches a device's mobile-tracker rights from the fixed endpoint, not from serverURL, so it
     * can run before the bootstrap call. The comma-separated "PermisosMobileTracker" field is
     * split into one string per flag.
     */
    public String[] getMTRights(String user, String password, String deviceId) {
        String wsURL = "https://tracker-api.example/Utilidades/APIManager.aspx";
        String result;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fn", "mt_rights"));
        params.add(new BasicNameValuePair("usr", user));
        params.add(new BasicNameValuePair("pas", password));
        params.add(new BasicNameValuePair("deviceid", deviceId));

        // The device id goes under "deviceid" alongside the account credentials.
        result = this.communicator.executeHTTPPost(wsURL, params);

        // Default result when anything fails: an array of eight null entries. On success this
        // array is replaced, so the length follows the server's string, e.g. "1,0,1" gives three
        // entries, not eight; callers must check both length and nulls.
        String[] rights = new String[8];
        try {
            JSONObject jsonObject = new JSONObject(result);

            String binaryString = jsonObject.getString("PermisosMobileTracker");

            // String.split drops trailing empty strings, so "1,0,," yields just two entries.
            rights = binaryString.split(",");
        } catch (Exception err) {
        }
        return rights;
    }


    /**
     * Getting the terminal's list.
     * @param usr Account's name
     * @param pwd Account's password
     * @return Returns a terminal's list
     */
    protected ArrayList<Terminal> getTerminalList(String usr, String pwd, Context c, HashMap<Integer, String> _hashMap) {
        // Builds one Terminal per element of the device list. Only id, IdTerminal, Telefono,
        // Nombre, Modelo and ImageURL are required; the other fields fall back to defaults when
        // missing or mistyped. A non-null _hashMap is the image cache index (terminal id to file
        // name in the app's files directory) and is updated in place and re-saved; passing null
        // downloads every image afresh without touching storage. Whenever images are cached or
        // loaded, c must be non-null.
        ArrayList<Terminal> list = new ArrayList<Terminal>();
        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fn", "devicelist"));
        params.add(new BasicNameValuePair("usr", usr));
        params.add(new BasicNameValuePair("pas", pwd));
        Log.i("Localiza Movil API", "getTerminalList " + serverURL);
        // Posts to the static serverURL, so the bootstrap call must already have stored an
        // address.
        result = this.communicator.executeHTTPPost(serverURL, params);

        // Analizar el JSON resultante
        try {
            // The reply must be a top-level JSON array; an error object or plain text throws here
            // and the method returns the empty list.
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();

            // IdTerminal is read as a double and is separate from the integer id, which is the key
            // used in the image cache map.
            double idtercliente;
            for (int it = 0; it < length; it++) {
                try {
                    // Any failure inside this per-element block, such as a missing required field,
                    // drops only this terminal; the loop carries on with the next element.
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("id");
                    idtercliente = jsonObject.getDouble("IdTerminal");
                    String tel = jsonObject.getString("Telefono");
                    String des = jsonObject.getString("Nombre");
                    String mod = jsonObject.getString("Modelo");
                    // Each optional field has its own try, so one missing value only resets that
                    // field to its default instead of discarding the whole terminal.
                    double lat = 0, lon = 0;
                    try {
                        lat = jsonObject.getDouble("Latitud");
                    } catch (Exception err) {
                    }
                    try {
                        lon = jsonObject.getDouble("Longitud");
                    } catch (Exception err) {
                    }
                    // Speed, satellite count and heading default to 0 when absent, and Terminal
                    // receives those zeros as ordinary values.
                    int speed = 0;
                    try {
                        speed = jsonObject.getInt("Velocidad");
                    } catch (Exception err) {
                    }
                    int satellites = 0;
                    try {
                        satellites = jsonObject.getInt("Satelites");
                    } catch (Exception err) {
                    }
                    int heading = 0;
                    try {
                        heading = jsonObject.getInt("Rumbo");
                    } catch (Exception err) {
                    }
                    // Validity defaults to "00" both when the key is missing, through the catch,
                    // and when the value read is null, through the check below.
                    String vld = "00";
                    try {
                        vld = jsonObject.getString("Validez");
                    } catch (Exception err) {
                    }
                    if (vld == null) {
                        vld = "00";
                    }
                    // Placeholder GPS timestamp used when FechaGPS is absent or null, so Terminal
                    // always receives a non-null date string.
                    String dateGPS = "01/01/1900 00:00:00";
                    try {
                        dateGPS = jsonObject.getString("FechaGPS");
                    } catch (Exception err) {
                    }
                    if (dateGPS == null) {
                        dateGPS = "01/01/1900 00:00:00";
                    }
                    // ImageURL is read outside any inner try, so a terminal without it is dropped
                    // by the per-element catch, like a missing required field.
                    String imageURL = jsonObject.getString("ImageURL");
                    int batLevel = 0;
                    try {
                        batLevel = jsonObject.getInt("BatteryLevel");
                    } catch (Exception err) {
                    }

                    // Temperature is read as a double and defaults to 0.0 when missing.
                    double temperature = 0;
                    try {
                        temperature = jsonObject.getDouble("Temperature");
                    } catch (Exception err) {
                    }
                    int locMode = 0;
                    try {
                        locMode = jsonObject.getInt("LocationMode");
                    } catch (Exception err) {
                    }
                    // Peripherals come as a hexadecimal string
                    int periphericals = 0;
                    try {
                        // Parsed in base 16: "1A" gives 26 and "FF" gives 255. An empty or non-hex
                        // string, or a missing key, leaves the value at 0.
                        periphericals = Integer.parseInt(jsonObject.getString("Perifericos"), 16);
                    } catch (Exception err) {
                    }
                    int sd1 = 0;
                    try {
                        sd1 = jsonObject.getInt("Sd1");
                    } catch (Exception err) {
                    }
                    // The flag is the inverse of the raw value: an Sd1 of 1 gives false, while 0,
                    // any other number or a missing key (default 0) gives true.
                    boolean b_sd1 = false;
                    if (sd1 != 1) {
                        b_sd1 = true;
                    }
                    int measureUnit = 0;
                    try {
                        measureUnit = jsonObject.getInt("UnidadMedida");
                    } catch (Exception err) {
                    }
                    // Same rule for UnidadMedida: 1 gives false, and anything else, including the
                    // default 0, gives true.
                    boolean measureUnitBool = false;
                    if (measureUnit != 1) {
                        measureUnitBool = true;
                    }
                    // Image resolution has four paths: a cached terminal whose stored file name
                    // matches the current URL's file name is loaded from local storage; a changed
                    // name deletes the old file, records and saves the new name, then downloads;
                    // an unknown terminal is downloaded and recorded only if a drawable came back;
                    // with no map, the image is just downloaded.
                    Drawable image = null;
                    if (_hashMap != null) {
                        if (_hashMap.containsKey(id)) {
                            String CurrentURL = _hashMap.get(id);
                            // The match is on the file name taken from the URL, so a new image
                            // replaces the cached one only if it arrives under a different file
                            // name.
                            if (CurrentURL.equals(Utils.GetFileNameFromUrl(imageURL))) {
                                // BitmapFactory yields null when the file is gone or undecodable,
                                // and the BitmapDrawable is then built around that null bitmap.
                                Bitmap bitmap = LoadBitmap(c, Utils.GetFileNameFromUrl(imageURL));
                                image = new BitmapDrawable(c.getResources(), bitmap);
                            } else {
                                // The previous file is deleted before the map is pointed at the
                                // new name, so no old file stays behind for this id.
                                File img = new File(c.getFilesDir(), _hashMap.get(id));
                                img.delete();
                                _hashMap.put(id, Utils.GetFileNameFromUrl(imageURL));
                                // The map is persisted before the download, so the saved entry
                                // already names the new file even if SaveBitmap then fails to
                                // write it.
                                SaveHash(c, _hashMap);
                                image = SaveBitmap(c, imageURL);
                            }
                        } else {
                            image = SaveBitmap(c, imageURL);

                            // The id is recorded only when a drawable was downloaded, so a failed
                            // first download is attempted again on the next refresh, because the
                            // id is still absent from the map.
                            if (image != null) {
                                _hashMap.put(id, Utils.GetFileNameFromUrl(imageURL));
                                SaveHash(c, _hashMap);
                            }
                        }
                    } else {
                        // No cache map: the image is downloaded on every call and nothing is
                        // written to storage.
                        image = Utils.drawable_from_url(imageURL, "Src");
                    }

                    Terminal auxItem = new Terminal(id, idtercliente, tel, des, mod, lat, lon, speed, satellites, heading, vld, dateGPS, imageURL, batLevel, temperature, locMode, b_sd1, image, periphericals, measureUnitBool);

                    // Se añade el Terminal al arrayLista
                    list.add(auxItem);
                } catch (Exception err) {
                    // The failure is logged and this terminal is omitted, so the returned list can
                    // be shorter than the server's array.
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }

        } catch (Exception err) {
            // Reached when the whole reply is not a JSON array; the list is then empty.
            Log.e("LocalizaMovil", err.getMessage());
        }
        return list;
    }

    /**
     * Writes the entire id-to-file-name map to hashmap.dat in the app's files directory using Java
     * serialization, replacing the previous copy. It runs after each change so the on-disk index
     * follows the in-memory map. An IOException is printed and otherwise ignored, and the
     * in-memory map keeps its update either way.
     */
    private void SaveHash(Context c, HashMap<Integer, String> _hashMap) {
        try {
            FileOutputStream osw = new FileOutputStream(new File(c.getFilesDir(), "hashmap.dat"));
            ObjectOutputStream oos = new ObjectOutputStream(osw);

            oos.writeObject(_hashMap);
            oos.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the image, returns it as a Drawable and writes a PNG copy into the app's files
     * directory under the URL's file name, the same name getTerminalList records in the cache map
     * and later hands to LoadBitmap. Only IOException is caught here; any other exception
     * propagates to getTerminalList's per-terminal catch and that terminal is skipped.
     */
    private Drawable SaveBitmap(Context c, String imageURL) {
        Drawable image = null;
        try {
            image = Utils.drawable_from_url(imageURL, "Src");

            Bitmap image_to_save = Utils.drawableToBitmap(image);

            File img = new File(c.getFilesDir(), Utils.GetFileNameFromUrl(imageURL));
            FileOutputStream outputStream = new FileOutputStream(img);

            // PNG is lossless, so the quality argument of 100 has no effect on the bytes written.
            image_to_save.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Reads a cached file back by name from the app's files directory, decoding to 32-bit ARGB;
     * BitmapFactory returns null when the file is missing or is not an image.
     */
    private Bitmap LoadBitmap(Context c, String FileName) {
        Bitmap original;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        original = BitmapFactory.decodeFile(c.getFilesDir() + "/" + FileName, options);

        return original;
    }


    /**
     * Status refresh that returns positions and state without names or images. Unlike
     * getTerminalList, most fields are mandatory here: only BatteryLevel and Temperature have
     * defaults, so a reply without, for example, Sd1 or LocationMode drops that terminal's status
     * entirely.
     */
    protected ArrayList<TerminalStatus> getTerminalStatusList(String usr, String pwd) {
        ArrayList<TerminalStatus> list = new ArrayList<TerminalStatus>();
        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("fn", "devicestatus"));
        params.add(new BasicNameValuePair("usr", usr));
        params.add(new BasicNameValuePair("pas", pwd));

        result = this.communicator.executeHTTPPost(serverURL, params);
        double lat, lon;
        int  bat;
        // Analizar el JSON resultante
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("id");
                    lat = 0;
                    lon = 0;
                    // Latitud and Longitud have no fallback here: a missing one throws before the
                    // status object is built, and that terminal is left out of the list.
                    lat = jsonObject.getDouble("Latitud");
                    lon = jsonObject.getDouble("Longitud");
                    int speed = jsonObject.getInt("Velocidad");
                    int satellites = jsonObject.getInt("Satelites");
                    int heading = jsonObject.getInt("Rumbo");
                    String validez = jsonObject.getString("Validez");
                    String dateGPS = jsonObject.getString("FechaGPS");
                    // Battery is reset to 0 for each element, so an entry without BatteryLevel
                    // never carries over the previous terminal's value.
                    bat = 0;
                    try {
                        bat = jsonObject.getInt("BatteryLevel");
                    }catch(Exception err){}

                    double temperature = 0;
                    try {
                        temperature = jsonObject.getDouble("Temperature");
                    }catch(Exception err){}

                    int locMode = jsonObject.getInt("LocationMode");
                    int sd1 = jsonObject.getInt("Sd1");
                    boolean b_sd1= false;
                    // Same inversion as in getTerminalList: an Sd1 of 1 gives false, any other
                    // value true.
                    if (sd1 != 1) {
                        b_sd1 = true;
                    }
                    TerminalStatus auxItem = new TerminalStatus(id, lat, lon, speed, satellites, heading, validez, dateGPS, bat, temperature, locMode, b_sd1);

                    // Se añade el estado del Terminal al arrayLista
                    list.add(auxItem);
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }

        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }

        return list;
    }


    /**
     * Getting all the POI's list of the logged account.
     * @param usr Account's name
     * @param pwd Account's password
     * @return Returns a POI's list.
     */
    protected ArrayList<PointInterest> getPoiList(String usr, String pwd) {
        // Each POI element needs all seven fields, and icon drawables are downloaded once per
        // distinct image URL within this call.
        ArrayList<PointInterest> list = new ArrayList<PointInterest>();

        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Per-call icon cache keyed by image URL, so many POIs of one type trigger a single
        // download; it is discarded when the method returns.
        Hashtable<String, Drawable> DrawHash = new Hashtable<String, Drawable>();

        params.add(new BasicNameValuePair("fn", "poilist"));
        params.add(new BasicNameValuePair("usr", usr));
        params.add(new BasicNameValuePair("pas", pwd));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Analizar el JSON resultante
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    // POI ids come from the capitalised Id key, unlike the lowercase id key of the
                    // terminal list.
                    int id = jsonObject.getInt("Id");
                    int idtpo = jsonObject.getInt("IdTipo");
                    double lat = jsonObject.getDouble("Latitud");
                    double lon = jsonObject.getDouble("Longitud");
                    String tex = jsonObject.getString("Texto");
                    String tipo = jsonObject.getString("Tipo");
                    String image = jsonObject.getString("Image");

                    Drawable aux = DrawHash.get(image);

                    if (aux == null) {
                        // First time this icon URL appears: download it and keep it for later POIs
                        // in the same reply.
                        aux = Utils.drawable_from_url(image, "Src");
                        DrawHash.put(image, aux);
                    }

                    list.add(new PointInterest(id, idtpo, lat, lon, tex, tipo, image, aux));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }

        return list;
    }


    /**
     * Getting all the security radius of the logged account.
     * @param usr Account's name
     * @param pwd Account's password
     * @return Returns a security radius list.
     */
    protected ArrayList<SecurityRadius> getRadiusList(String usr, String pwd) {
        // Each radius needs Id, Latitud, Longitud, Radius and Texto; an element missing any of
        // them is skipped.
        ArrayList<SecurityRadius> list = new ArrayList<>();

        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("fn", "security_radius_list"));
        params.add(new BasicNameValuePair("usr", usr));
        params.add(new BasicNameValuePair("pas", pwd));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Parse the result's JSON
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("Id");
                    double lat = jsonObject.getDouble("Latitud");
                    double lon = jsonObject.getDouble("Longitud");
                    // Radius is read with getInt, so a fractional value in the reply is truncated
                    // to a whole number.
                    int radius = jsonObject.getInt("Radius");
                    String tex = jsonObject.getString("Texto");

                    list.add(new SecurityRadius(id, lat, lon, radius, tex));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }

        return list;
    }

    /**
     * Getting the lists of the service manager: groups, categories, cleaning methods,
     * cleaning tools and additional info elements.
     */

    protected ArrayList<ElementGroup> getElementGroups(String deviceId) {
        // The five service-manager list readers share one pattern: authenticate by device id with
        // empty usr and pas, post to serverURL, and keep only elements that carry both the
        // reader's own id key and Name.
        ArrayList<ElementGroup> list = new ArrayList<>();

        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("fn", "service_manager_groups"));
        params.add(new BasicNameValuePair("usr",""));
        params.add(new BasicNameValuePair("pas",""));
        params.add(new BasicNameValuePair("deviceid",deviceId));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Parse the result's JSON
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    // Each reader expects its own id key, so a reply meant for another list fails
                    // element by element and returns an empty list instead of mismatched objects.
                    int id = jsonObject.getInt("ServiceManagerGroupID");
                    String name = jsonObject.getString("Name");
                    list.add(new ElementGroup(id, name));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }

        return list;
    }

    /**
     * Same request pattern as getElementGroups; items are keyed by ServiceManagerCategoryID.
     */
    protected ArrayList<ElementCategory> getElementCategories(String deviceId) {
        ArrayList<ElementCategory> list = new ArrayList<>();

        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("fn", "service_manager_categories"));
        params.add(new BasicNameValuePair("usr",""));
        params.add(new BasicNameValuePair("pas",""));
        params.add(new BasicNameValuePair("deviceid",deviceId));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Parse the result's JSON
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("ServiceManagerCategoryID");
                    String name = jsonObject.getString("Name");
                    list.add(new ElementCategory(id, name));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }

        return list;
    }

    /**
     * Same request pattern as getElementGroups; items are keyed by ServiceManagerCleaningMethodID.
     */
    protected ArrayList<ElementCleaningMethod> getElementCleaningMethods(String deviceId) {
        ArrayList<ElementCleaningMethod> list = new ArrayList<>();

        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("fn", "service_manager_cleanningmethods"));
        params.add(new BasicNameValuePair("usr",""));
        params.add(new BasicNameValuePair("pas",""));
        params.add(new BasicNameValuePair("deviceid",deviceId));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Parse the result's JSON
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("ServiceManagerCleaningMethodID");
                    String name = jsonObject.getString("Name");
                    list.add(new ElementCleaningMethod(id, name));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }

        return list;
    }

    /**
     * Same request pattern as getElementGroups; items are keyed by ServiceManagerCleaningToolID.
     */
    protected ArrayList<ElementCleaningTool> getElementCleaningTools(String deviceId) {
        ArrayList<ElementCleaningTool> list = new ArrayList<>();

        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("fn", "service_manager_cleanningtools"));
        params.add(new BasicNameValuePair("usr",""));
        params.add(new BasicNameValuePair("pas",""));
        params.add(new BasicNameValuePair("deviceid",deviceId));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Parse the result's JSON
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("ServiceManagerCleaningToolID");
                    String name = jsonObject.getString("Name");
                    list.add(new ElementCleaningTool(id, name));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }

        return list;
    }

    /**
     * Same request pattern as getElementGroups; items are keyed by ServiceManagerSaieID.
     */
    protected ArrayList<ElementAdditionalInfoElement> getElementAddtionalInfoElements(String deviceId) {
        ArrayList<ElementAdditionalInfoElement> list = new ArrayList<>();

        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("fn", "service_manager_addtionalinfoelements"));
        params.add(new BasicNameValuePair("usr",""));
        params.add(new BasicNameValuePair("pas",""));
        params.add(new BasicNameValuePair("deviceid",deviceId));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Parse the result's JSON
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("ServiceManagerSaieID");
                    String name = jsonObject.getString("Name");
                    list.add(new ElementAdditionalInfoElement(id, name));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }

        return list;
    }

    /**
     * Sends a new service-manager element with its group, category, POI position and type,
     * description, image and extra data, then maps the reply to a result code. Group, category and
     * point of interest must be non-null because their getters are called; a null there throws
     * inside the try and returns WRONG_USER_RESPONSE_CODE before any request is made.
     */
    protected int createNewElement(String deviceId, ServiceManagerElement serviceManagerElement){

        int returnCode;
        String result, errorMsg;

        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("fn", "service_manager_create_element"));
            params.add(new BasicNameValuePair("deviceid", deviceId));
            params.add(new BasicNameValuePair("elementname", serviceManagerElement.getName()));
            // String.valueOf turns the numeric ids and coordinates into decimal text, the form in
            // which numeric values are posted throughout this class.
            params.add(new BasicNameValuePair("elementgroup", String.valueOf(serviceManagerElement.getGroup().getId())));
            params.add(new BasicNameValuePair("elementcategory", String.valueOf(serviceManagerElement.getCategory().getId())));
            params.add(new BasicNameValuePair("latitude", String.valueOf(serviceManagerElement.getPointInterest().getLatitud())));
            params.add(new BasicNameValuePair("longitude", String.valueOf(serviceManagerElement.getPointInterest().getLongitud())));
            params.add(new BasicNameValuePair("poiType", String.valueOf(serviceManagerElement.getPointInterest().getIdTipo())));
            params.add(new BasicNameValuePair("description", serviceManagerElement.getDescription()));
            params.add(new BasicNameValuePair("image", serviceManagerElement.getImage()));
            params.add(new BasicNameValuePair("extra_data", String.valueOf(serviceManagerElement.getExtra_data())));
            params.add(new BasicNameValuePair("extra_data_int", String.valueOf(serviceManagerElement.getExtra_int_data())));
            params.add(new BasicNameValuePair("extra_data_int_array", serviceManagerElement.getExtra_string_array_data()));
            params.add(new BasicNameValuePair("extra_data_int_array_2", serviceManagerElement.getExtra_string_array_data_2()));
            params.add(new BasicNameValuePair("extra_data_int_array_3", serviceManagerElement.getExtra_string_array_data_3()));
            // childs carries String.valueOf of the child list, that is, its toString text, or the
            // literal text "null" for a null list.
            params.add(new BasicNameValuePair("childs", String.valueOf(serviceManagerElement.getChildList())));
            // Start coordinates are optional and travel only as a pair: if either one is null,
            // neither key is posted.
            if (serviceManagerElement.getStartLatitude() != null && serviceManagerElement.getStartLongitude() != null) {
                params.add(new BasicNameValuePair("startlatitude", String.valueOf(serviceManagerElement.getStartLatitude())));
                params.add(new BasicNameValuePair("startlongitude", String.valueOf(serviceManagerElement.getStartLongitude())));
            }

            // The request is sent only after all parameters are assembled, so an exception while
            // reading the element aborts before any network call.
            result = this.communicator.executeHTTPPost(serverURL, params);

            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");
            errorMsg = jSON_object.getString("ResponseData");
            // The element's name is overwritten with the ResponseData text before the code is
            // checked, so after any parsed reply, success or not, the caller reads the server's
            // message through getName().
            serviceManagerElement.setName(errorMsg);

            // Mapping: OK gives 1, ERROR gives 2, ERROR_PERMISIONS gives 3, any other text gives
            // 5; an exception (network, missing key, non-JSON body) gives 2.
            if (result.equals("OK")) {
                returnCode = ApiManager.OK_RESPONSE_CODE;
            } else if (result.equals("ERROR")) {
                returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
            } else if (result.equals("ERROR_PERMISIONS")) {
                returnCode = ApiManager.WRONG_PASSWORD_RESPONSE_CODE;
            } else {
                returnCode = ApiManager.ERROR_RESPONSE_CODE;
            }
        } catch (Exception e) {
            returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
        }

        return returnCode;
    }

    /**
     * Creation of a new POI.
     * @param usr Account's name
     * @param pwd Account's password
     * @param pi POI's properties
     * @return Return a success or fail response.
     */
    protected int createNewPoi(String usr, String pwd, PointInterest pi) {

        // Account-authenticated variant: sends usr and pas with checkpoints "true", whereas the
        // device variant below sends deviceid with checkpoints "false". Both map the reply the
        // same way as createNewElement: OK gives 1, ERROR 2, ERROR_PERMISIONS 3, other text 5 and
        // any exception 2.
        int returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "createpoi"));
            params.add(new BasicNameValuePair("usr", usr));
            params.add(new BasicNameValuePair("pas", pwd));
            params.add(new BasicNameValuePair("poiname", pi.getTexto()));
            params.add(new BasicNameValuePair("latitude", String.valueOf(pi.getLatitud())));
            params.add(new BasicNameValuePair("longitude", String.valueOf(pi.getLongitud())));
            params.add(new BasicNameValuePair("poiType", String.valueOf(pi.getIdTipo())));
            // The checkpoints flag is the only parameter besides credentials that differs from the
            // device variant.
            params.add(new BasicNameValuePair("checkpoints", "true"));

            result = this.communicator.executeHTTPPost(serverURL, params);
            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");

            if (result.equals("OK")) {
                returnCode = ApiManager.OK_RESPONSE_CODE;
            } else if (result.equals("ERROR")) {
                returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
            } else if (result.equals("ERROR_PERMISIONS")) {
                returnCode = ApiManager.WRONG_PASSWORD_RESPONSE_CODE;
            } else {
                returnCode = ApiManager.ERROR_RESPONSE_CODE;
            }
        } catch (Exception e) {
            returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
        }

        return returnCode;
    }

    /**
     * Creation of a new POI for a particular device.
     * @param deviceId Device's unique id.
     * @param pi POI's properties
     * @return Return a success or fail response.
     */
    protected int createNewPoi(String deviceId, PointInterest pi) {

        // Device-authenticated variant that carries no account credentials; apart from the
        // identity and checkpoints parameters the request and result mapping match the account
        // variant.
        int returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "createpoi"));
            params.add(new BasicNameValuePair("deviceid", deviceId));
            params.add(new BasicNameValuePair("poiname", pi.getTexto()));
            params.add(new BasicNameValuePair("latitude", String.valueOf(pi.getLatitud())));
            params.add(new BasicNameValuePair("longitude", String.valueOf(pi.getLongitud())));
            params.add(new BasicNameValuePair("poiType", String.valueOf(pi.getIdTipo())));
            params.add(new BasicNameValuePair("checkpoints", "false"));

            result = this.communicator.executeHTTPPost(serverURL, params);
            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");

            if (result.equals("OK")) {
                returnCode = ApiManager.OK_RESPONSE_CODE;
            } else if (result.equals("ERROR")) {
                returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
            } else if (result.equals("ERROR_PERMISIONS")) {
                returnCode = ApiManager.WRONG_PASSWORD_RESPONSE_CODE;
            } else {
                returnCode = ApiManager.ERROR_RESPONSE_CODE;
            }
        } catch (Exception e) {
            returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
        }

        return returnCode;
    }

    /**
     * Creates a service-manager group by name for the device. Only an OK reply gives
     * OK_RESPONSE_CODE; every other reply, and any exception, gives WRONG_USER_RESPONSE_CODE, so
     * this method never returns 3 or 5.
     */
    protected int createServicesManagerGroup(String deviceId, ElementGroup newGroup){

        int returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<>();
            //fn=service_manager_create_group&deviceid=&groupname=
            params.add(new BasicNameValuePair("fn", "service_manager_create_group"));
            params.add(new BasicNameValuePair("deviceid", deviceId));
            params.add(new BasicNameValuePair("groupname", newGroup.getName()));

            result = this.communicator.executeHTTPPost(serverURL, params);
            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");

            if (result.equals("OK")) {
                returnCode = ApiManager.OK_RESPONSE_CODE;
            } else if (result.equals("ERROR")) {
                returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
            } else {
                returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
            }
        } catch (Exception e) {
            returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
        }

        return returnCode;
    }

    /**
     * Registers the push registration id and a device description with the server under the
     * account's credentials. Returns true only when ResponseCode is exactly OK, and false for any
     * other reply or failure.
     */
    protected boolean sendGCMRegistrationId(String user, String password, String registrationId, String device_data) {

        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "gcm_registration_id"));
            params.add(new BasicNameValuePair("usr", user));
            params.add(new BasicNameValuePair("pas", password));
            params.add(new BasicNameValuePair("registration_id", registrationId));
            params.add(new BasicNameValuePair("device_data", device_data));
            Log.d("Flavor: ", "localizaMovil");
            // device_os is sent as the fixed value "0" on every registration.
            params.add(new BasicNameValuePair("device_os", "0"));

            result = this.communicator.executeHTTPPost(serverURL, params);
            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");

            if (result.equals("OK")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Creation of a new Security Radius for a particular device.
     * @param usr Account's name
     * @param pwd Account's password
     * @param sr SecurityRadius's properties
     * @return Return a success or fail response.
     */
    protected int createNewRadius(String usr, String pwd, SecurityRadius sr) {

        // Same mapping as createNewPoi plus ERROR_PERMISIONS_RADIUS, which returns the literal 4.
        // For example, {"ResponseCode":"ERROR_PERMISIONS_RADIUS"} yields 4, while an unlisted code
        // such as "TIMEOUT" yields 5 and a non-JSON body yields 2.
        int returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "create_security_radius"));
            params.add(new BasicNameValuePair("usr", usr));
            params.add(new BasicNameValuePair("pas", pwd));
            params.add(new BasicNameValuePair("srname", sr.getTexto()));
            params.add(new BasicNameValuePair("latitude", String.valueOf(sr.getLatitud())));
            params.add(new BasicNameValuePair("longitude", String.valueOf(sr.getLongitud())));
            params.add(new BasicNameValuePair("radius", String.valueOf(sr.getRadius())));
            params.add(new BasicNameValuePair("checkpoints", "true"));

            result = this.communicator.executeHTTPPost(serverURL, params);

            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");

            if (result.equals("OK")) {
                returnCode = ApiManager.OK_RESPONSE_CODE;
            } else if (result.equals("ERROR")) {
                returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
            } else if (result.equals("ERROR_PERMISIONS")) {
                returnCode = ApiManager.WRONG_PASSWORD_RESPONSE_CODE;
            } else if (result.equals("ERROR_PERMISIONS_RADIUS")) {
                // No named constant exists for 4; callers must compare against the literal.
                returnCode = 4;
            } else {
                returnCode = ApiManager.ERROR_RESPONSE_CODE;
            }
        } catch (Exception e) {
            returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
        }

        return returnCode;
    }

    /**
     * Deletes a POI by id. Its mapping differs from the create methods: OK gives 1,
     * ERROR_PERMISIONS gives 6, any other reply and any exception give 5, so a permission refusal
     * cannot be confused with a network failure.
     */
    protected int deletePoi(String usr, String pwd, int poiid) {

        int returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "deletepoi"));
            params.add(new BasicNameValuePair("usr", usr));
            params.add(new BasicNameValuePair("pas", pwd));
            params.add(new BasicNameValuePair("poiid", String.valueOf(poiid)));

            result = this.communicator.executeHTTPPost(serverURL, params);

            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");

            if (result.equals("OK")) {
                returnCode = ApiManager.OK_RESPONSE_CODE;
            } else if (result.equals("ERROR_PERMISIONS")) {
                returnCode = ApiManager.ERROR_PERMISIONS_RESPONSE_CODE;
            } else {
                returnCode = ApiManager.ERROR_RESPONSE_CODE;
            }
        } catch (Exception e) {
            returnCode = ApiManager.ERROR_RESPONSE_CODE;
        }

        return returnCode;
    }

    /**
     * Delete all the information of the radius indentified.
     * @param usr Account's name
     * @param pwd Account's password
     * @param radiusid SecurityRadius's identification.
     * @return Return a success or fail response.
     */
    protected boolean deleteRadius(String usr, String pwd, int radiusid) {

        // Deletes a security radius by id and reports success as a boolean.
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "delete_security_radius"));
            params.add(new BasicNameValuePair("usr", usr));
            params.add(new BasicNameValuePair("pas", pwd));
            params.add(new BasicNameValuePair("radiusid", String.valueOf(radiusid)));

            result = this.communicator.executeHTTPPost(serverURL, params);

            // The raw response body itself must equal "OK"; it is not parsed as JSON here. A null
            // body throws NullPointerException inside the try, which returns false.
            if (result.equals("OK")){
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Get all the information about the POI's type.
     * @param usr Account's name
     * @param pwd Account's password
     * @return Return a list of the POI's types.
     */
    protected ArrayList<PoiType> getPoiTypesList(String usr, String pwd) {
        // Account-authenticated list of POI types. Each type's icon is fetched per element,
        // without the per-URL cache getPoiList uses, so types sharing an image URL download it
        // repeatedly.
        ArrayList<PoiType> list = new ArrayList<PoiType>();
        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fn", "tipopuntos"));
        params.add(new BasicNameValuePair("usr", usr));
        params.add(new BasicNameValuePair("pas", pwd));
        // restriction is fixed at "2" for the account variant; the device variant sends no
        // restriction at all.
        params.add(new BasicNameValuePair("restriction", "2"));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Analizar el JSON resultante
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("Id");
                    String tipo = jsonObject.getString("Tipo");
                    String image = jsonObject.getString("Image");
                    // A download that throws drops only this type through the per-element catch.
                    Drawable auxImage = Utils.drawable_from_url(image, "Src");
                    list.add(new PoiType(id, tipo, image, auxImage));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }
        return list;
    }

    /**
     * Device-authenticated variant: empty usr and pas plus deviceid and no restriction parameter;
     * parsing and icon loading are the same as the account variant.
     */
    protected ArrayList<PoiType> getPoiTypesList(String deviceId) {
        ArrayList<PoiType> list = new ArrayList<PoiType>();
        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fn", "tipopuntos"));
        params.add(new BasicNameValuePair("usr", ""));
        params.add(new BasicNameValuePair("pas", ""));
        params.add(new BasicNameValuePair("deviceid", deviceId));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Analizar el JSON resultante
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("Id");
                    String tipo = jsonObject.getString("Tipo");
                    String image = jsonObject.getString("Image");
                    Drawable auxImage = Utils.drawable_from_url(image, "Src");
                    list.add(new PoiType(id, tipo, image, auxImage));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }
        return list;
    }

    /**
     * Container types for a device; only fn and deviceid are sent. Elements use a lowercase id key
     * and Nombre, and failures are logged under the tag ApiManager rather than LocalizaMovil.
     */
    protected ArrayList<ContainerType> getContainerTypesList(String deviceId) {
        ArrayList<ContainerType> list = new ArrayList<ContainerType>();
        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fn", "wama_tipo_contenedor"));
        params.add(new BasicNameValuePair("deviceid", deviceId));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Analizar el JSON resultante
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("id");
                    String nombre = jsonObject.getString("Nombre");
                    list.add(new ContainerType(id, nombre));
                } catch (Exception err) {
                    Log.e("ApiManager", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("ApiManager", err.getMessage());
        }
        return list;
    }


    /**
     * Getting the events of the logged account.
     * @param usr Account's name
     * @param pwd Account's password
     * @return Return the events of the account.
     */
    protected ArrayList<Event> getEventList(String usr, String pwd) {
        // Events come from a second endpoint derived from serverURL. This request names the
        // password key pwd instead of the pas used elsewhere, and fixes the language to es and the
        // response format to JSON. Every event field is required, so an element missing any of
        // them is skipped.
        ArrayList<Event> list = new ArrayList<Event>();
        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fn", "e"));
        params.add(new BasicNameValuePair("usr", usr));
        // The key is pwd here and in the dated overload; using pas would not match what these two
        // requests send.
        params.add(new BasicNameValuePair("pwd", pwd));
        params.add(new BasicNameValuePair("l", "es"));
        params.add(new BasicNameValuePair("rs", "JSON"));
        // serverURL must be set: replace runs outside the try, so a null address throws straight
        // to the caller. Every occurrence of APIManager in the address is swapped for
        // EventManager.
        String url = serverURL.replace("APIManager", "EventManager");
        result = this.communicator.executeHTTPPost(url, params);

        // Analizar el JSON resultante
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("Id");
                    int idterm = jsonObject.getInt("IdTerminal");
                    int tipo = jsonObject.getInt("Tipo");
                    String desc = jsonObject.getString("Descripcion");
                    String date = jsonObject.getString("Fecha");
                    int stat = jsonObject.getInt("Estado");
                    double lat = jsonObject.getDouble("Latitud");
                    double lon = jsonObject.getDouble("Longitud");
                    String par = jsonObject.getString("Parametros");

                    list.add(new Event(id, idterm, tipo, desc, date, stat, lat, lon, par));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }
        return list;
    }

    /**
     * Same as getEventList with one extra parameter, dt, carrying the given calendar's instant;
     * date must be non-null because getTime is called outside the try.
     */
    protected ArrayList<Event> getEventList(String usr, String pwd, Calendar date) {
        ArrayList<Event> list = new ArrayList<Event>();
        String result;
        JSONObject jsonObject;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("fn", "e"));
        params.add(new BasicNameValuePair("usr", usr));
        params.add(new BasicNameValuePair("pwd", pwd));
        params.add(new BasicNameValuePair("l", "es"));
        params.add(new BasicNameValuePair("rs", "JSON"));

        // Pattern yyyy-MM-dd HH:mm:ss in the device's default time zone, 24-hour clock; a time of
        // five past nine in the morning with seven seconds is sent as 09:05:07. The route methods
        // use slashes instead of dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date_out = sdf.format(date.getTime());
        params.add(new BasicNameValuePair("dt", date_out));
        String url = serverURL.replace("APIManager", "EventManager");
        result = this.communicator.executeHTTPPost(url, params);

        // Analizar el JSON resultante
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);
                    int id = jsonObject.getInt("Id");
                    int idterm = jsonObject.getInt("IdTerminal");
                    int tipo = jsonObject.getInt("Tipo");
                    String desc = jsonObject.getString("Descripcion");
                    String datereceived = jsonObject.getString("Fecha");
                    int stat = jsonObject.getInt("Estado");
                    double lat = jsonObject.getDouble("Latitud");
                    double lon = jsonObject.getDouble("Longitud");
                    String par = jsonObject.getString("Parametros");

                    list.add(new Event(id, idterm, tipo, desc, datereceived, stat, lat, lon, par));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }
        return list;
    }


    /**
     * Using the device's id and a user defined date range, the function recover all the locations
     * the user received from the device during that time period.
     * @param usr Account's name
     * @param pwd Account's password
     * @param deviceid Device's id
     * @param desde Start date
     * @param hasta Expiration date
     * @return A list of locations of the terminal.
     */
    protected ArrayList<TrackingPosition> getPositionList(String usr, String pwd, int deviceid, Calendar desde, Calendar hasta) {
        // Returns the positions in the server's order, each keeping its TipoPosicion code; nothing
        // is grouped here, unlike getRouteList, which posts the same routes request.
        ArrayList<TrackingPosition> list = new ArrayList<TrackingPosition>();
        String result;
        JSONObject jsonObject;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        // Dates go out as yyyy/MM/dd HH:mm:ss in the default time zone; desde and hasta must be
        // non-null because getTime runs outside the try.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        params.add(new BasicNameValuePair("fn", "routes"));
        params.add(new BasicNameValuePair("usr", usr));
        params.add(new BasicNameValuePair("pas", pwd));
        params.add(new BasicNameValuePair("deviceid", String.valueOf(deviceid)));
        params.add(new BasicNameValuePair("startdate", sdf.format(desde.getTime())));

        params.add(new BasicNameValuePair("enddate", sdf.format(hasta.getTime())));


        result = this.communicator.executeHTTPPost(serverURL, params);

        // Analizar el JSON resultante
        try {
            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);

                    double lat = jsonObject.getDouble("Latitud");
                    double lon = jsonObject.getDouble("Longitud");
                    double speed = jsonObject.getDouble("Velocidad");
                    String date = jsonObject.getString("Fecha");
                    String validez = jsonObject.getString("Validez");
                    int head = jsonObject.getInt("Rumbo");
                    int idterm = jsonObject.getInt("IdTerminal");
                    int tipo = jsonObject.getInt("TipoPosicion");

                    list.add(new TrackingPosition(lat, lon, speed, date, validez, head, idterm, tipo));
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }
        return list;
    }

    /**
     * Posts the same routes request as getPositionList, groups the returned positions into Route
     * objects by their TipoPosicion code, then sorts the routes so the newest start date comes
     * first.
     */
    protected ArrayList<Route> getRouteList(String usr, String pwd, int deviceid, Calendar desde, Calendar hasta) {
        ArrayList<Route> list = new ArrayList<Route>();
        String result;
        JSONObject jsonObject;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        params.add(new BasicNameValuePair("fn", "routes"));
        params.add(new BasicNameValuePair("usr", usr));
        params.add(new BasicNameValuePair("pas", pwd));
        params.add(new BasicNameValuePair("deviceid", String.valueOf(deviceid)));
        params.add(new BasicNameValuePair("startdate", sdf.format(desde.getTime())));

        params.add(new BasicNameValuePair("enddate", sdf.format(hasta.getTime())));

        result = this.communicator.executeHTTPPost(serverURL, params);

        // Analizar el JSON resultante
        try {

            JSONArray jsonArray = new JSONArray(result);
            int length = jsonArray.length();
            // Odometer reading at the start of the route being built; it lives outside the loop so
            // an end position can compute that route's length.
            double kmAnterior = 0;
            for (int it = 0; it < length; it++) {
                try {
                    jsonObject = jsonArray.getJSONObject(it);

                    double lat = jsonObject.getDouble("Latitud");
                    double lon = jsonObject.getDouble("Longitud");
                    double speed = jsonObject.getDouble("Velocidad");
                    String date = jsonObject.getString("Fecha");
                    String validez = jsonObject.getString("Validez");
                    int head = jsonObject.getInt("Rumbo");
                    int idterm = jsonObject.getInt("IdTerminal");
                    int tipo = jsonObject.getInt("TipoPosicion");
                    // Kms is required here but unused by getPositionList, so a reply lacking it
                    // still gives positions there but no routes here.
                    double km = jsonObject.getDouble("Kms");

                    // Type 0 is ignored; 1 opens a route and records its start date and odometer;
                    // 2 appends to the latest route; 3 and 4 both append, set the end date and set
                    // distance to Kms minus the start reading. For example, start Kms 120.5 and
                    // end Kms 135.0 give 14.5. A type 2, 3 or 4 before any type 1 makes
                    // list.get(-1) throw, and that position is skipped by the catch.
                    switch(tipo){
                        case 0:
                            break;
                        case 1:
                            // The new Route becomes the last element, which every later case
                            // addresses through list.size()-1.
                            list.add(new Route());
                            list.get(list.size()-1).setStartDate(date);
                            list.get(list.size()-1).getPositions().add(new TrackingPosition(lat, lon, speed, date, validez, head, idterm, tipo));
                            // The route's distance is measured from its starting point
                            kmAnterior = km;
                            break;
                        case 2:
                            list.get(list.size()-1).getPositions().add(new TrackingPosition(lat, lon, speed, date, validez, head, idterm, tipo));
                            break;
                        case 3:
                            list.get(list.size()-1).getPositions().add(new TrackingPosition(lat, lon, speed, date, validez, head, idterm, tipo));
                            list.get(list.size()-1).setEndDate(date);
                            // Distance uses the reading saved when the latest type 1 position
                            // opened this route.
                            list.get(list.size()-1).setDistance(km-kmAnterior);
                            break;
                        case 4:
                            list.get(list.size()-1).getPositions().add(new TrackingPosition(lat, lon, speed, date, validez, head, idterm, tipo));
                            list.get(list.size()-1).setEndDate(date);
                            list.get(list.size()-1).setDistance(km-kmAnterior);
                            break;
                    }
                } catch (Exception err) {
                    Log.e("LocalizaMovil", err.getMessage());
                }
            }
        } catch (Exception err) {
            Log.e("LocalizaMovil", err.getMessage());
        }
        // Sorts newest first. Start dates are parsed as dd/MM/yyyy HH:mm:ss; if either fails to
        // parse, the comparison falls back to the raw strings, still in reverse order.
        Collections.sort(list,new Comparator<Route>() {
            @Override
            public int compare(final Route r1, final Route r2) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                Date date1 = new Date();
                Date date2 = new Date();
                try {
                    // date1 comes from r2 and date2 from r1, so a later r2 gives a positive result
                    // and r2 is placed ahead of r1: descending order.
                    date1 = sdf.parse(r2.getStartDate());
                    date2 = sdf.parse(r1.getStartDate());
                    Log.e("DEV=> Ahora llego","");
                    return date1.compareTo(date2);
                }catch (ParseException e){
                    e.printStackTrace();
                   // The fallback keeps the same reversed direction, comparing the strings
                   // character by character.
                   return r2.getStartDate().compareTo(r1.getStartDate());
                }
            }});
        return list;
    }


    /**
     * Verifies if the user exist within the system.
     * @param email Account's name
     * @param pass Account's password
     * @return Return a success or fail result response.
     */
    protected String verifyUser(String email, String pass) {
        // Returns the server's ResponseCode string unchanged, with flavor fixed to localizaMovil.
        // Any failure returns "ERROR", which callers cannot tell apart from a server reply of
        // ERROR.
        String returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "validate_user"));
            params.add(new BasicNameValuePair("usr", email));
            params.add(new BasicNameValuePair("pas", pass));
            params.add(new BasicNameValuePair("flavor", "localizaMovil"));

            result = this.communicator.executeHTTPPost(serverURL, params);
            JSONObject jSON_object = new JSONObject(result);
            // No mapping to int codes here: callers compare the returned text themselves.
            returnCode = jSON_object.getString("ResponseCode");

        } catch (Exception e) {
            returnCode = "ERROR";
        }
        return returnCode;
    }

    /**
     * Device-bound validation with the same return rules as verifyUser: the raw ResponseCode, or
     * "ERROR" on any exception.
     */
    public String verifyUserMt(String email, String pass, String did) {
        String returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "validate_user_mt"));
            params.add(new BasicNameValuePair("usr", email));
            params.add(new BasicNameValuePair("pas", pass));
            // The device id goes under the key dev here, not deviceid.
            params.add(new BasicNameValuePair("dev", did));

            result = this.communicator.executeHTTPPost(serverURL, params);
            JSONObject jSON_object = new JSONObject(result);
            returnCode = jSON_object.getString("ResponseCode");

        } catch (Exception e) {
            returnCode = "ERROR";
        }
        return returnCode;
    }

    /**
     * Associates the terminal with the account.
     * @param usr Account's name
     * @param pwd Account's password
     * @param device a FamilyMember
     * @return Return a success or fail result response.
     */
    protected int associateDeviceInAccount(String usr, String pwd, FamilyMember device) {
        // Links a family member's device to the account, sending its id, name, phone and image id.
        // The mapping matches createNewPoi with one extra case: ERROR_PERMISIONS_JOINING returns
        // the literal 4.
        int returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "associate_device_in_account"));
            params.add(new BasicNameValuePair("usr", usr));
            params.add(new BasicNameValuePair("pas", pwd));
            params.add(new BasicNameValuePair("deviceid", device.getDeviceId()));
            params.add(new BasicNameValuePair("devicename", device.getName()));
            params.add(new BasicNameValuePair("devicephone", device.getPhoneNumber()));
            params.add(new BasicNameValuePair("deviceimageid", String.valueOf(device.getImageId())));

            result = this.communicator.executeHTTPPost(serverURL, params);
            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");

            if (result.equals("OK")) {
                returnCode = ApiManager.OK_RESPONSE_CODE;
            } else if (result.equals("ERROR")) {
                returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
            } else if (result.equals("ERROR_PERMISIONS")) {
                returnCode = ApiManager.WRONG_PASSWORD_RESPONSE_CODE;
            } else if (result.equals("ERROR_PERMISIONS_JOINING")) {
                // Same literal 4 as the radius permission case in createNewRadius; callers must
                // compare against the number.
                returnCode = 4;
            } else {
                returnCode = ApiManager.ERROR_RESPONSE_CODE;
            }
        } catch (Exception e) {
            returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
        }
        return returnCode;
    }

    /**
     * Creates a new account with the received User's properties.
     * @param user The User's properties.
     * @return True or false is dependet on the function success creating the user's account.
     */
    protected boolean createAccount(User user) {
        // Creates the account from the user's e-mail (sent as usr), password, name, surname and
        // account type; returns true only for an OK reply and false for any other reply or
        // failure.
        String result;
        try {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("fn", "create_account"));
            params.add(new BasicNameValuePair("usr", user.geteMail()));
            params.add(new BasicNameValuePair("pas", user.getPassword()));
            params.add(new BasicNameValuePair("name", user.getName()));
            params.add(new BasicNameValuePair("surname", user.getSurName()));
            params.add(new BasicNameValuePair("accounttype", String.valueOf(user.getAccountType())));

            result = this.communicator.executeHTTPPost(serverURL, params);
            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");

            if (result.equals("OK")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Delete the relation between the account and the terminal.
     * @param user Account's information as User model.
     * @param familyMember The family member to be deleted
     * @return Return a success or fail result response.
     */
    protected boolean deleteFamilyMember(User user, FamilyMember familyMember) {

        // Removes the device from the account using the user's own credentials. True only for an
        // OK reply; any other reply or exception gives false.
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "delete_device"));
            params.add(new BasicNameValuePair("usr", user.geteMail()));
            params.add(new BasicNameValuePair("pas", user.getPassword()));
            // This call names the key device_id with an underscore, unlike the deviceid used by
            // the other requests.
            params.add(new BasicNameValuePair("device_id", familyMember.getDeviceId()));

            result = communicator.executeHTTPPost(serverURL, params);
            JSONObject jsonObject = new JSONObject(result);
            result = jsonObject.getString("ResponseCode");

            if (result.equals("OK")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the raw ResponseCode for the start-disable command, or "ERROR" when anything fails,
     * leaving interpretation to the caller.
     */
    protected String disableVehicleStart(String usr, String pwd, int deviceId, boolean disable){
        String returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "disable_start"));
            params.add(new BasicNameValuePair("usr", usr));
            params.add(new BasicNameValuePair("pas", pwd));
            params.add(new BasicNameValuePair("deviceid", String.valueOf(deviceId)));
            // The boolean is sent as the text "true" or "false".
            params.add(new BasicNameValuePair("disable", String.valueOf(disable)));


            result = communicator.executeHTTPPost(serverURL, params);
            JSONObject jsonObject = new JSONObject(result);
            returnCode = jsonObject.getString("ResponseCode");

        } catch (Exception e) {
            returnCode = "ERROR";
        }
        return returnCode;
    }
    /**
     * Same shape as disableVehicleStart without the flag: raw ResponseCode, or "ERROR" on any
     * failure.
     */
    protected String openVehicle(String usr, String pwd, int deviceId){
        String returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "open_vehicle"));
            params.add(new BasicNameValuePair("usr", usr));
            params.add(new BasicNameValuePair("pas", pwd));
            params.add(new BasicNameValuePair("deviceid", String.valueOf(deviceId)));

            result = communicator.executeHTTPPost(serverURL, params);
            JSONObject jsonObject = new JSONObject(result);
            returnCode = jsonObject.getString("ResponseCode");

        } catch (Exception e) {
            returnCode = "ERROR";
        }
        return returnCode;
    }
    /**
     * Counterpart of openVehicle under fn close_vehicle, with the same return rules.
     */
    protected String closeVehicle(String usr, String pwd, int deviceId){
        String returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("fn", "close_vehicle"));
            params.add(new BasicNameValuePair("usr", usr));
            params.add(new BasicNameValuePair("pas", pwd));
            params.add(new BasicNameValuePair("deviceid", String.valueOf(deviceId)));

            result = communicator.executeHTTPPost(serverURL, params);
            JSONObject jsonObject = new JSONObject(result);
            returnCode = jsonObject.getString("ResponseCode");

        } catch (Exception e) {
            returnCode = "ERROR";
        }
        return returnCode;
    }

    /**
     * Reports scanned QR text together with the capture position. Returns the raw ResponseCode, or
     * "ERROR" on any failure.
     */
    protected String sendQRCapture(String deviceId, String qrText, double latitud, double longitud){
        String returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("fn", "send_qr_capture"));
            // The device id travels under the key id here, as in sendSOSEvent, rather than
            // deviceid.
            params.add(new BasicNameValuePair("id", deviceId));
            params.add(new BasicNameValuePair("qrtext", qrText));
            params.add(new BasicNameValuePair("lat", String.valueOf(latitud).replace(',','.')));
            params.add(new BasicNameValuePair("lon", String.valueOf(longitud).replace(',','.')));

            result = communicator.executeHTTPPost(serverURL, params);
            JSONObject jsonObject = new JSONObject(result);
            returnCode = jsonObject.getString("ResponseCode");
        } catch (Exception e) {
            returnCode = "ERROR";
        }
        return returnCode;
    }

    /**
     * Registers a device under a POI type id and a container type id at the given coordinates,
     * identified by the caller's device id. Returns the raw ResponseCode, or "ERROR" on any
     * failure.
     */
    protected String registerWamaDevice(String deviceId, String wamaDeviceId, int poiTypeId, int containerTypeId, double latitud, double longitud){
        String returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("fn", "register_wama_device"));
            params.add(new BasicNameValuePair("deviceid", deviceId));
            params.add(new BasicNameValuePair("wamadeviceid", wamaDeviceId));
            params.add(new BasicNameValuePair("poitypeid", String.valueOf(poiTypeId)));
            params.add(new BasicNameValuePair("containertypeid", String.valueOf(containerTypeId)));
            params.add(new BasicNameValuePair("latitude", String.valueOf(latitud).replace(',','.')));
            params.add(new BasicNameValuePair("longitude", String.valueOf(longitud).replace(',','.')));

            result = communicator.executeHTTPPost(serverURL, params);
            JSONObject jsonObject = new JSONObject(result);
            returnCode = jsonObject.getString("ResponseCode");
        } catch (Exception e) {
            returnCode = "ERROR";
        }
        return returnCode;
    }

    /**
     * Sends only fn and the device id under the key id; returns the raw ResponseCode, or "ERROR"
     * on any failure.
     */
    protected String sendSOSEvent(String deviceId){
        String returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("fn", "send_sos_event"));
            params.add(new BasicNameValuePair("id", deviceId));

            result = communicator.executeHTTPPost(serverURL, params);
            JSONObject jsonObject = new JSONObject(result);
            returnCode = jsonObject.getString("ResponseCode");
        } catch (Exception e) {
            returnCode = "ERROR";
        }
        return returnCode;
    }

    /**
     * Its reply texts differ from the other int methods: OK gives 1, WRONG USER 2, WRONG PASSWORD
     * 3, any other text 5, and an exception also gives 5 rather than 2.
     */
    protected int changePassword(String usr, String pwd, String new_pwd){

        int returnCode;
        String result;

        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("fn", "change_password"));
            params.add(new BasicNameValuePair("usr", usr));
            params.add(new BasicNameValuePair("pas", pwd));
            params.add(new BasicNameValuePair("new_pas", new_pwd));



            result = this.communicator.executeHTTPPost(serverURL, params);
            JSONObject jSON_object = new JSONObject(result);
            result = jSON_object.getString("ResponseCode");

            // These are the only reply strings with spaces that any method in this class matches.
            if (result.equals("OK")) {
                returnCode = ApiManager.OK_RESPONSE_CODE;
            } else if (result.equals("WRONG USER")) {
                returnCode = ApiManager.WRONG_USER_RESPONSE_CODE;
            } else if (result.equals("WRONG PASSWORD")) {
                returnCode = ApiManager.WRONG_PASSWORD_RESPONSE_CODE;
            } else {
                returnCode = ApiManager.ERROR_RESPONSE_CODE;
            }
        } catch (Exception e) {
            returnCode = ApiManager.ERROR_RESPONSE_CODE;
        }

        return returnCode;
    }

    /**
     * Returns the shared static address, null until the bootstrap call or setServerURL has stored
     * one.
     */
    public String getServerURL() {
        return serverURL;
    }

    /**
     * Writes the static field through the class name because the parameter shadows it; the new
     * address applies to every instance at once.
     */
    public void setServerURL(String serverURL) {
        ApiManager.serverURL = serverURL;
    }

}
