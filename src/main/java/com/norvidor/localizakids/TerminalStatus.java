/*
 * Holds one status reading of a terminal. This covers position, speed, satellites, heading,
 * validity, GPS date, battery, temperature, location mode and a start flag, but has none of the
 * identity, image or map fields that Terminal carries. Like Terminal, the constructor converts
 * latitude and longitude from radians to degrees, while the setters store values as given.
 */
package com.norvidor.localizakids;

public class TerminalStatus {
	private int _id; 	// ID de la base de datos (implementacion interna)
	private double latitud; 
	private double longitud; 
	private int velocidad; 
	private int satelites; 
	private int rumbo; 
	private String validez; 
	private String fechaGPS;
	private int locationMode;
	private int batteryLevel;
	private double temperature;
	private boolean start; 
	
	public TerminalStatus(int _id, double latitude, double longitude, int velocidad, int satelites,
			int rumbo, String validez, String fechaGPS, int batteryLevel, double temperature, int locationMode, boolean start) {
		super();
		set_id(_id);
		// The radian-to-degree formula here matches Terminal, so π radians becomes 180 degrees;
		// setLatitud and setLongitud skip this conversion.
		setLatitud((latitude * 180) / Math.PI); 
		setLongitud((longitude * 180) / Math.PI);
		setVelocidad(velocidad);
		setSatelites(satelites);
		setRumbo(rumbo);
		setValidez(validez);
		setFechaGPS(fechaGPS);
		setBatteryLevel(batteryLevel);
		setTemperature(temperature);
		setLocationMode(locationMode);
		setStart(start);
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public double getLatitud() {
		return latitud;
	}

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

	/**
	 * Unlike Terminal.getBatteryLevel, this returns the raw stored level with no cap at 100.
	 */
	public int getBatteryLevel() {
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
	
	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public double getTemperature() {
		return temperature;
	}

	public void setTemperature(double temperature) {
		this.temperature = temperature;
	}

}
