package com.norvidor.localizakids;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * An event of a device, as the back-end's EventManager lists it.
 */
public class Event {

	private int id;
	private int idTerminal;
	private int tipo;
	private String descripcion;
	private String fecha;		// "dd/MM/yyyy HH:mm:ss", the back-end's date format
	private int estado;
	private double latitud;
	private double longitud;
	private String parametros;

	public Event() {
	}

	public Event(int id, int idTerminal, int tipo, String descripcion, String fecha, int estado,
			double latitud, double longitud, String parametros) {
		this.id = id;
		this.idTerminal = idTerminal;
		this.tipo = tipo;
		this.descripcion = descripcion;
		this.fecha = fecha;
		this.estado = estado;
		this.latitud = latitud;
		this.longitud = longitud;
		this.parametros = parametros;
	}

	/**
	 * The event's date as a new Calendar; a date that can't be read gives the start of the epoch.
	 */
	public Calendar getCalendar() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(0);
		try {
			calendar.setTime(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(fecha));
		} catch (ParseException e) {
		}
		return calendar;
	}

	public int getIdTerminal() {
		return idTerminal;
	}

	public int getTipo() {
		return tipo;
	}

	public String getParametros() {
		return parametros;
	}
}
