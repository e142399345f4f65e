/*
 * Covers feedback: the comment screen hands its text on to the form, the form checks its fields in
 * a fixed order and sends the feedback, and a signed-out user is sent to sign in first. The
 * comment screen is built through an ActivityController, so the test can take it through pause,
 * stop and restart before handing it the form's result.
 */
package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.RalteVik.com.R;
import com.brivitra.activities.FBGoogleLoginActivity;
import com.brivitra.activities.FeedbackActivity;
import com.brivitra.activities.FeedbackCommentActivity;
import com.brivitra.activities.NotififcationHistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class FeedbackTest extends AppTestSupport {

	@Test
	public void commentThenFormSendsFeedbackAndClosesBothScreens() {
		signedInUser(newEmail(), "secret1");  // caches CURRENT_USER with only e-mail and name
		ActivityController<FeedbackCommentActivity> controller = Robolectric.buildActivity(FeedbackCommentActivity.class).setup();
		FeedbackCommentActivity comment = controller.get();
		// An empty comment is refused with enter_comment, and no screen is started.
		comment.findViewById(R.id.btnNext).performClick();
		waitForToast(string(R.string.enter_comment));

		type(comment, R.id.edtComment, "More kids' shows, please");
		comment.findViewById(R.id.btnNext).performClick();
		Intent next = nextStarted(comment);
		assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

		FeedbackActivity form = start(FeedbackActivity.class, next);
		// The form is filled from the cached user and from the comment passed in the intent.
		assertEquals("Test Viewer", text(form, R.id.edtName));
		assertEquals("More kids' shows, please", text(form, R.id.edtComment));
		type(form, R.id.edtCity, "Pune");
		type(form, R.id.edtsubject, "Catalogue");
		form.findViewById(R.id.btnSubmit).performClick();
		waitForToast("Thank you for your feedback.");
		assertTrue(form.isFinishing());

		controller.pause().stop().restart();  // as on a device: onRestart runs before onActivityResult
		// Once the form is done, the result sent back makes the comment screen finish as well.
		shadowOf(comment).receiveResult(next, Activity.RESULT_CANCELED, null);
		assertTrue(comment.isFinishing());
	}

	@Test
	public void formChecksCommentNameCityThenSubjectAndTakesGenderFromProfile() {
		// The cached user gives the gender in lower case, and the female button must still come up
		// ticked.
		prefs.storeData("USER_ID", "9");
		prefs.storeData("CURRENT_USER", "{\"UserEmail\":\"f@example.com\",\"Name\":\"Asha\",\"Gender\":\"female\"}");
		FeedbackActivity form = start(FeedbackActivity.class);
		assertTrue(((RadioButton) form.findViewById(R.id.radioFemale)).isChecked());

		// The name is blanked so that each required field is still empty when its check is
		// reached; the comment is checked first, then the name, the city and the subject.
		type(form, R.id.edtName, "");
		submitExpecting(form, R.string.enter_comment);
		type(form, R.id.edtComment, "Subtitles are late");
		submitExpecting(form, R.string.enter_name);
		type(form, R.id.edtName, "Asha");
		submitExpecting(form, R.string.enter_city);
		type(form, R.id.edtCity, "Pune");
		submitExpecting(form, R.string.enter_subject);
		assertFalse(form.isFinishing());
	}

	@Test
	public void signedOutFeedbackAndNotificationsOpenSignInFirst() {
		// USER_ID is 0 from the shared setup, so both screens start the login screen at once.
		assertEquals(FBGoogleLoginActivity.class.getName(),
				shadowOf(start(FeedbackCommentActivity.class)).getNextStartedActivity().getComponent().getClassName());
		assertEquals(FBGoogleLoginActivity.class.getName(),
				shadowOf(start(NotififcationHistoryActivity.class)).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * idle runs the looper so the toast from the click has been shown before latestToast is read.
	 */
	private void submitExpecting(Activity form, int message) {
		form.findViewById(R.id.btnSubmit).performClick();
		idle();
		assertEquals(string(message), latestToast());
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}
}
