/*
 * Holds the state of one tracked terminal. This covers its identity, phone, name and model, its
 * last position with speed, satellites, heading, validity and GPS date, its battery, temperature,
 * location mode, engine flag, peripheral state and distance-unit flag. The constructor converts
 * the incoming latitude and longitude from radians to degrees, but the setters store values
 * exactly as given. The map marker, the arrow marker and the info-window TextView are not set by
 * the constructor and stay null until their setters are called. Callers can then update those map
 * objects and that view directly through the stored references.
 */
package com.norvidor.localizakids;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class Terminal {
	// Valores constantes
	public static int LOCATION_MODE_GPS = 0;
	/**
	 * Location mode codes; the constructor stores whatever int it receives, so locationMode is not
	 * checked against these values.
	 */
	public static int LOCATION_MODE_GSM = 1;
	
	private int _id; 	// ID de la base de datos (implementacion interna)
	/**
	 * The terminal identifier is stored as a double, separate from the int database _id above.
	 */
	private double idTerminal; 
	private String telefono; 
	private String nombre; 
	private String modelo;
	private double latitud; 
	private double longitud; 
	private int velocidad; 
	private int satelites; 
	private int rumbo; 
	private String validez; 
	private String fechaGPS;
	private String imageURL;
	private int locationMode;
	private int batteryLevel;
	private double temperature;
	private Drawable imageDrawable;
	private boolean engineStart; 
	
	/**
	 * Map objects and the view are not constructor arguments and stay null until set, so check
	 * them before use.
	 */
	private Marker mapMarker; 
	private TextView textViewInfoWindowLocationString; // Directly store the reference to the TextView view so it can be modified
	private Marker arrowMarker;
	private int peripherals;	// Estado de los perifericos
	private boolean formatKms;  // Indica el formato de la distancia, si es true lo muestro en Km sino en millas
	
	public Terminal(int _id, double idTerminal, String telefono, String nombre, String modelo,
			double latitude, double longitude, int velocidad, int satelites,
			int rumbo, String validez, String fechaGPS, String imageURL, int batteryLevel, double temperature, int locationMode, boolean engineStart,
			Drawable imageDrawable, int peripherals, boolean formatKms) {
		super();
		set_id(_id);
		setIdTerminal(idTerminal);
		setTelefono(telefono);
		setNombre(nombre);
		setModelo(modelo);
		// The constructor expects radians and stores degrees, for example π/2 gives (π/2 × 180) /
		// π = 90 degrees. The same formula is applied to longitude.
		setLatitud((latitude * 180) / Math.PI); 
		setLongitud((longitude * 180) / Math.PI);
		setVelocidad(velocidad);
		setSatelites(satelites);
		setRumbo(rumbo);
		setValidez(validez);
		setFechaGPS(fechaGPS);
		setImageURL(imageURL);
		setBatteryLevel(batteryLevel);
		setTemperature(temperature);
		setLocationMode(locationMode);
		setImageDrawable(imageDrawable);
		setEngineStart(engineStart);
		setPeripherals(peripherals);
		setFormatKms(formatKms);
		
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public double getIdTerminal() {
		return idTerminal;
	}

	public void setIdTerminal(double idTerminal) {
		this.idTerminal = idTerminal;
	}

	public String getTelefono() {
		return telefono;
	}

	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public double getLatitud() {
		return latitud;
	}

	/**
	 * Stores the value unchanged with no radian conversion, so pass degrees here to match what the
	 * constructor produces.
	 */
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public int getVelocidad() {
		return velocidad;
	}

	public void setVelocidad(int velocidad) {
		this.velocidad = velocidad;
	}

	public int getSatelites() {
		return satelites;
	}

	public void setSatelites(int satelites) {
		this.satelites = satelites;
	}

	public int getRumbo() {
		return rumbo;
	}

	public void setRumbo(int rumbo) {
		this.rumbo = rumbo;
	}

	public String getValidez() {
		return validez;
	}

	public void setValidez(String validez) {
		this.validez = validez;
	}

	public String getFechaGPS() {
		return fechaGPS;
	}

	public void setFechaGPS(String fechaGPS) {
		this.fechaGPS = fechaGPS;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}
	
	public int getBatteryLevel() {
		// Caps the reported level at 100, so a stored 120 reads as 100. Values at or below 100,
		// including negative ones, are returned unchanged, and the stored field itself keeps the
		// raw number.
		if(batteryLevel > 100){
			return 100; 
		}
		return batteryLevel;
	}

	public void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	
	public int getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(int locationMode) {
		this.locationMode = locationMode;
	}
	
	public Drawable getImageDrawable() {
		return imageDrawable;
	}

	public void setImageDrawable(Drawable imageDrawable) {
		this.imageDrawable = imageDrawable;
	}
	
	public Marker getMapMarker() {
		return mapMarker;
	}

	public void setMapMarker(Marker marker) {
		this.mapMarker = marker;
	}

	public TextView getTextViewInfoWindowLocationString() {
		return textViewInfoWindowLocationString;
	}

	public void setTextViewInfoWindowLocationString(
			TextView textViewInfoWindowLocationString) {
		this.textViewInfoWindowLocationString = textViewInfoWindowLocationString;
	}

	public Marker getArrowMarker() {
		return arrowMarker;
	}

	public void setArrowMarker(Marker arrowMarker) {
		this.arrowMarker = arrowMarker;
	}
	
	public boolean isEngineStart() {
		return engineStart;
	}

	public void setEngineStart(boolean engineStart) {
		this.engineStart = engineStart;
	}
	
	public int getPeripherals() {
		return peripherals;
	}

	public void setPeripherals(int peripherals) {
		this.peripherals = peripherals;
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

	public boolean isFormatKms() {
		return formatKms;
	}

	public void setFormatKms(boolean formatKms) {
		this.formatKms = formatKms;
	}
	
}
