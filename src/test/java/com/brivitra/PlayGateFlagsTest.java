package com.brivitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.RalteVik.com.R;
import com.brivitra.activities.SubscriptionActivity;
import com.brivitra.activities.ValidateVideoSubscriptionDialog;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exoplayer.PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlayGateFlagsTest extends AppTestSupport {

	@Test
	public void subscribedUsersCheckSetsTheGatesSuccessFlagAndPlays() {
		String id = signedInUser(newEmail(), "secret1");
		api("POST", "https://www.vod-portal.example/EpicApi/NewAddUpdateUserSubscription",
				"{\"UserID\":" + id + ",\"PromoCode\":\"FREEMONTH\",\"Receipt\":\"\",\"SubscriptionID\":5}");
		ValidateVideoSubscriptionDialog gate = gate().setup().get();
		assertEquals(PlayerActivity.class.getName(), nextStarted(gate).getComponent().getClassName());
		assertTrue(ValidateVideoSubscriptionDialog.isSubscribeSuccess);
		assertTrue(prefs.getBoolean("IS_USER_SUBSCRIBE"));
	}

	@Test
	public void backOnTheSubscriptionScreenSetsTheGatesBackFlagAndClosesIt() {
		signedInUser(newEmail(), "secret1");
		ActivityController<ValidateVideoSubscriptionDialog> gate = gate().setup();
		answerAlert(string(R.string.subscribe_dialog), true);
		Intent next = nextStarted(gate.get());
		assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
		gate.pause().stop();

		start(SubscriptionActivity.class, next).onBackPressed();
		assertTrue(ValidateVideoSubscriptionDialog.isSubscribeBackPress);
		gate.restart().start().resume();
		assertTrue(gate.get().isFinishing());
	}

	private ActivityController<ValidateVideoSubscriptionDialog> gate() {
		ReturnObject episode = new ReturnObject();
		episode.setShowType("Drama");
		episode.setName("Night Shift 1");
		episode.setMediaURL("https://www.streaming-host.example/media/show.m3u8");
		return Robolectric.buildActivity(ValidateVideoSubscriptionDialog.class,
				new Intent(app, ValidateVideoSubscriptionDialog.class).putExtra("SHOW_DETAILS", episode));
	}
}
