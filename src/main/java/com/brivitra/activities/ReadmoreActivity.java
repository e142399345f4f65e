/*
 * Shows one item passed in the launching intent under SHOW_DETAILS: its name as the heading, its
 * description as the body, and an image fetched with Picasso. onCreate inflates the layout before
 * init looks up the views. init prefers the photo URL and falls back to the media URL only when
 * the photo is null.
 */
package com.brivitra.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.RalteVik.com.R;
import com.brivitra.dao.ReturnObject;
import com.squareup.picasso.Picasso;

public class ReadmoreActivity extends BaseActivity{


    private Context mContext;
    private TextView mTxtHeading;
    private TextView mTxtDetail;
    private ImageView mImgShow;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readmore);

        mContext=this;
        init();
    }


    private void init() {
        // The back view is inherited from BaseActivity, and this screen makes it visible.
        back.setVisibility(View.VISIBLE);
        mTxtHeading=(TextView)findViewById(R.id.txtHeading);
        mImgShow=(ImageView)findViewById(R.id.imgShow);
        mTxtDetail=(TextView)findViewById(R.id.txtDetail);

        if(getIntent().hasExtra("SHOW_DETAILS"))
        {
            // The extra must be a ReturnObject or this cast throws. Without the extra, the views
            // keep their layout defaults.
            ReturnObject show_detail= (ReturnObject) getIntent().getExtras().get("SHOW_DETAILS");

            mTxtHeading.setText(show_detail.getName());
            mTxtDetail.setText(show_detail.getDescription());

            if(show_detail.getPhoto()!=null)
            {
                loadimage(show_detail.getPhoto(), mImgShow, mContext);
            }
            else
            {
                loadimage(show_detail.getMediaURL(), mImgShow, mContext);
            }



        }
    }

    /**
     * Picasso shows the placeholder first and loads the image in the background. fit() waits until
     * the target has a measured size, and centerInside scales the image to lie within those
     * bounds.
     */
    public void loadimage(String url,ImageView target, Context mContext) {

        // this call is asynchronous
        Picasso.with(mContext)
                .load(url)
                .centerInside()
                .placeholder(R.drawable.epic_login)
                .fit()
                .into(target);

    }



}
