// Stand-in for ExoPlayer 1.x (not served here): the player as a MediaController's MediaPlayerControl.
package com.google.android.exoplayer.util;

import android.widget.MediaController.MediaPlayerControl;

import com.google.android.exoplayer.ExoPlayer;

public class PlayerControl implements MediaPlayerControl {
    private final ExoPlayer exoPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /** The stand-in never waits on a buffer: all of a known duration counts as buffered. */
    @Override
    public int getBufferPercentage() {
        return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : 100;
    }

    @Override
    public int getCurrentPosition() {
        return (int) exoPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : (int) exoPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public void start() {
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(int timeMillis) {
        // Passes the time straight through in this stub, unlike ExoPlayer's PlayerControl, which
        // clamps it to between zero and the duration, or seeks to zero if unknown.
        exoPlayer.seekTo(timeMillis);
    }
}
