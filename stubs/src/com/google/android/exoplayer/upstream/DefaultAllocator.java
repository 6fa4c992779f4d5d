// Stand-in for ExoPlayer 1.x (not served here): allocates nothing, since the stand-in buffers no media.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {
    public DefaultAllocator(int individualAllocationSize) {
    }
}
