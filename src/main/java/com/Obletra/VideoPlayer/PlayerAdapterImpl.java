package com.Obletra.VideoPlayer;

import android.view.View;

import com.Obletra.flixtercaptions.PlayerAdapter;

/**
 * Adapter class for some {@link VideoPlayer} methods.
 */
public class PlayerAdapterImpl implements PlayerAdapter {

    private View view;
    private VideoPlayer player;

    public PlayerAdapterImpl(View view, VideoPlayer player) {
        this.view = view;
        this.player = player;
    }

    /**
     * Passes the position straight through from the VideoPlayer to the captions code.
     */
    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

}
