// Stand-in for ExoPlayer 1.x (not served here): a parsed DASH manifest (MPD).
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class MediaPresentationDescription {
    /** From mediaPresentationDuration, in milliseconds; ExoPlayer.UNKNOWN_TIME (-1) when absent. */
    public final long durationMs;
    private final List<Period> periods;

    public MediaPresentationDescription(long durationMs, List<Period> periods) {
        this.durationMs = durationMs;
        this.periods = periods;
    }

    public final int getPeriodCount() {
        return periods.size();
    }

    public final Period getPeriod(int index) {
        return periods.get(index);
    }
}
