/*
 * Asks the subscription service about the stored user ID and records whether that user holds an
 * active subscription. checkAlreadySubscribe keeps the caller's listener and starts a GET request
 * whose response reaches checkSubscriptionCallListener. That listener parses the list and keeps
 * the entry with the most remaining days. It then writes IS_USER_SUBSCRIBE and SUBSCRIPTION_LEVEL
 * to preferences and reports true or false through the caller's onSuccess. On a parse error or
 * request failure the caller's listener is not called.
 */
package com.brivitra.helper;

import android.app.ProgressDialog;
import android.content.Context;

import com.brivitra.activities.ValidateVideoSubscriptionDialog;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;

import java.util.List;

public class UserSubscriptionHelper {

    private EPICPreferences preferences;
    private Context mContext;
    /**
     * May be null; this class only dismisses it and never shows it.
     */
    private ProgressDialog proDialog = null;

    public UserSubscriptionHelper(Context mContext, ProgressDialog proDialog) {
        this.mContext = mContext;
        preferences = new EPICPreferences(mContext);
        this.proDialog = proDialog;
    }

    public void checkAlreadySubscribe(WebserviceCallListener onSubscribeAvailable) {
        // Stored before the request starts so it is set when the response arrives. A second call
        // replaces it, so every pending response then reports to the latest listener.
        this.onSubscribeAvailable = onSubscribeAvailable;
        String serviceURL = "https://www.streaming-host.example/api/UserSubscription/" + preferences.getString("USER_ID");
        WebServiceCallAsyncTask webServices = new WebServiceCallAsyncTask(serviceURL, mContext, "GET", "", checkSubscriptionCallListener, false);
        webServices.execute();
    }

    WebserviceCallListener onSubscribeAvailable;
    WebserviceCallListener checkSubscriptionCallListener = new WebserviceCallListener() {
        @Override
        public void onSuccess(Object result) {
            try {
                List<ReturnObject> objects = ParseResponse.webServiceParseResponseWithouToast(result, mContext);
                if (proDialog != null) {
                    proDialog.dismiss();
                }
                // An empty list is treated the same as having no subscription.
                if (objects.size() > 0) {
                    // Starting at 0 means only a positive day count can be picked, and ties keep
                    // the earlier entry. For days 0, 5, 5 the second entry wins with 5.
                    int subscribedDays = 0;
                    ReturnObject subscribeObject = objects.get(0);
                    // pick the subscription with the most remaining days
                    for (int i = 0; i < objects.size(); i++) {
                        if (objects.get(i).getRemainingDays() > subscribedDays) {
                            subscribedDays = objects.get(i).getRemainingDays();
                            subscribeObject = objects.get(i);
                        }
                    }
                    if (subscribedDays > 0) {
                        // This static flag is set to true here and never reset to false in this
                        // class.
                        ValidateVideoSubscriptionDialog.isSubscribeSuccess = true;
                        preferences.storeData("IS_USER_SUBSCRIBE", true);
                        preferences.storeData("SUBSCRIPTION_LEVEL", subscribeObject.getSubscriptionLevel());
                        onSubscribeAvailable.onSuccess(true);
                    } else {
                        preferences.storeData("SUBSCRIPTION_LEVEL", "");
                        preferences.storeData("IS_USER_SUBSCRIBE", false);
                        onSubscribeAvailable.onSuccess(false);
                    }
                } else {
                    preferences.storeData("IS_USER_SUBSCRIBE", false);
                    preferences.storeData("SUBSCRIPTION_LEVEL", "");
                    onSubscribeAvailable.onSuccess(false);

                }
            } catch (EPICException e) {
                // A parse error clears only IS_USER_SUBSCRIBE. SUBSCRIPTION_LEVEL keeps its
                // earlier value and the caller gets no callback.
                e.printStackTrace();
                if (proDialog != null) {
                    proDialog.dismiss();
                }
                preferences.storeData("IS_USER_SUBSCRIBE", false);
            }
        }

        @Override
        public void onFailure(Object result) {
            // A failed request shows the result's text as a toast and leaves the stored
            // preferences unchanged.
            EPICUtils.showToast(mContext, result.toString());
            if (proDialog != null) {
                proDialog.dismiss();
            }
        }
    };
}
