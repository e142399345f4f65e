/*
 * Shows the full feedback form, prefilled from the stored current user and, when present, from a
 * comment passed in the "FEEDBACK" extra. On submit it checks the required fields, builds a
 * Feedback, turns it into JSON with Gson and posts it through WebServiceCallAsyncTask. When the
 * reply carries a message, it shows the message, sets the static
 * FeedbackCommentActivity.feedBackSentFlag to true and finishes. The comment screen that started
 * this one reads that flag to close itself as well, so init clears it first to keep an earlier
 * send from counting.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.Feedback;
import com.brivitra.dao.User;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.lib.SegmentedControlButton;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.google.gson.Gson;

public class FeedbackActivity extends BaseActivity implements
		OnClickListener, OnTouchListener {

	private TextView mTxtHeading;
	private Context mContext;
	private EditText mEdtName, mEdtEmail, mEdtPhone, mEdtCity, mEdtComment,
			mEdtFeedback, mEdtSubject;
	private EPICPreferences preferences;
	private String gender = "Male";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
		// hidden when the screen first shows.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_feedbackform);
		this.mContext = this;
		init();

	}

	private void init() {
		preferences = new EPICPreferences(mContext);
		// The flag is shared with FeedbackCommentActivity and becomes true only after a send that
		// returns a message.
		FeedbackCommentActivity.feedBackSentFlag = false;
		// back is inherited from BaseActivity and is shown on this screen.
		back.setVisibility(View.VISIBLE);
		RelativeLayout mRelativeMain = (RelativeLayout) findViewById(R.id.containerLayout);
		mRelativeMain.setBackground(getResources().getDrawable(
				R.drawable.loginbg));
		// Touching the background hides the keyboard (see onTouch).
		mRelativeMain.setOnTouchListener(this);
		mTxtHeading = (TextView) findViewById(R.id.txtHeading);
		mTxtHeading.setText(getResources().getString(R.string.feedback));

		// Only the first "*" in each label is coloured, so every one of these label texts is
		// expected to contain one.
		createAshtrickMark((TextView) findViewById(R.id.txtFeedbackMendetory));
		createAshtrickMark((TextView) findViewById(R.id.txtEmail));
		createAshtrickMark((TextView) findViewById(R.id.txtComment));
		createAshtrickMark((TextView) findViewById(R.id.txtSubject));
		createAshtrickMark((TextView) findViewById(R.id.txtCity));
		createAshtrickMark((TextView) findViewById(R.id.txtName));
		mEdtSubject = (EditText) findViewById(R.id.edtsubject);
		mEdtName = (EditText) findViewById(R.id.edtName);
		mEdtEmail = (EditText) findViewById(R.id.edtEmail);
		mEdtPhone = (EditText) findViewById(R.id.edtPhone);
		mEdtCity = (EditText) findViewById(R.id.edtCity);
		mEdtComment = (EditText) findViewById(R.id.edtComment);
		// The comment typed on the previous screen becomes the starting text here and can still be
		// edited.
		if (getIntent().hasExtra("FEEDBACK")) {
			Feedback feedback = (Feedback) getIntent().getExtras().get(
					"FEEDBACK");
			mEdtComment.setText(feedback.getComment());
		}
		// The current user is stored as JSON under "CURRENT_USER" and copied into name, phone and
		// city; the email field is left as the layout sets it.
		String currentUserString = preferences.getString("CURRENT_USER");
		Gson gson = new Gson();
		User user = gson.fromJson(currentUserString, User.class);
		mEdtName.setText(user.getName());
		mEdtPhone.setText(user.getContactNumber());
		mEdtCity.setText(user.getCity());
		// Runs before the listener below is attached, so the radio group shows the stored gender
		// on open.
		setGender(user);
		RadioGroup genderGroup = (RadioGroup) findViewById(R.id.group1);
		genderGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup rGroup, int checkedId) {
				RadioButton checkedRadioButton = (RadioButton) rGroup
						.findViewById(checkedId);
				// gender takes the label text of the checked button; a button labelled "Female"
				// makes gender "Female", so the value sent is what the button shows.
				boolean isChecked = checkedRadioButton.isChecked();
				if (isChecked)
					gender = checkedRadioButton.getText().toString();

			}
		});

	}

	/**
	 * gender keeps the stored value as it is; only a value equal to "female" in any letter case
	 * checks the female button, and any other value leaves the checked state from the layout.
	 */
	private void setGender(User user) {
		gender = user.getGender();
		if (gender.equalsIgnoreCase("female")) {
			RadioGroup genderGroup = (RadioGroup) findViewById(R.id.group1);
			SegmentedControlButton radioButton = (SegmentedControlButton) genderGroup
					.findViewById(R.id.radioFemale);
			radioButton.setChecked(true);

		}
	}

	@Override
	public void onClick(View view) {
		// Only btnSubmit does anything; every other id is ignored.
		switch (view.getId()) {
		case R.id.btnSubmit:
			sendFeedback();
			break;

		default:
			break;
		}
	}

	/**
	 * Fields are checked in the order comment, name, city, subject, and only the first empty one
	 * gets a toast; with a comment given and an empty name, only enter_name is shown. Phone and
	 * email are not checked.
	 */
	private void sendFeedback() {
		if (mEdtComment.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext,
					getResources().getString(R.string.enter_comment));
		} else if (mEdtName.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext,
					getResources().getString(R.string.enter_name));
		} else if (mEdtCity.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext,
					getResources().getString(R.string.enter_city));
		} else if (mEdtSubject.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext,
					getResources().getString(R.string.enter_subject));
		} else {

			final Feedback feedback = new Feedback();
			// USER_ID is stored as a string; a non-numeric value makes parseInt throw
			// NumberFormatException.
			feedback.setUserID(Integer.parseInt(preferences
					.getString("USER_ID")));
			feedback.setCity(mEdtCity.getText().toString());
			feedback.setComment(mEdtComment.getText().toString());
			feedback.setName(mEdtName.getText().toString());
			feedback.setPhoneNumber(mEdtPhone.getText().toString());
			feedback.setSubject(mEdtSubject.getText().toString());
			// gender comes from the user profile or from the last radio button checked.
			feedback.setGender(gender);
			callFeedbackWebservice(feedback);
		}
	}

	private void callFeedbackWebservice(Feedback feedback) {
		// The whole Feedback is sent as the JSON body of a POST.
		String feedbackJSON = new Gson().toJson(feedback);
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(
				"https://www.service.example/Api/feedback", mContext,
				"POST", feedbackJSON, addFeedbackCallListener, true);
		asyncTask.execute();
	}

	// Colours the "*" of a mandatory field label red
	private void createAshtrickMark(TextView editTxt) {
		SpannableStringBuilder str = new SpannableStringBuilder();
		str.append(editTxt.getText().toString());
		// loc is the index of the first "*"; the span covers that one character.
		int loc = editTxt.getText().toString().indexOf("*");
		str.setSpan(new ForegroundColorSpan(Color.RED), loc, loc + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editTxt.setText(str);
	}

	WebserviceCallListener addFeedbackCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				String responseMessage = ParseResponse.getResponseMessage(object,
						mContext);
				// With a null message the screen stays open and the flag stays false; an
				// EPICException is only printed.
				if (responseMessage != null) {
					EPICUtils.showToast(mContext, responseMessage);
					// The flag must be set before finish so that the comment screen sees true in
					// its onActivityResult and closes too.
					FeedbackCommentActivity.feedBackSentFlag = true;
					FeedbackActivity.this.finish();

				}
			} catch (EPICException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(Object object) {
			// The failure object's text is shown and the form stays filled so it can be sent
			// again.
			EPICUtils.showToast(mContext, object.toString());

		}

	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.containerLayout:
			EPICUtils.hideSoftKeyboard((Activity) mContext);
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so normal touch handling goes on after the
		// keyboard is hidden.
		return false;
	}

}
