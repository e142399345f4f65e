package com.brivitra.exoplayer;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.RalteVik.com.R;
import com.brivitra.activities.RecommendedVideoFragment;
import com.brivitra.subtitileFile.Caption;
import com.brivitra.subtitileFile.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the intent's data Uri with the platform VideoView, shows the SRT captions of the
 * "SUBTITLE" extra in time with it, and hosts the recommended-videos fragment below the player.
 * Extras: "SUBTITLE" (SRT text, may be empty), "SHOW_DETAILS" (ReturnObject) and
 * "content_type" (1 = Smooth Streaming, 2 = HLS); the last two are handed to the fragment.
 */
public class PlayerActivity extends Activity {

	private static final String TAG = "PlayerActivity";
	private static final String FRAGMENT_TAG = "RECOMMENDED_VIDEOS";
	/** How often the caption is checked against the playback position (ms). */
	private static final long SUBTITLE_INTERVAL = 200;
	private static final String VIDEO_ERROR = "Sorry, this video cannot be played";

	private VideoView mVideoView;
	private TextView mTxtSubtitle;
	private RelativeLayout mProgressBarLayout;

	private int contentType;
	/**
	 * Never null: parseSrt always returns a list, so startSubtitles can call isEmpty.
	 */
	private List<Caption> captions = new ArrayList<Caption>();
	/**
	 * Compared by identity in showCaption, so the text changes only when the caption does, not on
	 * every tick.
	 */
	private Caption shownCaption;

	private boolean prepared = false;
	/**
	 * Position in ms to seek to once prepared. It is set by onPause and the saved state, and reset
	 * to 0 on completion.
	 */
	private int resumePosition = 0;
	/**
	 * True only when onPause paused a playing video; onResume restarts playback only then.
	 */
	private boolean pausedInBackground = false;

	/**
	 * Bound to the main looper, so updateSubtitle touches the TextView on the UI thread.
	 */
	private final Handler subtitleHandler = new Handler(Looper.getMainLooper());
	private final Runnable subtitleTick = new Runnable() {
		@Override
		public void run() {
			updateSubtitle();
			// The tick reposts itself until stopSubtitles removes it.
			subtitleHandler.postDelayed(this, SUBTITLE_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);

		mVideoView = (VideoView) findViewById(R.id.videoView);
		mTxtSubtitle = (TextView) findViewById(R.id.txtSubtitle);
		mProgressBarLayout = (RelativeLayout) findViewById(R.id.progressBarlayout);
		mTxtSubtitle.setText("");

		Intent intent = getIntent();
		contentType = intent.getIntExtra("content_type", 0);
		// Parsed before playback starts, so the captions are ready when onPrepared starts the
		// tick.
		captions = parseSrt(intent.getStringExtra("SUBTITLE"));

		// After a re-creation the fragment manager restores the fragment by itself.
		if (savedInstanceState == null) {
			addRecommendedFragment(intent);
		} else {
			// Applied in onPrepared through seekTo.
			resumePosition = savedInstanceState.getInt("position", 0);
		}

		startPlayback(intent.getData());
	}

	/**
	 * The fragment reads SHOW_DETAILS and content_type from its arguments, and looks its views up
	 * through the activity once its own view is in recommendedContainer.
	 */
	private void addRecommendedFragment(Intent intent) {
		Bundle args = new Bundle();
		Serializable show = intent.getSerializableExtra("SHOW_DETAILS");
		args.putSerializable("SHOW_DETAILS", show);
		args.putInt("content_type", contentType);

		RecommendedVideoFragment fragment = new RecommendedVideoFragment();
		fragment.setArguments(args);
		getFragmentManager().beginTransaction()
				.add(R.id.recommendedContainer, fragment, FRAGMENT_TAG)
				.commit();
	}

	private void startPlayback(Uri uri) {
		if (uri == null) {
			mProgressBarLayout.setVisibility(View.GONE);
			// Without a Uri nothing plays and no captions run, but the fragment is still added.
			Toast.makeText(this, VIDEO_ERROR, Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressBarLayout.setVisibility(View.VISIBLE);

		MediaController controller = new MediaController(this);
		controller.setAnchorView(mVideoView);
		mVideoView.setMediaController(controller);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mProgressBarLayout.setVisibility(View.GONE);
				// 0 means start from the beginning.
				if (resumePosition > 0) {
					mVideoView.seekTo(resumePosition);
				}
				mVideoView.start();
				startSubtitles();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e(TAG, "Playback error " + what + "/" + extra);
				mProgressBarLayout.setVisibility(View.GONE);
				stopSubtitles();
				Toast.makeText(PlayerActivity.this, VIDEO_ERROR,
						Toast.LENGTH_SHORT).show();
				// Handled here, so VideoView shows no dialog of its own.
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Reset, so a state saved after the end stores 0 and a re-created player starts
				// over.
				resumePosition = 0;
				stopSubtitles();
				showCaption(null);
			}
		});
		mVideoView.setVideoURI(uri);
		mVideoView.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback paused by onPause goes on; a finished or never-started video stays as it is.
		if (pausedInBackground) {
			pausedInBackground = false;
			mVideoView.start();
		}
		// Before onPrepared there is no position to read; onPrepared starts the captions itself.
		if (prepared) {
			startSubtitles();
		}
	}

