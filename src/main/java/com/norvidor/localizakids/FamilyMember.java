package com.norvidor.localizakids;

/**
 * A device to link to the account: its code, the name and phone it gets, and its icon code.
 */
public class FamilyMember {

	private String deviceId;
	private String name;
	private String phoneNumber;
	private int imageId;

	public FamilyMember(String deviceId, String name, String phoneNumber, int imageId) {
		this.deviceId = deviceId;
		this.name = name;
		this.phoneNumber = phoneNumber;
		this.imageId = imageId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getImageId() {
		return imageId;
	}
}
