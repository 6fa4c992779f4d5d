// Stand-in for ExoPlayer 1.x (not served here): the default buffer policy; the stand-in buffers nothing.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl(Allocator allocator) {
    }
}
