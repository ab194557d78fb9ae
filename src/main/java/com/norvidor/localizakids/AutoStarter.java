/*
 * Broadcast receiver that reloads the stored user type, device id and tracking settings from the
 * default shared preferences each time it fires. For a child user with a saved device id it starts
 * TrackingService, passing those settings as string extras. Parent and unknown user types are only
 * logged. loadLoginData reads a username and password from the first two lines of a "userdata"
 * file in the app's files directory; onReceive does not call it.
 */
package com.norvidor.localizakids;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;

public class AutoStarter extends BroadcastReceiver {
	
	// Variables que contendran la informacion del device
	String deviceId="";
	/**
	 * Read from "USER_TYPE", defaulting to 0 when the key was never saved.
	 */
	int userType; //0: Unregistered user, 1: parent, 2: child
	String user; //Registered username
	String password; //Registered password
	boolean registered;
	int trackingPeriod=0;
	String serverUrl="";
	int serverPort=0;
	int workingMode=0;
	
	// Variables para el tracking
	Context context;
	Intent service;

	@Override
	public void onReceive(Context appcontext, Intent intent) {
		// Kept in a field because loadPreferences and trackingServiceActivation read it instead of
		// taking it as a parameter.
		context = appcontext;
		Log.i("MTAS", "AutoStarter");
		service = new Intent(context,TrackingService.class);

		// Cargamos las preferencias
		try {
			loadPreferences();
		}
		catch (Exception e){
			Log.e("MTAS","AutoStarter. Error al cargar las preferencias");
		}
		// Only the child type starts tracking; any exception from starting it is dropped here.
		if (userType == 2){ //USER_TYPE_CHILD
			Log.i("MTAS", "USER_TYPE_CHILD");
			try{
				trackingServiceActivation();
			}
			catch (Exception e) { //Do nothing
			}
		}
		else if (userType == 1){ // User Type PARENT
			Log.i("MTAS", "USER_TYPE_PARENT");
		}
		else {
			Log.i("MTAS", "Unknown USER_TYPE");
		}
	}

	private void trackingServiceActivation() {
		Log.i("MTAS", "trackingServiceActivation");
		// Pasamos los parametros necesarios al servicio.
		if(deviceId.equals("")==false){
			service.putExtra("deviceid", deviceId);
			service.putExtra("trackingsource", "GPS");
			// Numbers are sent as text, so the default period of 180 arrives as "180".
			service.putExtra("trackingperiod", String.valueOf(trackingPeriod));
			service.putExtra("serverurl", serverUrl);
			service.putExtra("serverport", String.valueOf(serverPort));
			service.putExtra("workingmode", String.valueOf(workingMode));
			try{
				context.startService(service);
				Log.i("MTAS", "Autostarter. Service started");
			}
			catch (Exception e){
				Log.i("MTAS", "Autostarter. Exception starting service");
			}
		}
	}

	/**
	 * Each key has its own try, so a failed read leaves that field at its previous value while the
	 * later keys still load.
	 */
	private void loadPreferences() {
		try
		{
			userType = PreferenceManager.getDefaultSharedPreferences(context).getInt("USER_TYPE", 0);
		}
		catch (Exception e){
		}
		try
		{
			registered = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("REGISTERED", false);
		}
		catch (Exception e){
		}
		try
		{
			deviceId = PreferenceManager.getDefaultSharedPreferences(context).getString("deviceid", "");
		}
		catch (Exception e){
		}
		try
		{
			trackingPeriod = PreferenceManager.getDefaultSharedPreferences(context).getInt("trackingperiod", 180);
		}
		catch (Exception e){
		}
		// Server address and port are fixed values, not read from preferences.
		serverUrl = "www.tracker.example";
		serverPort = 6006;
		try
		{
			workingMode = PreferenceManager.getDefaultSharedPreferences(context).getInt("workingmode", 1);
		}
		catch (Exception e){
		}
		Log.i("MTAS", "Autostarter. Preferences loaded");
	}
	
	/**
	 * Needs context, which only onReceive sets; if the file has a single line, readLine gives null
	 * for password, and on an exception the fields keep whatever was read before it.
	 */
	public void loadLoginData(){
		try {
    		FileReader file = new FileReader(context.getFilesDir()+"/userdata");
            BufferedReader br = new BufferedReader(file);
            user = br.readLine();
            password = br.readLine();
            br.close();
            file.close();
            Log.i("MTAS", "Autostarter. Login data loaded");
    		}
        catch (Exception e){
            // Do nothing
        }
	}

}
