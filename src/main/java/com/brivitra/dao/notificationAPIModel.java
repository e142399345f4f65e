package com.brivitra.dao;

import com.google.gson.annotations.Expose;

/**
 * One notification setting of a user, sent in the notificationAPIModel list of
 * AddUpdateNotificationSetting. The lowercase class name is the JSON key's spelling.
 */
public class notificationAPIModel {

	@Expose
	private int UserID;
	/**
	 * An Integer, so a missing type id is left out of the JSON, while UserID and Allow are always
	 * sent (0 and false when unset).
	 */
	@Expose
	private Integer TypeID;
	@Expose
	private String Type;
	@Expose
	private boolean Allow;

	public void setUserID(int userID) {
		this.UserID = userID;
	}

	public void setTypeID(Integer typeID) {
		this.TypeID = typeID;
	}

	public void setType(String type) {
		this.Type = type;
	}

	public void setAllow(boolean allow) {
		this.Allow = allow;
	}
}
