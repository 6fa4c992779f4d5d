// Stand-in for ExoPlayer 1.x (not served here): the buffer memory of a load control.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
