package com.Obletra.VideoPlayer;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base for overlays that can show and hide a single view. Subclasses must set _targetView; show
 * and hide do nothing while it is null, and isShowing needs it set.
 */
public abstract class AbstractViewController {
    Context _context;
    MediaPlayerWrapper _mediaPlayerWrapper;
    View _targetView;
    RelativeLayout _parentLayout;
    public boolean shouldControlSystemUI;
    Handler _hideControlHandler;
    Runnable _hideControlRunnable;
    long _autoHideTimeout;

    public AbstractViewController(Context context, MediaPlayerWrapper mediaPlayerWrapper){
        _context = context;
        _mediaPlayerWrapper = mediaPlayerWrapper;
    }

    public void setMediaPlayerWrapper(MediaPlayerWrapper mediaPlayerWrapper){
        _mediaPlayerWrapper = mediaPlayerWrapper;
    }

    public void show(long durationInMilliseconds){
        if (_targetView != null) {
            _autoHideTimeout = durationInMilliseconds;
            _targetView.setVisibility(View.VISIBLE);

            // Cancels any hide still pending from an earlier show, so only the latest timeout
            // applies.
            if (_hideControlHandler != null) {
                _hideControlHandler.removeCallbacks(_hideControlRunnable);
            }
            //hide the controls after timeout
            if(shouldBeHiddenAfterTimeout()) {
                _hideControlHandler = new Handler();
                _hideControlRunnable = new Runnable() {
                    public void run() {
                        _targetView.setVisibility(View.INVISIBLE);
                        if (_mediaPlayerWrapper != null && shouldControlSystemUI) _mediaPlayerWrapper.hideSystemUI();
                    }
                };

                _hideControlHandler.postDelayed(_hideControlRunnable, _autoHideTimeout);
            }
        }
    }

    public void hide() {
        try {
            if(_targetView != null) {
                _targetView.setVisibility(View.GONE);
            }
        }catch (Exception ex) {
        	ObletraLog.e("ViewController", ex.toString());
        	throw ex;
        }
    }

    public boolean isShowing() { return (_targetView.getVisibility() == View.VISIBLE); }

    /**
     * Returns false when no video is current.
     */
    public boolean shouldBeHiddenAfterTimeout(){
        Video video = ObletraPlayerFragment.shared.currentVideo;
        return ((video == null) ? false : video.isBumper);
    }
    public void finish() {
        // Do nothing
    }
}
