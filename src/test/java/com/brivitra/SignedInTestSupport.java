package com.brivitra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitra.utils.EPICUtils;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.facebook.login.LoginManager;
import com.google.android.gms.plus.Plus;

import org.junit.After;

/** Server-side setup for the account screens' tests (t2): users on several devices, subscriptions. */
public abstract class SignedInTestSupport extends AppTestSupport {

	protected static final String API = "https://www.vod-service.example/EpicApi/";

	@After
	public void forgetStandInAccounts() {
		// These test accounts and the test purchase are static, so they are cleared after each
		// test to stop one test's sign-in or purchase leaking into the next.
		LoginManager.clearTestAccount();
		Plus.clearTestAccount();
		IabHelper.clearTestPurchase();
	}

	/** Creates a user on the server, signed in on the given device; returns its id. */
	protected String registerOn(String email, String password, boolean social, String device) {
		// Encrypted the same way as the app, so the server can compare it. A null password leaves
		// the field out entirely.
		String pw = password == null ? "" : ",\"Password\":\"" + EPICUtils.encryptData(password, app) + "\"";
		// The body is built by concatenation and e-mail and device go in unescaped, so neither may
		// contain a quote or a backslash.
		String reply = api("POST", API + "RegisterUser", "{\"UserEmail\":\"" + email + "\"" + pw
				+ ",\"Name\":\"Test Viewer\",\"DeviceType\":\"Android\",\"DeviceCode\":\"" + device
				+ "\",\"IsSocialLogin\":" + social + ",\"DeviceName\":\"Phone_" + device + "\",\"Token\":\"t\"}");
		// (?s) lets the greedy .* cross newlines, so the last "RecordID" in the reply wins. With
		// no RecordID the whole reply comes back unchanged.
		return reply.replaceAll("(?s).*\"RecordID\":(\\d+).*", "$1");
	}

	/** Signs an e-mail user in on one more device, as LoginActivity does. */
	protected String signInOn(String email, String password, String device) {
		// E-mail and device go into the path unencoded.
		return get("ValidateUser/" + email + "/" + EPICUtils.encryptData(password, app) + "/Android/" + device
				+ "/t/Phone_" + device);
	}

	protected String subscribe(String userId, int planId, String promo, String receipt) {
		// The user id goes in unquoted as a JSON number, so it must be numeric text.
		return api("POST", API + "NewAddUpdateUserSubscription", "{\"UserID\":" + userId + ",\"SubscriptionID\":"
				+ planId + ",\"PromoCode\":\"" + promo + "\",\"Receipt\":\"" + receipt + "\"}");
	}

	protected static String get(String path) {
		return api("GET", API + path, null);
	}

	protected String thisDevice() {
		return EPICUtils.getUniqueId(app);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static void type(Activity activity, int id, String text) {
		TextView field = activity.findViewById(id);
		field.requestFocus();
		shadowOf(activity).setCurrentFocus(field); // Robolectric's getCurrentFocus() only knows this
		field.setText(text);
	}

	/** Row i of a list on the screen, once the web call has filled it. */
	protected View row(Activity screen, int listId, int i) {
		ListView list = screen.findViewById(listId);
		// Waits for laid-out child views rather than the adapter count. Only rows on screen are
		// children, so i must be a visible row.
		waitUntil("row " + i, () -> list.getChildCount() > i);
		return list.getChildAt(i);
	}
}
