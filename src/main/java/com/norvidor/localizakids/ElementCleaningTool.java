package com.norvidor.localizakids;

/**
 * A cleaning tool of the service manager.
 */
public class ElementCleaningTool {

	private int id;
	private String name;

	public ElementCleaningTool(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
