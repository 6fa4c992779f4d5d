// Stand-in for ExoPlayer 1.x (not served here): what a renderer reads. Here: the tracks a manifest offers it, their
// duration and protection, and the loading of one track's file (subtitles).
package com.google.android.exoplayer;

import com.google.android.exoplayer.dash.mpd.ContentProtection;

import java.io.IOException;

public interface SampleSource {
    int getTrackCount();

    MediaFormat getFormat(int track);

    /** In milliseconds, or ExoPlayer.UNKNOWN_TIME. */
    long getDurationMs();

    /** The protection the tracks declare (Widevine's first), or null when they are clear. */
    ContentProtection getContentProtection();

    /** Fetches the whole file of a track; runs on the playback thread. */
    byte[] load(int track) throws IOException;
}
