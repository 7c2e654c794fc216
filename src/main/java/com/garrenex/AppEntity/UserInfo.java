/*
 * Holds an account's user name, password and guest flag as given to the constructor; setPassword
 * is the only way to change a value afterwards.
 */
package com.garrenex.AppEntity;

/**
 * The logged-in account.
 */
public class UserInfo {

	private String userName;
	private String password;
	private boolean guest;

	public UserInfo(String userName, String password, boolean guest) {
		this.userName = userName;
		this.password = password;
		this.guest = guest;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isGuest() {
		return guest;
	}
}
