/*
 * Adds a full-size, initially invisible background layer to the player's anchor layout and hands
 * it to the base controller as its target view. It also defines an audio-focus listener that
 * lowers the music stream while another app may play alongside, then restores it. The constructor
 * only prepares the AudioManager and the listener; the layer exists only after setAnchorView runs.
 */
package com.Obletra.VideoPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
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
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                    // Saved before ducking so that regaining focus can put the stream back to the
                    // user's level.
                    UpperControlsController.this._oldVolume = UpperControlsController.this._audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // The ducked level is 20% of the stream maximum, truncated to an int: a
                    // maximum of 15 gives 3, and a maximum of 7 gives 1.4, so 1. Flag 0 shows no
                    // volume UI.
                    UpperControlsController.this._audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (UpperControlsController.this._audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.2d), 0);
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && UpperControlsController.this._oldVolume >= 0) {
                    // Only a level saved by a duck is put back, once; -1 means none is saved.
                    UpperControlsController.this._audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, UpperControlsController.this._oldVolume, 0);
                    UpperControlsController.this._oldVolume = -1;
                }
            }
        };
    }

    /**
     * Each call adds another container to the given layout and repoints the inherited
     * _parentLayout and _targetView fields at the newest one.
     */
    public void setAnchorView(RelativeLayout anchorView) {
        this._parentLayout = anchorView;
        addContainer();
    }

    @SuppressLint({"NewApi"})
    private void addContainer() {
        this._containerLayout = new RelativeLayout(this._context);
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // setBackground exists from API 16; older releases need the deprecated
        // setBackgroundDrawable for the same result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this._containerLayout.setBackground(this._context.getResources().getDrawable(R.drawable.playerbackground));
        } else {
            this._containerLayout.setBackgroundDrawable(this._context.getResources().getDrawable(R.drawable.playerbackground));
        }
        // hidden, but still taking its layout space
        this._containerLayout.setVisibility(View.INVISIBLE);
        this._targetView = this._containerLayout;
        this._parentLayout.addView(this._containerLayout, containerLayoutParams);
    }
}
