// Stand-in for ExoPlayer 1.x (not served here): chooses decoders; the stand-in's renderers use none.
package com.google.android.exoplayer;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
