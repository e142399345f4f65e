/*
 * Lists subscription plans as rows with a type, a price and a Subscribe button, and starts an
 * in-app purchase through the supplied IabHelper when the user may buy the chosen plan. A click
 * reads the row position from the button tag, and subscribeProduct compares the user's current
 * subscription_level with the plan. Depending on that, either a dialog leads to
 * CancelSubscriptionActivity or doInappPurchase runs. That method records the plan's subscription
 * id, clears SubscriptionActivity's promo-code statics and calls purchaseItem. The result arrives
 * in mPurchaseFinishedListener, which on success passes the purchase to consumeAsync. The context
 * is cast to Activity and must be one.
 */
package com.brivitra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.activities.CancelSubscriptionActivity;
import com.brivitra.activities.SubscriptionActivity;
import com.brivitra.dao.ReturnObject;
import com.brivitra.listeners.AlertListener;
import com.brivitra.utils.CustomeAlert;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.brivitra.utils.FontUtils;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	private List<ReturnObject> response = new ArrayList<ReturnObject>();
	private LayoutInflater inflater = null;
	private IabHelper mHelper;
	/**
	 * The user's current level, compared case-insensitively with "Monthly" and "Yearly" in
	 * subscribeProduct.
	 */
	private String subscription_level;

	private EPICPreferences preferences = null;
	private String userId;

	/**
	 * Request code given to both purchase flows, so the result returned to the host Activity can
	 * be matched to this request.
	 */
	static final int RC_REQUEST = 10001;
	private String testProduct = "android.test.purchased";

	public SubscriptionAdapter(Context mContext, List<ReturnObject> response, IabHelper mHelper, String subscription_level, String userId) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.response = response;
		this.subscription_level = subscription_level;
		this.mHelper = mHelper;
		this.userId = userId;
		preferences = new EPICPreferences(mContext);
	}

	@Override
	public int getCount() {
		return response.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_subscription, parent, false);
			initilize(convertView, holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(holder, position);

		return convertView;
	}

	private void setData(ViewHolder holder, int position) {
		try {
			ReturnObject object = response.get(position);
			// Only the first row shows the header block; visibility is set both ways because rows
			// are recycled.
			if (position == 0) {
				holder.lnrHeader.setVisibility(View.VISIBLE);
			} else {
				holder.lnrHeader.setVisibility(View.GONE);
			}
			// Shown as currency, a space, then price, e.g. "USD 4.99"; with a null currency the
			// text is left as it was.
			if (object.getCurrency() != null) {
				holder.txtPrice.setText(object.getCurrency()+" "+object.getPrice());
			}
			holder.btnSubscription.setTag(position);
			holder.btnSubscription.setOnClickListener(this);
			holder.txType.setText(object.getSubscriptionLevel());
		} catch (Exception e) {
		}

	}

	private void initilize(View view, ViewHolder holder) {
		holder.txType = (TextView) view.findViewById(R.id.txtType);
		holder.txtPrice = (TextView) view.findViewById(R.id.txtPrice);
		holder.btnSubscription = (Button) view.findViewById(R.id.btnSubscribe);
		holder.lnrHeader = (LinearLayout) view.findViewById(R.id.lnrSubscriptionHeading);
		holder.lnrMain = (LinearLayout) view.findViewById(R.id.lnrMain);
		FontUtils.setCustomFont(holder.lnrMain, mContext.getAssets());
		view.setTag(holder);
	}

	public class ViewHolder {
		Button btnSubscription;
		LinearLayout lnrHeader, lnrMain;
		TextView txType, txtPrice;
	}

	/**
	 * Set by doInappPurchase just before purchaseItem reads it for the payload
	 * "subscriptionID:userId"; e.g. id 3 and user 42 give "3:42".
	 */
	public int subscriptionID;

	public void purchaseItem(String productId) {
		try {

			// Product codes containing "autorenewable" use the subscription flow and all others
			// the one-time purchase flow; both carry the same payload and listener. Any exception
			// is only printed.
			if (productId.contains("autorenewable")) {
				mHelper.launchSubscriptionPurchaseFlow((Activity) mContext, productId, RC_REQUEST, mPurchaseFinishedListener, subscriptionID + ":" + userId);
			} else {
				mHelper.launchPurchaseFlow((Activity) mContext, productId, RC_REQUEST, mPurchaseFinishedListener, subscriptionID + ":" + userId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubscribe:
			subscribeProduct(v);
			break;
		default:
			break;
		}
	}

	private void subscribeProduct(View v) {
		int position = (Integer) v.getTag();
		ReturnObject object = response.get(position);
		// A Monthly user picking a Monthly plan gets the cancel dialog, while any other plan is
		// purchased. A Yearly user gets the dialog for every plan. Any other level goes straight
		// to purchase.
		if(subscription_level.equalsIgnoreCase("Monthly")){
			if (object.getSubscriptionLevel().equalsIgnoreCase("Monthly")) {
				showAlertToCancelSubscription();
			}
			else{
				doInappPurchase(object);
			}
		}else if(subscription_level.equalsIgnoreCase("Yearly")){
			showAlertToCancelSubscription();
		}
		else{
			doInappPurchase(object);
		}
	}
	
	public void doInappPurchase(ReturnObject object){
		EPICUtils.flurryLogEvent(mContext, "Subscription – Subscribe Channel");
		boolean subscriptionStatus = preferences.getBoolean("IS_USER_SUBSCRIBE");
		String skuName = object.getProductCode();
		subscriptionID = object.getSubscriptionID();
		// The promo-code statics are cleared so this purchase is made without a promotion.
		SubscriptionActivity.promocodeString="";
		SubscriptionActivity.promocodeSubscriptionID=0;
		purchaseItem(skuName);
	}
	CustomeAlert customeAlert=null;

	private void showAlertToCancelSubscription() {
			String msg="You are already a subscribed user. If you are attempting to subscribe on a promotional rate, please cancel your subscription from the store that you had originally subscribed through and try again. Please click cancel for directions on how to cancel.";
		// "Cancel" closes the dialog and opens CancelSubscriptionActivity; "Do not cancel" only
		// closes it.
		customeAlert=new CustomeAlert(mContext, msg, "Cancel","Do not cancel", new AlertListener() {

			@Override
			public void onAlertOKClicked(String lValue) {
				customeAlert.closeDialog();
				mContext.startActivity(new Intent(mContext,CancelSubscriptionActivity.class));
			}

			@Override
			public void onAlertCANCELClicked(String lValue) {
				customeAlert.closeDialog();
			}
		});
		customeAlert.showDialog();
	}
	
	

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// A -1005 response is only reported through flurryException, while other failures are
			// also written with epicLog. A success passes the purchase to consumeAsync, which
			// reports back through mConsumeFinishedListener.
			if (result.isFailure()) {
				if(result.getResponse()==-1005){
					EPICUtils.flurryException("1", result.getMessage() ,mContext.getClass().getName(), mContext);
				}else{
					EPICUtils.epicLog("Error purchasing: " + result);
					EPICUtils.flurryException("1", result.getMessage() ,mContext.getClass().getName(), mContext);
				}
			} else {

				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			// A successful consume does nothing more here; a failed one is logged and reported.
			if (result.isSuccess()) {

			} else {
				// handle error
				EPICUtils.epicLog("Error while consuming: " + result);
				EPICUtils.flurryException("1", result.getMessage() ,mContext.getClass().getName(), mContext);
			}

		}
	};

	IabHelper.OnConsumeMultiFinishedListener mconsumeMultifinishedListner = new IabHelper.OnConsumeMultiFinishedListener() {

		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {

		}
	};
}
