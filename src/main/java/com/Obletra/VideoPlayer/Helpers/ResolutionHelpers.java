/*
 * Sizes a PlayerView so the video fits inside the full physical display with bars on two sides,
 * and returns the top-left offset that centers it. The layout params are changed in place and
 * applied again. The returned (x, y) is only computed, and the view is not moved here.
 */
package com.Obletra.VideoPlayer.Helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.Obletra.VideoPlayer.PlayerView;
import com.Obletra.VideoPlayer.ObletraLog;

public class ResolutionHelpers {


    // Centers the selected rendering view and resizes it to maintain the content's
    // aspect ratio within the bounds of the window.
    @SuppressLint("NewApi")
    public static Pair<Float, Float> getCorrectedPlayerDimensions(Context context, int videoWidth, int videoHeight, PlayerView playerView) {

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics gives the whole display size, including the areas taken by system bars.
        display.getRealMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;

        double videoMediaRatio = (double)videoWidth / (double)videoHeight;
        double deviceRatio = (double)width / (double)height;

        float x = playerView.getX();
        float y = playerView.getY();

        ObletraLog.i("ResolutionHelpers", "MediaPlayerWrapper: videoWidth = "+videoWidth+" videoHeight = "+videoHeight + " videoRatio: "+videoMediaRatio);
        ObletraLog.i("ResolutionHelpers", "MediaPlayerWrapper: screenWidth = "+width+" screenHeight = "+height+ " screenRatio: "+deviceRatio);

        ViewGroup.LayoutParams surfaceViewLayoutParams = playerView.getLayoutParams();

        // Example: on a 1920x1080 screen (ratio 1.78), a 640x480 video (ratio 1.33) takes the else
        // branch. That gives width 1080*1.33=1440, height 1080 and x=(1920-1440)/2=240, while y
        // stays at the view's current Y. Equal ratios skip both branches and leave the size and
        // position untouched.
        if (videoMediaRatio > deviceRatio) {
            surfaceViewLayoutParams.width = width;
            surfaceViewLayoutParams.height = (int) (width / videoMediaRatio);
            y = (height - surfaceViewLayoutParams.height) / 2;


        } else if (videoMediaRatio < deviceRatio) {
            surfaceViewLayoutParams.width = (int) (height * videoMediaRatio);
            surfaceViewLayoutParams.height = height;
            x = (width - surfaceViewLayoutParams.width) / 2;
        }
        ObletraLog.i("ResolutionHelpers", String.format("MediaPlayerWrapper: surfaceViewLayoutParams.width = %d surfaceViewLayoutParams.height = %d",
                surfaceViewLayoutParams.width, surfaceViewLayoutParams.height));

        playerView.setLayoutParams(surfaceViewLayoutParams);

        // The branches never produce negative offsets, so this clamp only matters when the view's
        // current X or Y is negative.
        if (y < 0) {
            y = 0.0f;
        }

        if (x < 0) {
            x = 0.0f;
        }

        return new Pair<Float, Float>(x, y);
    }

}
