package com.obderia.utils;

import com.google.gson.Gson;
import com.norvidor.localizakids.models.JsonSerializable;

/**
 * The telemetry frame sent to the IoT hub; Gson names its JSON keys after these fields.
 */
public class TelemetryDataPoint implements JsonSerializable {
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

    @Override
    public String serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setFix(int fix) {
        this.fix = fix;
    }

    public void setGpsAccuracy(float gpsAccuracy) {
        this.gpsAccuracy = gpsAccuracy;
    }

    public void setGpsDateTime(long gpsDateTime) {
        this.gpsDateTime = gpsDateTime;
    }

    public void setHdop(double hdop) {
        this.hdop = hdop;
    }

    public void setSatellitesInUse(int satellitesInUse) {
        this.satellitesInUse = satellitesInUse;
    }

    public void setSatellitesInView(int satellitesInView) {
        this.satellitesInView = satellitesInView;
    }

    public void setLocationSource(String locationSource) {
        this.locationSource = locationSource;
    }
}
