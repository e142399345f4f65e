// Stand-in for the support library's (appcompat v7) SearchView: a horizontal LinearLayout
// holding an EditText query field and a close button (ImageView, id search_close_btn). Text
// changes reach OnQueryTextListener.onQueryTextChange; the IME action or the enter key reaches
// onQueryTextSubmit (a non-blank query; when it answers false the keyboard is hidden). The
// close button clears the text and calls OnCloseListener.onClose. setIconified(true) collapses
// the view (query cleared and hidden); setIconified(false) expands it and gives the query field
// the focus. No custom XML attributes are read.
package android.support.v7.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalteVik.com.R;

public class SearchView extends LinearLayout {

	public interface OnQueryTextListener {
		boolean onQueryTextSubmit(String query);

		boolean onQueryTextChange(String newText);
	}

	public interface OnCloseListener {
		boolean onClose();
	}

	private final EditText queryField;
	private final ImageView closeButton;
	private OnQueryTextListener queryTextListener;
	private OnCloseListener closeListener;
	private View.OnFocusChangeListener queryTextFocusChangeListener;

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		queryField = new EditText(context);
		queryField.setSingleLine(true);
		queryField.setInputType(InputType.TYPE_CLASS_TEXT);
		queryField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		addView(queryField, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

		closeButton = new ImageView(context);
		closeButton.setId(R.id.search_close_btn);
		closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeButton.setContentDescription("Clear query");
		closeButton.setClickable(true);
		closeButton.setFocusable(true);
		addView(closeButton, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		queryField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (queryTextListener != null) {
					queryTextListener.onQueryTextChange(s.toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		queryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// An IME action comes without a key event; the enter key comes once as it goes
				// down and once as it goes up.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					submitQuery();
				}
				return true;
			}
		});
		queryField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (queryTextFocusChangeListener != null) {
					queryTextFocusChangeListener.onFocusChange(SearchView.this, hasFocus);
				}
			}
		});
		// Here the close button always clears the text and calls onClose; appcompat's calls
		// onClose only when the query is already empty, and otherwise just clears it.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryField.setText("");
				if (closeListener != null) {
					closeListener.onClose();
				}
			}
		});
	}

	public void setIconified(boolean iconify) {
		// Iconifying here never calls the close listener; appcompat's runs the close-button path,
		// which can.
		if (iconify) {
			queryField.setText("");
			queryField.clearFocus();
			hideKeyboard();
			queryField.setVisibility(View.GONE);
			closeButton.setVisibility(View.GONE);
		} else {
			queryField.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
			queryField.requestFocus();
		}
	}

	public void setOnQueryTextListener(OnQueryTextListener listener) {
		queryTextListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener listener) {
		queryTextFocusChangeListener = listener;
	}

	private void submitQuery() {
		String query = queryField.getText().toString();
		if (TextUtils.getTrimmedLength(query) == 0) {
			return;
		}
		if (queryTextListener == null || !queryTextListener.onQueryTextSubmit(query)) {
			hideKeyboard();
		}
	}

	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			manager.hideSoftInputFromWindow(queryField.getWindowToken(), 0);
		}
	}
}
