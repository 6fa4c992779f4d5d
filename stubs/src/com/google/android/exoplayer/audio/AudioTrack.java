// Stand-in for ExoPlayer 1.x (not served here): only the errors of its audio output, which the stand-in never opens.
package com.google.android.exoplayer.audio;

public final class AudioTrack {
    private AudioTrack() {
    }

    public static final class InitializationException extends Exception {
    }

    public static final class WriteException extends Exception {
    }
}
