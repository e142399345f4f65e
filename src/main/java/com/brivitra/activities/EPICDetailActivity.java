/*
 * Shows a show's or an episode's details: the heading, a short and a full description toggled by
 * Read more, and a cover flow of episodes fetched from the FirstEpisodesOfSeason endpoint. init
 * sizes the cover flow, reads "SHOW_DETAILS" into showDetail, applies the tablet layout, registers
 * the Facebook share callback and finally starts the cover flow request. showDetail is shared by
 * setDetails, the request URL and every click action. coverflowList, filled by
 * getCoverflowCallListener, is what onItemClick indexes into. onActivityResult forwards results to
 * the Twitter helper and to the Facebook callback manager.
 */
package com.brivitra.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;

import com.RalteVik.com.R;
import com.brivitra.adapters.EPICCoverFlowAdapter;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.FBHelper;
import com.brivitra.helper.ParseResponse;
import com.brivitra.helper.RetriveSRTFileHelper;
import com.brivitra.helper.TwitterHelper;
import com.brivitra.helper.WhatsappEmailHelper;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EPICDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context mContext;
	private ReturnObject showDetail;
	private TextView mTxtAboutShowTextFull, mTxtHeading, mTxtAboutShowTextsort,
			mTxtReadMore;

	private TwitterHelper twitterHelper;
	private ImageView mShowImage;
	private LinearLayout mLinearSeason;
	/**
	 * Filled only by the cover flow response, in the same order as the adapter's list, so a tapped
	 * position maps directly to an entry here.
	 */
	private List<ReturnObject> coverflowList = new ArrayList<ReturnObject>();
	private EPICPreferences preferences;
	private FancyCoverFlow coverFlow;
	private RelativeLayout.LayoutParams coverFlowLayoutParams;
	private boolean isSubscribeUser;
	private CallbackManager callbackManager;
	ShareDialog shareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Facebook SDK is initialised before any of its classes are used; ShareDialog and
		// CallbackManager are created later in init.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_epic_detail);
		mContext = this;
		init();
	}

	private void init() {
		back.setVisibility(View.VISIBLE);
		preferences = new EPICPreferences(mContext);
		mTxtAboutShowTextFull = (TextView) findViewById(R.id.txtAboutShowTextFull);
		mTxtAboutShowTextsort = (TextView) findViewById(R.id.txtAboutShowTextSort);
		mTxtReadMore = (TextView) findViewById(R.id.txtReadMore);
		mTxtHeading = (TextView) findViewById(R.id.txtHeading);
		mShowImage = (ImageView) findViewById(R.id.imgShowImage);
		mLinearSeason = (LinearLayout) findViewById(R.id.linearSeason);
		coverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
		isSubscribeUser = preferences
				.getBoolean("IS_USER_SUBSCRIBE");
		coverFlow.setOnItemClickListener(this);
		
		// Display width and height in pixels are read to size the cover flow.
		int mScreenWidth = ((WindowManager) mContext.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int mScreenHeight = ((WindowManager) mContext.getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		// The cover flow is 45% of the screen height in landscape and 45% of the width in
		// portrait, with integer division truncating. For example, a portrait width of 1080 gives
		// 1080*45/100 = 486 px, and a landscape height of 700 gives 315 px.
		if (Configuration.ORIENTATION_LANDSCAPE == mContext.getResources()
				.getConfiguration().orientation) {
			coverFlowLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (mScreenHeight * 45) / 100);
		} else {
			coverFlowLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, (mScreenWidth * 45) / 100);
		}
		coverFlow.setLayoutParams(coverFlowLayoutParams);

		// setDetails runs only when the extra is present, because it reads showDetail directly.
		if (getIntent().hasExtra("SHOW_DETAILS")) {
			showDetail = (ReturnObject) getIntent().getExtras().get(
					"SHOW_DETAILS");

			setDetails();

		}

		// On tablets, llDetail loses its ABOVE rule and the season layout moves from the parent's
		// bottom to directly below the details. This is the same arrangement the phone layout uses
		// when the description is expanded.
		if (EPICUtils.isTablet(mContext)) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.linearSeason);

			LinearLayout llDetail = (LinearLayout) findViewById(R.id.llDetail);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) llDetail
					.getLayoutParams();
			params1.addRule(RelativeLayout.ABOVE, 0);
			llDetail.setLayoutParams(params1);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll
					.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
			params.addRule(RelativeLayout.BELOW, llDetail.getId());
			ll.setLayoutParams(params);
		}
		// callbackManager must exist before onActivityResult forwards to it and before onClick
		// hands it to FBHelper.
		callbackManager = CallbackManager.Factory.create();
		/* Share to facebook */
		shareDialog = new ShareDialog(this);
		shareDialog.registerCallback(callbackManager,
				new FacebookCallback<Sharer.Result>() {
					@Override
					public void onSuccess(Sharer.Result result) {
						// A success dialog appears only when Facebook returns a post id; a
						// cancelled share shows nothing.
						if (result.getPostId() != null) {
							Log.d("HelloFacebook", "Success!");
							EPICUtils.showDialog(mContext,
									"Show shared on Facebook successfully",
									false);
						}
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(FacebookException error) {
						Log.d("HelloFacebook",
								String.format("Error: %s", error.toString()));
						// The error's message is shown to the user as a dialog.
						String alertMessage = error.getMessage();
						EPICUtils.showDialog(mContext, alertMessage, false);
					}
				});
		callWebServiceForCoverFlow();
	}

	private void setDetails() {
		// Falls back to the episode name when the item has no show name.
		if (showDetail.getName() != null) {
			mTxtHeading.setText(showDetail.getName());
		} else {
			mTxtHeading.setText(showDetail.getEpisodeName());
		}
		// Both views get the same text: the short one is clipped by manageHeightTextView, and the
		// full one is shown by Read more.
		mTxtAboutShowTextFull.setText(showDetail.getDescription());
		mTxtAboutShowTextsort.setText(showDetail.getDescription());

		manageHeightTextView(mTxtAboutShowTextsort);

		try {
			String imgUrl = "";
			// The share image is the media URL only when getIsImage is true; false or null fall
			// back to the preview image. onClick repeats this rule.
			if (showDetail.getIsImage() != null) {
				if (showDetail.getIsImage()) {
					imgUrl = showDetail.getMediaURL();
				} else {
					imgUrl = showDetail.getPreviewImageUrl();
				}
			} else {
				imgUrl = showDetail.getPreviewImageUrl();
			}
			// twitterHelper is created here and later used by shareOnTwitter and onActivityResult.
			twitterHelper = new TwitterHelper(mContext, showDetail.getName(),
					imgUrl);
			twitterHelper.init();
		} catch (Exception e) {
			e.printStackTrace();
			loadimage("www.google.com", mShowImage, mContext);
		}

		// A non-null episode ID marks the item as an episode, so the season section is hidden.
		if (showDetail.getEpisodeID() != null) {
			mLinearSeason.setVisibility(View.GONE);
		}
	}

	/**
	 * On phones, this waits for the first layout and then limits the text to the lines that fit
	 * its laid-out height, with an ellipsis at the end. For example, a height of 300 px with a
	 * line height of 40 px gives 7 lines. On tablets the limit is a fixed 5 lines. Any exception
	 * thrown while setting this up is swallowed.
	 */
	private void manageHeightTextView(final TextView detailTextView) {
		try {
			detailTextView.getHeight();
			if (!EPICUtils.isTablet(mContext)) {
				final ViewTreeObserver observer = detailTextView
						.getViewTreeObserver();
				// Once laid out, limit the text to the lines that fit its height
				observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						ViewTreeObserver obs = detailTextView
								.getViewTreeObserver();
						// The listener removes itself first, so it runs once and the layout pass
						// triggered by setMaxLines does not run it again.
						obs.removeGlobalOnLayoutListener(this);
						int lineHeight = detailTextView.getLineHeight();
						int height = detailTextView.getHeight();
						int iVisibleLines = height / lineHeight;
						detailTextView.setEllipsize(TextUtils.TruncateAt.END);
						if (iVisibleLines != 1) {
							detailTextView.setMaxLines(iVisibleLines);
						} else {
							detailTextView.setMaxLines(iVisibleLines);
						}
					}
				});
			} else {
				detailTextView.setMaxLines(5);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * A non-empty response shows and fills the cover flow. An empty response, a parse error or a
	 * failed call all hide it.
	 */
	WebserviceCallListener getCoverflowCallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				List<ReturnObject> response = ParseResponse
						.webServiceParseResponseWithouToast(object, mContext);
				if (response.size() != 0) {
					coverflowList.addAll(response);
					coverFlow.setVisibility(View.VISIBLE);
					// The cast relies on the parser returning an ArrayList.
					setCoverFlow(coverFlow, (ArrayList<ReturnObject>) response);
				} else {
					coverFlow.setVisibility(View.GONE);
				}
			} catch (EPICException e) {
				e.printStackTrace();
				coverFlow.setVisibility(View.GONE);
			}

		}

		@Override
		public void onFailure(Object object) {
			coverFlow.setVisibility(View.GONE);
		}
	};

	private void callWebServiceForCoverFlow() {
		// The endpoint is built from the show id plus the device resolution and country stored in
		// preferences.
		String url = "https://www.vod-catalog.example/EpicApi/FirstEpisodesOfSeason/" + showDetail.getShowID() + "/" + preferences.getString("DEVICE_RESOLUTION") + "/" + preferences.getString("COUNTRY");
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url,
				mContext, "GET", "", getCoverflowCallListener, true);
		asyncTask.hideLoaderOntouch(true);
		asyncTask.execute();
	}

	@Override
	public void onClick(View v) {
		// imgUrl is computed on every click but used only by the Facebook and Twitter cases.
		String imgUrl = "";
		if(showDetail.getIsImage() != null && showDetail.getIsImage()){
			imgUrl = showDetail.getMediaURL();
		} else {
			imgUrl = showDetail.getPreviewImageUrl();
		}
		switch (v.getId()) {
		case R.id.txtReadMore:

			EPICUtils.flurryLogEvent(mContext, "Show Details – Read More");
			LinearLayout ll = (LinearLayout) findViewById(R.id.linearSeason);

			LinearLayout llDetail = (LinearLayout) findViewById(R.id.llDetail);
			// Collapsing pins the season layout to the parent's bottom on phones. Expanding clears
			// the ABOVE rule on llDetail and places the season layout below it instead. An addRule
			// call with 0 clears that rule.
			if (mTxtAboutShowTextFull.getVisibility() == View.VISIBLE) {
				mTxtAboutShowTextFull.setVisibility(View.GONE);
				mTxtAboutShowTextsort.setVisibility(View.VISIBLE);
				mTxtReadMore.setText("Read more");
				if (!EPICUtils.isTablet(mContext)) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll
							.getLayoutParams();
					params.addRule(RelativeLayout.BELOW, 0);
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					ll.setLayoutParams(params);
				}
			} else {
				mTxtAboutShowTextFull.setVisibility(View.VISIBLE);
				mTxtAboutShowTextsort.setVisibility(View.GONE);
				mTxtReadMore.setText("Read less");
				if (!EPICUtils.isTablet(mContext)) {
					RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) llDetail
							.getLayoutParams();
					params1.addRule(RelativeLayout.ABOVE, 0);
					llDetail.setLayoutParams(params1);

					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll
							.getLayoutParams();
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);

					params.addRule(RelativeLayout.BELOW, llDetail.getId());
					ll.setLayoutParams(params);
				}
			}
			break;
		case R.id.imgFB:
			EPICUtils.flurryLogEvent(mContext, "Show Details – Facebook Sharing ");
			/* Call facebook helper */
			FBHelper fbHelper = new FBHelper(mContext, callbackManager);
			fbHelper.shareOnFB(imgUrl, showDetail);
			break;
		case R.id.imgTwitter:
			EPICUtils.flurryLogEvent(mContext, "Show Details – Twitter Sharing");
			shareOnTwitter(imgUrl);
			break;
		case R.id.imgWhatsapp:
			EPICUtils.flurryLogEvent(mContext,
					"Show Details – Whatsapp Sharing ");
			// WhatsApp and email sharing take the whole showDetail rather than imgUrl.
			WhatsappEmailHelper whatsappHelper = new WhatsappEmailHelper(
					mContext, showDetail);
			whatsappHelper.shareOnWhatsApp();
			break;
		case R.id.imgEmail:
			EPICUtils.flurryLogEvent(mContext, "Show Details – Email Sharing ");
			WhatsappEmailHelper emailHelper = new WhatsappEmailHelper(mContext,
					showDetail);
			emailHelper.shareOnEmail();
			break;
		case R.id.txtEpisodeGuide:
			EPICUtils.flurryLogEvent(mContext, "Show Details – Episodes ");
			Intent episodeGuidIntent = new Intent(mContext,
					SeasonsActivity.class);
			// Each navigation case passes showDetail as "SHOW_DETAILS" and uses the same slide-in
			// transition.
			episodeGuidIntent.putExtra("SHOW_DETAILS", showDetail);
			startActivity(episodeGuidIntent);
			overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.txtCharacters:
			EPICUtils.flurryLogEvent(mContext, "Show Details – Characters");
			Intent charactersIntent = new Intent(mContext,
					CharactersActivity.class);
			charactersIntent.putExtra("SHOW_DETAILS", showDetail);
			startActivity(charactersIntent);
			overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;

		case R.id.txtTrailer:
			EPICUtils.flurryLogEvent(mContext, "Show Details – Videos");
			Intent trailersIntent = new Intent(mContext,
					Trailers_ViewAll_Fav_Recently_Epicgram_Activity.class);
			trailersIntent.putExtra("SHOW_DETAILS", showDetail);
			// The shared list screen is told to show trailers through "ACTIVITY_TYPE".
			trailersIntent.putExtra("ACTIVITY_TYPE", "TRAILER");
			startActivity(trailersIntent);
			overridePendingTransition(R.anim.right_to_left, R.anim.hold);
			break;
		case R.id.txtPhotos:
			EPICUtils.flurryLogEvent(mContext, "Show Details – Photos");
			Intent photoActivity = new Intent(mContext,
					ShowPhotosActivity.class);
			photoActivity.putExtra("SHOW_DETAILS", showDetail);
			startActivity(photoActivity);
			overridePendingTransition(R.anim.right_to_left, R.anim.hold);

			break;
		default:
			break;
		}

	}

	private void shareOnTwitter(String imgUrl) {
		twitterHelper.loginToTwitter(showDetail.getName(), imgUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Each forward has its own try, so an exception in the Twitter helper, for example
			// when it was never created, does not stop the Facebook callback from getting the
			// result.
			twitterHelper.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void loadimage(String url, ImageView target, Context mContext) {

		// Picasso shows the epic_login drawable until the image loads and scales the result to the
		// target's size.
		Picasso.with(mContext).load(url)
				.placeholder(R.drawable.epic_login).fit()
				.into(target);

	}
	
	public void setCoverFlow(FancyCoverFlow fancyCoverFlow,
			ArrayList<ReturnObject> coverFlowEpisodes) {
		// Unselected items stay fully opaque but fully desaturated at half size. A spacing of -150
		// makes neighbouring items overlap by 150 px, and items tilt up to 45 degrees.
		fancyCoverFlow.setUnselectedAlpha(1.0f);
		fancyCoverFlow.setUnselectedSaturation(0.0f);
		fancyCoverFlow.setUnselectedScale(0.5f);
		fancyCoverFlow.setSpacing(-150);
		fancyCoverFlow.setMaxRotation(45);
		fancyCoverFlow.setScaleDownGravity(0.5f);
		fancyCoverFlow.setActionDistance(FancyCoverFlow.ACTION_DISTANCE_AUTO);
		fancyCoverFlow.animate();
		fancyCoverFlow.startLayoutAnimation();
		fancyCoverFlow.setRotationX(0.5f);
		fancyCoverFlow.setPadding(0, 5, 0, 5);
		fancyCoverFlow.setAdapter(new EPICCoverFlowAdapter(coverFlowEpisodes,
				mContext));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes coverflowList directly. Paid episodes open
		// ValidateVideoSubscriptionDialog; free ones go straight to
		// RetriveSRTFileHelper.getSRTFile.
		ReturnObject episode = coverflowList.get(position);
		if (episode.isIsPaid()) {
			Intent episodeGuidIntent = new Intent(mContext,
					ValidateVideoSubscriptionDialog.class);
			episodeGuidIntent.putExtra("SHOW_DETAILS", episode);
			mContext.startActivity(episodeGuidIntent);

		} else {
			RetriveSRTFileHelper retriveFile = new RetriveSRTFileHelper(
					mContext, episode, false);
			retriveFile.getSRTFile();
		}

	}
}
