package com.norvidor.localizakids;

/**
 * An account of the back-end.
 */
public class User {

	private String eMail;
	private String password;
	private String name;
	private String surName;
	private int accountType;

	public User(String eMail, String password, String name, String surName, int accountType) {
		this.eMail = eMail;
		this.password = password;
		this.name = name;
		this.surName = surName;
		this.accountType = accountType;
	}

	public String geteMail() {
		return eMail;
	}

	public String getPassword() {
		return password;
	}

	public String getName() {
		return name;
	}

	public String getSurName() {
		return surName;
	}

	public int getAccountType() {
		return accountType;
	}
}
