// Stand-in for ExoPlayer 1.x (not served here): the player interface the video library drives.
package com.google.android.exoplayer;

import android.os.Looper;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_READY = 4;
    int STATE_ENDED = 5;
    int TRACK_DISABLED = -1;
    long UNKNOWN_TIME = -1;

    final class Factory {
        private Factory() {
        }

        /** The buffer durations are accepted and unused: the stand-in decodes nothing. */
        public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
            return new ExoPlayerImpl(rendererCount);
        }
    }

    /** Told on the looper of the thread that made the player (the main looper when it had none). */
    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    interface ExoPlayerComponent {
        void handleMessage(int messageType, Object message) throws ExoPlaybackException;
    }

    Looper getPlaybackLooper();

    void addListener(Listener listener);

    void removeListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    int getTrackCount(int rendererIndex);

    MediaFormat getTrackFormat(int rendererIndex, int trackIndex);

    void setSelectedTrack(int rendererIndex, int trackIndex);

    int getSelectedTrack(int rendererIndex);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void sendMessage(ExoPlayerComponent target, int messageType, Object message);

    void release();

    long getDuration();

    long getCurrentPosition();
}
