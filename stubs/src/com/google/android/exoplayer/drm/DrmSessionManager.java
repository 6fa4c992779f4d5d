// Stand-in for ExoPlayer 1.x (not served here): opens the DRM session a protected renderer needs.
package com.google.android.exoplayer.drm;

import com.google.android.exoplayer.dash.mpd.ContentProtection;

public interface DrmSessionManager {
    int STATE_ERROR = 0;
    int STATE_CLOSED = 1;
    int STATE_OPENING = 2;
    int STATE_OPENED_WITH_KEYS = 4;

    /** On the playback thread. */
    void open(ContentProtection protection);

    int getState();

    Exception getError();
}
