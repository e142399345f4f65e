/*
 * Shows one epicgram at a time from a list passed in the launching intent, with prev/next buttons
 * and horizontal swipes stepping through it. init keeps only the items whose show type is
 * "Epicgram", collects an image URL for each, and picks the start index from POSITION or from a
 * name match against SHOW_DETAILS. A single static index drives setData, which fills the heading,
 * detail and image and hides the arrow at either end. Tapping the image opens GalleryViewActivity
 * with the URL list and the current index.
 */
package com.brivitra.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.dao.ReturnObject;
import com.brivitra.listeners.GestureDetectListener;
import com.brivitra.listeners.SwipeGestureDetector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EpicgramsGalleryActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImgNext,mImgPrev;
    private TextView mTxtHeading;
    private ImageView mImgEpicgrams;
    private TextView mTxtDetail;
    private GestureDetector gesturedetector = null;
	private ArrayList<ReturnObject> showList = new ArrayList<ReturnObject>();
	private ArrayList<ReturnObject> epicgramsList = new ArrayList<ReturnObject>();
	private ArrayList<String> epicgramsPhoto = new ArrayList<String>();
	private Context mContext;
	/**
	 * Index into epicgramsList and into epicgramsPhoto, which has the same length and order. It is
	 * static, so all instances share it, and each onCreate resets it to 0.
	 */
	public static int epicgraePhotoPosition = 0;
    View.OnTouchListener gestureListener;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epicgrams_gallery);
		mContext = this;
		epicgraePhotoPosition = 0;
		init();
	}
	
	private void init(){
		back.setVisibility(View.VISIBLE);
		mImgNext = (ImageView)findViewById(R.id.imgNext);
		mImgPrev = (ImageView)findViewById(R.id.imgPrev);
		mTxtHeading = (TextView)findViewById(R.id.txtHeading);
		mImgEpicgrams = (ImageView)findViewById(R.id.imgEpicgrams);
		mTxtDetail = (TextView)findViewById(R.id.txtDetail);
		mImgEpicgrams.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent epicgramsPhotos = new Intent(mContext , GalleryViewActivity.class);
	    		epicgramsPhotos.putExtra("photo" , epicgramsPhoto);
	    		epicgramsPhotos.putExtra("position" , epicgraePhotoPosition);
	    		epicgramsPhotos.putExtra("ACTIVITY_TYPE" , "EPICGRAM_ACTIVITY");
	    		startActivity(epicgramsPhotos);
			}
		});
		
		mImgEpicgrams.setOnTouchListener(gestureListener);
		 if(getIntent().hasExtra("EPICGRAMS_LIST")){
			 showList =  (ArrayList<ReturnObject>) getIntent().getExtras().get("EPICGRAMS_LIST");
			 // Each kept entry adds one URL to epicgramsPhoto: its photo if non-null, else its
			 // media URL. This keeps both lists index-aligned.
			 for(int i = 0 ; i < showList.size() ; i++){
				 if(showList.get(i).getShowType().equalsIgnoreCase("Epicgram")){
					 epicgramsList.add(showList.get(i));
					 if(showList.get(i).getPhoto() != null)
						 epicgramsPhoto.add(showList.get(i).getPhoto());
						 else
						 epicgramsPhoto.add(showList.get(i).getMediaURL());
				 }
			 }
			 // getInt yields 0 when POSITION is absent. The value indexes the filtered list, and a
			 // SHOW_DETAILS match below overrides it.
			 epicgraePhotoPosition = getIntent().getExtras().getInt("POSITION");
			 if(getIntent().hasExtra("SHOW_DETAILS")){
				 ReturnObject epicDetail = (ReturnObject) getIntent().getExtras().get("SHOW_DETAILS");
				 // There is no break, so the last case-insensitive name match wins. Names "A",
				 // "B", "a" with detail "A" give position 2.
				 for(int i = 0 ; i < epicgramsList.size() ; i++){
					 if(epicgramsList.get(i).getName().equalsIgnoreCase(epicDetail.getName())){
						 epicgraePhotoPosition = i;
					 }
				 }
			 }
			 setData();
		 }
		 gesturedetector = new GestureDetector(this, new SwipeGestureDetector(mContext, gestureDetect));
		 gestureListener  = new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				  return false;
			}		
		};
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Redraws each time the activity becomes visible, using whatever index is current.
		setData();
	}
	
	public void setData(){
		try{
			// An empty list or an out-of-range index throws here, and the catch leaves the views
			// as they were.
			mTxtHeading.setText(epicgramsList.get(epicgraePhotoPosition).getName());
			mTxtDetail.setText(epicgramsList.get(epicgraePhotoPosition).getDescription());
			if(epicgramsList.get(epicgraePhotoPosition).getPhoto() != null)
				loadimage(epicgramsList.get(epicgraePhotoPosition).getPhoto() , mImgEpicgrams , mContext);
			else
				loadimage(epicgramsList.get(epicgraePhotoPosition).getMediaURL() , mImgEpicgrams , mContext);
		
			// With 3 items, index 0 hides prev and index 2 hides next. A single item hides both.
			mImgPrev.setVisibility(epicgraePhotoPosition == 0 ? View.INVISIBLE : View.VISIBLE);
			mImgNext.setVisibility(epicgraePhotoPosition == (epicgramsList.size() - 1) ? View.INVISIBLE : View.VISIBLE);
		}catch(Exception e){
		}	
	}
	
	public void loadimage(String url , ImageView target , Context mContext) {
        // Picasso shows the placeholder while loading and scales the image to fit inside the view
        // without cropping.
        Picasso.with(mContext)
                .load(url)
                .centerInside()
                .placeholder(R.drawable.epic_placeholdr)
                .fit()
                .into(target);

    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imgPrev:
			// The bounds checks make clicks at either end do nothing rather than step past the
			// list.
			if(epicgraePhotoPosition > 0){
				epicgraePhotoPosition--;
				setData();
			}
			break;
		case R.id.imgNext:
			if(epicgraePhotoPosition < (epicgramsList.size() - 1)){
				epicgraePhotoPosition ++;
				setData();
			}		
			break;
		}
	}
	
	// Every touch is also fed to the swipe detector so the whole screen reacts to swipes.
	@Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
        // Child views still get the event through super, but only the detector's result is
        // returned.
        super.dispatchTouchEvent(ev);
        return gesturedetector.onTouchEvent(ev);
   }
	
	
	
	GestureDetectListener gestureDetect = new GestureDetectListener() {	
		@Override
		public void onSwap(String move) {	
			try{
				// A "right" swipe steps back and a "left" swipe steps forward, with the same
				// bounds as the buttons.
				if(move.equalsIgnoreCase("right")){
					if(epicgraePhotoPosition > 0){
						epicgraePhotoPosition--;
						setData();
					}
				}else if(move.equalsIgnoreCase("left")){
					if(epicgraePhotoPosition < (epicgramsList.size() - 1)){
						epicgraePhotoPosition ++;
						setData();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mImgEpicgrams = (ImageView)findViewById(R.id.imgEpicgrams);
		// Calls onStart to refresh the views with the current index after the configuration
		// change.
		onStart();
	    super.onConfigurationChanged(newConfig);
	}
	
}
