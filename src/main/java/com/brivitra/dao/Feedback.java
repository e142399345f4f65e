package com.brivitra.dao;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson body of the feedback call. Serializable because the comment screen hands it to the form
 * screen as an intent extra.
 */
public class Feedback implements Serializable {

	/**
	 * Kept fixed so a serialized extra still reads back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so an unset user id is sent as 0 rather than left out.
	 */
	@Expose
	private int UserID;
	@Expose
	private String Comment;
	@Expose
	private String Subject;
	@Expose
	private String Name;
	@Expose
	private String PhoneNumber;
	@Expose
	private String City;
	@Expose
	private String Gender;

	public void setUserID(int userID) {
		this.UserID = userID;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		this.Comment = comment;
	}

	public void setSubject(String subject) {
		this.Subject = subject;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.PhoneNumber = phoneNumber;
	}

	public void setCity(String city) {
		this.City = city;
	}

	public void setGender(String gender) {
		this.Gender = gender;
	}
}
