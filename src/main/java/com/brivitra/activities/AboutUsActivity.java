/*
 * Shows either the About Us text or the Terms and Conditions as HTML in a WebView, inside the
 * common header and menu that BaseActivity wraps around every screen. init reads the ACTIVITY_TYPE
 * extra to pick the mode and heading, then callGETWebservice starts an async GET request. When it
 * returns, webCallListener parses the reply and loads whichever field matches mActivity. mActivity
 * is shared between the two steps and is always set before the request starts.
 */
package com.brivitra.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICUtils;

import java.util.List;

  public class AboutUsActivity extends BaseActivity {

		   private TextView mTxtHeading, mTxtData;
		   private WebView webview;
		   private String mActivity = "";
		   
		   /**
		    * Called by WebServiceCallAsyncTask when the request finishes; runs after init has
		    * fixed mActivity.
		    */
		   WebserviceCallListener webCallListener = new WebserviceCallListener() {			
				@Override
				public void onSuccess(Object data) {

						try {
							List<ReturnObject> response = ParseResponse.webServiceParseResponse(data, mContext);
							// An empty parsed list leaves the WebView blank and shows no message;
							// only the first element is read.
							if (response.size() != 0) {
								// The same CompanyInfo reply holds both texts, so this check only
								// decides which field to display.
								if (mActivity.equalsIgnoreCase("TERMS_N_CONDITION")) {
									webview.loadData(response.get(0).getTermsCondition(), "text/html", "UTF-8");
								} else {
									webview.loadData(response.get(0).getAboutUs(), "text/html", "UTF-8");
								}
							}
						} catch (EPICException e) {
							e.printStackTrace();
							// A reply that cannot be parsed gives the user a generic retry toast
							// instead of a partly filled page.
							EPICUtils.showToast(mContext, getResources().getString(R.string.please_try_again));
						}
				
				}
				
				@Override
				public void onFailure(Object data) {

					// Shows the failure data as text, whatever it contains.
					EPICUtils.showToast(mContext, data.toString());					
				}
		   };

		   /**
		    * Kept apart from BaseActivity's private context. It is set in onCreate before init
		    * runs, so the listener and the async task both receive a non-null value.
		    */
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
			      setContentView(R.layout.activity_aboutus);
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
			      // containerLayout belongs to BaseActivity's base_layout, which holds this
			      // screen's inflated layout, so the background sits behind the whole page.
			      RelativeLayout mRelativeMain = (RelativeLayout) findViewById(R.id.containerLayout);
			      
			      mRelativeMain.setBackground(getResources().getDrawable(R.drawable.loginbg));
			      
			      mTxtHeading = (TextView) findViewById(R.id.txtHeading);
			      mTxtHeading.setText(getResources().getString(R.string.about_us));
			      mTxtData = (TextView) findViewById(R.id.txtData);
			      
			      // back is created and wired by BaseActivity.init during setContentView; showing
			      // it gives this screen a way to finish.
			      back.setVisibility(View.VISIBLE);
			      webview = (WebView) findViewById(R.id.webview);
			      webview.setBackgroundColor(Color.TRANSPARENT);
			      
			      // hasExtra is checked first so that equalsIgnoreCase is never called when the
			      // extra is missing. For example, "terms_n_condition" also matches, because the
			      // comparison ignores case.
			      if (getIntent().hasExtra("ACTIVITY_TYPE") && getIntent().getExtras().getString("ACTIVITY_TYPE").equalsIgnoreCase("TERMS_N_CONDITION")) {
			         mActivity = "TERMS_N_CONDITION";
			         mTxtHeading.setText(getResources().getString(R.string.terms_condition));
			         
			      }
			      // Must run after the mode is chosen, because the listener reads mActivity to
			      // pick the field.
			      callGETWebservice();
		   }

		   

		 private void callGETWebservice() {
				String url = "https://www.media-service.example/EpicApi/CompanyInfo";
				// Arguments are the URL, the context, the GET method, an empty body, the listener
				// and a true flag, passed as they stand.
				WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url, mContext, "GET","",webCallListener, true);
				asyncTask.execute();
		 }
}
