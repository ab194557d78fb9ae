package com.norvidor.localizakids;

/**
 * One location fix of this device, as TrackingService reads it and Azureiothubclient sends it.
 */
public class DeviceInfo {

	private String deviceId;
	private double latitude;
	private double longitude;
	private double altitude;
	private float bearing;
	private int fix;
	private float gpsAccuracy;
	private long gpsDateTime;
	private double hdop;
	private int satellitesInUse;
	private int satellitesInView;
	private String locationSource;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public int getFix() {
		return fix;
	}

	public float getGpsAccuracy() {
		return gpsAccuracy;
	}

	public void setGpsAccuracy(float gpsAccuracy) {
		this.gpsAccuracy = gpsAccuracy;
	}

	public long getGpsDateTime() {
		return gpsDateTime;
	}

	public void setGpsDateTime(long gpsDateTime) {
		this.gpsDateTime = gpsDateTime;
	}

	public double getHdop() {
		return hdop;
	}

	public int getSatellitesInUse() {
		return satellitesInUse;
	}

	public void setSatellitesInUse(int satellitesInUse) {
		this.satellitesInUse = satellitesInUse;
	}

	public int getSatellitesInView() {
		return satellitesInView;
	}

	public String getLocationSource() {
		return locationSource;
	}

	public void setLocationSource(String locationSource) {
		this.locationSource = locationSource;
	}
}
