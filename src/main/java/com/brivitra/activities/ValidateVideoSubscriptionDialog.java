/*
 * Acts as a gate before playback. Epicgram shows go straight to init, and any other show needs a
 * signed-in user with a subscription. A signed-out user sees the subscribe alert. A signed-in user
 * triggers checkAlreadySubscribe behind a progress dialog, and its listener either starts
 * RetriveSRTFileHelper or asks the user to subscribe. The static flags are reset in onCreate and
 * read on restart to choose between closing, proceeding and checking again.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.RalteVik.com.R;
import com.brivitra.dao.ReturnObject;
import com.brivitra.helper.RetriveSRTFileHelper;
import com.brivitra.helper.UserSubscriptionHelper;
import com.brivitra.listeners.AlertListener;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.CustomeAlert;
import com.brivitra.utils.EPICPreferences;

public class ValidateVideoSubscriptionDialog extends Activity {
    private Context mContext;
    private CustomeAlert customeAlert;
    private ProgressDialog proDialog = null;
    private EPICPreferences preferences;
    private ReturnObject showDetail;
    /**
     * Public and static so other code can set them; onCreate clears both, and callRestartMethod
     * reads them after another screen returns here.
     */
    public static boolean isSubscribeSuccess = false;
    public static boolean isSubscribeBackPress = false;
    /**
     * Set once the user accepts the alert; after that, a negative subscription check opens
     * SubscriptionActivity directly instead of alerting again.
     */
    public boolean isAlertShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        preferences = new EPICPreferences(mContext);
        isSubscribeSuccess = false;
        isSubscribeBackPress = false;

        // Everything below depends on SHOW_DETAILS being present in the extras.
        showDetail = (ReturnObject) getIntent().getExtras().get("SHOW_DETAILS");

        if (showDetail.getShowType().equalsIgnoreCase("Epicgram")) {
            init();
        } else {
            if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
                alertForSubscription();
            } else {
                // The non-cancelable progress dialog is handed to the helper together with the
                // context.
                proDialog = new ProgressDialog(this, R.style.MyTheme);
                proDialog.show();
                proDialog.setCancelable(false);
                UserSubscriptionHelper subscriptionHelper = new UserSubscriptionHelper(mContext, proDialog);
                subscriptionHelper.checkAlreadySubscribe(onSubscribeAvailable);
            }
        }

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        callRestartMethod();
    }

    private void callRestartMethod() {
        try {
            // On return, a free Epicgram or a still signed-out user closes the gate, and a
            // finished subscription proceeds. Otherwise, a back press closes the gate, or the
            // subscription is checked again.
            if (showDetail.getShowType().equalsIgnoreCase("Epicgram")) {
                finish();
            } else if (!preferences.getString("USER_ID").equalsIgnoreCase("0")) {
                if (!isSubscribeSuccess) {
                    if (isSubscribeBackPress) {
                        finish();
                    } else {
                        proDialog = new ProgressDialog(this, R.style.MyTheme);
                        proDialog.show();
                        proDialog.setCancelable(false);
                        UserSubscriptionHelper subscriptionHelper = new UserSubscriptionHelper(mContext, proDialog);
                        subscriptionHelper.checkAlreadySubscribe(onSubscribeAvailable);
                    }

                } else {
                    init();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
        }
    }

    public void init() {

        // When ACTIVITY_TYPE is present, only SEASON_ACTIVITY acts, opening SeasonsActivity and
        // closing this gate. Without the extra, subtitle retrieval starts for the show.
        if (getIntent().getExtras().containsKey("ACTIVITY_TYPE")) {
            if (getIntent().getExtras().getString("ACTIVITY_TYPE").equalsIgnoreCase("SEASON_ACTIVITY")) {
                Intent seasonsIntent = new Intent(mContext, SeasonsActivity.class);
                seasonsIntent.putExtra("SHOW_DETAILS", showDetail);
                mContext.startActivity(seasonsIntent);
                ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
                finish();
            }
        } else {
            RetriveSRTFileHelper retriveFile = new RetriveSRTFileHelper(mContext, showDetail, true);
            retriveFile.getSRTFile();
        }
    }

    WebserviceCallListener onSubscribeAvailable = new WebserviceCallListener() {
        @Override
        public void onSuccess(Object object) {
            // A true result means the user is already subscribed: the gate closes and retrieval
            // starts with the same show.
            boolean response = (boolean) object;
            if (response) {
                finish();
                RetriveSRTFileHelper retriveFile = new RetriveSRTFileHelper(mContext, showDetail, true);
                retriveFile.getSRTFile();
            } else {
                // A second negative check after the alert was accepted skips the prompt and opens
                // SubscriptionActivity.
                if (isAlertShown) {
                    Intent intent = new Intent(mContext, SubscriptionActivity.class);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
                } else {
                    alertForSubscription();
                }
            }
        }

        @Override
        public void onFailure(Object failureResponse) {

        }
    };

    public void alertForSubscription() {
        // The confirm label is "Yes" for a signed-in user and "Sign In/ Sign Up" for a signed-out
        // one, matching the branch taken on OK.
        String dialogButton = "Yes";
        if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
            dialogButton = "Sign In/ Sign Up";
        }

        customeAlert = new CustomeAlert(mContext, getString(R.string.subscribe_dialog), dialogButton, "No", new AlertListener() {
            @Override
            public void onAlertOKClicked(String data) {
                isAlertShown = true;

                if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
                    Intent showIntent = new Intent(mContext, FBGoogleLoginActivity.class);
                    startActivity(showIntent);
                    ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
                } else {
                    Intent intent = new Intent(mContext, SubscriptionActivity.class);
                    // "skip_remove" is set only on this path, not when a repeat check opens
                    // SubscriptionActivity.
                    intent.putExtra("skip_remove", true);
                    mContext.startActivity(intent);
                    ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
                }
                customeAlert.closeDialog();
            }

            @Override
            public void onAlertCANCELClicked(String data) {
                // Declining the alert closes the gate without playing anything.
                customeAlert.closeDialog();
                ((Activity) mContext).finish();
            }
        });
        customeAlert.showDialog();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
