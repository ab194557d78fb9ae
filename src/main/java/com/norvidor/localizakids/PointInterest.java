package com.norvidor.localizakids;

import android.graphics.drawable.Drawable;

/**
 * A point of interest of the account, with its type's image.
 */
public class PointInterest {

	private int id;
	private int idTipo;
	private double latitud;
	private double longitud;
	private String texto;
	private String tipo;
	private String image;
	private Drawable imageDrawable;

	public PointInterest(int id, int idTipo, double latitud, double longitud, String texto,
			String tipo, String image, Drawable imageDrawable) {
		this.id = id;
		this.idTipo = idTipo;
		this.latitud = latitud;
		this.longitud = longitud;
		this.texto = texto;
		this.tipo = tipo;
		this.image = image;
		this.imageDrawable = imageDrawable;
	}

	public int getIdTipo() {
		return idTipo;
	}

	public double getLatitud() {
		return latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public String getTexto() {
		return texto;
	}
}
