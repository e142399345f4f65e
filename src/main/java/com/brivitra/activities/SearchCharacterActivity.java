/*
 * Lets the user narrow a list of items, taken from the intent's BUNDLE extra under SEARCH_LIST,
 * that is shown in a list. CharacterAdapter's filter runs on each query change. Touches outside
 * the query hide the keyboard. The close listener, the close button, back and any query focus
 * change each finish the screen with a slide animation.
 */
package com.brivitra.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.adapters.CharacterAdapter;
import com.brivitra.dao.ReturnObject;
import com.brivitra.utils.EPICUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCharacterActivity extends Activity implements SearchView.OnQueryTextListener,View.OnTouchListener {

	private Context mContext;
	private SearchView searchview;
	private ListView mSearchListView;
	private CharacterAdapter mShowSharacterAdapter;
	private TextView mTxtHeading;
	private List<ReturnObject> episodeList=new ArrayList<ReturnObject>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_character);
		mContext=this;
		init();
	}

	/*
	 * init method initializing all fields
	 *  and reading the character list for searching from the intent
	 * 
	 */
	private void init() {


		searchview=(SearchView)findViewById(R.id.searchView);
		searchview.setIconified(false);
		searchview.setOnQueryTextListener(this);


		ListView rlmain=(ListView)findViewById(R.id.listSeason);
		// Returning false lets the list keep scrolling and taking taps once the keyboard is
		// hidden.
		rlmain.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				EPICUtils.hideSoftKeyboard(SearchCharacterActivity.this);


				return false;
			}
		});

		searchview.setOnCloseListener(new SearchView.OnCloseListener() {

			@Override
			public boolean onClose() {

				SearchCharacterActivity.this.finish();
				SearchCharacterActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.hold);


				// Returning false leaves SearchView's default close handling in place after
				// finish.
				return false;
			}
		});
		
		
		
		ImageView closeButton = (ImageView) searchview.findViewById(com.facebook.R.id.search_close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				SearchCharacterActivity.this.finish();
				SearchCharacterActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.hold);

			}
		});

		// Every focus change on the query, gained or lost, finishes the screen.
		searchview.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				SearchCharacterActivity.this.finish();
				SearchCharacterActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.hold);
				
			}
		});

		if(getIntent().hasExtra("BUNDLE"))
		{
			Bundle dataBundle=getIntent().getBundleExtra("BUNDLE");
			// Without BUNDLE the list stays empty. The cast requires an ArrayList to be stored
			// under SEARCH_LIST.
			episodeList=(ArrayList<ReturnObject>) dataBundle.getSerializable("SEARCH_LIST");

		}
		mSearchListView = (ListView) findViewById(R.id.listSeason);
		mShowSharacterAdapter=new CharacterAdapter(mContext, episodeList);
		// Runs the filter once with an empty query before the list is attached.
		mShowSharacterAdapter.getFilter().filter("");
		mSearchListView.setAdapter(mShowSharacterAdapter);

	}

	public boolean onQueryTextChange(String newText) {
		mShowSharacterAdapter.getFilter().filter(newText);
		return false;
	}
	public boolean onQueryTextSubmit(String query) {

		// Submit does nothing extra; returning false leaves the default handling to SearchView.
		return false;
	}


	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// super.onBackPressed already finishes the activity. finish is repeated, and the exit
		// animation is replaced with the slide.
		SearchCharacterActivity.this.finish();
		SearchCharacterActivity.this.overridePendingTransition(R.anim.left_to_right, R.anim.hold);



	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		EPICUtils.hideSoftKeyboard(this);
		
		// Consumes touches that reach the activity itself, after hiding the keyboard.
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		EPICUtils.hideSoftKeyboard(this);
		
		return true;
	}

}
