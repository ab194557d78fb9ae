package com.norvidor.localizakids;

import android.graphics.drawable.Drawable;

/**
 * A type of point of interest and its image.
 */
public class PoiType {

	private int id;
	private String tipo;
	private String image;
	private Drawable imageDrawable;

	public PoiType(int id, String tipo, String image, Drawable imageDrawable) {
		this.id = id;
		this.tipo = tipo;
		this.image = image;
		this.imageDrawable = imageDrawable;
	}
}
