// Stand-in for ExoPlayer 1.x (not served here): a playback error. The errors the stand-in reports itself carry their cause.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
