package com.norvidor.localizakids;

/**
 * A cleaning method of the service manager.
 */
public class ElementCleaningMethod {

	private int id;
	private String name;

	public ElementCleaningMethod(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
