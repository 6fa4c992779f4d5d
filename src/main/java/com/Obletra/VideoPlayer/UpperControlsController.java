package com.Obletra.VideoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.widget.RelativeLayout;

public class UpperControlsController extends AbstractViewController {
    private AudioManager _audioManager;
    private RelativeLayout _containerLayout;
    private int _oldVolume = -1;
    AudioManager.OnAudioFocusChangeListener afChangeListener;

    public UpperControlsController(Context context, MediaPlayerWrapper mediaPlayer) {
        super(context, mediaPlayer);
        this._audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // -3: transient loss where ducking is allowed; 1: focus regained
                if (focusChange == -3) {
                    // Saved before ducking so that regaining focus can put the stream back to the
                    // user's level. Stream 3 is STREAM_MUSIC.
                    UpperControlsController.this._oldVolume = UpperControlsController.this._audioManager.getStreamVolume(3);
                    // Ducks to 20% of the maximum, truncated: a maximum of 15 gives 3. Flag 0
                    // changes the volume without showing the system volume UI.
                    UpperControlsController.this._audioManager.setStreamVolume(3, (int) (UpperControlsController.this._audioManager.getStreamMaxVolume(3) * 0.2d), 0);
                } else if (focusChange == 1 && UpperControlsController.this._oldVolume >= 0) {
                    // Only a level saved by a duck is put back, once; -1 means none is saved.
                    UpperControlsController.this._audioManager.setStreamVolume(3, UpperControlsController.this._oldVolume, 0);
                    UpperControlsController.this._oldVolume = -1;
                }
            }
        };
    }

    /**
     * Each call adds another full-size container to the given layout.
     */
    public void setAnchorView(RelativeLayout anchorView) {
        this._parentLayout = anchorView;
        addContainer();
    }

    @SuppressLint({"NewApi"})
    private void addContainer() {
        this._containerLayout = new RelativeLayout(this._context);
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // setBackground exists only from API 16; older releases need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            this._containerLayout.setBackground(this._context.getResources().getDrawable(R.drawable.playerbackground));
        } else {
            this._containerLayout.setBackgroundDrawable(this._context.getResources().getDrawable(R.drawable.playerbackground));
        }
        // 4 is INVISIBLE: hidden, but still taking its layout space.
        this._containerLayout.setVisibility(4);
        this._targetView = this._containerLayout;
        this._parentLayout.addView(this._containerLayout, containerLayoutParams);
    }
}
