package com.brivitra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.RalteVik.com.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists received push messages. Each entry is stored as "<text>   :  <time>" (GcmIntentService);
 * it is split at the last separator so a message containing it keeps its text whole.
 */
public class NotificationHistoryAdapter extends BaseAdapter {

	private static final String SEPARATOR = "   :  ";

	private final LayoutInflater inflater;
	private final List<String> entries;

	public NotificationHistoryAdapter(Context context, List<String> entries) {
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount and getView never see null. The given list
		// is kept as is, so changes to it show after notifyDataSetChanged.
		this.entries = entries != null ? entries : new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_notification_history, parent, false);
		}
		TextView txtText = (TextView) convertView.findViewById(R.id.txtNotificationText);
		TextView txtTime = (TextView) convertView.findViewById(R.id.txtNotificationTime);

		String entry = entries.get(position);
		// A null entry shows as empty text and time instead of failing.
		if (entry == null) {
			entry = "";
		}
		// The last separator is used, so "Show   :  live   :  10:30" shows text "Show   :  live"
		// and time "10:30".
		int split = entry.lastIndexOf(SEPARATOR);
		if (split >= 0) {
			txtText.setText(entry.substring(0, split));
			txtTime.setText(entry.substring(split + SEPARATOR.length()));
		} else {
			// An entry without a time shows as text only.
			txtText.setText(entry);
			txtTime.setText("");
		}
		return convertView;
	}
}
