/*
 * Declares the state of a video playback screen: title and date views, a subtitle view, a
 * recommended-video list with its adapter, and a position and layout value. onCreate only calls
 * the superclass, so no layout is set and none of these fields is assigned here.
 */
package com.brivitra.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivitra.adapters.ShowVideoAdapter;
import com.brivitra.dao.ReturnObject;
import com.brivitra.lib.TwoWayView;
import com.brivitra.utils.EPICPreferences;

import java.util.ArrayList;
import java.util.List;

public class EPICPlayVideoActivity extends BaseActivity implements View.OnClickListener {
    private TextView mSubtitleView;
    private Context mContext;
    private ReturnObject showDetail;
    Bundle savedInstanceState;
    private TextView mTxtTitle, mTxtDate;
    private EPICPreferences preferences;
    private List<ReturnObject> mRecommendedVideoList = new ArrayList<ReturnObject>();
    private TwoWayView mRecommendedVideoListView;
    private ShowVideoAdapter mShowVideoAdapter;
    private long mPosition = 0;
    private int mVideoLayout = 0;

    /**
     * Static, so these flags are shared by all instances and keep their values for as long as the
     * process lives.
     */
    public static boolean isSubscribeSuccess = false;
    public static boolean isSubscribeBackPress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
