// Stand-in for ExoPlayer 1.x (not served here): estimates bandwidth from transfers.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {
    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
