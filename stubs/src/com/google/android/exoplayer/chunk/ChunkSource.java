// Stand-in for ExoPlayer 1.x (not served here): the tracks of one kind a manifest offers, and their files.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.dash.mpd.ContentProtection;

import java.io.IOException;

public interface ChunkSource {
    int getTrackCount();

    MediaFormat getFormat(int track);

    Format getChunkFormat(int track);

    long getDurationMs();

    ContentProtection getContentProtection();

    byte[] load(int track) throws IOException;
}
