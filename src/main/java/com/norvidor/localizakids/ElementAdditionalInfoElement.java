package com.norvidor.localizakids;

/**
 * An additional information element of the service manager.
 */
public class ElementAdditionalInfoElement {

	private int id;
	private String name;

	public ElementAdditionalInfoElement(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
