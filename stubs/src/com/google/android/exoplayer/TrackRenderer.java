// Stand-in for ExoPlayer 1.x (not served here): a renderer of one kind of track. It reads its tracks from its sample
// source and, when they are protected and it was given a DRM session manager, opens a session on prepare.
package com.google.android.exoplayer;

import com.google.android.exoplayer.dash.mpd.ContentProtection;
import com.google.android.exoplayer.drm.DrmSessionManager;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    protected final SampleSource source;
    private final DrmSessionManager drmSessionManager;

    protected TrackRenderer(SampleSource source, DrmSessionManager drmSessionManager) {
        this.source = source;
        this.drmSessionManager = drmSessionManager;
    }

    int getTrackCount() {
        return source.getTrackCount();
    }

    MediaFormat getFormat(int track) {
        return source.getFormat(track);
    }

    /** On the playback thread, once per prepare. */
    protected void prepare() throws ExoPlaybackException {
        ContentProtection protection = source.getContentProtection();
        if (drmSessionManager != null && protection != null) {
            drmSessionManager.open(protection);
            if (drmSessionManager.getState() == DrmSessionManager.STATE_ERROR) {
                throw new ExoPlaybackException(drmSessionManager.getError());
            }
        }
    }

    /** On the playback thread, when a track is selected. */
    protected void enable(int track) throws ExoPlaybackException {
    }

    /** On the player's event thread, when the renderer's track is disabled or the player released. */
    protected void disable() {
    }

    /** On the player's event thread: brings the output to the position; returns the next time (ms) it changes. */
    protected long update(int track, long positionMs) {
        return Long.MAX_VALUE;
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
