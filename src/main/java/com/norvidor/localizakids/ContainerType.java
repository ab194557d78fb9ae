package com.norvidor.localizakids;

/**
 * A type of container that a device can be registered on.
 */
public class ContainerType {

	private int id;
	private String nombre;

	public ContainerType(int id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}
}
