package com.brivitra.dao;

import com.google.gson.annotations.Expose;

/**
 * Gson body of RemoveUserDevice when no user is signed in: it names the device making the call.
 */
public class DeviceDelete {

	/**
	 * The field names are the JSON keys, so renaming a field changes the request body.
	 */
	@Expose
	private String DeviceCode;
	@Expose
	private String DeviceName;
	@Expose
	private String Token;
	@Expose
	private String DeviceType;

	public void setDeviceCode(String deviceCode) {
		this.DeviceCode = deviceCode;
	}

	public void setDeviceName(String deviceName) {
		this.DeviceName = deviceName;
	}

	public void setToken(String token) {
		this.Token = token;
	}

	public void setDeviceType(String deviceType) {
		this.DeviceType = deviceType;
	}
}
