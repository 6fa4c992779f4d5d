package com.Obletra.VideoPlayer;

import android.view.View;

import com.Obletra.flixtercaptions.PlayerAdapter;

/**
 * Adapter class for some {@link VideoPlayer} methods.
 */
public class PlayerAdapterImpl implements PlayerAdapter {

    private View view;
    private VideoPlayer player;

    public PlayerAdapterImpl(View v, VideoPlayer p) {
        view = v;
        player = p;
    }

    /**
     * Passes the position straight through from the VideoPlayer to the captions code.
     */
    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

}
