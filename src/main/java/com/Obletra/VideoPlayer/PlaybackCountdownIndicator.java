package com.Obletra.VideoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A red-on-black "video will start in" countdown, refreshed every second while shown.
 */
public class PlaybackCountdownIndicator extends AbstractViewController{
		private TextView _timeRemainingLabel;
		private Timer _indicatorUpdateTimer;
		private TimerTask _indicatorUpdateTask;
		
		public PlaybackCountdownIndicator(Context context, MediaPlayerWrapper mediaPlayerWrapper) {
			super (context, mediaPlayerWrapper);
    	}

		public void setAnchorView(RelativeLayout anchorView) {
			_parentLayout = anchorView;
			_timeRemainingLabel = new TextView(_context);
			_targetView = _timeRemainingLabel;
			_timeRemainingLabel.setBackgroundColor(Color.BLACK);
			_timeRemainingLabel.setTextColor(Color.RED);
	        _timeRemainingLabel.setTextSize(20);
			_timeRemainingLabel.setText("");
			_timeRemainingLabel.setMaxLines(1);
			
			  //position is 70 from bottom
			int parentBottom = _parentLayout.getBottom();
			int labelHeight = _timeRemainingLabel.getLineHeight() + 5;
			int labelTop = parentBottom - labelHeight - 70;

			RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					labelHeight);
			
			labelParams.leftMargin = 0;
		    labelParams.topMargin = labelTop;
			labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			_parentLayout.addView(_timeRemainingLabel, labelParams);
			// Starts hidden (GONE) until show is called.
			hide();
		}

	    public void show(long durationInMilliseconds){
	    	super.show(durationInMilliseconds);
	    	startIndicatorUpdateTimer();
	    }
	    
	    public void hide(){
	    	super.hide();
	    	stopIndicatorUpdateTimer();
	    }
	    
		public void finish(){
			// With the wrapper nulled first, any label update still pending leaves the text
			// unchanged.
			_mediaPlayerWrapper = null;
			hide();
		}

		private void updateTimeRemaining(){
			_timeRemainingLabel.removeCallbacks(null);  //clear all previous post callbacks
	    	// The timer runs on its own thread; posting moves the label change onto the view's
	    	// thread.
	    	_timeRemainingLabel.post(new Runnable() {
				@Override
				public void run() {
					if (_mediaPlayerWrapper != null){
						// Example: 125000 ms remaining gives 125 s, shown as 02:05. Minutes wrap
						// at 60.
						int secs = (_mediaPlayerWrapper.getDuration() - _mediaPlayerWrapper.getCurrentPosition()) / 1000;					
						int mins = (secs / 60) % 60;					
						secs %= 60;
						_timeRemainingLabel.setText(String.format("  Your video will start in %02d:%02d  ", mins, secs));
					}
				}
			});
		}
		
		private void startIndicatorUpdateTimer()
		{
			stopIndicatorUpdateTimer();
			_indicatorUpdateTask = new TimerTask(){
				@Override
				public void run() {
					updateTimeRemaining();
				}
			};
			// A daemon timer, recreated on each start because a cancelled Timer cannot be reused.
			_indicatorUpdateTimer = new Timer(true);
			_indicatorUpdateTimer.scheduleAtFixedRate(_indicatorUpdateTask, 0, 1000);
		}
		
		private void stopIndicatorUpdateTimer()
		{
			if(_indicatorUpdateTimer != null) 
			{
				_indicatorUpdateTimer.cancel();
				_indicatorUpdateTimer = null;
			}
		}
}
