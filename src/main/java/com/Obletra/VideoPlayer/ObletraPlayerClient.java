package com.Obletra.VideoPlayer;

/**
 * Implemented by the Activity that hosts ObletraPlayerFragment; the fragment reports to it.
 */
public interface ObletraPlayerClient {

    void onClose();

    /**
     * retry asks the host to start the player again by itself; promptReturn, when not false, lets
     * it offer the user a retry.
     */
    void onError(String errorMessage, boolean retry, Boolean promptReturn);

    /**
     * The playback position in seconds, reported every progress interval.
     */
    void onOffsetFired(int offset);
}
