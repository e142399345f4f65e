/*
 * Takes the first step of feedback: a free-text comment from a logged-in user. A USER_ID of "0"
 * counts as not logged in and sends the user to FBGoogleLoginActivity before the form is set up.
 * On Next, the comment and user id are packed into a Feedback and passed to FeedbackActivity,
 * started for a result. The static feedBackSentFlag ties the two screens together:
 * FeedbackActivity sets it after a send that returns a message, and onActivityResult here then
 * closes this screen too.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.dao.Feedback;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;

public class FeedbackCommentActivity extends BaseActivity implements
		OnClickListener, OnTouchListener {

	private TextView mTxtHeading;
	private Context mContext;
	private EditText mEdtName, mEdtEmail, mEdtPhone, mEdtCity, mEdtComment,
			mEdtFeedback, mEdtSubject;
	private EPICPreferences preferences;
	private String gender = "Male";
	/**
	 * Static, so one value is shared by every instance and read across both screens; it holds only
	 * while the process lives.
	 */
	public static boolean feedBackSentFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_feedback_comment);
		this.mContext = this;
		preferences = new EPICPreferences(mContext);
		// When not logged in, init is skipped here and runs in onRestart once login has stored a
		// real id.
		if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
			startActivity(new Intent(FeedbackCommentActivity.this,
					FBGoogleLoginActivity.class));
			((Activity) mContext).overridePendingTransition(
					R.anim.right_to_left, R.anim.hold);
		} else {
			init();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Coming back from login still with "0" means login was not completed, so this screen
		// closes; otherwise the form is set up now, since onCreate skipped it. Coming back from a
		// sent form, onActivityResult (which runs after this) closes the screen, so the flag that
		// init clears is left as it is.
		if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
			this.finish();
		} else if (!feedBackSentFlag) {
			init();
		}
	}

	private void init() {
		// Cleared each time the form is set up, so only a send made after this point can close the
		// screen.
		feedBackSentFlag = false;
		back.setVisibility(View.VISIBLE);
		RelativeLayout mRelativeMain = (RelativeLayout) findViewById(R.id.containerLayout);
		mRelativeMain.setBackground(getResources().getDrawable(
				R.drawable.loginbg));
		mRelativeMain.setOnTouchListener(this);
		mTxtHeading = (TextView) findViewById(R.id.txtHeading);
		mTxtHeading.setText(getResources().getString(R.string.feedback));
		mEdtComment = (EditText) findViewById(R.id.edtComment);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnNext:
			sendFeedback();
			break;

		default:
			break;
		}
	}

	/**
	 * Only the comment is required here; the other fields are filled on the next screen.
	 */
	private void sendFeedback() {
		if (mEdtComment.getText().toString().isEmpty()) {
			EPICUtils.showToast(mContext,
					getResources().getString(R.string.enter_comment));
		} else {

			Feedback feedback = new Feedback();
			feedback.setUserID(Integer.parseInt(preferences
					.getString("USER_ID")));
			feedback.setComment(mEdtComment.getText().toString());
			Intent intent = new Intent(mContext, FeedbackActivity.class);
			// putExtra with a Feedback compiles only if Feedback is Serializable or Parcelable,
			// which is how it reaches FeedbackActivity.
			intent.putExtra("FEEDBACK", feedback);
			// Request code 1 is not checked in onActivityResult; the flag alone decides whether
			// this screen closes.
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.right_to_left, R.anim.hold);

		}
	}

	// Colours the "*" of a mandatory field label red
	private void createAshtrickMark(TextView editTxt) {
		SpannableStringBuilder str = new SpannableStringBuilder();
		str.append(editTxt.getText().toString());
		int loc = editTxt.getText().toString().indexOf("*");
		str.setSpan(new ForegroundColorSpan(Color.RED), loc, loc + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		editTxt.setText(str);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With the flag false (the user came back without sending) the screen stays open with its
		// comment.
		if (feedBackSentFlag)
			FeedbackCommentActivity.this.finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.containerLayout:
			EPICUtils.hideSoftKeyboard((Activity) mContext);
			break;

		default:
			break;
		}
		// Returns false so the touch is not consumed after hiding the keyboard.
		return false;
	}

}
