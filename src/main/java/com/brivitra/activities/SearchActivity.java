/*
 * Lets the user narrow a list of items, handed over in the intent's BUNDLE extra under
 * SEARCH_LIST, that is shown in a grid. The adapter's filter runs on each query change. Touches
 * outside the query hide the keyboard. The close listener, the close button, back and any query
 * focus change each finish the screen with the same slide animation. The restarting flag lets
 * onRestart clear focus without triggering that close.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.RalteVik.com.R;
import com.brivitra.adapters.ShowVideoAdapter;
import com.brivitra.dao.ReturnObject;
import com.brivitra.utils.EPICUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements SearchView.OnQueryTextListener,View.OnTouchListener {

	private Context mContext;
	private SearchView searchview;
	private GridView mSearchGridView;
	private ShowVideoAdapter mShowVideoAdapter;
	private List<ReturnObject> episodeList=new ArrayList<ReturnObject>();
	/** True while onRestart clears the focus, which is no request to close. */
	private boolean restarting = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext=this;
		init();
	}

	/*
	 * init method initializing all fields
	 *  and reading the show list for searching from the intent
	 * 
	 */
	private void init() {


		searchview=(SearchView)findViewById(R.id.searchView);
		// The search view starts expanded, and closing it finishes the screen instead of
		// collapsing it.
		searchview.setIconified(false);
		searchview.setOnQueryTextListener(this);


		GridView rlmain=(GridView)findViewById(R.id.searchGrid);
		// This block and the later one set columns on the same searchGrid view, so the later one
		// wins. Tablets end with 4 columns in either orientation, and phones with 2.
		if(EPICUtils.isTablet(mContext))
		{
			int orientation = mContext.getResources().getConfiguration().orientation;
			if(orientation == Configuration.ORIENTATION_LANDSCAPE)
				rlmain.setNumColumns(5);
			else
				rlmain.setNumColumns(4);
		}
		else
			rlmain.setNumColumns(2);

		rlmain.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				EPICUtils.hideSoftKeyboard((Activity)mContext);
				// Returning false lets the grid still scroll and take item taps after the keyboard
				// is hidden.
				return false;
			}
		});


		searchview.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {

				SearchActivity.this.finish();
				SearchActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.hold);
				return false;
			}
		});

		ImageView closeButton = (ImageView) searchview.findViewById(com.facebook.R.id.search_close_btn);
		// This listener replaces the close button's usual clearing of the query with finishing the
		// screen.
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				SearchActivity.this.finish();
				SearchActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.hold);
			}
		});

		// Any focus change on the query, gained or lost, closes the screen, except the one that
		// onRestart makes.
		searchview.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (restarting)
					return;
				SearchActivity.this.finish();
				SearchActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.hold);
			}
		});

		if(getIntent().hasExtra("BUNDLE"))
		{
			Bundle dataBundle=getIntent().getBundleExtra("BUNDLE");
			// Without the BUNDLE extra the list stays empty and the grid shows nothing.
			episodeList=(ArrayList<ReturnObject>) dataBundle.getSerializable("SEARCH_LIST");

		}
		mSearchGridView = (GridView) findViewById(R.id.searchGrid);
		mShowVideoAdapter=new ShowVideoAdapter(mContext, episodeList,true);
		// Runs the filter once with an empty query before the adapter is attached.
		mShowVideoAdapter.getFilter().filter("");
		mSearchGridView.setAdapter(mShowVideoAdapter);

		if(EPICUtils.isTablet(mContext))
			mSearchGridView.setNumColumns(4);
		else
			mSearchGridView.setNumColumns(2);


	}

	public boolean onQueryTextChange(String newText) {
		mShowVideoAdapter.getFilter().filter(newText);
		return false;
	}
	public boolean onQueryTextSubmit(String query) {

		// Filtering runs asynchronously, so the count reflects the last published result, which
		// may lag behind the query just submitted.
		if(mShowVideoAdapter.getCount()==0)
		{
			EPICUtils.showToast(mContext, getString(R.string.no_records_found));
		}
		// Returning false leaves the default submit handling to SearchView.
		return false;
	}


	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// super.onBackPressed already finishes the activity. finish is called again, and then the
		// exit animation is replaced with the slide.
		SearchActivity.this.finish();
		SearchActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.hold);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		EPICUtils.hideSoftKeyboard((Activity)mContext);
		// Consumes touches that reach the activity itself, after hiding the keyboard.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		EPICUtils.hideSoftKeyboard((Activity)mContext);
		return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EPICUtils.hideSoftKeyboard((Activity)mContext);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The flag is true only while clearFocus runs, because the focus listener is called inside
		// that call. Afterwards, focus changes close the screen again.
		View focused = ((Activity)mContext).getCurrentFocus();
		if (focused != null) {
			restarting = true;
			focused.clearFocus();
			restarting = false;
		}
	}

}
