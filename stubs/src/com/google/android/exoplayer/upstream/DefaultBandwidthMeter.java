// Stand-in for ExoPlayer 1.x (not served here): the stand-in loads no media segments, so the meter has no sample
// to report and no estimate.
package com.google.android.exoplayer.upstream;

import android.os.Handler;

public final class DefaultBandwidthMeter implements BandwidthMeter {
    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    }
}
