/*
 * Fetches an optional subtitle file for a show, then opens the player screen for the show's media.
 * getSRTFile starts a GET request for the subtitle URL when one is set. Both outcomes of that
 * request lead to movetoNextActivity: success passes the downloaded text and failure passes an
 * empty string. A missing URL goes there directly. movetoNextActivity picks a content type from
 * the media URL, starts PlayerActivity and can finish the caller. The Context is cast to Activity,
 * so it must be one.
 */
package com.brivitra.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.RalteVik.com.R;
import com.brivitra.asyncTasks.WebServiceCallAsyncTask;
import com.brivitra.dao.ReturnObject;
import com.brivitra.exoplayer.PlayerActivity;
import com.brivitra.listeners.WebserviceCallListener;
import com.brivitra.utils.EPICUtils;

public class RetriveSRTFileHelper {

    ReturnObject showDetail;
    Context mContext;
    /**
     * When true, the calling activity is finished right after the player starts.
     */
    boolean doFinish = false;

    public RetriveSRTFileHelper(Context mContext, ReturnObject object, boolean doFinish) {
        this.mContext = mContext;
        this.showDetail = object;
        this.doFinish = doFinish;
    }

    public void getSRTFile() {
        try {
            if (showDetail.getSrtURL() != null) {
                // Only spaces are percent-encoded; every other character is sent as is.
                String url = showDetail.getSrtURL().replace(" ", "%20");
                // The response arrives later in subtitleCallListener, so this method returns
                // before the player opens.
                WebServiceCallAsyncTask asyncTask = new WebServiceCallAsyncTask(url, mContext, "GET", "test", subtitleCallListener, false);
                asyncTask.execute();
            } else {
                movetoNextActivity("");
            }
        } catch (Exception e) {
            // An exception here is only logged, and the player is not opened.
            e.printStackTrace();
        }
    }

    /**
     * Subtitles are optional: when their download fails the player still opens, without them.
     */
    WebserviceCallListener subtitleCallListener = new WebserviceCallListener() {
        @Override
        public void onSuccess(Object object) {
            // The response text itself is passed on as the subtitle content, not a URL to it.
            movetoNextActivity(object.toString());
        }

        @Override
        public void onFailure(Object object) {
            movetoNextActivity("");
        }
    };

    private void movetoNextActivity(String subtitle) {
        try {
            String mediaURL = "";
            int contentType = 0;
            boolean isSupported = true;
            // detect whether streaming content is hls or smooth Stream

            // Detect SMIL content
            if (showDetail.getMediaURL().contains(".smil")) {
                // The checks are substring tests tried in order, so a URL containing both ".smil"
                // and ".m3u8" is handled as SMIL.
                mediaURL = showDetail.getMediaURL().replace(" ", "%20");
                // Type 2 is shared by SMIL and HLS; smooth streaming uses 1.
                contentType = 2;
            }
            // Detect Smooth streaming content
            else if (showDetail.getMediaURL().contains(".ism")) {
                String encodedURL = showDetail.getMediaURL().replace(" ", "%20");
                mediaURL = encodedURL.substring(0, encodedURL.lastIndexOf("/"));
                contentType = 1;
            }
            // Detect HLS Streaming Content
            else if (showDetail.getMediaURL().contains(".m3u8")) {
                mediaURL = showDetail.getMediaURL().replace(" ", "%20");
                contentType = 2;
            } else {
                // No activity starts in this case, and doFinish is not applied.
                EPICUtils.showToast(mContext, "Unsupported URL formate");
                isSupported = false;
            }
            if (isSupported) {
                // content_id is always sent empty; the subtitle text and the show object travel as
                // extras.
                Intent mpdIntent = new Intent(mContext, PlayerActivity.class)
                        .setData(Uri.parse(mediaURL))
                        .putExtra("content_id", "")
                        .putExtra("SUBTITLE", subtitle)
                        .putExtra("SHOW_DETAILS", showDetail)
                        .putExtra("content_type", contentType);
                ((Activity) mContext)
                        .startActivity(mpdIntent);
                ((Activity) mContext).overridePendingTransition(R.anim.right_to_left, R.anim.hold);
                // Finishing comes after startActivity so the player opens over the closing screen.
                if (doFinish) {
                    ((Activity) mContext).finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
