// Stand-in for ExoPlayer 1.x (not served here): the timed cues of a subtitle file.
package com.google.android.exoplayer.text;

import java.util.ArrayList;
import java.util.List;

public final class Subtitle {
    private final List<Cue> cues = new ArrayList<>();
    private final List<long[]> times = new ArrayList<>();

    public void add(long startMs, long endMs, Cue cue) {
        cues.add(cue);
        times.add(new long[] {startMs, endMs});
    }

    /** The cues showing at the position, in file order. */
    public List<Cue> getCues(long positionMs) {
        List<Cue> out = new ArrayList<>();
        for (int i = 0; i < cues.size(); i++) {
            if (times.get(i)[0] <= positionMs && positionMs < times.get(i)[1]) {
                out.add(cues.get(i));
            }
        }
        return out;
    }

    /** The first cue start or end after the position, or Long.MAX_VALUE. */
    public long getNextEventTime(long positionMs) {
        long next = Long.MAX_VALUE;
        for (long[] time : times) {
            for (long t : time) {
                if (t > positionMs) {
                    next = Math.min(next, t);
                }
            }
        }
        return next;
    }
}
