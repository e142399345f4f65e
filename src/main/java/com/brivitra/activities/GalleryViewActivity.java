/*
 * Shows one image at a time from a list of URLs passed in the "photo" extra, starting at the
 * "position" extra. Swipes, reported by SwipeGestureDetector as "left", "right" or "click", and
 * the arrow buttons both move position through rightMove and leftMove. loadimage then shows that
 * URL with Picasso and hides any arrow that has no image in its direction. When started with
 * "ACTIVITY_TYPE", a plain tap or back writes the current position to
 * EpicgramsGalleryActivity.epicgraePhotoPosition. The position is saved and restored when the
 * activity is recreated.
 */
package com.brivitra.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.RalteVik.com.R;
import com.brivitra.listeners.GestureDetectListener;
import com.brivitra.listeners.SwipeGestureDetector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewActivity extends BaseActivity implements
		OnClickListener, OnTouchListener {
	private Context mContext;

	private ImageView mImgPreview;
	private ImageView mImgNext, mImgPrev;
	private GestureDetector gesturedetector = null;
	private List<String> imgeURLS = new ArrayList<String>();
	/**
	 * Index into imgeURLS of the image on screen; it stays between 0 and size - 1.
	 */
	private int position = 0;

	/**
	 * Set by an arrow click so that one "click" gesture reported in onSwap does not close the
	 * screen; onSwap clears it afterwards.
	 */
	private boolean buttonClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery_view);
		mContext = this;
		init(savedInstanceState);
	}

	private void init(Bundle savedInstanceState) {
		back.setVisibility(View.VISIBLE);
		mImgPreview = (ImageView) findViewById(R.id.imgPhoto);
		mImgNext = (ImageView) findViewById(R.id.imgNext);
		mImgPrev = (ImageView) findViewById(R.id.imgPrev);
		gesturedetector = new GestureDetector(new SwipeGestureDetector(mContext,
				gestureDetect));

		View mainView = findViewById(R.id.rltxGallery);
		mainView.setOnTouchListener(this);
		if (getIntent().hasExtra("photo")) {
			// The extra must hold a List of Strings; the cast is unchecked.
			imgeURLS = (List<String>) getIntent().getExtras().get("photo");
			position = (Integer) getIntent().getExtras().get("position");
			loadimage(imgeURLS.get(position), mImgPreview, mContext);
		}
		// A saved position replaces the one from the extra; started at 2 and moved to 4, the
		// screen reloads at 4 after recreation. The URL list itself still comes from the extra.
		if (savedInstanceState != null) {
			position = (Integer) savedInstanceState.getSerializable("position");
			loadimage(imgeURLS.get(position), mImgPreview, mContext);
		}

		back.setOnClickListener(this);
	}

	/**
	 * Steps back by one; at 0 nothing changes.
	 */
	public void rightMove() {
		if (position > 0) {
			position--;
			loadimage(imgeURLS.get(position), mImgPreview, mContext);
		}
	}

	/**
	 * Steps forward by one; with 3 images and position 2 nothing changes.
	 */
	public void leftMove() {
		if (position < imgeURLS.size() - 1) {
			position++;
			loadimage(imgeURLS.get(position), mImgPreview, mContext);
		}

	}

	GestureDetectListener gestureDetect = new GestureDetectListener() {

		@Override
		public void onSwap(String move) {
			try {
				// Move names are matched in any letter case; other names only reach the tap check
				// below.
				if (move.equalsIgnoreCase("right")) {
					rightMove();
				} else if (move.equalsIgnoreCase("left")) {
					leftMove();
				}

			} catch (Exception e) {
				// Any exception from moving or loading is printed and the swipe is ignored.
				e.printStackTrace();
			}

			// A plain tap (not on the arrow buttons) returns the current position to the gallery
			if (!buttonClick)
				if (move.equalsIgnoreCase("click"))
					if (getIntent().hasExtra("ACTIVITY_TYPE")) {
						EpicgramsGalleryActivity.epicgraePhotoPosition = position;
						GalleryViewActivity.this.finish();
					}
			buttonClick = false;
		}

	};

	/**
	 * Touches that reach the activity are offered to the gesture detector first, then to the
	 * default handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return (gesturedetector.onTouchEvent(event)) ? true : super
				.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgPrev:
			buttonClick = true;
			rightMove();
			break;
		case R.id.imgNext:
			buttonClick = true;
			leftMove();
			break;
		case R.id.imgBack:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	public void loadimage(String url, ImageView target, Context mContext) {
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		int height = mContext.getResources().getDisplayMetrics().heightPixels;
		Picasso.with(mContext).load(url).fit().centerInside()
				.into(target);
		// One image hides both arrows; this is tested first because position 0 is then also the
		// last index. With 3 images, position 0 hides Prev, 2 hides Next and 1 shows both.
		if (imgeURLS.size() == 1) {
			mImgNext.setVisibility(View.INVISIBLE);
			mImgPrev.setVisibility(View.INVISIBLE);
		} else if (position == 0) {
			mImgPrev.setVisibility(View.INVISIBLE);
			mImgNext.setVisibility(View.VISIBLE);
		} else if (position == imgeURLS.size() - 1) {
			mImgNext.setVisibility(View.INVISIBLE);
			mImgPrev.setVisibility(View.VISIBLE);
		} else {
			mImgPrev.setVisibility(View.VISIBLE);
			mImgNext.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event goes to the views as usual and is also fed to the gesture detector, so
		// swipes are seen even over child views; the detector's result is what is returned.
		super.dispatchTouchEvent(ev);
		return gesturedetector.onTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return (gesturedetector.onTouchEvent(event)) ? true : super
				.onTouchEvent(event);
	}

	

	@Override
	public void onBackPressed() {
		// The default handling runs first, and the position is still written afterwards when the
		// screen was opened with "ACTIVITY_TYPE".
		super.onBackPressed();
		if (getIntent().hasExtra("ACTIVITY_TYPE")) {
			EpicgramsGalleryActivity.epicgraePhotoPosition = position;
			finish();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// The position is boxed to Integer and read back with getSerializable in init.
		outState.putSerializable("position", position);

	}

}
