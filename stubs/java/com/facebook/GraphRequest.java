// Stand-in for the Facebook SDK's GraphRequest (newMeRequest with GraphJSONObjectCallback):
// executeAsync answers, on the main thread, the fields of the test account signed in through
// LoginManager.setTestAccount. Only the requested fields among id, name, email and birthday
// ("MM/dd/yyyy", as Facebook gives it) are answered, email and birthday only when the token
// holds the "email" / "user_birthday" permission. Without a "fields" parameter the answer is
// id and name. If the token's account is no longer the test account, the answer is {}.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {
	private static final String TAG = "GraphRequest";

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken,
			GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters != null ? parameters : new Bundle();
	}

	public void executeAsync() {
		// Built at the call from the test account as it is now, whereas the SDK fetches the answer
		// from the Graph API later.
		final JSONObject answer = answerMe();
		Log.d(TAG, "me (stand-in): " + answer);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCompleted(answer, new GraphResponse());
				}
			}
		});
	}

	private JSONObject answerMe() {
		JSONObject me = new JSONObject();
		LoginManager.TestAccount account = LoginManager.getTestAccount();
		if (account == null || accessToken == null
				|| !account.id.equals(accessToken.getUserId())) {
			return me;
		}
		String fields = parameters.getString("fields");
		List<String> wanted = Arrays.asList((fields != null ? fields : "id,name")
				.replace(" ", "").split(","));
		try {
			if (wanted.contains("id")) {
				me.put("id", account.id);
			}
			if (wanted.contains("name") && account.name != null) {
				me.put("name", account.name);
			}
			if (wanted.contains("email") && account.email != null
					&& accessToken.getPermissions().contains("email")) {
				me.put("email", account.email);
			}
			if (wanted.contains("birthday") && account.birthday != null
					&& accessToken.getPermissions().contains("user_birthday")) {
				me.put("birthday", account.birthday);
			}
		} catch (JSONException e) {
			Log.e(TAG, "cannot build the answer", e);
		}
		return me;
	}
}
