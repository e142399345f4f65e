/*
 * Fills a recycled row from the ReturnObject at that position. Each field goes through setText,
 * which writes empty text for null, so a null entry gives a row of empty fields. The price column
 * is built by price().
 */
package com.brivitra.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.dao.ReturnObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per past or current subscription: level, start and end dates, price and the days
 * left. Missing values show as empty text.
 */
public class SubscriptionHistoryAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List<ReturnObject> subscriptions;

	public SubscriptionHistoryAdapter(Context context, List<ReturnObject> subscriptions) {
		this.inflater = LayoutInflater.from(context);
		this.subscriptions = subscriptions != null ? subscriptions : new ArrayList<ReturnObject>();
	}

	@Override
	public int getCount() {
		return subscriptions.size();
	}

	@Override
	public Object getItem(int position) {
		return subscriptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_subscription_history, parent, false);
		}
		ReturnObject item = subscriptions.get(position);

		setText(convertView, R.id.txtHistoryLevel, item != null ? item.getSubscriptionLevel() : null);
		setText(convertView, R.id.txtHistoryStartDate, item != null ? item.getSubscriptionDate() : null);
		setText(convertView, R.id.txtHistoryEndDate, item != null ? item.getSubscriptionEndDate() : null);
		setText(convertView, R.id.txtHistoryPrice, item != null ? price(item) : null);
		// Remaining days may be null, which shows as empty text; zero shows as "0".
		Integer days = item != null ? item.getRemainingDays() : null;
		setText(convertView, R.id.txtHistoryRemainingDays, days != null ? String.valueOf(days) : null);
		return convertView;
	}

	/**
	 * "4.99 USD"; either part may be missing.
	 */
	private static String price(ReturnObject item) {
		// The parts are trimmed and then combined. For example, " 4.99 " with "USD" gives "4.99
		// USD", and "4.99" with a null currency gives "4.99". An empty price gives "" even when a
		// currency is present.
		String price = item.getPrice() != null ? item.getPrice().trim() : "";
		String currency = item.getCurrency() != null ? item.getCurrency().trim() : "";
		if (price.length() == 0) {
			return "";
		}
		return currency.length() == 0 ? price : price + " " + currency;
	}

	private static void setText(View row, int id, String value) {
		TextView view = (TextView) row.findViewById(id);
		// A row layout without this id is skipped, so no exception is thrown.
		if (view != null) {
			view.setText(value != null ? value : "");
		}
	}
}
