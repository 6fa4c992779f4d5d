// Stand-in for ExoPlayer 1.x (not served here): says which adaptation sets of a DASH period a renderer plays.
package com.google.android.exoplayer.dash;

public interface DashTrackSelector {
    /** One of AdaptationSet.TYPE_VIDEO, TYPE_AUDIO, TYPE_TEXT. */
    int getAdaptationSetType();
}
