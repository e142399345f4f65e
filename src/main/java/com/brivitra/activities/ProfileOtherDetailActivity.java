/*
 * Lets the signed-in user edit name, city, phone and gender. On creation it fetches the stored
 * profile, fills the fields from the first record and keeps that record in userDetail. Submit
 * builds a User from the fields, the fetched e-mail and stored preferences and posts it. A
 * successful post replaces USER_ID with the returned record ID, caches the sent JSON as
 * CURRENT_USER and closes the screen.
 */
package com.brivitra.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.dao.User;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.lib.SegmentedControlButton;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.google.gson.Gson;

import java.util.List;

/**
 * The Class ProfileOtherDetailActivity.
 */
public class ProfileOtherDetailActivity extends BaseActivity implements View.OnClickListener {

	/** The gender. */
	private String gender = "";

	/** The m context. */
	private Context mContext;

	/** The name, city and phone fields. */
	EditText mEdtName, mEdtCity, mEdtPhone;

	/** The preferences. */
	private EPICPreferences preferences;

	/** The current user json. */
	private String currentUserJSON = "";

	/** The user detail. */
	private ReturnObject userDetail;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivitra.activities.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_other_detail);
		mContext = this;
		init();
	}

	/**
	 * Initializing the UI components
	 */
	public void init() {
		back.setVisibility(View.VISIBLE);
		preferences = new EPICPreferences(mContext);
		((TextView) findViewById(R.id.txtHeading)).setText(R.string.basic_detail);
		mEdtName = (EditText) findViewById(R.id.edtName);
		mEdtCity = (EditText) findViewById(R.id.edtCity);
		mEdtPhone = (EditText) findViewById(R.id.edtPhone);
		RelativeLayout mRelativeMain = (RelativeLayout) findViewById(R.id.containerLayout);
		mRelativeMain.setBackground(getResources().getDrawable(R.drawable.loginbg));
		RadioGroup genderGroup = (RadioGroup) findViewById(R.id.group1);
		// Only the checked button's label is stored, so gender holds whatever text that radio
		// button shows.
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) rGroup.findViewById(checkedId);
				boolean isChecked = checkedRadioButton.isChecked();
				if (isChecked)
					gender = checkedRadioButton.getText().toString();
			}

		});
		callGETProfileWebservice();
	}

	/**
	 * Sets the gender.
	 */
	private void setGender() {
		// gender takes the server value, so it is sent back unchanged if the user never touches
		// the group. Only "female", in any case, checks a button here; any other value leaves the
		// group as laid out.
		gender = userDetail.getGender();
		if (gender.equalsIgnoreCase("female")) {
			((SegmentedControlButton) ((RadioGroup) findViewById(R.id.group1)).findViewById(R.id.radioFemale)).setChecked(true);
		}
	}

	/**
	 * Calling a Webservice to fetch the information of the saved profile
	 */
	private void callGETProfileWebservice() {
		String url = "https://www.vodchannel.example/EpicApi/GetProfile/" + preferences.getString("USER_ID");
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url, mContext, "GET", "", webCallListener, true);
		asyncTask.execute();
	}

	/** The web call listener. */
	WebserviceCallListener webCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				// The parse either returns records or throws EPICException, which is only printed;
				// with an empty list userDetail stays null and Submit refuses to send.
				List<ReturnObject> response = ParseResponse.webServiceParseResponse(object, mContext);
				if (response.size() != 0) {
					userDetail = response.get(0);
					mEdtCity.setText(response.get(0).getCity());
					mEdtName.setText(response.get(0).getName());
					mEdtPhone.setText(response.get(0).getMobileNo());
					// A null gender skips setGender, so gender stays "" unless the user picks a
					// button.
					if (userDetail.getGender() != null)
						setGender();
				}
			} catch (EPICException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object object) {
			EPICUtils.showToast(mContext, object.toString());
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			EPICUtils.flurryLogEvent(mContext, "Basic Details – Submit");
			addToUser();
			break;
		default:
			break;

		}
	}

	/**
	 * Calling Webservice to update the user information
	 */
	private void addToUser() {
		// The e-mail comes from the fetched profile: until that has arrived, nothing is sent.
		if (userDetail == null) {
			EPICUtils.showToast(mContext, getResources().getString(R.string.please_try_again));
			return;
		}
		User user = new User();
		// USER_ID must parse as an int; a NumberFormatException is not caught here and leaves
		// onClick.
		user.setId(Integer.parseInt(preferences.getString("USER_ID")));
		user.setUserEmail(userDetail.getUserEmail());
		user.setName(mEdtName.getText().toString());
		user.setCity(mEdtCity.getText().toString());
		user.setContactNumber(mEdtPhone.getText().toString());
		user.setDeviceType("Android");
		user.setDeviceCode(EPICUtils.getUniqueId(mContext));
		user.setGender(gender);
		user.setDeviceName(EPICUtils.getDeviceName());
		user.setCountry(preferences.getString("COUNTRY"));
		// Password sign-ins send the stored encrypted password as it is, so the saved password is
		// unchanged; social sign-ins send none.
		if (!preferences.getBoolean("IS_SOCIAL_LOGIN")) {
			user.setPassword(preferences.getString("ENCRYPT_PASS"));
			user.setIsSocialLogin(false);
		} else {
			user.setIsSocialLogin(true);
		}
		callUpdateProfileWebservice(user);
	}

	/**
	 * Calling Webservice to update the user information
	 * 
	 * @param user
	 *            the user
	 */
	private void callUpdateProfileWebservice(User user) {
		// The JSON is kept in a field so the success listener can cache exactly what was sent.
		currentUserJSON = new Gson().toJson(user);
		// The user is cached on success only, so a failed call leaves the cache as it was.
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask("https://www.vodchannel.example/EpicApi/addUpdateUserDetails", mContext, "POST", currentUserJSON, updateProfileCallListener, true);
		asyncTask.execute();
	}

	/** The update profile call listener. */
	WebserviceCallListener updateProfileCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				// A parse failure is only printed, and an empty list keeps the screen open with
				// preferences unchanged.
				List<ReturnObject> responseList = ParseResponse.webServiceParseResponse(object, mContext);
				if (responseList.size() != 0) {
					preferences.storeData("USER_ID", String.valueOf(responseList.get(0).getRecordID()));
					EPICUtils.showToast(mContext, responseList.get(0).getMessage());
					// CURRENT_USER now holds the full user that was sent, including city, phone
					// and gender; ProfileActivity's onStart reads its name back when that screen
					// is shown again.
					preferences.storeData("CURRENT_USER", currentUserJSON);
					finish();
				}
			} catch (EPICException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object object) {
		}
	};
}
