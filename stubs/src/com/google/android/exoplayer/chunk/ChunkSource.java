// Stand-in for ExoPlayer 1.x (not served here): the tracks of one kind a manifest offers, and their files.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.SampleSource;

public interface ChunkSource extends SampleSource {
    Format getChunkFormat(int track);
}
