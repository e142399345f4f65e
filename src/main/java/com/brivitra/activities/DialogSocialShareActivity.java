/*
 * Opens a Facebook or Twitter page in an external viewer when its icon is tapped. onCreate picks
 * the pair of page addresses from the "ACTIVITY_TYPE" extra, and onClick routes each icon to
 * navigateToUrl.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.RalteVik.com.R;

public class DialogSocialShareActivity extends Activity implements
		View.OnClickListener {
	String twitterUrl;
	String facebookUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_social_share);

		// Only the exact value "epic" selects the first pair; any other value selects the second.
		// Without the extra, both addresses stay null.
		if (getIntent().hasExtra("ACTIVITY_TYPE")) {
			if (getIntent().getExtras().get("ACTIVITY_TYPE").equals("epic")) {
				facebookUrl = "https://www.facebook.com/SampleClips";
				twitterUrl = "https://twitter.com/SampleClips";
			} else {
				facebookUrl = "https://www.facebook.com/SampleChannelPage";
				twitterUrl = "https://twitter.com/SampleChannelHandle";
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgFB:
			navigateToUrl(facebookUrl);
			break;
		case R.id.imgTwitter:
			navigateToUrl(twitterUrl);
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the given URL in an external viewer.
	 */
	public void navigateToUrl(String URL) {
		// ACTION_VIEW with the parsed address lets the system choose the app that opens it.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(URL));
		startActivity(i);
	}

}
