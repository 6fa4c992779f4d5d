// Stand-in for ExoPlayer 1.x (not served here): the buffer policy shared by sample sources.
package com.google.android.exoplayer;

public interface LoadControl {
}
