/*
 * Application subclass that runs once per process start, before any activity: it keeps itself as
 * the context, creates the shared preferences helper, starts Flurry analytics and logs one
 * Facebook analytics event.
 */
package com.brivitra;

import android.app.Application;
import android.content.Context;

import com.RalteVik.com.R;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.flurry.android.FlurryAgent;

/**
 * Global application class.
 * 
 */
public class EPICApplication extends Application
{

    // ###############################################################################################
    // ### Member Variables ###
    // ###############################################################################################

    /** The context. */
    private Context mContext;
    private EPICPreferences preferences;

    /*
     * (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        mContext = this;
        preferences=new EPICPreferences(mContext);
        // The Flurry key comes from the flurry_id string resource, so the key can change without
        // touching code.
        FlurryAgent.init(this, getString(R.string.flurry_id));
        // Because Application.onCreate runs once per process, this event is sent once for each
        // cold start, not once for each screen shown.
        EPICUtils.facebookAnalytics(mContext,"Deferred Deep Link Requests Android");
       
    }
}
