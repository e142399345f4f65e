/*
 * Lists the user's registered devices with a checkbox per row, and lets the shared remove button
 * delete the ticked ones through a web call. Ticked device codes are kept in the checked list,
 * which the checkbox listeners update and the remove handler reads. The remove handler refuses
 * when the current device is ticked; otherwise callDeleteDeviceWebservice builds the URL from the
 * user id and the joined codes and runs the request. On a successful response the listener closes
 * the screen, may switch to the home screen with a new stored user id, and registers for push
 * notifications again.
 */
package com.brivitra.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.activities.HomeActivity;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.DeviceDelete;
import com.brivitra.dao.ReturnObject;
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

public class DeviceTypeAdapter extends BaseAdapter {

	LayoutInflater inflator;
	private Context mContext;
	private List<ReturnObject> deviceList = new ArrayList<ReturnObject>();
	private Button btnRemove;
	private EPICPreferences preferences;
	/**
	 * Device codes of the ticked rows, shared by every row's checkbox listener and the remove
	 * button.
	 */
	private List<String> checked = new ArrayList<String>();

	public DeviceTypeAdapter(Context context, List<ReturnObject> device, Button btnRemove) {
		this.mContext = context;
		this.deviceList = device;
		this.btnRemove = btnRemove;
		preferences = new EPICPreferences(mContext);
		inflator = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return deviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ReturnObject deviceObject = deviceList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflator.inflate(R.layout.item_device, parent, false);
			initializeComponent(holder, convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setContent(holder, deviceObject, position);
		return convertView;
	}

	private void setContent(ViewHolder holder, final ReturnObject deviceObject, final int position) {
		holder.txtDeviceName.setText(deviceObject.getDeviceName());
		holder.txtDeviceType.setText(deviceObject.getDeviceType());

		// The remove button lives outside the rows, so each bound row sets a new listener on it;
		// every such listener reads the same checked list, so the last one set behaves the same as
		// any other.
		btnRemove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EPICUtils.flurryLogEvent(mContext, "Delete Devices \u2013 Delete");
				// Ticked codes are joined with semicolons, so codes "a1" and "b2" become "a1;b2"
				// in the request URL.
				String deleteToken = TextUtils.join(";", checked);
				// If the ticked codes include this device's own id, a toast is shown and no
				// request is sent.
				if (checked.contains(EPICUtils.getUniqueId(mContext))) {
					EPICUtils.showToast(mContext, "You cannot delete current device");

				} else {
					callDeleteDeviceWebservice(deleteToken);
				}

			}
		});

		// A recycled row takes its checkbox state from the ticked codes, with the old row's
		// listener removed first so that it does not change them.
		holder.chkbxDeviceType.setOnCheckedChangeListener(null);
		holder.chkbxDeviceType.setChecked(checked.contains(deviceObject.getDeviceCode()));
		holder.chkbxDeviceType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checked.add(deviceObject.getDeviceCode());
				} else {
					checked.remove(deviceObject.getDeviceCode());
				}
			}
		});
	}

	private void initializeComponent(ViewHolder holder, View convertView) {
		holder.chkbxDeviceType = (CheckBox) convertView.findViewById(R.id.chkbxDevice);
		holder.txtDeviceName = (TextView) convertView.findViewById(R.id.txtDeviceName);
		holder.txtDeviceType = (TextView) convertView.findViewById(R.id.txtDeviceType);
		holder.llMain = (LinearLayout) convertView.findViewById(R.id.llItem);
		FontUtils.setCustomFont(holder.llMain, mContext.getAssets());
		convertView.setTag(holder);
	}

	public class ViewHolder {
		CheckBox chkbxDeviceType;
		TextView txtDeviceName, txtDeviceType;
		LinearLayout llMain;
	}

	/**
	 * Handles the delete response; ParseResponse turns the raw result into a message, and a null
	 * message leaves the screen as it is.
	 */
	WebserviceCallListener deleteDeviceWebcallListener = new WebserviceCallListener() {

		@Override
		public void onSuccess(Object object) {

			try {
				String response = ParseResponse.getResponseMessage(object, mContext);
				if (response != null) {
					// When the screen was opened with a deleteUserId extra, that id replaces the
					// stored USER_ID and the home screen is started; otherwise the screen just
					// closes.
					if (((Activity) mContext).getIntent().hasExtra("deleteUserId")) {
						((Activity) mContext).finish();
						mContext.startActivity(new Intent(mContext, HomeActivity.class));
						preferences.storeData("USER_ID", String.valueOf(((Activity) mContext).getIntent().getExtras().get("deleteUserId")));
					} else {
						((Activity) mContext).finish();
					}
					EPICUtils.showToast(mContext, response);
					PushNotificationRegistartionHelper notificationHelper = new PushNotificationRegistartionHelper(mContext);
					// Push registration runs again after every successful delete, after the screen
					// has been closed.
					notificationHelper.registrePushNotification();
				}
			} catch (EPICException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Object object) {
		}
	};

	/**
	 * Chooses the user id for the delete request and, in one case, a JSON body describing this
	 * device.
	 */
	protected void callDeleteDeviceWebservice(String deleteToken) {
		String userId = null;
		String postPara = "";
		// A stored USER_ID of "0" means the id must come from the deleteUserId extra, sent with
		// this device's code, name, token and type "Android" as the body; with no such extra,
		// userId stays null and the body empty.
		if (preferences.getString("USER_ID").equalsIgnoreCase("0")) {
			if (((Activity) mContext).getIntent().hasExtra("deleteUserId")) {
				userId = ((Activity) mContext).getIntent().getExtras().getString("deleteUserId");
				DeviceDelete deviceDelete = new DeviceDelete();
				deviceDelete.setDeviceCode(EPICUtils.getUniqueId(mContext));
				deviceDelete.setDeviceName(EPICUtils.getDeviceName());
				deviceDelete.setToken(preferences.getString("DEVICE_TOKEN"));
				deviceDelete.setDeviceType("Android");
				postPara = new Gson().toJson(deviceDelete);
			}
		} else {
			// With a stored user id, the request is sent with an empty body.
			userId = preferences.getString("USER_ID");
		}

		// The user id and joined codes are path segments, for example user 42 and codes "a1;b2"
		// give RemoveUserDevice/42/a1;b2.
		String url = "https://www.showportal.example/EpicApi/RemoveUserDevice/" + userId + "/" + deleteToken;
		WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url, mContext, "POST", postPara, deleteDeviceWebcallListener, true);
		asyncTask.execute();
	}

}
