package com.norvidor.localizakids;

/**
 * One position of a device's history. TipoPosicion 1 starts a route, 2 continues it, 3 and 4 end it.
 */
public class TrackingPosition {

	private double latitud;
	private double longitud;
	private double velocidad;
	private String fecha;
	private String validez;
	private int rumbo;
	private int idTerminal;
	private int tipoPosicion;

	public TrackingPosition(double latitud, double longitud, double velocidad, String fecha,
			String validez, int rumbo, int idTerminal, int tipoPosicion) {
		this.latitud = latitud;
		this.longitud = longitud;
		this.velocidad = velocidad;
		this.fecha = fecha;
		this.validez = validez;
		this.rumbo = rumbo;
		this.idTerminal = idTerminal;
		this.tipoPosicion = tipoPosicion;
	}

	public double getLatitud() {
		return latitud;
	}

	public double getLongitud() {
		return longitud;
	}
}
