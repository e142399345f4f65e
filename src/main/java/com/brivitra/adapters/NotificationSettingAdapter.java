/*
 * Shows one row per notification type with a checkbox, and posts the chosen settings when the
 * caller's button is tapped. Checkbox taps write setAllow on objects in
 * newNotificationSettingList. The submit handler turns that list into notificationAPIModel entries
 * and sends them as JSON in a POST through WebServiceCallAsyncTask. On a non-null response message
 * it shows a toast, finishes the activity and re-registers push notifications.
 */
package com.brivitra.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.dao.WebResponse;
import com.brivitra.dao.notificationAPIModel;
import com.brivitra.exception.EPICException;
import com.brivitra.helper.ParseResponse;
import com.brivitra.helper.PushNotificationRegistartionHelper;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICPreferences;
import com.brivitra.utils.EPICUtils;
import com.brivitra.utils.FontUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NotificationSettingAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater inflator;
	private List<ReturnObject> notificationSettingList = new ArrayList<ReturnObject>();
	private List<ReturnObject> newNotificationSettingList = new ArrayList<ReturnObject>();
	private List<String> checked = new ArrayList<String>();
	private Button btnRemove;

	private EPICPreferences preferences;

	public NotificationSettingAdapter(Context mContext,
			List<ReturnObject> response, Button btnRemove) {
		super();
		this.mContext = mContext;
		notificationSettingList = response;
		// addAll copies references, so both lists hold the same ReturnObject instances. A checkbox
		// change made through newNotificationSettingList is therefore also what getView shows
		// after scrolling.
		newNotificationSettingList.addAll(response);
		this.btnRemove = btnRemove;
		preferences = new EPICPreferences(mContext);
		inflator = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {

		return notificationSettingList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	public class ViewHolder {
		CheckBox chkbxDeviceType;
		TextView txtDeviceName;
		LinearLayout llMain;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ReturnObject notificationSetting = notificationSettingList.get(position);
		ViewHolder holder = null;

		if (view == null) {
			holder = new ViewHolder();
			view = inflator.inflate(R.layout.item_device, parent, false);

			initializeComponent(holder, view);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		setContent(holder, notificationSetting, position);

		return view;
	}

	private void setContent(final ViewHolder holder,
			final ReturnObject notificationSetting, final int position) {

		holder.txtDeviceName.setText(notificationSetting.getType());
		// Re-applies the stored state on every bind, so a recycled checkbox does not carry over
		// the previous row's tick.
		holder.chkbxDeviceType.setChecked(notificationSetting.isAllow());

		// Every bind replaces the listener on the single shared button. Each replacement reads the
		// whole shared list, so whichever listener was set last sends all rows.
		btnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EPICUtils.flurryLogEvent(mContext,
						"Notification Settings – Submit");
				List<notificationAPIModel> notificationSettings = new ArrayList<notificationAPIModel>();
				for (int i = 0; i < newNotificationSettingList.size(); i++) {

					notificationAPIModel notificationModel = new notificationAPIModel();
					// USER_ID is parsed from preferences for each row, so a missing or non-numeric
					// value throws NumberFormatException inside the click.
					notificationModel.setUserID(Integer.parseInt(preferences
							.getString("USER_ID")));
					notificationModel
							.setTypeID(newNotificationSettingList.get(i)
									.getTypeID());
					notificationModel.setType(newNotificationSettingList.get(i)
							.getType());
					notificationModel
							.setAllow(newNotificationSettingList.get(i)
									.isAllow());
					notificationSettings.add(notificationModel);
				}
				WebResponse resp = new WebResponse();
				resp.setNotificationAPIModel(notificationSettings);

				callUpdateNotificationWebservice(resp);
			}
		});

		holder.chkbxDeviceType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the position captured for this bind; a recycled view gets a new listener
				// carrying its new position.
				newNotificationSettingList.get(position).setAllow(
						holder.chkbxDeviceType.isChecked());

			}
		});

	}

	private void initializeComponent(ViewHolder holder, View view) {
		holder.chkbxDeviceType = (CheckBox) view.findViewById(R.id.chkbxDevice);
		holder.txtDeviceName = (TextView) view
				.findViewById(R.id.txtDeviceName);
		holder.llMain = (LinearLayout) view.findViewById(R.id.llItem);
		FontUtils.setCustomFont(holder.llMain, mContext.getAssets());
		view.setTag(holder);
	}

	protected void callUpdateNotificationWebservice(
			WebResponse notificationSettings) {
		Gson gson = new Gson();
		// Gson serializes the WebResponse wrapper, so the list is sent nested under its field
		// rather than as a bare array.
		String notificationJSON = gson.toJson(notificationSettings);
		String waURL = "https://www.vod-service.example/Api/AddUpdateNotificationSetting";

		WebServiceCallAsyncTask webserviceCall = new WebServiceCallAsyncTask(
				waURL, mContext, "POST", notificationJSON,
				updateSettingWebcallListener, true);
		webserviceCall.execute();
	}

	WebserviceCallListener updateSettingWebcallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {
			try {
				String responseMessage = ParseResponse.getResponseMessage(
						object, mContext);
				// A null message skips the toast, the finish and the re-registration, leaving the
				// screen open.
				if (responseMessage != null) {
					EPICUtils.showToast(mContext, responseMessage);
					((Activity) mContext).finish();
					// Registration still uses mContext after finish(), which only requests the
					// activity's close.
					PushNotificationRegistartionHelper pushNotificationRegistartionHelper = new PushNotificationRegistartionHelper(
							mContext);
					pushNotificationRegistartionHelper.registrePushNotification();
				}

			} catch (EPICException e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object object) {

		}
	};

}
