// Stand-in for ExoPlayer 1.x (not served here): a period of a DASH manifest.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class Period {
    public final List<AdaptationSet> adaptationSets;

    public Period(List<AdaptationSet> adaptationSets) {
        this.adaptationSets = adaptationSets;
    }
}