	@Override
	protected void onPause() {
		// Stopped first, so no tick reads the position while the activity is hidden.
		stopSubtitles();
		if (mVideoView.isPlaying()) {
			resumePosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
			pausedInBackground = true;
		}
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// After onPause the player may already be released, so the position saved there is used.
		outState.putInt("position", mVideoView.isPlaying() ? mVideoView.getCurrentPosition() : resumePosition);
	}

	@Override
	protected void onDestroy() {
		stopSubtitles();
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}

	/**
	 * Results meant for the share helpers (Facebook, Twitter) go on to the fragment that started
	 * them.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Found by tag, so this also works after re-creation, when the fragment was restored
		// rather than added here.
		Fragment fragment = getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void startSubtitles() {
		// Removed first, so calls from both onPrepared and onResume never leave two ticks running.
		subtitleHandler.removeCallbacks(subtitleTick);
		if (!captions.isEmpty()) {
			subtitleHandler.post(subtitleTick);
		}
	}

	private void stopSubtitles() {
		subtitleHandler.removeCallbacks(subtitleTick);
	}

	private void updateSubtitle() {
		if (mVideoView == null) {
			return;
		}
		showCaption(findCaption(mVideoView.getCurrentPosition()));
	}

	private void showCaption(Caption caption) {
		if (caption == shownCaption) {
			return;
		}
		shownCaption = caption;
		mTxtSubtitle.setText(caption != null ? caption.content : "");
	}

	/**
	 * The caption whose [start, end] holds the position, or null.
	 */
	private Caption findCaption(int position) {
		// Bounds are inclusive and the first match wins when captions overlap. Position 2500 falls
		// in 00:00:01,000 --> 00:00:04,000 (1000 to 4000).
		for (Caption caption : captions) {
			if (caption.start.mseconds <= position && position <= caption.end.mseconds) {
				return caption;
			}
		}
		return null;
	}

	/**
	 * Reads SRT text: blocks separated by blank lines, each an optional index line, a
	 * "00:00:01,000 --> 00:00:04,000" line and one or more text lines (joined with "\n").
	 * Blocks without a valid time line are skipped. Null or empty text gives an empty list.
	 */
	public static List<Caption> parseSrt(String srt) {
		List<Caption> result = new ArrayList<Caption>();
		// Empty text splits into one empty block without a time line, so it also gives an empty
		// list.
		if (srt == null) {
			return result;
		}
		// The BOM is removed so the first block parses. CRLF and lone CR become "\n" so the block
		// split works.
		String text = srt.replace("\uFEFF", "").replace("\r\n", "\n").replace('\r', '\n');
		// A line of only spaces or tabs also separates blocks.
		for (String block : text.split("\n[ \t]*\n")) {
			try {
				Caption caption = parseBlock(block);
				if (caption != null) {
					result.add(caption);
				}
			} catch (RuntimeException e) {
				Log.w(TAG, "Skipping subtitle block: " + e.getMessage());
			}
		}
		return result;
	}

	private static Caption parseBlock(String block) {
		String[] lines = block.split("\n");
		int timeLine = -1;
		// The first line containing "-->" is the time line. Lines before it, such as the index,
		// are ignored.
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains("-->")) {
				timeLine = i;
				break;
			}
		}
		if (timeLine < 0) {
			return null;
		}
		String[] times = lines[timeLine].split("-->");
		// A line with more than one "-->" is not a time line, so the block is skipped.
		if (times.length != 2) {
			return null;
		}
		// Anything after the end time (position hints) is ignored.
		String endText = times[1].trim().split("\\s+")[0];
		Caption caption = new Caption();
		caption.start = new Time(Time.SRT_FORMAT, times[0].trim());
		caption.end = new Time(Time.SRT_FORMAT, endText);

		StringBuilder content = new StringBuilder();
		for (int i = timeLine + 1; i < lines.length; i++) {
			String line = lines[i].trim();
			// Text lines are trimmed and blank ones inside a block are dropped.
			if (line.length() == 0) {
				continue;
			}
			if (content.length() > 0) {
				content.append("\n");
			}
			content.append(line);
		}
		caption.rawContent = content.toString();
		// Simple markup such as <i> or {\an8} is dropped from the shown text.
		caption.content = caption.rawContent.replaceAll("<[^>]*>", "").replaceAll("\\{\\\\[^}]*\\}", "");
		return caption;
	}
}
