/*
 * Shows a cancel-subscription page inside BaseActivity's common frame. onCreate passes
 * activity_cancel_subscription to BaseActivity.setContentView, which inflates it into the base
 * container. init then sets the background, a fixed heading and a visible back icon. No network
 * request is made, so the page shows only what its layout holds.
 */
package com.brivitra.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalteVik.com.R;

  public class CancelSubscriptionActivity extends BaseActivity {

		   private TextView mTxtHeading, mTxtData;
		   private WebView webview;
		   private String mActivity = "";

		   private Context mContext;

		   /*
		    * (non-Javadoc)
		    * @see com.brivitra.activities.BaseActivity#onCreate(android.os.Bundle)
		    */
		   @Override
		   protected void onCreate(Bundle savedInstanceState)
		   {
			      super.onCreate(savedInstanceState);

			      // Set view
			      setContentView(R.layout.activity_cancel_subscription);
			      // Assign context
			      mContext = this;

			      // call init method
			      init();

		   }

		   /**
		    * This method initializes the variables.
		    */
		   private void init()
		   {
			      // containerLayout is the base layout's container, which already holds this
			      // screen's inflated layout, so the background covers the whole page.
			      RelativeLayout mRelativeMain = (RelativeLayout) findViewById(R.id.containerLayout);
			      mRelativeMain.setBackground(getResources().getDrawable(R.drawable.loginbg));
			      mTxtHeading = (TextView) findViewById(R.id.txtHeading);
			      mTxtHeading.setText("Cancel Subscription");
			      mTxtData = (TextView) findViewById(R.id.txtData);
			    
					      // back was created by BaseActivity.init during setContentView, so it is
					      // non-null here. Tapping it finishes this screen.
					      back.setVisibility(View.VISIBLE);
			     

		   }
}
