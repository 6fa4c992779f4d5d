// Stand-in for ExoPlayer 1.x (not served here): picks a representation within an adaptive track. The stand-in
// plays no segments, so the evaluators only keep their settings.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

public interface FormatEvaluator {

    final class FixedEvaluator implements FormatEvaluator {
    }

    final class AdaptiveEvaluator implements FormatEvaluator {
        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter, int maxInitialBitrate, int minDurationForQualityIncreaseMs,
                int maxDurationForQualityDecreaseMs, int minDurationToRetainAfterDiscardMs, float bandwidthFraction) {
        }
    }
}
