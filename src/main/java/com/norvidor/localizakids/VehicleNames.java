/*
 * Wraps one vehicle name string that is set once in the constructor and only read back.
 */
package com.norvidor.localizakids;

public class VehicleNames {

	private String vehicleName;

	public VehicleNames(String vehicleName) {
		super();
		this.vehicleName = vehicleName;
	}

	public String getVehicleName() {
		return vehicleName;
	}
	
}
