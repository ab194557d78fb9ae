package com.norvidor.localizakids;

/**
 * A circle around a point, of the given radius, that the account watches.
 */
public class SecurityRadius {

	private int id;
	private double latitud;
	private double longitud;
	private int radius;
	private String texto;

	public SecurityRadius(int id, double latitud, double longitud, int radius, String texto) {
		this.id = id;
		this.latitud = latitud;
		this.longitud = longitud;
		this.radius = radius;
		this.texto = texto;
	}

	public double getLatitud() {
		return latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public int getRadius() {
		return radius;
	}

	public String getTexto() {
		return texto;
	}
}
