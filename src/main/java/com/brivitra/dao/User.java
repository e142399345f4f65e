package com.brivitra.dao;

import com.google.gson.annotations.Expose;

/**
 * Gson body for sign up, social sign in and profile updates; also the JSON cached under the
 * CURRENT_USER preference.
 */
public class User {

	/**
	 * Id, Age and IsSocialLogin are primitives, so they are always written: 0 or false when unset,
	 * unlike the string fields.
	 */
	@Expose
	private int Id;
	@Expose
	private String UserEmail;
	@Expose
	private String Password;
	/**
	 * Name, ContactNumber, City and Gender stay out of the JSON until set, so an update leaves the
	 * server's values alone; a cached user written without them (Login, social login) reads them
	 * as empty text.
	 */
	@Expose
	private String Name;
	@Expose
	private String ContactNumber;
	@Expose
	private String City;
	@Expose
	private String Gender;
	@Expose
	private int Age;
	@Expose
	private String Country;
	@Expose
	private String DeviceType;
	@Expose
	private String DeviceCode;
	@Expose
	private String DeviceName;
	@Expose
	private String Token;
	@Expose
	private boolean IsSocialLogin;

	public void setId(int id) {
		this.Id = id;
	}

	/**
	 * Unlike the profile getters, this returns null when no email is set.
	 */
	public String getUserEmail() {
		return UserEmail;
	}

	public void setUserEmail(String userEmail) {
		this.UserEmail = userEmail;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	/**
	 * The profile getters give "" for null, so callers need no null check. The setters store the
	 * value as given, so setting null leaves the key out again.
	 */
	public String getName() {
		return Name != null ? Name : "";
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getContactNumber() {
		return ContactNumber != null ? ContactNumber : "";
	}

	public void setContactNumber(String contactNumber) {
		this.ContactNumber = contactNumber;
	}

	public String getCity() {
		return City != null ? City : "";
	}

	public void setCity(String city) {
		this.City = city;
	}

	public String getGender() {
		return Gender != null ? Gender : "";
	}

	public void setGender(String gender) {
		this.Gender = gender;
	}

	public void setAge(int age) {
		this.Age = age;
	}

	public void setCountry(String country) {
		this.Country = country;
	}

	public void setDeviceType(String deviceType) {
		this.DeviceType = deviceType;
	}

	public void setDeviceCode(String deviceCode) {
		this.DeviceCode = deviceCode;
	}

	public void setDeviceName(String deviceName) {
		this.DeviceName = deviceName;
	}

	public void setToken(String token) {
		this.Token = token;
	}

	public void setIsSocialLogin(boolean isSocialLogin) {
		this.IsSocialLogin = isSocialLogin;
	}
}
