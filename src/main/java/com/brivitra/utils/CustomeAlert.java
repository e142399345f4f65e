package com.brivitra.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.listeners.AlertListener;

/**
 * The app's confirmation dialog: a message with up to two buttons. A button closes the dialog
 * and then reports to the listener, with the message as the tag.
 */
public class CustomeAlert {

	/** Bold heading above the message; hidden until a caller makes it visible. */
	public TextView txtHeadingBold;

	private final Context context;
	private final Dialog dialog;
	private final String message;
	private final AlertListener listener;

	public CustomeAlert(Context context, String msg, String okLabel, String cancelLabel,
			AlertListener listener) {
		this.context = context;
		this.message = msg;
		this.listener = listener;

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom_alert);
		// Back and outside touches cannot close the dialog, so it only goes away through a button
		// or closeDialog().
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		txtHeadingBold = (TextView) dialog.findViewById(R.id.txtHeadingBold);
		txtHeadingBold.setVisibility(View.GONE);

		TextView txtAlertMessage = (TextView) dialog.findViewById(R.id.txtAlertMessage);
		txtAlertMessage.setText(msg);

		Button btnOk = (Button) dialog.findViewById(R.id.btnAlertOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnAlertCancel);
		setUpButton(btnOk, okLabel, true);
		setUpButton(btnCancel, cancelLabel, false);

		// Runs after all texts are set, over the whole content tree of the dialog.
		FontUtils.setCustomFont(dialog.findViewById(android.R.id.content), context.getAssets());
	}

	private void setUpButton(Button button, String label, final boolean isOk) {
		// A null or empty label hides the button. With both labels empty, only closeDialog() can
		// close the dialog.
		if (label == null || label.isEmpty()) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(label);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the listener runs. It is gone even if the
				// listener throws or opens another alert.
				closeDialog();
				if (listener == null) {
					return;
				}
				if (isOk) {
					listener.onAlertOKClicked(message);
				} else {
					listener.onAlertCANCELClicked(message);
				}
			}
		});
	}

	/**
	 * Shows the dialog, unless its Activity is already finishing.
	 */
	public void showDialog() {
		// Showing a dialog on the window of a finishing Activity fails, so it is skipped.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		try {
			dialog.show();
		} catch (RuntimeException e) {
			// The window may be gone (BadTokenException); there is nothing to show then.
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses the dialog if it is showing; safe to call more than once.
	 */
	public void closeDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (RuntimeException e) {
			// The window was already detached.
			e.printStackTrace();
		}
	}
}
